/*
 * Checks the app's do-not-disturb handling of incoming calls through the phone-state receiver
 * registered at app start. setUp resets the ringer to normal and sets up the application's shared
 * PhoneNoDisturb: working, repeat calls allowed, an empty white list and a quiet window around
 * now. call sets the shadow telephony state, broadcasts a phone-state change and idles the main
 * looper, so the receiver has run before the ringer mode is read.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.iflytek.ui.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)

public class CallInterceptReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private AudioManager audio;
	private PhoneNoDisturb noDisturb;

	@Before
	public void setUp() {
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		noDisturb = MyApplication.getInstance().getNoDisturb();
		// Fields of the shared PhoneNoDisturb are changed directly, so they outlive a test; setUp
		// must reset every one of them.
		noDisturb.mWorking = true;
		noDisturb.mRepeatEnable = true;
		noDisturb.mWhiteMap.clear();
		quietWindowAround(0);
	}

	/** A two-hour quiet window centred hours away from now. */
	private void quietWindowAround(int hoursFromNow) {
		// The window runs from one hour before the target hour to one hour after. At 14:30, an
		// offset of 0 gives 13:30 to 15:30. An offset of 6 gives 19:30 to 21:30, leaving now
		// outside. Calendar wraps past midnight, so at 23:30 an offset of 6 gives 04:30 to 06:30.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, hoursFromNow - 1);
		noDisturb.mStartHour = c.get(Calendar.HOUR_OF_DAY);
		noDisturb.mStartMinute = c.get(Calendar.MINUTE);
		c.add(Calendar.HOUR_OF_DAY, 2);
		noDisturb.mEndHour = c.get(Calendar.HOUR_OF_DAY);
		noDisturb.mEndMinute = c.get(Calendar.MINUTE);
	}

	private void call(int state, String number) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow call state is set as well, so code that asks TelephonyManager directly sees
		// the same state as the broadcast.
		shadowOf(tm).setCallState(state, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		// to the receiver the app's start registered
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void callInQuietWindowIsMutedAndRingerComesBack() {
		call(TelephonyManager.CALL_STATE_RINGING, "13800000001");
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// Ending the call must restore the normal ringer mode that the mute replaced.
		call(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void repeatCallWithinThreeMinutesRings() {
		call(TelephonyManager.CALL_STATE_RINGING, "13800000002");
		call(TelephonyManager.CALL_STATE_IDLE, null);
		// The same number calls again right after its first call ends. With mRepeatEnable on, this
		// call is let through even inside the window.
		call(TelephonyManager.CALL_STATE_RINGING, "13800000002");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void whitelistedNumberAndCallsOutsideTheWindowRing() {
		// The white list maps a number to a name; a listed number rings inside the window.
		noDisturb.mWhiteMap.put("13800000003", "Mum");
		call(TelephonyManager.CALL_STATE_RINGING, "13800000003");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		call(TelephonyManager.CALL_STATE_IDLE, null);

		// Moves the window to five to seven hours ahead, so this call falls outside it.
		quietWindowAround(6);
		call(TelephonyManager.CALL_STATE_RINGING, "13800000004");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}
}
