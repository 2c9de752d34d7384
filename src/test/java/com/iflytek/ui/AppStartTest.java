/*
 * Each test drives the launcher flow through Robolectric's paused main looper, idling it by hand
 * so that posted work and delays run when the test chooses. StandInServer answers the app's
 * requests, and RingApi and FileApi let the tests read what was asked or cut a download short.
 * Services that the activities start are only recorded, so the tests build KuRingManagerService
 * with the wanted command and run it themselves. waitForDialog and PsTestSupport.waitFor cover
 * work that finishes off the main thread, and saveScreenshot draws a fixed-size frame to a PNG.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.http.MultiFileDownloader;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.voiceshow24.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.FileApi;
import standin.RingApi;
import standin.StandInServer;

/**
 * The app's start from the manifest's Application and launcher activity, against the stand-in
 * server: application init, the splash with its copycat check and config request, the home tabs.
 * It also writes the splash and home screens to target/screenshots/ (splash.png, home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void startStandIn() throws Exception {
        StandInServer.ensureStarted();
    }

    @After
    public void forgetTabs() {
        // the list is static and every Application.onCreate appends to it
        MyApplication.tabConfigs.clear();
    }

    @Test
    public void applicationInitialisesFromManifestAndTabConfig() {
        // The application is the manifest's MyApplication, created by Robolectric before the test,
        // so its static fields already hold what onCreate read from the manifest and the tab
        // config.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertEquals("com.iflytek.voiceshow24", MyApplication.packageName);
        assertEquals("ky7061", MyApplication.appCode);
        assertEquals(Color.parseColor("#f7455d"), MyApplication.tabsColor);
        // Exactly five only because forgetTabs empties the static list after each test; otherwise
        // the entries of earlier onCreate runs would add up.
        assertEquals(5, MyApplication.tabConfigs.size());
        assertEquals("jingxuan", MyApplication.tabConfigs.get(0).tabKey);
        assertEquals("来电秀", MyApplication.tabConfigs.get(1).tabName);
        assertEquals("YOUR_APP_ID_999", MyApplication.altAppId);
        assertNotNull(SessionManager.getInstance().getConfig());
    }

    @Test
    public void splashHoldsHomeBehindTheCopycatDialogAndGoesHomeWhenItIsDismissed() throws Exception {
        // setup takes the splash through create, start and resume, leaving its delayed work queued
        // on the paused main looper.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // the re-signed build fails the signature check: the copycat dialog shows at once
        Dialog copycat = ShadowDialog.getLatestDialog();
        assertTrue(copycat instanceof AskDialog);
        assertTrue(copycat.isShowing());

        // after half a second the services start and the config request goes to the stand-in; its
        // answer (a newer version, 1.1) brings the optional upgrade prompt, and home stays held
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The upgrade prompt depends on the config answer, which arrives off the main thread, so
        // it is polled for rather than taken as the latest dialog.
        UpdateDialog upgrade = waitForDialog(UpdateDialog.class);
        assertTrue(upgrade.isShowing());
        assertEquals("1", SessionManager.getInstance().getConfig().getNeedupdate());
        assertEquals("1.0", RingApi.lastRequest("config").get("clientver"));
        // While the copycat dialog is up, nothing is started and the splash stays open, even with
        // the upgrade prompt showing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Cancelling the copycat dialog is what releases home; the idle runs what the click
        // posted.
        copycat.findViewById(R.id.dlg_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeTabFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the start goes on to the home screen, which is saved as the README's screenshot
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_tab_layout).getVisibility());
        // Drawn after the idle so the tabs' content is laid out.
        saveScreenshot(home, "home.png");
    }

    @Test
    public void splashShowsTheImagesTheServiceDownloadedInsteadOfTheBuiltInOne() throws Exception {
        Intent command = new Intent(RuntimeEnvironment.getApplication(), KuRingManagerService.class);
        command.putExtra("method", "splash");
        // The splash command is run on a built service with start id 1, as Robolectric would only
        // record its start.
        Robolectric.buildService(KuRingManagerService.class, command).create().startCommand(0, 1);
        // The splash is built only once the manager lists valid images, since it reads them when
        // created.
        PsTestSupport.waitFor(() -> new SplashImageManager(RuntimeEnvironment.getApplication()).getValidImages() != null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
        // One page, tagged 0, holding a bitmap: the downloaded image rather than the built-in
        // page, whose tag is null as the next test shows.
        assertEquals(1, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0);
        assertEquals("0", page.getTag());
        assertTrue(page.getDrawable() instanceof BitmapDrawable);
        saveScreenshot(splash, "splash.png");
    }

    @Test
    public void aSplashImageDownloadCutShortLeavesNoImageBehindAndTheSplashShowsTheBuiltInPage() throws Exception {
        // The next file download is cut short, after 30 as passed here, which the checks below
        // rely on.
        FileApi.cutNextAfter(30);
        Intent command = new Intent(RuntimeEnvironment.getApplication(), KuRingManagerService.class);
        command.putExtra("method", "splash");
        Robolectric.buildService(KuRingManagerService.class, command).create().startCommand(0, 1);
        // the download begins with the answer's list and writes to the image's .tmp until it ends
        PsTestSupport.waitFor(() -> new SplashImageManager(RuntimeEnvironment.getApplication()).getFileItems() != null
                && !new File(new SplashImageManager(RuntimeEnvironment.getApplication()).getFileItems().get(0).getTempPath()).exists());

        // The first listed image: its final path must not exist even though its .tmp is gone, so
        // the cut-off bytes never became the image.
        MultiFileDownloader.DownloadItem2 image = new SplashImageManager(RuntimeEnvironment.getApplication()).getFileItems().get(0);
        assertFalse("the cut-off image was kept as " + image.path, new File(image.path).exists());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView page = (ImageView) ((ViewPager) splash.findViewById(R.id.splash_viewpager)).getChildAt(0);
        // A null tag marks the built-in page.
        assertNull(page.getTag());
    }

    @Test
    public void homeShowsTheConfiguredTabsAndSwitchesBetweenThem() throws Exception {
        ActivityController<HomeTabFragmentActivity> c = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup();
        HomeTabFragmentActivity home = c.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The fifth tab shows because five tabs are configured, and the fragment under jingxuan,
        // the first tab's key, starts visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_5_view).getVisibility());
        assertEquals("来电秀", ((TextView) home.findViewById(R.id.tab_2_tx)).getText().toString());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("jingxuan").isHidden());

        // The search bar opens TextSearchActivity, and Robolectric only records that start.
        home.findViewById(R.id.search1_layout).performClick();
        assertEquals(TextSearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Switching to the fifth tab (wode) hides jingxuan's fragment, which stays in the manager,
        // and also hides the search bar.
        home.findViewById(R.id.tab_5_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.getSupportFragmentManager().findFragmentByTag("wode").isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("jingxuan").isHidden());
        assertEquals(View.GONE, home.findViewById(R.id.search1_layout).getVisibility());
    }

    @Test
    public void homeExitsOnlyOnASecondBackPressWithinThreeSeconds() {
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();

        // Both presses come at once, well inside the three-second window. The first only warns
        // with a toast and keeps the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /**
     * Polls for up to 10 s, idling the main looper each pass so posted dialogs get shown. It
     * searches every shown dialog, so it finds the type even while another dialog such as the
     * copycat one is also up. It returns the first match and throws AssertionError if none
     * appears.
     */
    private static <T extends Dialog> T waitForDialog(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d)) {
                    return type.cast(d);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Package-private so other tests in the package can save screens too. The decor view is
     * measured and laid out at exactly 480×800 before drawing, so the picture doesn't depend on
     * the window's size. Drawing real pixels needs the NATIVE graphics mode that the class runs
     * in.
     */
    static void saveScreenshot(android.app.Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the folder; mkdirs creates it when missing
        // and does nothing when it exists.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            // PNG is lossless, so the quality of 100 has no effect; the stream is closed even if
            // compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
