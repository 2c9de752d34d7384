/*
 * Checks the activity that handles the app's return links: a payment link starts the show detail,
 * and any other action starts nothing. In both cases the activity finishes itself. open builds it
 * from a view intent and runs only onCreate, which is enough for it to start the next screen.
 */
package com.iflytek.phoneshow.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartUpClientTransitActivityTest {

    /**
     * create alone is enough, because the link is handled and finished within onCreate.
     */
    private StartUpClientTransitActivity open(String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(StartUpClientTransitActivity.class, link).create().get();
    }

    @Test
    public void paymentReturnLinkLeadsBackToTheShow() throws Exception {
        StartUpClientTransitActivity transit = open("kyclient://action=phoneshowpayment");
        Intent back = shadowOf(transit).getNextStartedActivity();
        assertEquals(PhoneShowDetailActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(transit.isFinishing());
        // it reaches the paying detail itself (onNewIntent), not a new blank one
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                transit.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);

        // The same action also works as a query parameter, with different letter case.
        transit = open("kyclient://query?action=PhoneShowPayment");
        assertEquals(PhoneShowDetailActivity.class.getName(),
                shadowOf(transit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownActionOpensNothing() {
        // An action other than the payment one starts no screen, but the activity still closes.
        StartUpClientTransitActivity transit = open("kyclient://action=pay");
        assertNull(shadowOf(transit).getNextStartedActivity());
        assertTrue(transit.isFinishing());
    }
}
