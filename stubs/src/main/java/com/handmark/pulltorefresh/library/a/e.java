// Stand-in for Android-PullToRefresh's internal LoadingLayout (obfuscated as a.e; library not served): an image header that hands its default drawable to the subclass; nothing in the app drives its states.
package com.handmark.pulltorefresh.library.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class e extends FrameLayout {

	protected static final Interpolator a = new LinearInterpolator();

	/** the header image */
	protected final ImageView b_3;

	/**
	 * Mode, orientation and attrs are ignored here, while the library's LoadingLayout inflates a
	 * header with text and progress, lays it out by orientation, and takes its drawable and
	 * colours from attrs.
	 */
	public e(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs) {
		super(context);
		b_3 = new ImageView(context);
		addView(b_3, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		Drawable drawable = context.getResources().getDrawable(getDefaultDrawableResId());
		b_3.setImageDrawable(drawable);
		a(drawable);
	}

	/** the loading drawable was set */
	public abstract void a(Drawable imageDrawable);

	/** pull-to-refresh state */
	protected abstract void a();

	/** pulled by the given share of the layout */
	protected abstract void a(float scaleOfLayout);

	/** refreshing state */
	protected abstract void b();

	/** release-to-refresh state */
	protected abstract void c();

	/** back to rest */
	protected abstract void d();

	protected abstract int getDefaultDrawableResId();
}
