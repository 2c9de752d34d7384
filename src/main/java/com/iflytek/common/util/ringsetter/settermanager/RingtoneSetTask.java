/*
 * Runs one sound-setting job as a Runnable. run picks a setter method by setType, calls it with
 * the stored title, path and overwrite flag, and reports the boolean outcome to the listener with
 * the same type, title and path. All inputs are fixed in the constructor.
 */
package com.iflytek.common.util.ringsetter.settermanager;

import android.content.Context;

import com.iflytek.common.util.ringsetter.DefaultRingSetter;
import com.iflytek.common.util.ringsetter.RingSetter;
import com.iflytek.common.util.ringsetter.RingSetterFactory;

public class RingtoneSetTask implements Runnable {

	// 1 ringtone, 2 notification, 3 alarm, 4 contact ringtone, 5 custom
	private int setType = 1;
	private Context context;
	private String title;
	private String path;
	private String extra;
	private RingtoneSetListener listener;
	private boolean overwrite = false;

	public RingtoneSetTask(int type,Context context, String title, String path,
			boolean overwrite, RingtoneSetListener listener) {
		this.context = context;
		this.title = title;
		this.path = path;
		this.listener = listener;
		this.setType = type;
		this.overwrite = overwrite;
	}

	@Override
	public void run() {
		// With no listener the whole job is skipped, so nothing is set.
		if (listener != null) {
			RingSetter ringSetter = RingSetterFactory.getRingSetter(null);
			boolean result = false;
			switch (setType)
			{
				case 1:
					result = ringSetter.setRingtone(context, title, path,overwrite);
					break;
				case 2:
					result = ringSetter.setNotification(context, title, path,overwrite);
					break;
				case 3:
					result = ringSetter.setAlarm(context, title, path,overwrite);
					break;
				case 4:
					result = ringSetter.setContactRingtone(context, title, path,overwrite);
					break;
				// Type 5 uses a new DefaultRingSetter instead of the factory, and its overload
				// also takes the extra field.
				case 5:
					DefaultRingSetter defaultRingSetter = new DefaultRingSetter();
					result = defaultRingSetter.setRingtone(context, title, path, extra, overwrite);
					break;
				// Unknown types leave result false, so the listener gets onRingtoneSetFailed.
				default:
					break;
			}
			
			if (result) {
				listener.onRingtoneSetSuccess(setType,title, path);
			} else {
				listener.onRingtoneSetFailed(setType,title, path);
			}
		}
	}
}
