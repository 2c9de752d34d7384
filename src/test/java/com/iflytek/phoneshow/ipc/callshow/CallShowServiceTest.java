/*
 * Drives the call-show flow under Robolectric. A faked call state or an outgoing-call broadcast
 * makes the module look up the caller, and the test inspects the overlay view that
 * PhoneShowAlertWindowManager holds and expects it gone after hang-up. setUp wires everything the
 * flow reads, in order: StandInServer, permissions, PhoneShowAPI, mounted storage with free space,
 * a contacts provider with one friend, an empty download dir, the friend's net show, the
 * number-location database, a bound FloatViewService and CallShowService2. The main looper is
 * advanced by hand because the show is posted with a delay, and real sleeps give background
 * threads time to run.
 */
package com.iflytek.phoneshow.ipc.callshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.dialog.login.DialogLoginLogicTest;
import com.iflytek.phoneshow.helper.PhoneShowDirHelper;
import com.iflytek.phoneshow.ipc.floatview.FloatViewService;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.netshow.StrangerNetShowDao;
import com.iflytek.phoneshow.services.OutgoingCallBroadcast;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;
import com.iflytek.phoneshow.services.UpdatePhoneShowService;
import com.iflytek.phoneshow.services.download.PhoneShowDownAble;
import com.iflytek.phoneshow.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallShowServiceTest {

    /**
     * The one contact's number. setUp also signs it in at StandInServer with show 2001, so both a
     * name and a net show exist for it.
     */
    public static final String FRIEND = "13905510001";

    /** The phone's contacts: one friend. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Built with the caller's projection. It stays empty when nothing matches, so any
            // other number is found to have no contact.
            MatrixCursor cursor = new MatrixCursor(projection);
            // the phone list (data/phones) or a number looked up (data/phones/filter/<number>)
            if (uri.getPathSegments().size() == 2 || FRIEND.equals(uri.getLastPathSegment())) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    String column = projection[i];
                    // Fills each requested column: contact_id and _id get "1", data1 gets the
                    // number, any display_name* column gets the name, and every other column is
                    // null.
                    row[i] = column.equals("contact_id") || column.equals("_id") ? "1"
                            : column.equals("data1") ? FRIEND : column.startsWith("display_name") ? "老王" : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private Application app;
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Grants phone-state, call-log and contacts permissions so the call and contact lookups
        // are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        PhoneShowAPI.init(app, 0, DialogLoginLogicTest.APP);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free space for external storage so the storage code finds room to save show
        // files.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Registered under the contacts authority so contact queries reach Contacts and not the
        // platform provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // no show files from an earlier call
        FileUtils.delAllFile(PhoneShowDirHelper.getDownloadDir());
        // the friend has set a net show at the stand-in
        StandInUsers.setNetShow(app, StandInUsers.signIn(app, FRIEND), "2001");
        // the number-location DB is in place
        final File db = new File(FileConstant.getDbFilePath(), "TelNo.db");
        PhoneNumberLocManager.getInstance(app).initTelNoDB();
        // The database file is polled until it has content, because it is filled after initTelNoDB
        // returns.
        PsTestSupport.waitFor(() -> db.length() > 0);
        // the call-show window's service, bound in this process
        FloatViewService floatService = Robolectric.buildService(FloatViewService.class).create().get();
        // Makes any bindService for FloatViewService receive the binder of the instance built just
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
                floatService.onBind(new Intent(app, FloatViewService.class)));
        // Created after the float service binding is in place, and before any test sets a call
        // state.
        Robolectric.buildService(CallShowService2.class).create();
        // the window manager the overlay class keeps belongs to an earlier test's application
        Field wm = PhoneShowAlertWindowManager.class.getDeclaredField("mWindowManager");
        wm.setAccessible(true);
        wm.set(null, null);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Walks the view tree depth-first and collects the text of every TextView in child order.
     * Views that are neither TextViews nor groups add nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private List<String> awaitShow() throws Exception {
        // Waits up to 15 s of real time. Each round advances the paused main looper by 100 ms so
        // delayed posts run, then sleeps briefly so background lookups can finish.
        long deadline = System.currentTimeMillis() + 15000;
        while (PhoneShowAlertWindowManager.getCurrentShowView() == null && System.currentTimeMillis() < deadline) {
            // the show comes up half a second after the call's data is in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertNotNull("no call show", PhoneShowAlertWindowManager.getCurrentShowView());
        List<String> shown = new ArrayList<String>();
        texts(PhoneShowAlertWindowManager.getCurrentShowView(), shown);
        return shown;
    }

    @Test
    public void ringingFromAFriendShowsTheShowWithNameAndCityUntilHangUp() throws Exception {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, FRIEND);
        List<String> shown = awaitShow();
        assertTrue(shown.toString(), shown.contains("老王"));
        // The carrier text that the number-location database gives for FRIEND's number.
        assertTrue(shown.toString(), shown.contains("合肥移动"));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Runs the hang-up handling queued on the main looper; the overlay must be removed by
        // then.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PhoneShowAlertWindowManager.getCurrentShowView());
    }

    @Test
    public void outgoingCallShowsTheShowAndKeepsItWhileTalking() throws Exception {
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, FRIEND);
        // Calls the receiver directly with the dialed number instead of sending a broadcast.
        new OutgoingCallBroadcast().onReceive(app, call);
        assertTrue(awaitShow().contains("老王"));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        // Three seconds of looper time while talking; the show must still be up afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(PhoneShowAlertWindowManager.getCurrentShowView());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PhoneShowAlertWindowManager.getCurrentShowView());
    }

    /**
     * Returns the first SliderLayout found depth-first under view, or null if there is none.
     */
    private static SliderLayout slider(View view) {
        if (view instanceof SliderLayout) {
            return (SliderLayout) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SliderLayout found = slider(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aStrangersShowOnTheCardStaysUpOverItsThumbnailUntilHangUp() throws Exception {
        String stranger = "13905510003";
        // This number isn't in Contacts, so it goes down the stranger path.
        StandInUsers.setNetShow(app, StandInUsers.signIn(app, stranger), "2001");
        // the show's files are on the card already (a friend has the same show)
        String res = StandInServer.setting("phoneshow.base_url") + "res/";
        File data = new File(StandInServer.ensureStarted().dataDir(), "phoneshow/res");
        for (String name : new String[] {"2001_1.png", "2001_2.png"}) {
            // Copies each picture under the file name PhoneShowDownAble derives from its URL, so
            // the fetch finds it on the card already.
            Files.copy(new File(data, name).toPath(),
                    new File(PhoneShowDirHelper.getDownloadDir(), PhoneShowDownAble.getFileName(res + name, "2")).toPath());
        }
        // The thumbnail is not copied, so it exists only after it is fetched from the server.
        final File thumbnail = new File(PhoneShowDirHelper.getDownloadDir(), PhoneShowDownAble.getFileName(res + "2001_t.png", "2"));

        // the shows' update service runs
        ServiceController<UpdatePhoneShowService> updater = Robolectric.buildService(UpdatePhoneShowService.class).create();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, stranger);
        // the call asks for the stranger's show: it is fetched (from the card, at once) and its thumbnail from the server
        updater.withIntent(showFetch()).startCommand(0, 1);
        PsTestSupport.waitFor(() -> thumbnail.length() > 0);
        // Fifty rounds of 100 ms give five seconds of looper time for the show to come up and its
        // pictures to load.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // the show's own pictures from the card, not the thumbnail's URL
        SliderLayout show = slider(PhoneShowAlertWindowManager.getCurrentShowView());
        assertNull(show.getCurrentSlider().getUrl());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PhoneShowAlertWindowManager.getCurrentShowView());
    }

    @Test
    public void aCallThatEndsBeforeItsShowIsDueShowsNothing() throws Exception {
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, FRIEND);
        // the call's data is in and the show is due half a second later (the clock stands still)
        long deadline = System.currentTimeMillis() + 30000;
        // idle() runs only what is due now, because the looper clock doesn't move. The loop stops
        // once the next task lies in the future, which is the delayed show post.
        while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails if nothing was left pending, which would mean the show wasn't scheduled, or had
        // already run, before hang-up.
        assertTrue("no show due", shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Advancing five seconds lets the delayed show post run, and it must find the call already
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("a show for the ended call", PhoneShowAlertWindowManager.getCurrentShowView());
    }

    @Test
    public void aRingingStrangersNewShowStaysWhenTwentyOlderOnesAreStoredAndTheOldestGoes() throws Exception {
        // twenty strangers' shows on the card, downloaded long ago (numbers the stored map lists before the caller)
        StrangerNetShowDao dao = new StrangerNetShowDao(app);
        // Entries i = 0..19 get completion times 1000..1019, so stranger0 at time 1000 is the
        // oldest.
        for (int i = 0; i < 20; i++) {
            NetShowBean stored = new NetShowBean();
            // For example, i = 3 gives "13800000503" and i = 0 gives "13800000500".
            stored.phoneNumber = String.format("138000005%02d", i);
            stored.scid = "2001";
            File file = new File(PhoneShowDirHelper.getDownloadDir(), "stranger" + i + ".png");
            Files.write(file.toPath(), new byte[] {1});
            stored.fileName = file.getPath();
            stored.downloadCompleteTime = 1000 + i;
            dao.updateOrInsert(stored);
        }
        final File oldest = new File(PhoneShowDirHelper.getDownloadDir(), "stranger0.png");
        String stranger = "13905510006";
        StandInUsers.setNetShow(app, StandInUsers.signIn(app, stranger), "2001");

        ServiceController<UpdatePhoneShowService> updater = Robolectric.buildService(UpdatePhoneShowService.class).create();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, stranger);
        updater.withIntent(showFetch()).startCommand(0, 1);
        // the show is downloaded and stored, then the stored ones are trimmed to twenty
        PsTestSupport.waitFor(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("down.item.succ".equals(sent.getAction())
                        && stranger.equals(((NetShowBean) sent.getSerializableExtra("item.showbean")).phoneNumber)) {
                    return true;
                }
            }
            return false;
        });
        // There were 21 entries after the insert, so reaching 20 shows the trim ran.
        PsTestSupport.waitFor(() -> dao.queryAll().size() == 20);
        // the friend's show, which the update service fetches meanwhile, is in too (nothing is left downloading)
        PsTestSupport.waitFor(() -> new NetShowDao(app).queryByPhoneNumber(FRIEND) != null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();

        NetShowBean shown = dao.queryByPhoneNumber(stranger);
        assertNotNull("the ringing stranger's show was evicted", shown);
        assertTrue(shown.fileName, shown.isLocalShowExists());
        assertEquals(20, dao.queryAll().size());
        // "13800000500" is entry 0, the oldest, so both its row and its file must be gone.
        assertNull(dao.queryByPhoneNumber("13800000500"));
        assertFalse(oldest.exists());
    }

    /** The ringing call's request to fetch the caller's show, once the call screen has sent it. */
    private Intent showFetch() throws InterruptedException {
        // Tries up to 3000 times. Each try idles the main looper and takes the next
        // started-service intent, and drops it unless its action is download_single_item. It
        // sleeps 5 ms only when nothing was started and returns null if no fetch appears.
        Intent fetch = null;
        for (int i = 0; i < 3000 && fetch == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            fetch = started != null && "download_single_item".equals(started.getAction()) ? started : null;
            Thread.sleep(started == null ? 5 : 0);
        }
        return fetch;
    }
}
