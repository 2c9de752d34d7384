/*
 * Swaps an ImageView's image with a 300 ms cross-fade from a transparent layer to the new
 * drawable.
 */
package com.iflytek.animation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * 切换图片时带有渐变的动画
 */
public class ImageCrossFader {

	public static final void crossFade(ImageView imageView, Drawable nextDrawable) {
		// 1. TransitionDrawable 原理是图片叠加 , 之前的图片下面有一层背景颜色
		// 这里设置成透明  , 如果之前的图片有透明 , 相当于是原来背景的颜色
		ColorDrawable background = new ColorDrawable(Color.parseColor("#00000000"));
		// TransitionDrawable 最多只能播放两张
		Drawable drawables[] = new Drawable[] {background, nextDrawable};
		// 2. 图片渐变工具
		TransitionDrawable fader = new TransitionDrawable(drawables);
		// With cross-fade on, the transparent first layer fades out while the new drawable fades
		// in.
		fader.setCrossFadeEnabled(true);
		imageView.setImageDrawable(fader);
		fader.startTransition(300);
	}
}
