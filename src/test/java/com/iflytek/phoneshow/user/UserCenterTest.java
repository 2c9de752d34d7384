/*
 * Drives the user centre and settings screens against the server. Each test starts the app, signs
 * in a fresh number and saves the user. The tests check the user centre's rows and where they
 * lead, and the change-show screen fed by a cached home column. They also cover the settings
 * switches with their server sync, cache clearing and logout, and a login from the net-show switch
 * that brings in the user's server-side config. Service intents the app queues are run through
 * CoreService by hand.
 */
package com.iflytek.phoneshow.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.common.system.FileCacheManager;
import com.iflytek.framework.http.ServerSettings;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.dialog.login.DialogLoginLogicTest;
import com.iflytek.phoneshow.activity.MyShowActivity;
import com.iflytek.phoneshow.activity.UserCenterActivity;
import com.iflytek.phoneshow.config.ConfigDao;
import com.iflytek.phoneshow.cordova.PhoneShowCordovaActivity;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallRequestTest.Answer;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.SmartCallSysCfgResult;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.module.user.m_userconfig;
import com.iflytek.phoneshow.module.user.q_userconfig;
import com.iflytek.phoneshow.module.init.cfg;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.phresanduser.R2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.PhoneShowApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserCenterTest {

    private Application app;
    private MatrixUser user;

    @Before
    public void setUp() throws Exception {
        app = PsTestSupport.start();
        // Builds a new number each run: 137, then 10000000 plus nanoTime modulo 90000000. For a
        // non-negative nanoTime that part has eight digits, so a remainder of 12345 gives
        // 13710012345. A new number keeps server state from earlier runs away from this user.
        user = StandInUsers.signIn(app, "137" + (10000000 + System.nanoTime() % 90000000));
        UserManager.getInstance(app).saveUserInfo(user);
    }

    @Test
    public void userCentreShowsTheUserAndLeadsToItsScreens() throws Exception {
        // the main process's start fetches the server config, which names the FAQ page
        PhoneShowAPI.init(app, PhoneShowAPI.MODE_MAIN, DialogLoginLogicTest.APP);
        Intent task;
        // Every queued service intent is run through CoreService, whatever its target, until the
        // queue is empty. This is what makes the queued config fetch happen before the wait on
        // ConfigDao's adv URL.
        while ((task = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(com.iflytek.libdaemonprocess.CoreService.class, task).create().startCommand(0, 1);
        }
        PsTestSupport.waitFor(() -> ConfigDao.getInstance().getAdvUrl() != null);

        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TextView name = (TextView) centre.findViewById(R2.Id.user_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(user.phone, name.getText().toString());
        assertEquals("设置", ((TextView) centre.findViewById(R2.Id.set_local_show)).getText().toString());

        centre.findViewById(R2.Id.set_layout).performClick();
        // Each row's click is checked by the class of the next started activity, and the checks
        // are taken in click order.
        assertEquals(SettingsActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        centre.findViewById(R2.Id.myshow_layout).performClick();
        assertEquals(MyShowActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        centre.findViewById(R2.Id.faq_layout).performClick();
        Intent faq = shadowOf(centre).getNextStartedActivity();
        assertEquals(PhoneShowCordovaActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("问题和反馈", faq.getStringExtra("title"));
        // The FAQ address is the h5.base_url server setting with phoneshow/faq.html appended.
        assertEquals(ServerSettings.get("h5.base_url") + "phoneshow/faq.html", faq.getStringExtra("url"));
    }

    @Test
    public void changeShowScreenListsTheFirstHomeColumn() throws Exception {
        // the home screen has cached its first column
        com.iflytek.phoneshow.module.res.model.SmartCallColInfo column = new com.iflytek.phoneshow.module.res.model.SmartCallColInfo();
        column.id = "101";
        column.name = "热门";
        // The column goes into ExecutorCache under key_home_first_res, which is where the
        // change-show screen looks for the home screen's first column.
        com.iflytek.common.executor.ExecutorCache.getInstance().put("key_home_first_res", column);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R2.Id.set_local_show).performClick();
        Intent change = shadowOf(centre).getNextStartedActivity();
        assertEquals(UserChangeShowActivity.class.getName(), change.getComponent().getClassName());

        final UserChangeShowActivity screen = Robolectric.buildActivity(UserChangeShowActivity.class, change).setup().get();
        // The theme name view is polled until it exists, and only then is its text compared.
        PsTestSupport.waitFor(() -> screen.findViewById(R2.Id.mThemeName) != null);
        assertEquals("晨光", ((TextView) screen.findViewById(R2.Id.mThemeName)).getText().toString());
    }

    @Test
    public void settingsKeepSwitchesClearTheCacheAndLogOut() throws Exception {
        File played = new File(FileCacheManager.getInstance().getAudioCacheDir(), "ring.mp3");
        played.getParentFile().mkdirs();
        // A 300 KB file in the audio cache gives the size label a non-zero value to show.
        Files.write(played.toPath(), new byte[300 * 1024]);
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PhoneShowSettings store = PhoneShowSettings.getInstance(app);
        // The local show starts switched on, so one click on each of the next two switches turns
        // both settings off.
        assertTrue(store.isLocalShowOn());

        settings.findViewById(R2.Id.local_show_switch).performClick();
        settings.findViewById(R2.Id.show_other_show_switch).performClick();
        assertFalse(store.isLocalShowOn());
        assertFalse(store.isTaNetShowOn());

        // my net show is switched at the server first, and locally once it accepted
        settings.findViewById(R2.Id.net_show_switch).performClick();
        // The local flag for this user is polled because it changes only after the server's
        // answer. The server's own config is then queried and must read opennet "0".
        PsTestSupport.waitFor(() -> !PhoneShowSettings.getInstance(app).isMyNetShowOn(user.userid));
        q_userconfig query = new q_userconfig();
        SmartCallReqParamsUtils.setCommonParams(query, app);
        query.usid = user.userid;
        Answer answer = new Answer();
        new SmartCallGetRequest<q_userconfig>(SIDManager.getSID(app), answer, query).startRequest(app);
        assertEquals("0", ((SmartCallSysCfgResult) answer.await().response).data.opennet);

        // the cache holds a played ring: its size shows, and clearing it empties the cache
        final TextView size = (TextView) settings.findViewById(R2.Id.cache_count);
        // The size label must show one decimal and a K or M unit, as in 300.0K, and is polled
        // because it is filled in after setup.
        PsTestSupport.waitFor(() -> size.getText().toString().matches("\\d+\\.\\d[KM]"));
        settings.findViewById(R2.Id.cache_layout).performClick();
        // Clearing must bring the label to exactly 0K and also delete the played ring file.
        PsTestSupport.waitFor(() -> "0K".equals(size.getText().toString()));
        assertFalse(played.exists());

        settings.findViewById(R2.Id.about_layout).performClick();
        assertEquals("com.iflytek.phoneshow.activity.AboutActivity",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // logging out asks first, then forgets the user
        settings.findViewById(R2.Id.confirm).performClick();
        // The confirmation dialog is polled for through PsTestSupport.question, and its right
        // button confirms the logout.
        PsTestSupport.waitFor(() -> PsTestSupport.question(settings) != null);
        PsTestSupport.question(settings).getDialog().findViewById(R2.Id.right_btn).performClick();
        assertFalse(UserManager.getInstance(app).isLogin());
        // After logout, UserManager no longer reports a login and the settings screen is
        // finishing.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearingTheCacheWithoutALocalShowEmptiesTheDownloads() throws Exception {
        // no local show is set; a download no saved show keeps is left behind
        File stray = new File(FileCacheManager.getInstance().getDownloadDir(), "stray.jpg");
        // 300 KB is written to the download directory so the label shows a K value before
        // clearing.
        Files.write(stray.toPath(), new byte[300 * 1024]);
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final TextView size = (TextView) settings.findViewById(R2.Id.cache_count);
        PsTestSupport.waitFor(() -> size.getText().toString().matches("\\d+\\.\\d[KM]"));
        settings.findViewById(R2.Id.cache_layout).performClick();
        PsTestSupport.waitFor(() -> "0K".equals(size.getText().toString()));
        assertFalse("the cleared cache still holds the stray download", stray.exists());
    }

    @Test
    public void loggingInFromTheSettingsOffersTheLogoutAndTheUsersNetShowSwitch() throws Exception {
        // the user has switched my net show off at the server (on another phone), then logged out
        m_userconfig off = new m_userconfig();
        SmartCallReqParamsUtils.setCommonParams(off, app);
        off.cfgs = new java.util.ArrayList<cfg>();
        cfg opennet = new cfg();
        opennet.k = "smartcall:userconfig";
        opennet.v = "{\"opennet\":\"0\"}";
        off.cfgs.add(opennet);
        Answer answer = new Answer();
        // The config is posted with the user's SID before the local user is cleared, so the server
        // holds opennet 0 while the phone knows no user.
        new SmartCallPostRequest<m_userconfig>(SIDManager.getSID(app), answer, off).startRequest(app);
        // The reply is awaited only to make sure the server has stored the config before the
        // screen opens.
        answer.await();
        UserManager.getInstance(app).clearUserInfo();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R2.Id.logout_layout).getVisibility());
        // my net show needs a login: the SMS login done, the logout row appears
        final ImageView netShow = (ImageView) settings.findViewById(R2.Id.net_show_switch);
        netShow.performClick();
        // The tap with no user opens the login dialog. Its phone field, the SMS code read from
        // PhoneShowApi and its confirm button are then driven as a user would.
        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R2.Id.et_phonenum)).setText(user.phone);
        login.findViewById(R2.Id.get_code).performClick();
        PsTestSupport.waitFor(() -> PhoneShowApi.smsCode(user.phone) != null);
        ((TextView) login.findViewById(R2.Id.et_code)).setText(PhoneShowApi.smsCode(user.phone));
        login.findViewById(R2.Id.confirm).performClick();
        PsTestSupport.waitFor(() -> settings.findViewById(R2.Id.logout_layout).getVisibility() == View.VISIBLE);
        // the user's config is synced next: the switch shows the user's "off", and one tap turns it on
        Intent task;
        // Each queued service intent is run through CoreService until none is left; the drawable
        // wait below depends on these tasks having run.
        while ((task = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(com.iflytek.libdaemonprocess.CoreService.class, task).create().startCommand(0, 1);
        }
        // The switch state is read from the resource the drawable was created from. It must first
        // show psres_switch_off, as stored at the server, then psres_switch_on after one tap, with
        // the local setting on for this user.
        PsTestSupport.waitFor(() -> shadowOf(netShow.getDrawable()).getCreatedFromResId() == R2.Drawable.psres_switch_off);
        netShow.performClick();
        PsTestSupport.waitFor(() -> shadowOf(netShow.getDrawable()).getCreatedFromResId() == R2.Drawable.psres_switch_on);
        assertTrue(PhoneShowSettings.getInstance(app).isMyNetShowOn(user.userid));
    }

}
