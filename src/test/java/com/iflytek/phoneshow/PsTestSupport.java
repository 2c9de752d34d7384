/*
 * Shared set-up and waiting helpers for the phone-show screen tests. start() must run before any
 * screen is built. It ensures StandInServer is running, reports a mounted external card with free
 * space, and gives ModelCache the application. It then starts PhoneShowAPI with
 * DialogLoginLogicTest.APP. onWifi sets the active network, waitFor pumps the main looper until a
 * condition holds, and question finds the two-button dialog fragment currently showing.
 */
package com.iflytek.phoneshow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iflytek.phoneshow.model.ModelCache;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** What the phone-show screen tests share: the stand-in, the app's start-up pieces, waiting. */
public final class PsTestSupport {

    private PsTestSupport() {
    }

    /** Starts the stand-in and does what the app does at start for these screens. */
    public static Application start() throws Exception {
        StandInServer.ensureStarted();
        // a mounted card with room on it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks for the external storage directory, so
        // StatFs reports the card as empty.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(),
                100000, 100000, 100000);
        Application app = RuntimeEnvironment.getApplication();
        // ModelCache receives the application before the module itself is started on the next
        // line.
        ModelCache.getInstance().init(app);
        // the module's own start, as the app does it (a side process: no start-up tasks)
        com.iflytek.phoneshow.api.PhoneShowAPI.init(app, 0, com.iflytek.phoneshow.dialog.login.DialogLoginLogicTest.APP);
        return app;
    }

    /** The device is on Wi-Fi (downloads then start without asking). */
    public static void onWifi(Application app) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Sets a connected, available Wi-Fi NetworkInfo (type TYPE_WIFI, subtype 0) as the active
        // network.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (30 s at most: the machine is shared). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, so the 30 s bound holds however long each condition
        // call or idle pass takes.
        long deadline = System.currentTimeMillis() + 30000;
        // The condition is checked before idling, so one that already holds returns at once. Each
        // pass runs the main looper's posted tasks, then sleeps 10 ms so background threads can
        // progress.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final check after the loop; if the deadline passed first, the assertion fails with
        // "timed out".
        assertTrue("timed out", condition.call());
    }

    /** The two-button question the screen shows, or null. */
    public static com.iflytek.phoneshow.dialog.TwoSelectionDialog question(android.app.Activity activity) {
        // Only the framework FragmentManager is searched. A dialog fragment whose dialog is null
        // or not showing is skipped, so callers can poll this through waitFor until one appears.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof com.iflytek.phoneshow.dialog.TwoSelectionDialog
                    && ((com.iflytek.phoneshow.dialog.TwoSelectionDialog) f).getDialog() != null
                    && ((com.iflytek.phoneshow.dialog.TwoSelectionDialog) f).getDialog().isShowing()) {
                return (com.iflytek.phoneshow.dialog.TwoSelectionDialog) f;
            }
        }
        return null;
    }
}
