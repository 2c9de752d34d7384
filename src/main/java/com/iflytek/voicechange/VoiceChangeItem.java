/*
 * Holds the title, picture name and id of one voice change entry and exposes them to the adapter
 * interface; picture type is fixed at 0 and no bitmap is kept.
 */
package com.iflytek.voicechange;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.utility.ResourceUtil;

public class VoiceChangeItem implements VoiceChangeAdapter.VoiceChangeDataInterface {
	public String title;

	public String picName;

	public int id;

	/**
	 * Returns -1 when the resource lookup throws, after printing the stack trace.
	 */
	public static final int findResourceId(Context context, String resName) {
		int resId = -1;
		try {
			resId = ResourceUtil.getResourceId(context,
					resName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getPicName() {
		return picName;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getPicType() {
		return 0;
	}

	@Override
	public Bitmap getBitmap() {
		return null;
	}

	/**
	 * The given bitmap is discarded, so getBitmap keeps returning null.
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {
	}

}
