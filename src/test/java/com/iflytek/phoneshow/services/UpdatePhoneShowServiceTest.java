package com.iflytek.phoneshow.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.dialog.login.DialogLoginLogicTest;
import com.iflytek.phoneshow.ipc.callshow.CallShowServiceTest;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.settings.PhoneShowSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdatePhoneShowServiceTest {

    @Test
    public void updateFetchesTheShowsOfFriendsAmongTheContacts() throws Exception {
        StandInServer.ensureStarted();
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneShowAPI.init(app, 0, DialogLoginLogicTest.APP);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Robolectric.setupContentProvider(CallShowServiceTest.Contacts.class, "com.android.contacts");
        StandInUsers.setNetShow(app, StandInUsers.signIn(app, CallShowServiceTest.FRIEND), "2001");
        // friends' shows may be fetched on the mobile network too
        PhoneShowSettings.getInstance(app).setCanUpdate(false, true);
        final int[] newFriends = {-1};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newFriends[0] = intent.getIntExtra("extra_new_user_num", 0);
            }
        }, new IntentFilter("download.show.red.point"));

        Intent update = new Intent(app, UpdatePhoneShowService.class).setAction(UpdatePhoneShowService.ACTION_UPDATE);
        Robolectric.buildService(UpdatePhoneShowService.class, update).create().startCommand(0, 1);
        PsTestSupport.waitFor(() -> {
            NetShowBean show = new NetShowDao(app).queryByPhoneNumber(CallShowServiceTest.FRIEND);
            return show != null && show.isLocalShowExists();
        });
        NetShowBean show = new NetShowDao(app).queryByPhoneNumber(CallShowServiceTest.FRIEND);
        assertEquals("2001", show.scid);
        assertEquals(2, NetShowBean.splitFileName1(show.fileName).size());
        assertEquals(1, newFriends[0]);
    }
}
