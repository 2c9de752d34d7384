/*
 * Shows a popup menu of five ring targets and turns a tap into one listener call, closing the
 * popup first. The contacts' target takes two steps: the tap sets a flag and calls
 * onSetContactRing(null), then the caller downloads the ring and calls onDownloaded, which hands
 * the item over once and clears the flag. Without that tap first, onDownloaded only closes the
 * menu.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iflytek.http.WebMusicItem;
import com.iflytek.voiceshow24.R;

/**
 * The "set my work as…" menu: phone ring, SMS tone, alarm, contacts' ring or colour ring. A choice
 * closes the menu and goes to the listener; the contacts' choice goes on once the ring is
 * downloaded (onDownloaded).
 */
public class SetMyWorkDialog implements View.OnClickListener {

	private final PopupWindow window;
	private final Listener listener;
	/**
	 * Set by the contacts' tap and cleared when onDownloaded passes the item on, so one download
	 * answers one tap.
	 */
	private boolean contactChoice;

	public SetMyWorkDialog(Context context, Listener listener) {
		this.listener = listener;
		View content = LayoutInflater.from(context).inflate(R.layout.set_my_work_layout, null);
		content.findViewById(R.id.set_phone_ring).setOnClickListener(this);
		content.findViewById(R.id.set_sms_ring).setOnClickListener(this);
		content.findViewById(R.id.set_alarm_ring).setOnClickListener(this);
		content.findViewById(R.id.set_color_ring).setOnClickListener(this);
		content.findViewById(R.id.set_contact_ring).setOnClickListener(this);
		// A focusable popup, because of the last argument true, sized to wrap the menu.
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable of colour 0 is set together with outside touch, so a touch outside
		// the menu dismisses it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	/**
	 * Shows the menu at (x, y) in the anchor's window.
	 */
	public void showAt(View anchor, int x, int y) {
		// A menu already showing is left where it is.
		if (!window.isShowing()) {
			window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		}
	}

	/**
	 * Shows the menu below the anchor, unless it is already showing.
	 */
	public void show(View anchor) {
		if (!window.isShowing()) {
			window.showAsDropDown(anchor);
		}
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}

	/**
	 * The ring asked for is in the ring directory: after the contacts' choice the listener gets its file.
	 */
	public void onDownloaded(WebMusicItem item) {
		dismiss();
		if (contactChoice && listener != null) {
			contactChoice = false;
			listener.onSetContactRing(item);
		}
	}

	@Override
	public void onClick(View v) {
		// The menu closes even when no listener is set.
		dismiss();
		if (listener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.set_phone_ring) {
			listener.onSetPhoneRing();
		} else if (id == R.id.set_sms_ring) {
			listener.onSetSmsRing();
		} else if (id == R.id.set_alarm_ring) {
			listener.onSetAlarmRing();
		} else if (id == R.id.set_color_ring) {
			listener.onSetColorRing();
		} else if (id == R.id.set_contact_ring) {
			// The flag is set before the listener runs, so a listener that calls onDownloaded
			// straight away still receives the item.
			contactChoice = true;
			listener.onSetContactRing(null);
		}
	}

	public interface Listener {
		void onSetSmsRing();

		void onSetPhoneRing();

		void onSetColorRing();

		void onSetAlarmRing();

		void onSetDefaultRing(WebMusicItem item);

		/**
		 * item is null when the choice is made (the listener downloads the ring), then the downloaded ring.
		 */
		void onSetContactRing(WebMusicItem item);
	}
}
