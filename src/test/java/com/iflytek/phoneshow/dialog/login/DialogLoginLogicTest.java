package com.iflytek.phoneshow.dialog.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.api.IAppInfo;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.dialog.BaseDialog;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phresanduser.R2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.PhoneShowApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogLoginLogicTest {

    /**
     * Fixed app details for PhoneShowAPI.init; login is reported as supported and loginImpl does
     * nothing, so the dialog's own logic handles the login.
     */
    public static final IAppInfo APP = new IAppInfo() {
        public String getAppId() { return "ps"; }
        public String getChannelId() { return "0"; }
        public String getProductId() { return "1"; }
        public String getAn() { return "show"; }
        public String getBaseUrl() { return null; }
        public boolean supportLogin() { return true; }
        public void loginImpl(Context context) { }
    };

    private Activity activity;
    private BaseDialog dialog;
    /**
     * A one-slot array, so the anonymous listener can store the logged-in user for the test to
     * read.
     */
    private MatrixUser[] loggedIn = new MatrixUser[1];

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        PhoneShowAPI.init(RuntimeEnvironment.getApplication(), 0, APP);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog owns the login layout, and DialogLoginLogic handles its fields and buttons;
        // "t" is passed as it stands.
        dialog = new BaseDialog(activity, R2.Layout.psres_dialog_login,
                new DialogLoginLogic(activity, new DialogLoginLogic.OnLoginListener() {
                    @Override
                    public void onLoginSuc(MatrixUser user, boolean isNewUser) {
                        loggedIn[0] = user;
                    }
                }, "t"));
        dialog.show();
    }

    private void type(int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private void askCode(final String phone) throws Exception {
        type(R2.Id.et_phonenum, phone);
        dialog.findViewById(R2.Id.get_code).performClick();
        PsTestSupport.waitFor(() -> PhoneShowApi.smsCode(phone) != null && ShadowToast.getTextOfLatestToast() != null);
        // the countdown runs on the button
        assertFalse(dialog.findViewById(R2.Id.get_code).isEnabled());
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneLogsIn() throws Exception {
        // A fixed number, so the test logs in the same user on every run.
        String phone = "13900000011";
        askCode(phone);
        String code = PhoneShowApi.smsCode(phone);
        // Always types a code different from the real one: "111111" if the real code is "000000",
        // and "000000" otherwise.
        type(R2.Id.et_code, code.equals("000000") ? "111111" : "000000");
        // Cleared, so the wait below sees the toast from this confirm and not the earlier one from
        // the code request.
        ShadowToast.reset();
        dialog.findViewById(R2.Id.confirm).performClick();
        PsTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance(activity).isLogin());
        assertTrue(dialog.isShowing());

        type(R2.Id.et_code, code);
        dialog.findViewById(R2.Id.confirm).performClick();
        PsTestSupport.waitFor(() -> loggedIn[0] != null);
        assertEquals(phone, UserManager.getInstance(activity).getUserInfo().phone);
        assertFalse(dialog.isShowing());
        // the user's phone-show config is synced next
        String task = null;
        // Drains every service started so far and keeps the task_class of the last one that has
        // it.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getStringExtra("task_class") != null) {
                task = i.getStringExtra("task_class");
            }
        }
        assertEquals("com.iflytek.phoneshow.module.user.SyncUserCfgPresenter", task);
    }

    @Test
    public void numberMustHaveElevenDigitsStartingWithOne() throws Exception {
        // Ten digits starting with 2, so the number breaks both the length rule and the
        // leading-one rule.
        type(R2.Id.et_phonenum, "2390000001");
        dialog.findViewById(R2.Id.get_code).performClick();
        // The validation toast is posted, so the looper is run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R2.String.psres_please_input_correct_phonenum), ShadowToast.getTextOfLatestToast());
        // A refused number starts no countdown, so the button stays enabled.
        assertTrue(dialog.findViewById(R2.Id.get_code).isEnabled());
    }
}
