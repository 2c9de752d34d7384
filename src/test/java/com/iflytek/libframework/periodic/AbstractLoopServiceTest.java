/*
 * Checks that AbstractLoopService, once created, schedules an alarm whose pending intent targets
 * the service itself. It also checks that handing that intent back to onStartCommand runs onLoop
 * with UPDATE_TYPE_REPEAT_ALARM. LoopService records every update type it is given in a list. The
 * test reads the next scheduled alarm from ShadowAlarmManager, unwraps its saved intent and
 * replays it by hand, since the alarm is never fired.
 */
package com.iflytek.libframework.periodic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbstractLoopServiceTest {

	public static class LoopService extends AbstractLoopService {
		final List<Integer> loops = new CopyOnWriteArrayList<Integer>();

		@Override
		protected void onLoop(int updateType) {
			loops.add(updateType);
		}

		@Override
		protected long getLoopInterval(int updateType) {
			// One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
			return 60 * 60 * 1000;
		}

		@Override
		protected String getServiceName() {
			return "loop";
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	@Test
	public void theRepeatingAlarmComesBackToTheServiceAsALoop() throws Exception {
		ServiceController<LoopService> controller = Robolectric.buildService(LoopService.class).create();
		LoopService service = controller.get();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Only create() has run, so the alarm found here was set while the service was being
		// created.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		ShadowPendingIntent pending = shadowOf(alarm.operation);
		assertTrue(pending.isServiceIntent());
		Intent delivered = pending.getSavedIntent();
		assertEquals(LoopService.class.getName(), delivered.getComponent().getClassName());

		// Flags 0 and start id 1 describe a first start; this call replays the intent the system
		// would deliver when the alarm fires.
		service.onStartCommand(delivered, 0, 1);

		assertTrue(service.loops.contains(AbstractLoopService.UPDATE_TYPE_REPEAT_ALARM));
		controller.destroy();
	}
}
