/*
 * Exercises AskDialog, ConfirmDialog and UpdateDialog in a bare activity. Each test shows the
 * dialog, checks what its layout displays, clicks one button by id, and then expects the dialog
 * dismissed and exactly one listener callback. That callback is recorded as a tag in the calls
 * buffer. JUnit makes a new instance for each test, so the buffer starts empty every time.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AskConfirmDialogTest {

	/**
	 * Each callback appends its own tag followed by a semicolon, so the final string shows which
	 * callbacks ran and in what order; a duplicate call would show up as a repeated tag.
	 */
	private final StringBuilder calls = new StringBuilder();

	@Test
	public void askDialogConfirmClosesAndReportsConfirm() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AskDialog dialog = new AskDialog(activity, "title", "message");
		dialog.setListener(new AskDialog.Listener() {
			@Override
			public void onAskDialogConfirm() {
				calls.append("confirm;");
			}

			@Override
			public void onAskDialogCancel() {
				calls.append("cancel;");
			}
		});
		dialog.show();
		assertEquals("message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

		dialog.findViewById(R.id.dlg_ok).performClick();

		assertFalse(dialog.isShowing());
		assertEquals("confirm;", calls.toString());
	}

	@Test
	public void confirmDialogWithoutMessageShowsTitleOnlyAndReportsCancel() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The message is null here. The test expects the message view to become GONE and the given
		// text to label the OK button, while the title alone is shown.
		ConfirmDialog dialog = new ConfirmDialog(activity, "leave?", null, "确定", null, false);
		dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onClickOk() {
				calls.append("ok;");
			}

			@Override
			public void onClickCancel() {
				calls.append("cancel;");
			}
		});
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.message).getVisibility());
		assertEquals("确定", ((TextView) dialog.findViewById(R.id.dlg_ok)).getText().toString());

		dialog.findViewById(R.id.dlg_cancel).performClick();

		assertFalse(dialog.isShowing());
		assertEquals("cancel;", calls.toString());
	}

	@Test
	public void updateDialogForcedOffersExitAndReportsUpdate() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// STYLE_FORCED is expected to relabel the cancel button with the update_exit string
		// instead of a plain cancel text; the OK click must still report update and close the
		// dialog.
		UpdateDialog dialog = new UpdateDialog(activity, "发现新版本1.1", "notes", UpdateDialog.STYLE_FORCED,
				new UpdateDialog.UpdateDialogListener() {
					@Override
					public void onClickUpdate() {
						calls.append("update;");
					}

					@Override
					public void onClickCancel() {
						calls.append("cancel;");
					}
				});
		dialog.show();
		assertEquals(activity.getString(R.string.update_exit),
				((TextView) dialog.findViewById(R.id.dlg_cancel)).getText().toString());

		dialog.findViewById(R.id.dlg_ok).performClick();

		// contentEquals compares the characters of the StringBuilder; equals would not do, because
		// StringBuilder keeps Object's identity equality.
		assertTrue(!dialog.isShowing() && "update;".contentEquals(calls));
	}
}
