/*
 * Drives PlayerService through whole playbacks and checks three things: what it broadcast, what
 * reached the audio track, and what it cached. The sources are local files, a local HTTP server
 * and taps on the home screen. playStream and tapHomeRing both set the shared service field and
 * call listen before anything plays, so no broadcast is missed; listen fills events and played,
 * which the waits and assertions then read. Broadcasts reach the receiver only while the main
 * looper is idled, which is why every wait here idles it. JUnit makes a new instance per test, so
 * events and played start empty.
 */
package com.iflytek.player.streamplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.voiceshow24.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StreamAudioPlayerTest {
	/**
	 * Broadcast actions with their common prefix cut off, in arrival order. A state change is
	 * stored as the state the service reports when the receiver runs, not when the broadcast was
	 * sent, e.g. PLAYING.
	 */
	private final List<String> events = new ArrayList<String>();
	/** Bytes the player wrote to the (shadow) audio track: what was played. */
	private final AtomicInteger played = new AtomicInteger();

	/** A WAVE file of the given seconds, 8 kHz mono 16-bit. */
	private static byte[] wave(int seconds) {
		// Worked numbers: wave(1) gives 8000 samples, 16000 data bytes and a 16044-byte file,
		// since the header written below is 44 bytes; wave(10) gives 160044 bytes.
		int samples = 8000 * seconds;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Fixed header words, each written as 4 little-endian bytes. The second is the size of
		// everything after the first 8 bytes: the 36 remaining header bytes plus the samples.
		int[] header = { 0x46464952, 36 + samples * 2, 0x45564157, 0x20746d66, 16 };
		for (int v : header) {
			le(out, v, 4);
		}
		le(out, 1, 2); // PCM
		le(out, 1, 2); // mono
		le(out, 8000, 4);
		// Byte rate and block alignment follow from 8000 samples per second of one 2-byte sample:
		// 16000 bytes per second and 2 bytes per block.
		le(out, 16000, 4);
		le(out, 2, 2);
		le(out, 16, 2);
		le(out, 0x61746164, 4);
		le(out, samples * 2, 4);
		for (int i = 0; i < samples; i++) {
			// A sine of amplitude 8000, well inside the 16-bit range, advancing 1/8 radian per
			// sample. One cycle takes about 50 samples, about 160 Hz at 8 kHz.
			le(out, (int) (8000 * Math.sin(i / 8.0)), 2);
		}
		return out.toByteArray();
	}

	/**
	 * Writes the n low bytes of v, least significant first. ByteArrayOutputStream.write keeps only
	 * the low 8 bits of each shifted value, so a negative sample comes out as its two's-complement
	 * bytes, e.g. -1 as FF FF.
	 */
	private static void le(ByteArrayOutputStream out, int v, int n) {
		for (int i = 0; i < n; i++) {
			out.write(v >> (8 * i));
		}
	}

	/** Records the service's broadcasts (a state change with the state it reports) and the audio played. */
	private void listen(final PlayerService service) {
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] { "playbackprepare", "playstatechanged", "playbackcomplete", "playbackerror",
				"streamdata_end" }) {
			filter.addAction("com.iflytek.ringdiy." + a);
		}
		// Registered on the application's LocalBroadcastManager, which delivers through the main
		// looper, so events only grows while a wait idles that looper.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction().substring("com.iflytek.ringdiy.".length());
				events.add(action.equals("playstatechanged") ? String.valueOf(service.getState()) : action);
			}
		}, filter);
		// The listener runs on whichever thread writes to the track, which is why played is
		// atomic.
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(AudioTrack track, byte[] audio, AudioFormat format) {
				played.addAndGet(audio.length);
			}
		});
	}

	private void waitForTheEnd() throws InterruptedException {
		// Polls for at most 200 × 25 ms = 5 s and returns quietly on a timeout, leaving the
		// assertions to fail with the events printed; each pass idles the main looper so pending
		// broadcasts are delivered.
		for (int i = 0; i < 200 && !events.contains("playbackcomplete") && !events.contains("playbackerror"); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Set by playStream and tapHomeRing so that lambdas can read the service under test, including
	 * the HTTP handler running on the server's thread.
	 */
	private PlayerService service;

	private PlayerService playStream(String url, File cache, final int format) throws Exception {
		service = Robolectric.setupService(PlayerService.class);
		// The receivers are registered before playItem so the first prepare broadcast can't be
		// missed.
		listen(service);
		NetUrlItem item = new NetUrlItem(url, null);
		// The streamed bytes end up at this cache path, which the first test compares with the
		// source byte for byte.
		item.setCachePath(cache.getPath());
		item.setAudioFormat(format);
		service.playItem(item);
		waitForTheEnd();
		return service;
	}

	@Test
	public void streamIsDecodedPlayedAndCached() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File source = new File(dir, "tone.wav");
		byte[] data = wave(1);
		FileOutputStream out = new FileOutputStream(source);
		out.write(data);
		out.close();
		File cache = new File(dir, "tone.cache.tmp");

		// A file: URI, so the stream is read from the cache directory without any server.
		PlayerService service = playStream(source.toURI().toString(), cache, 0);

		assertTrue(events.toString(), events.contains("playbackprepare"));
		assertTrue(events.toString(), played.get() > 0);
		assertTrue(events.toString(), events.contains("streamdata_end"));
		assertTrue(events.toString(), events.contains("playbackcomplete"));
		// After completion the service is back in READY, the same state the error test expects
		// after a failure.
		assertEquals(PlayState.READY, service.getState());
		// The cache must equal all 16044 bytes of the source, header included, not only the audio
		// that was played.
		assertArrayEquals(data, Files.readAllBytes(cache.toPath()));
	}

	@Test
	public void anAacStreamIsDecodedAndPlayed() throws Exception {
		File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.aac");
		Files.copy(getClass().getResourceAsStream("tone.aac"), source.toPath());

		playStream(source.toURI().toString(), new File(source.getPath() + ".tmp"), 4);

		assertTrue(events.toString(), events.contains("playbackcomplete"));
		// one second of 22.05 kHz mono 16-bit PCM
		assertTrue(events + " " + played, played.get() >= 22050 * 2);
	}

	@Test
	public void dataTheDecoderCannotReadReportsAnError() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File source = new File(dir, "ring.aac");
		FileOutputStream out = new FileOutputStream(source);
		// 20000 zero bytes handed to the player as AAC content.
		out.write(new byte[20000]);
		out.close();

		PlayerService service = playStream(source.toURI().toString(), new File(dir, "ring.tmp"), 4);

		assertTrue(events.toString(), events.contains("playbackerror"));
		// An error also returns the service to READY instead of leaving it preparing or playing.
		assertEquals(PlayState.READY, service.getState());
	}

	/** Taps the row of the home screen's ring list (on the host's default network) with the player bound. */
	private PlayerService tapHomeRing(int row) throws Exception {
		StandInServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.setupService(PlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(null));
		listen(service);
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		ListView rings = (ListView) home.findViewById(R.id.ring_list);
		// Waits until the list holds more ring rows than the row index, footers excluded; e.g. row
		// 4 needs at least 5 rows.
		PsTestSupport.waitFor(() -> rings.getAdapter().getCount() - rings.getFooterViewsCount() > row);
		shadowOf(rings).performItemClick(row);
		return service;
	}

	@Test
	public void anMp3RingTappedOnHomeStreamsToPlayingAndItsAudioReachesTheTrack() throws Exception {
		tapHomeRing(0);
		waitForTheEnd();

		assertTrue(events.toString(), events.contains("PLAYING"));
		// The byte bound below works out to 3 × 22050 × 2 × 9 / 10 = 119070, evaluated left to
		// right in int without overflow.
		assertTrue(events.toString(), events.contains("playbackcomplete"));
		// three seconds of 22.05 kHz mono 16-bit PCM, less the decoder's first-frame delay
		assertTrue(events + " " + played, played.get() > 3 * 22050 * 2 * 9 / 10);
	}

	@Test
	public void onA2GNetworkPlayingWaitsForAFifteenthOfTheStream() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony shadow reports a GPRS network, which is what makes the player hold
		// playback here.
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
		// Ten seconds make 160044 bytes, a fifteenth of which is about 10670, so the first 9000
		// bytes fall short of it.
		final byte[] data = wave(10);
		final PlayState[] whileHeld = new PlayState[1];
		// a slow server: the first 9000 bytes (enough to prepare, less than a fifteenth), then the rest
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Port 0 lets the system pick a free port, read back below for the URL. The declared
		// length is the whole file, so the client keeps waiting for the rest through the pause.
		server.createContext("/tone.wav", ex -> {
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data, 0, 9000);
			// The flush pushes the first 9000 bytes out before the 1.5 s pause.
			ex.getResponseBody().flush();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				// If interrupted, the handler leaves without sending the rest.
				return;
			}
			// Sampled on the server's thread while the rest is still withheld; the one-element
			// array lets the lambda hand the state back to the test.
			whileHeld[0] = service.getState();
			ex.getResponseBody().write(data, 9000, data.length - 9000);
			ex.close();
		});
		server.start();
		try {
			playStream("http://127.0.0.1:" + server.getAddress().getPort() + "/tone.wav",
					new File(RuntimeEnvironment.getApplication().getCacheDir(), "slow.tmp"), 0);
		} finally {
			// Stopped in finally so the server's port and thread are freed even when the wait
			// throws.
			server.stop(0);
		}

		assertEquals(events.toString(), PlayState.PREPARE, whileHeld[0]);
		// Completion isn't asserted: waitForTheEnd gives up after 5 s, which can come before a
		// ten-second file ends.
		assertTrue(events.toString(), events.contains("PLAYING"));
		assertTrue(events.toString(), played.get() > 0);
	}

	@Test
	public void aWavRingTappedOnHomePlaysUntilACallPausesIt() throws Exception {
		// as a device's track takes the audio while it plays, the writes wait (here until the call has come)
		CountDownLatch called = new CountDownLatch(1);
		// The latch blocks every write until the call has been delivered; an interrupt ends the
		// wait early and the write returns.
		ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
			try {
				called.await();
			} catch (InterruptedException pausedPlayThread) {
			}
		});
		tapHomeRing(3);
		PsTestSupport.waitFor(() -> service.getState() == PlayState.PLAYING);

		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "13912340002");
		// The phone-state broadcast goes through the application, and the idle below delivers it
		// before the writes are released.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// The latch is released only after the broadcast has run, so the pause is in place before
		// any further audio reaches the track.
		called.countDown();

		assertEquals(PlayState.PAUSED, service.getState());
	}

	@Test
	public void aRingWhoseFileIsMissingShowsThePlaybackErrorText() throws Exception {
		tapHomeRing(4);
		String text = RuntimeEnvironment.getApplication().getString(R.string.playback_error);
		// The wait's condition is a toast with exactly the app's playback_error text.
		PsTestSupport.waitFor(() -> ShadowToast.showedToast(text));
		assertEquals(PlayState.READY, service.getState());
	}
}
