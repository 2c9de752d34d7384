/*
 * End-to-end test of the bought-shows list. setUp signs in a new user, saves them, posts a buy
 * request for show "2002" through SmartCallPostRequest and marks the returned order paid with
 * PhoneShowApi. The test opens MyShowActivity and waits for the bought show's row. It opens the
 * detail for a result, deletes the record through the confirmation question and passes the
 * detail's result back. It then waits for the empty tip.
 */
package com.iflytek.phoneshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.detail.PhoneShowDetailActivity;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallRequestTest.Answer;
import com.iflytek.phoneshow.module.pay.MVOrderInfoResult;
import com.iflytek.phoneshow.module.set.module.buy;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phresanduser.R2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import standin.PhoneShowApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyShowActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PsTestSupport.start();
        PsTestSupport.onWifi(app);
        // The number is "139" plus eight digits: for a non-negative nanoTime, 10000000 + nanoTime
        // % 90000000 lies in 10000000..99999999. For example, nanoTime 123456789 gives 123456789 %
        // 90000000 = 33456789, plus 10000000 = 43456789, so the number is "13943456789". Each run
        // thus likely signs in a different user.
        MatrixUser user = StandInUsers.signIn(app, "139" + (10000000 + System.nanoTime() % 90000000));
        UserManager.getInstance(app).saveUserInfo(user);
        // the user bought show 2002 and paid for it
        buy b = new buy();
        b.scid = "2002";
        b.usid = user.userid;
        b.settype = "2";
        b.paytype = "4";
        b.ressrc = "1";
        Answer answer = new Answer();
        // The request carries the user's SID and the buy fields; answer receives the reply, and
        // answer.await() on the next line returns it.
        new SmartCallPostRequest<buy>(SIDManager.getSID(app), answer, b).startRequest(app);
        // The response is cast to MVOrderInfoResult to reach the order id that PhoneShowApi marks
        // as paid.
        PhoneShowApi.markPaid(((MVOrderInfoResult) answer.await().response).data.orderid);
    }

    /**
     * Returns the first view under v with id mThemeName when it is a TextView, otherwise null;
     * null is read as "no bought-show row is shown".
     */
    private static TextView findName(View v) {
        View name = v.findViewById(R2.Id.mThemeName);
        return name instanceof TextView ? (TextView) name : null;
    }

    @Test
    public void boughtShowIsListedAndItsRecordDeleted() throws Exception {
        final MyShowActivity my = Robolectric.buildActivity(MyShowActivity.class).setup().get();
        // a light screen with its own title and no action bar over it
        android.util.TypedValue light = new android.util.TypedValue();
        assertTrue(my.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true) && light.data != 0);
        assertNull(my.getActionBar());
        final RecyclerView list = (RecyclerView) my.findViewById(R2.Id.recyclerview);
        // The list fills asynchronously, so this polls until some row carries a theme name.
        PsTestSupport.waitFor(() -> list.getChildCount() > 0 && findName(list) != null);
        assertEquals("海风", findName(list).getText().toString());

        list.findViewById(R2.Id.itemView).performClick();
        // The detail is started for a result, so its result must later be handed back to my by
        // hand.
        ShadowActivity.IntentForResult forResult = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(PhoneShowDetailActivity.class.getName(), forResult.intent.getComponent().getClassName());

        final PhoneShowDetailActivity detail = Robolectric.buildActivity(PhoneShowDetailActivity.class, forResult.intent)
                .setup().get();
        final View ringRow = detail.findViewById(R2.Id.checkbox_layout);
        // The ring row becoming visible is taken as the detail having loaded before delete is
        // pressed.
        PsTestSupport.waitFor(() -> ringRow.getVisibility() == View.VISIBLE);
        detail.findViewById(R2.Id.detail_del).performClick();
        PsTestSupport.waitFor(() -> PsTestSupport.question(detail) != null);
        // right_btn is the confirming button of the two-button question.
        PsTestSupport.question(detail).getDialog().findViewById(R2.Id.right_btn).performClick();
        PsTestSupport.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // the record is gone at the server, and the list shows nothing bought
        shadowOf(my).receiveResult(forResult.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Done once no row carries a theme name and the empty tip view exists.
        PsTestSupport.waitFor(() -> findName(list) == null && my.findViewById(R2.Id.empty_tip) != null);
        assertEquals("还没有购买过来电秀", ((TextView) my.findViewById(R2.Id.empty_tip)).getText().toString());
    }

}
