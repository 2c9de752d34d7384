package com.iflytek.phoneshow.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.dialog.TwoSelectionDialog;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phresanduser.R2;
import com.iflytek.views.SlideUnlockView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.model.SmartCallRequestTest.Answer;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.SmartCallSysCfgResult;
import com.iflytek.phoneshow.module.user.q_userconfig;

import standin.PhoneShowApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneShowDetailActivityTest {

    /**
     * The test application from PsTestSupport, also used as the context for UserManager and the
     * requests.
     */
    private Application app;
    /**
     * Kept by open so the paid tests can pause, resume and hand new intents to the same detail
     * screen.
     */
    private ActivityController<PhoneShowDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = PsTestSupport.start();
        // The detail's network steps run only when the test's connection is reported as Wi-Fi.
        PsTestSupport.onWifi(app);
        // the pay step asks for the payment app
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        // The number is 138 followed by 10000000 plus the nanoTime remainder, so each run signs in
        // a different user; for example, a remainder of 5 gives 13810000005.
        MatrixUser user = StandInUsers.signIn(app, "138" + (10000000 + System.nanoTime() % 90000000));
        UserManager.getInstance(app).saveUserInfo(user);
    }

    /**
     * Starts the detail as if opened from the home page, with only the id and name filled in; the
     * screen loads the rest itself.
     */
    private PhoneShowDetailActivity open(String id, String name) throws Exception {
        SmartCallBaseInfo info = new SmartCallBaseInfo();
        info.id = id;
        info.name = name;
        Intent i = new Intent(app, PhoneShowDetailActivity.class);
        i.putExtra(PhoneShowDetailActivity.KEY_SMARTCALL_INFO, info);
        i.putExtra(PhoneShowDetailActivity.KEY_FROM, PhoneShowDetailActivity.FROM_HOMEPAGE);
        controller = Robolectric.buildActivity(PhoneShowDetailActivity.class, i).setup();
        final PhoneShowDetailActivity activity = controller.get();
        // the ring row shows once the detail (q_scdetail) has come: the stand-in's shows have rings
        final android.view.View ringRow = activity.findViewById(R2.Id.checkbox_layout);
        // Polled, because the detail arrives asynchronously; the ring row becomes visible only
        // after it does.
        PsTestSupport.waitFor(() -> ringRow.getVisibility() == android.view.View.VISIBLE);
        return activity;
    }

    @Test
    public void detailLoadsAndAFreeShowBecomesTheLocalShow() throws Exception {
        PhoneShowDetailActivity activity = open("2001", "晨光");
        assertEquals("晨光", ((TextView) activity.findViewById(R2.Id.title)).getText().toString());

        // Dragging to the left end makes the show the local one; the set finishes off the main
        // thread, so the test waits for the saved scid.
        drag(activity, true);
        PsTestSupport.waitFor(() -> UserManager.getInstance(app).getLocalShow() != null
                && "2001".equals(UserManager.getInstance(app).getLocalShow().scid));
        NetShowBean local = UserManager.getInstance(app).getLocalShow();
        assertEquals("2001", local.scid);
        assertTrue(local.isLocalShowExists());
        // the first set asks to open the phone's permissions
        assertEquals("首次设置需开启手机权限保证来电秀可见",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R2.Id.content)).getText().toString());
    }

    @Test
    public void aFreeShowBecomesTheNetShowOthersSee() throws Exception {
        PhoneShowDetailActivity activity = open("2001", "晨光");
        // Dragging to the right end sets the show on the server, which confirms with the toast and
        // then with the user config.
        drag(activity, false);
        PsTestSupport.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2001", netShowAtTheServer());
    }

    @Test
    public void aLoginAfterTwoLoggedOutSlidesLeavesNothingWaitingForALogin() throws Exception {
        // Starts logged out, so each slide asks for a login instead of setting the show.
        UserManager.getInstance(app).clearUserInfo();
        PhoneShowDetailActivity activity = open("2001", "晨光");
        // logged out, the slide asks for a login: the user closes it and slides again
        drag(activity, false);
        // Backing out of the first login dialog checks that an abandoned request does not stay
        // pending.
        ShadowDialog.getLatestDialog().onBackPressed();
        drag(activity, false);
        Dialog login = ShadowDialog.getLatestDialog();
        final String phone = "139" + (10000000 + System.nanoTime() % 90000000);
        ((TextView) login.findViewById(R2.Id.et_phonenum)).setText(phone);
        login.findViewById(R2.Id.get_code).performClick();
        PsTestSupport.waitFor(() -> PhoneShowApi.smsCode(phone) != null);
        ((TextView) login.findViewById(R2.Id.et_code)).setText(PhoneShowApi.smsCode(phone));
        login.findViewById(R2.Id.confirm).performClick();
        PsTestSupport.waitFor(() -> UserManager.getInstance(app).isLogin());
        // Runs the callbacks that the login posted to the main thread before the host reports its
        // caller.
        shadowOf(Looper.getMainLooper()).idle();

        // the host app then tells its user's number: the screen no longer waits for a login
        PhoneShowAPI.setCaller(phone, app);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // The message explains a failure: a progress dialog still showing would mean the screen is
        // waiting for a login that has already happened.
        assertFalse("a login wait shows after the login", latest instanceof CustomProgressDialog && latest.isShowing());
    }

    /** The user's net show as the stand-in's user config gives it. */
    private String netShowAtTheServer() throws Exception {
        // Builds the same user config query the app sends, with the common parameters and the
        // signed-in user's usid, then blocks on the answer and returns the resource id of its
        // data.
        q_userconfig query = new q_userconfig();
        SmartCallReqParamsUtils.setCommonParams(query, app);
        query.usid = UserManager.getInstance(app).getUsid();
        Answer answer = new Answer();
        new SmartCallGetRequest<q_userconfig>(SIDManager.getSID(app), answer, query).startRequest(app);
        return ((SmartCallSysCfgResult) answer.await().response).data.resource.id;
    }

    /** The user drags the set bar's block, grabbed 6 px off its centre, to the bar's left or right end. */
    private static void drag(PhoneShowDetailActivity activity, boolean left) {
        // Example with a bar 300 px wide: the press lands at x = 156; dragging right moves to 228
        // and lifts at 300, while dragging left moves to 78 and lifts at 0.
        SlideUnlockView2 bar = (SlideUnlockView2) activity.findViewById(R2.Id.unlock_view);
        float x = bar.getWidth() / 2f + 6;
        float y = bar.getHeight() / 2f;
        float end = left ? 0 : bar.getWidth();
        // All three events share the same down time and are 50 ms apart, forming one gesture.
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + end) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, end, y, 0));
    }

    @Test
    public void aBoughtNetShowIsSetOnceItsOrderIsPaid() throws Exception {
        // Show 2002 is one that has to be paid for, so the slide opens the payment choice instead
        // of setting it.
        PhoneShowDetailActivity activity = open("2002", "海风");
        drag(activity, false);
        // Confirming the payment choice creates the order and starts the payment page, whose last
        // path segment is the order id.
        ShadowDialog.getLatestDialog().findViewById(R2.Id.confirm_btn_view).performClick();
        PsTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PhoneShowApi.markPaid(shadowOf(activity).getNextStartedActivity().getData().getLastPathSegment());

        // the payment app's return link reaches this detail again, which asks for the order
        StartUpClientTransitActivity link = Robolectric.buildActivity(StartUpClientTransitActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kyclient://action=phoneshowpayment"))).create().get();
        // That intent is handed to the existing detail through onNewIntent between pause and
        // resume, as the return from the payment app would be.
        controller.pause().newIntent(shadowOf(link).getNextStartedActivity()).resume();
        answerYes(activity, "系统正在请求支付结果，确认已完成支付？");
        PsTestSupport.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2002", netShowAtTheServer());
        // Besides the server, the user's cached net show and system config must now hold the
        // bought show.
        assertEquals("2002", UserManager.getInstance(app).getCurUserNetShow().scid);
        assertEquals("2002", UserManager.getInstance(app).getCurUserSysCfg().resource.id);
    }


    /**
     * Waits for the screen's two-choice question, checks its text, and presses the right button;
     * idling the main looper then runs the answer's posted work.
     */
    private void answerYes(final FragmentActivity activity, String message) throws Exception {
        PsTestSupport.waitFor(() -> PsTestSupport.question(activity) != null);
        TwoSelectionDialog dialog = PsTestSupport.question(activity);
        assertEquals(message, ((TextView) dialog.getDialog().findViewById(R2.Id.msg_text)).getText().toString());
        dialog.getDialog().findViewById(R2.Id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPaidShowIsRefusedUntilItsOrderIsPaid() throws Exception {
        PhoneShowDetailActivity activity = open("2002", "海风");
        // A local copy of the controller that open stored in the field.
        ActivityController<PhoneShowDetailActivity> controller = this.controller;

        // A paid show is refused on the local side too: the slide asks for payment before setting
        // anything.
        drag(activity, true);
        // choose how to pay, then the order opens the payment page
        ShadowDialog.getLatestDialog().findViewById(R2.Id.confirm_btn_view).performClick();
        PsTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri payPage = shadowOf(activity).getNextStartedActivity().getData();
        // The page's URL is the assertion message, so a failure shows which page was opened.
        assertTrue(payPage.toString(), payPage.getPath().contains("/pay/"));

        // back from the payment page without paying: the order is still unpaid
        controller.pause().resume();
        answerYes(activity, "系统正在请求支付结果，确认已完成支付？");
        // The first confirmation finds the order unpaid, so the screen offers a retry, which is
        // accepted here.
        answerYes(activity, "系统暂未获得支付结果，是否立即重试");
        // the retried query is answered (still unpaid) before the order is paid
        PsTestSupport.waitFor(() -> PsTestSupport.question(activity) != null);
        assertNull(UserManager.getInstance(app).getLocalShow());

        // Only once the order is paid does the next retry set the show locally.
        PhoneShowApi.markPaid(payPage.getLastPathSegment());
        answerYes(activity, "系统暂未获得支付结果，是否立即重试");
        PsTestSupport.waitFor(() -> UserManager.getInstance(app).getLocalShow() != null);
        assertEquals("2002", UserManager.getInstance(app).getLocalShow().scid);
    }
}
