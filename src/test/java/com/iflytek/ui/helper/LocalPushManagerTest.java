/*
 * Checks the local reminder that StartupHelper.init arms from the LocalPushConfig in the app's
 * QueryConfigsResult. configure has to run before init so init finds the config in place. The
 * tests then inspect the shadow AlarmManager and fire the alarm's PendingIntent by hand. Finally
 * they follow the notification's tap intent through NotificationStartClientActivity.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalPushManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void configure(boolean alarm) {
		QueryConfigsResult configs = new QueryConfigsResult();
		configs.mLocalPushConfig = new QueryConfigsResult.LocalPushConfig();
		configs.mLocalPushConfig.text = "来听听新铃声";
		configs.mLocalPushConfig.id = "p7";
		configs.mLocalPushConfig.interval = 3600;
		configs.mLocalPushConfig.isalarm = alarm;
		MyApplication.getInstance().setConfigsResult(configs);
	}

	@Test
	public void reminderFiresAndItsTapOpensTheApp() throws Exception {
		configure(true);
		StartupHelper.getInstance().init(app);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// The alarm's PendingIntent is sent directly instead of advancing a clock. Idling lets its
		// receiver post the notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent, so the
		// tap can be replayed without a UI.
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(NotificationStartClientActivity.FROM_LOCAL_PUSH, tap.getStringExtra("from_type"));

		// The activity is only created, because the test expects onCreate alone to forward to the
		// splash screen with the push id p7.
		NotificationStartClientActivity trampoline = Robolectric.buildActivity(NotificationStartClientActivity.class, tap)
				.create().get();
		Intent next = shadowOf(trampoline).getNextStartedActivity();
		assertEquals("com.iflytek.ui.SplashActivity", next.getComponent().getClassName());
		assertEquals("p7", next.getStringExtra(NotificationStartClientActivity.LOCAL_PUSH_PAGEID));
		// the next reminder is armed again
		assertNotNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void noReminderWhenTheConfigHasNoAlarm() {
		configure(false);
		StartupHelper.getInstance().init(app);

		// With isalarm false, init must leave AlarmManager with no scheduled alarm at all.
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void aThirtyDayIntervalArmsTheReminderThirtyDaysAhead() {
		configure(true);
		// 2592000 is 30 × 86400, thirty days in seconds. The check below asks only for more than
		// 29 days from now, which leaves slack for the time that passes during the test.
		MyApplication.getInstance().getConfigsResult().mLocalPushConfig.interval = 2592000;
		StartupHelper.getInstance().init(app);

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertNotNull(alarm);
		long soonest = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(29);
		assertTrue("armed at " + alarm.getTriggerAtMs() + ", not after " + soonest, alarm.getTriggerAtMs() > soonest);
	}
}
