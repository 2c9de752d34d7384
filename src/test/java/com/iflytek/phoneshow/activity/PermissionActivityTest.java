package com.iflytek.phoneshow.activity;

import static com.iflytek.phoneshow.permission.PermissionOpenTest.offer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.alertwindow.AlertWindowHelper;
import com.iflytek.framework.http.ServerSettings;
import com.iflytek.phoneshow.adapter.PageFragmentAdapter;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.dialog.login.DialogLoginLogicTest;
import com.iflytek.phoneshow.fragments.PermissionEndFragment;
import com.iflytek.phoneshow.model.ModelCache;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phresanduser.R2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionActivityTest {

    private static View page(ViewPager pager, int index) {
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return ((PageFragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The tip window's text; the user then taps its button, which takes the window away. */
    private static String dismissTip() {
        View tip = (View) AlertWindowHelper.getAlertChild().getParent();
        tip.clearAnimation(); // Robolectric can't step an animation on a window's root view
        String text = ((TextView) tip.findViewById(R2.Id.contentTxv)).getText().toString();
        tip.findViewById(R2.Id.knowBtn).performClick();
        assertNull(AlertWindowHelper.getAlertChild());
        return text;
    }

    /** The guide's start from the user centre on a Xiaomi phone, after the module's own start. */
    private static Intent guideFromTheUserCentre() {
        // the module's own start, as the app does it; the guide asks no server
        Application app = RuntimeEnvironment.getApplication();
        ModelCache.getInstance().init(app);
        PhoneShowAPI.init(app, 0, DialogLoginLogicTest.APP);
        ShadowBuild.setManufacturer("Xiaomi");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R2.Id.display_layout).performClick();
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void userWalksTheGuideFromTheUserCentre() throws Exception {
        Intent guideIntent = guideFromTheUserCentre();
        assertEquals(PermissionActivity.class.getName(), guideIntent.getComponent().getClassName());

        PermissionActivity guide = Robolectric.buildActivity(PermissionActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R2.Id.myViewPager);
        // five steps and the end page, one dot (and spacer) each
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(12, ((ViewGroup) guide.findViewById(R2.Id.page_dots)).getChildCount());
        Uri self = Uri.parse("package:" + guide.getPackageName());
        offer(guide, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, self));

        // step 1, auto-start: the vendor's page opens and the step is remembered
        View step = page(pager, 0);
        assertEquals("1", ((TextView) step.findViewById(R2.Id.markPosition)).getText().toString());
        assertEquals("一键设置>>", ((TextView) step.findViewById(R2.Id.btn_set)).getText().toString());
        // no per-model help on the phone: the guide's own wording
        assertEquals(guide.getString(R2.String.reminds_permission_one),
                ((TextView) step.findViewById(R2.Id.permission_set_way)).getText().toString());
        step.findViewById(R2.Id.btn_set).performClick();
        Intent opened = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(self, opened.getData());
        assertTrue(AppPreferences.instance(guide).getBoolean("is_permission_auto_start_ok", false));
        // with the vendor's tip in a window over it, which the user dismisses
        assertEquals(guide.getString(R2.String.phoneshow_permission_window_tip_auto_start_xiaomi, "本应用"), dismissTip());
        // its links lead to the guide pages of the system's and the security apps' settings
        TextView link = (TextView) step.findViewById(R2.Id.findsetting);
        assertEquals("查看手机系统设置方法>>", link.getText().toString());
        assertTrue(link.getWidth() > 0);
        link.performClick();
        assertEquals(ServerSettings.get("h5.base_url") + "CallShowH5/systemset.html#set_startup",
                shadowOf(guide).getNextStartedActivity().getStringExtra("url"));
        link = (TextView) step.findViewById(R2.Id.otherSettings);
        assertEquals("查看安全软件设置方法>>", link.getText().toString());
        assertTrue(link.getWidth() > 0);
        link.performClick();
        assertEquals(ServerSettings.get("h5.base_url") + "CallShowH5/softset.html",
                shadowOf(guide).getNextStartedActivity().getStringExtra("url"));

        // step 2, float window: the overlay page once the phone offers one
        offer(guide, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, self));
        step = page(pager, 1);
        assertEquals("2", ((TextView) step.findViewById(R2.Id.markPosition)).getText().toString());
        step.findViewById(R2.Id.btn_set).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(guide).getNextStartedActivity().getAction());
        assertEquals(guide.getString(R2.String.phoneshow_permission_window_tip_float_window_xiaomi), dismissTip());

        // step 3, white list: this vendor has none, so the user is told to follow the steps
        step = page(pager, 2);
        step.findViewById(R2.Id.btn_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请按下面的步骤进行设置！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());

        // the end page: the complete button in place of the dots, and it closes the guide
        assertNotNull(page(pager, 5));
        assertTrue(((PageFragmentAdapter) pager.getAdapter()).getItem(5) instanceof PermissionEndFragment);
        assertEquals(View.VISIBLE, guide.findViewById(R2.Id.complete).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R2.Id.page_dots).getVisibility());
        guide.findViewById(R2.Id.complete).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    @Test
    public void aTurnedGuideKeepsEachStepAndItsVendorPage() throws Exception {
        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class, guideFromTheUserCentre()).setup();

        // the user turns the phone: the system builds the guide again from its saved pages
        PermissionActivity guide = controller.recreate().get();
        offer(guide, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + guide.getPackageName())));
        ViewPager pager = (ViewPager) guide.findViewById(R2.Id.myViewPager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View step = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView();
        assertEquals("2", ((TextView) step.findViewById(R2.Id.markPosition)).getText().toString());
        assertEquals("一键开启>>", ((TextView) step.findViewById(R2.Id.btn_set)).getText().toString());
        step.findViewById(R2.Id.btn_set).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(guide).getNextStartedActivity().getAction());
        assertEquals(guide.getString(R2.String.phoneshow_permission_window_tip_float_window_xiaomi), dismissTip());
    }
}
