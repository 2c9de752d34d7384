/*
 * Runs UpdatePhoneShowService under Robolectric with a contacts provider that serves
 * CallShowServiceTest's contact, and reads what the server received through PhoneShowApi.contacts.
 * Two tests cover when the contacts go up: once per user after the contacts-permission broadcast
 * or a time tick, never before a sign-in, and not again when nothing changed. The third has that
 * contact sign in and set a net show. It then runs ACTION_UPDATE and waits until the friend's show
 * is stored locally and the red-point broadcast reports one new friend.
 */
package com.iflytek.phoneshow.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.dialog.login.DialogLoginLogicTest;
import com.iflytek.phoneshow.helper.CommonCache;
import com.iflytek.phoneshow.ipc.callshow.CallShowServiceTest;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.settings.PhoneShowSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.PhoneShowApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdatePhoneShowServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        // READ_CONTACTS is granted before any service is created, and the provider registered at
        // the end answers for the com.android.contacts authority.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneShowAPI.init(app, 0, DialogLoginLogicTest.APP);
        // External storage is reported mounted, and StatFs is given 100000 total, free and
        // available blocks for its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Robolectric.setupContentProvider(CallShowServiceTest.Contacts.class, "com.android.contacts");
    }

    @Test
    public void theContactsGoUpOnceAndTheNextTickFindsNothingNew() throws Exception {
        String me = "13905510002";
        UserManager.getInstance(app).saveUserInfo(StandInUsers.signIn(app, me));
        Robolectric.buildService(UpdatePhoneShowService.class).create();
        // the contacts permission just granted runs the contact task at once
        app.sendBroadcast(new Intent("action.verify.contact.permission.success"));
        // answered: the app keeps what went up
        PsTestSupport.waitFor(() -> !CommonCache.queryContactCache(app).isEmpty());
        assertEquals("[" + CallShowServiceTest.FRIEND + "] in 1", PhoneShowApi.contacts(me));

        app.sendBroadcast(new Intent("action.verify.contact.permission.success"));
        // Nothing here can be awaited. The main looper is idled 100 times with 20 ms sleeps, about
        // two seconds, so a repeat upload would have time to reach the server before the same
        // record string is expected again.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("[" + CallShowServiceTest.FRIEND + "] in 1", PhoneShowApi.contacts(me));
    }

    @Test
    public void contactsWaitForASignInAndGoUpAtTheNextTickAfterIt() throws Exception {
        // No user is saved yet, so the tick plus about one second of idling (50 rounds of 20 ms)
        // must leave the contact cache empty.
        Robolectric.buildService(UpdatePhoneShowService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(CommonCache.queryContactCache(app).isEmpty());

        String me = "13905510003";
        UserManager.getInstance(app).saveUserInfo(StandInUsers.signIn(app, me));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // After the sign-in, one more tick is all it takes; the test waits until the server's
        // record for this number lists the friend.
        PsTestSupport.waitFor(() -> ("[" + CallShowServiceTest.FRIEND + "] in 1").equals(PhoneShowApi.contacts(me)));
    }

    @Test
    public void updateFetchesTheShowsOfFriendsAmongTheContacts() throws Exception {
        StandInUsers.setNetShow(app, StandInUsers.signIn(app, CallShowServiceTest.FRIEND), "2001");
        // friends' shows may be fetched on the mobile network too
        PhoneShowSettings.getInstance(app).setCanUpdate(false, true);
        // The value -1 marks that no download.show.red.point broadcast has arrived. The receiver
        // stores extra_new_user_num, which defaults to 0 when absent.
        final int[] newFriends = {-1};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newFriends[0] = intent.getIntExtra("extra_new_user_num", 0);
            }
        }, new IntentFilter("download.show.red.point"));

        Intent update = new Intent(app, UpdatePhoneShowService.class).setAction(UpdatePhoneShowService.ACTION_UPDATE);
        // The service is created with an ACTION_UPDATE intent, and startCommand delivers it once,
        // as a real start would.
        Robolectric.buildService(UpdatePhoneShowService.class, update).create().startCommand(0, 1);
        PsTestSupport.waitFor(() -> {
            NetShowBean show = new NetShowDao(app).queryByPhoneNumber(CallShowServiceTest.FRIEND);
            return show != null && show.isLocalShowExists();
        });
        NetShowBean show = new NetShowDao(app).queryByPhoneNumber(CallShowServiceTest.FRIEND);
        assertEquals("2001", show.scid);
        // splitFileName1 must split the stored fileName into two parts, so the downloaded show
        // keeps two file names in one field.
        assertEquals(2, NetShowBean.splitFileName1(show.fileName).size());
        assertEquals(1, newFriends[0]);
    }
}
