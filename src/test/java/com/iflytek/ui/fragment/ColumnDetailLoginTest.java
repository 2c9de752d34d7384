package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.SessionManager;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ColumnDetailLoginTest {

	private static Dialog loginFrom(ColumnDetailFragment fragment, String password) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) dialog.findViewById(R.id.login_password)).setText(password);
		ShadowToast.reset();
		dialog.findViewById(R.id.dlg_ok).performClick();
		for (int i = 0; i < 100 && dialog.isShowing() && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return dialog;
	}

	@Test
	public void commentingWhileLoggedOutOpensTheLoginThatTheStandInAccepts() throws Exception {
		StandInServer.ensureStarted();
		Column column = new Column();
		column.id = TaoRingTabFragment.FEATURED_CATEGORY;
		ColumnDetailActivity activity = Robolectric.buildActivity(ColumnDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ColumnDetailActivity.class).putExtra("category", column))
				.setup().get();
		ColumnDetailFragment fragment = (ColumnDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment");
		assertFalse(SessionManager.getInstance().getConfig().isLogin());

		fragment.addComment(null, "r001", "1", "好听");
		Dialog dialog = loginFrom(fragment, "wrong");
		assertTrue(dialog.isShowing());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

		loginFrom(fragment, "ring1001");
		assertFalse(dialog.isShowing());
		assertEquals("13800000001", SessionManager.getInstance().getConfig().getAccountInfo().mAccount);
		boolean announced = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			announced |= "broadcast_login".equals(sent.getAction());
		}
		assertTrue(announced);
	}
}
