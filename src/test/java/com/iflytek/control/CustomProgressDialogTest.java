/*
 * Tests CustomProgressDialog's timeout. With 5000 ms the dialog is still up at 4000 ms; one more
 * second closes it, reports its wait id and toasts the timeout message. A dismiss before the
 * timeout means nothing fires, even after the default timeout passes.
 */
package com.iflytek.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomProgressDialogTest {

	/**
	 * -1 means the listener never ran; it is a field so the anonymous listeners can set it.
	 */
	private int timedOutId = -1;

	@Test
	public void timeoutClosesTheDialogAndReportsTheWaitIdWithItsMessage() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		CustomProgressDialog dialog = new CustomProgressDialog(activity, 5000);
		dialog.setWaitId(7);
		dialog.setTimeoutMessage(android.R.string.cancel);
		dialog.setOnTimeoutListener(new CustomProgressDialog.OnTimeoutListener() {
			@Override
			public void onTimeout(CustomProgressDialog dlg, int requestId) {
				timedOutId = requestId;
			}
		});
		dialog.show();

		// 4000 ms of main looper time, short of the 5000 ms timeout, so nothing has fired yet.
		ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(-1, timedOutId);
		// 1001 ms more makes 5001 ms, just past the timeout.
		ShadowLooper.idleMainLooper(1001, java.util.concurrent.TimeUnit.MILLISECONDS);

		assertEquals(7, timedOutId);
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(android.R.string.cancel), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dismissBeforeTheTimeoutCancelsIt() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The test later waits getDefaultTimeout() + 1 ms, which covers a timeout of 0 taken as
		// the default.
		CustomProgressDialog dialog = new CustomProgressDialog(activity, 0);
		dialog.setOnTimeoutListener(new CustomProgressDialog.OnTimeoutListener() {
			@Override
			public void onTimeout(CustomProgressDialog dlg, int requestId) {
				timedOutId = requestId;
			}
		});
		dialog.show();
		// A dismiss right after show must remove the pending timeout.
		dialog.dismiss();

		ShadowLooper.idleMainLooper(CustomProgressDialog.getDefaultTimeout() + 1, java.util.concurrent.TimeUnit.MILLISECONDS);

		assertEquals(-1, timedOutId);
	}
}
