/*
 * Compound play control that shows one of three overlaid children from an inflated layout: a
 * status icon, an indeterminate loading bar, or a circular progress ring. setPlayStatusIcon,
 * showLoading and showProgress each make one child visible and hide the other two; the first two
 * also reset the ring. The ring uses this view as its ProgressProvider and reads position and
 * duration in milliseconds from the player service, getting 0 when no service is returned.
 */
package com.iflytek.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.voiceshow24.R;

public class PlayButton extends RelativeLayout implements CircleProgress.ProgressProvider {

	private ImageView icon;
	private ProgressBar loadingBar;
	private CircleProgress roundProgress;

	private Context context;

	public PlayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayButton(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		// Exceptions are only printed; in that case the child fields stay null for the later
		// setters.
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (inflater != null) {
				// Inflated without a root and then added, so the child views live inside the
				// inflated layout's root view.
				View v = inflater.inflate(R.layout.playbutton, null, false);
				icon = (ImageView) v.findViewById(R.id.icon);
				loadingBar = (ProgressBar) v.findViewById(R.id.loadingbar);
				loadingBar.setVisibility(INVISIBLE);
				roundProgress = (CircleProgress) v.findViewById(R.id.roundbar);
				roundProgress.setProvider(this);
				roundProgress.setVisibility(INVISIBLE);
				addView(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setContentSize(int size) {
		// LayoutParams here resolves to RelativeLayout.LayoutParams; the same square size in
		// pixels is applied to all three children.
		LayoutParams para = (LayoutParams) icon.getLayoutParams();
		para.width = para.height = size;
		icon.setLayoutParams(para);

		para = (LayoutParams) roundProgress.getLayoutParams();
		para.width = para.height = size;
		roundProgress.setLayoutParams(para);

		para = (LayoutParams) loadingBar.getLayoutParams();
		para.width = para.height = size;
		loadingBar.setLayoutParams(para);
	}

	public void setPlayStatusIcon(int resid) {
		icon.setBackgroundResource(resid);
		icon.setVisibility(VISIBLE);
		loadingBar.setVisibility(INVISIBLE);
		roundProgress.reset();
		roundProgress.setVisibility(INVISIBLE);
	}

	public void showLoading() {
		icon.setVisibility(INVISIBLE);
		loadingBar.setVisibility(VISIBLE);
		roundProgress.reset();
		roundProgress.setVisibility(INVISIBLE);
	}

	@SuppressWarnings("deprecation")
	public void setLoadingRes(int resid) {
		Resources res = context.getResources();
		// Uses the Context kept by initView to load the drawable used as the loading bar's
		// spinner.
		Drawable drawable = res.getDrawable(resid);
		loadingBar.setIndeterminateDrawable(drawable);
	}

	public void setPauseBgImg(int resid) {
		roundProgress.setBackgroundResource(resid);
	}

	public void showProgress(int progress) {
		icon.setVisibility(INVISIBLE);
		loadingBar.setVisibility(INVISIBLE);
		roundProgress.setVisibility(VISIBLE);
		// The ring becomes visible before the value is set, so the icon and loading bar are hidden
		// whenever progress is shown.
		roundProgress.setProgress(progress);
	}

	@Override
	public int getCurProgressInMilli() {
		PlayerService service = PlayerHelper.getPlayerService(null);
		// A null service yields 0, which the ring receives as its current position.
		return (service != null) ? service.getCurrentPosition() : 0;
	}

	@Override
	public int getMaxProgressInMilli() {
		PlayerService service = PlayerHelper.getPlayerService(null);
		return (service != null) ? service.getDuration() : 0;
	}
}
