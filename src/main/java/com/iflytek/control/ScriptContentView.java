/*
 * A text view whose Html.ImageGetter resolves image sources to bitmaps of ScriptItem entries. The
 * images are drawn as squares with a side picked from the screen height. The constructor sets that
 * side and needs an Activity context.
 */
package com.iflytek.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.ScriptItem;

import java.util.List;

/**
 * 用于显示台词内容VIew
 * 
 */

public class ScriptContentView extends TextView {

	private List<ScriptItem> items;

	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// Blank sources get no drawable; a match needs the source to equal the item id
			// followed by the picture URL, ignoring case.
			if (source == null || "".equals(source.trim())) {
				return null;
			}
			Bitmap item = null;
			for (ScriptItem i : items) {
				if (source.equalsIgnoreCase(i.getItemId() + i.getItemPicUrl())) {
					item = i.getItemBitmap();
					break;
				}
			}
			if (item != null) {
				Drawable d = new BitmapDrawable(item);
				// Square bounds of imageSize; a source with no matching bitmap gives null.
				d.setBounds(0, 0, imageSize, imageSize);
				return d;
			} else {
				return null;
			}
		}
	};

	private int imageSize = 30;

	/**
	 * 构造函数
	 * 
	 */
	public ScriptContentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be an Activity, or this cast throws ClassCastException.
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();

		int temp = display.getHeight();

		// From a base of 30: a height up to 320 gives 20, up to 480 gives 25, below 800 gives 35,
		// below 960 gives 40, and anything larger gives 50.
		if (temp <= 320) {
			imageSize -= 10;
		} else if (temp > 320 && temp <= 480) {
			imageSize -= 5;
		} else if (temp > 480 && temp < 800) {
			imageSize += 5;
		} else if (temp >= 800 && temp < 960) {
			imageSize += 10;
		} else if (temp >= 960) {
			imageSize += 20;
		}
	}
}
