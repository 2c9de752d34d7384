/*
 * End-to-end test of the contacts screen. setUp runs the shared start, grants contacts permission
 * and installs CallShowServiceTest.Contacts as the contacts provider. It gives the friend net show
 * "2001" through StandInUsers, binds an in-process UpdatePhoneShowService and records two new
 * friends. It then reaches ContactsActivity through the user centre's friends row. The test
 * accepts the offered download, waits for the show in NetShowDao and for the row to be marked,
 * then opens the friend's detail to refresh and dial.
 */
package com.iflytek.phoneshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.ipc.callshow.CallShowServiceTest;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.services.UpdatePhoneShowService;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.phoneshow.upload.UpdataManager;
import com.iflytek.phresanduser.R2;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactsActivityTest {

    private Application app;
    private ContactsActivity contacts;

    @Before
    public void setUp() throws Exception {
        app = PsTestSupport.start();
        PsTestSupport.onWifi(app);
        // READ_CONTACTS is granted before any screen is built, so the screen may query the
        // provider registered next.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // the phone's contacts hold a friend who has set a net show at the stand-in
        Robolectric.setupContentProvider(CallShowServiceTest.Contacts.class, "com.android.contacts");
        StandInUsers.setNetShow(app, StandInUsers.signIn(app, CallShowServiceTest.FRIEND), "2001");
        // the user has turned the automatic updates off: the friend's show waits for the screen
        PhoneShowSettings.getInstance(app).setCanUpdate(true, false);
        // the update service the screen binds, in this process
        UpdatePhoneShowService service = Robolectric.buildService(UpdatePhoneShowService.class).create().get();
        // bindService for this component now returns the binder of the service created above, so
        // the screen works with a real service in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdatePhoneShowService.class),
                service.onBind(new Intent(app, UpdatePhoneShowService.class)));
        // the update task has counted two friends who newly have a show
        UpdataManager.getInstance(app).savaNewUserNum(2);
        // the user centre's friends row opens the contacts screen
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R2.Id.friend_layout).performClick();
        // The started intent is captured instead of followed, and ContactsActivity is built from
        // it so whatever the centre put in it is kept.
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), open.getComponent().getClassName());
        contacts = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();
        // the list pulls itself to refresh a moment after it shows; the header's scroller re-posts
        // itself at once until its time is up, and the paused test clock only moves between tasks
        PtrFrameLayout ptr = (PtrFrameLayout) contacts.findViewById(R2.Id.rotate_header_web_view_frame);
        // With both close durations at 0, the header's scroller ends on its first run instead of
        // re-posting itself while the paused clock stands still.
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Moves the paused main-looper clock 200 ms ahead, so the delayed pull-to-refresh runs and
        // its header closes before the test body starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Returns the laid-out row whose user_name text equals text, or null if none matches.
     */
    private static View row(RecyclerView list, String text) {
        // A measure and layout pass in a fixed 480 × 2000 box makes the RecyclerView bind its
        // rows. Without it getChildCount stays 0 and no row is ever found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R2.Id.user_name);
            if (name != null && text.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsTheContactsAndDownloadsTheFriendsShow() throws Exception {
        // a light screen with no action bar over its own title row (dark text)
        android.util.TypedValue light = new android.util.TypedValue();
        // resolveAttribute is true only if the theme defines isLightTheme, and a non-zero data
        // means the attribute is true.
        assertTrue(contacts.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true) && light.data != 0);
        assertNull(contacts.getActionBar());
        // entering the friends has seen the update tips: the two counted are cleared (the screen's own
        // query may count the friend, whose show is not here yet, anew), the tips told
        assertTrue(UpdataManager.getInstance(app).getNewUserNum() < 2);
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The |= keeps told true once any recorded broadcast carries the enter-friend action,
            // wherever it sits in the list.
            told |= UpdataManager.ACTION_ENTER_FRIEND_VIEW.equals(sent.getAction());
        }
        assertTrue(told);
        final RecyclerView list = (RecyclerView) contacts.findViewById(R2.Id.contacts_list_rv);
        // the friend's show is offered for download; the user accepts
        PsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(row(list, "老王") != null);
        ShadowDialog.getLatestDialog().findViewById(R2.Id.dlg_ok).performClick();

        // Done once the DAO holds a record for the friend's number whose local show file exists.
        PsTestSupport.waitFor(() -> {
            NetShowBean show = new NetShowDao(app).queryByPhoneNumber(CallShowServiceTest.FRIEND);
            return show != null && show.isLocalShowExists();
        });
        // The stored record's scid is the "2001" given to the friend in setUp.
        assertEquals("2001", new NetShowDao(app).queryByPhoneNumber(CallShowServiceTest.FRIEND).scid);
        // the row is marked downloaded, the progress bar is gone
        PsTestSupport.waitFor(() -> ((TextView) row(list, "老王").findViewById(R2.Id.user_name)).getCurrentTextColor() == 0xffff4800);
        assertEquals(View.GONE, contacts.findViewById(R2.Id.progress_layout).getVisibility());
        View row = row(list, "老王");
        assertEquals(View.VISIBLE, row.findViewById(R2.Id.phoneshow_tag).getVisibility());

        // a tap opens the friend's detail
        row.performClick();
        // getNextStartedActivity consumes the intent it returns, so each call sees only activities
        // started since the previous one.
        Intent detail = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        ContactDetailActivity screen = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
        assertEquals("老王", ((TextView) screen.findViewById(R2.Id.user_name_tv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R2.Id.display_view).getVisibility());
        // refreshing asks the stand-in again: the show on the phone is the latest
        ShadowToast.reset();
        screen.findViewById(R2.Id.refresh_show_iv).performClick();
        PsTestSupport.waitFor(() -> app.getString(R2.String.latest_show_tip).equals(ShadowToast.getTextOfLatestToast()));
        // the number dials the friend
        screen.findViewById(R2.Id.user_number_tv).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is a "tel:" URI carrying the friend's number.
        assertEquals("tel:" + CallShowServiceTest.FRIEND, dial.getDataString());
    }
}
