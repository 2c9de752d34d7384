/*
 * Checks that PhoneShowAPI.init fetches the server config, and that once a user is logged in a
 * sync through SyncUserCfgPresenter stores that user's net show. The module hands work to
 * CoreService as started-service intents, which Robolectric doesn't run by itself.
 * runCoreServiceTasks therefore drains the started-service queue and runs each CoreService intent
 * in a newly built service, and it has to be called after every step that launches tasks.
 */
package com.iflytek.phoneshow.module.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.framework.http.ServerSettings;
import com.iflytek.libdaemonprocess.CoreService;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.config.ConfigDao;
import com.iflytek.phoneshow.dialog.login.DialogLoginLogicTest;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.module.user.SyncUserCfgPresenter;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.settings.PhoneShowSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncPresenterTest {

    /** Runs the tasks the module handed to CoreService so far. */
    private static void runCoreServiceTasks(Application app) {
        // Drains the whole queue. Intents for other services are consumed and dropped, so they
        // can't be found later.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && CoreService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(CoreService.class, i).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void startFetchesServerConfigAndLoginSyncsTheUsersShowConfig() throws Exception {
        StandInServer.ensureStarted();
        final Application app = RuntimeEnvironment.getApplication();
        PhoneShowAPI.init(app, 1, DialogLoginLogicTest.APP);
        runCoreServiceTasks(app);
        // The config arrives from a background request, so the test waits for the URL to be
        // stored.
        PsTestSupport.waitFor(() -> ConfigDao.getInstance().getAdvUrl() != null);
        // The ad URL is the faq page under the h5 base URL from ServerSettings.
        assertEquals(ServerSettings.get("h5.base_url") + "phoneshow/faq.html", ConfigDao.getInstance().getAdvUrl());
        assertFalse(ConfigDao.getInstance().isFreeVersion());

        // a user who set a net show elsewhere logs in here: the module learns that show
        final MatrixUser user = StandInUsers.signIn(app, "13900000021");
        StandInUsers.setNetShow(app, user, "2001");
        // The user is saved before the sync task starts, so the sync works for this user.
        UserManager.getInstance(app).saveUserInfo(user);
        CoreService.launchTask(app, SyncUserCfgPresenter.class);
        runCoreServiceTasks(app);
        // Polls until the synced show is stored, since the task's request finishes on another
        // thread.
        PsTestSupport.waitFor(() -> UserManager.getInstance(app).getCurUserNetShow() != null);
        NetShowBean netShow = UserManager.getInstance(app).getCurUserNetShow();
        assertEquals("2001", netShow.scid);
        // The sync also switches the net show on for this user id.
        assertTrue(PhoneShowSettings.getInstance(app).isMyNetShowOn(user.userid));
    }
}
