/*
 * Base for screens made of a title bar plus one view entity, whose view fills the space below the
 * title. Subclasses supply the entity through initViewEntity. The activity passes pause, resume,
 * destroy, activity results, key presses and the result intent on to it. After the first layout
 * pass, the title height, adjusted for some device models, is published once through
 * TitleBarOffset.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.TitleBarOffset;
import com.iflytek.ui.bussness.PageTagNames;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.ActivityHelper2;
import com.iflytek.utility.ViewTreeUtils;
import com.iflytek.voiceshow24.R;

public abstract class BasePH20Activity extends AnimationActivity implements
        View.OnClickListener {

	protected BaseViewEntity mEntity;
	private View mEntityView;

	protected RelativeLayout mRootLayout, mTitleRootLayout;

	protected ImageView mRightNavBtn;
	protected TextView mTitleTV;
	protected TextView mDiyView;
	protected ImageView mBackIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

	    ActivityHelper2.init(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_layout);

		mTitleRootLayout = (RelativeLayout) findViewById(R.id.mp_title_layout);
		mTitleRootLayout.setBackgroundColor(MyApplication.tabsColor);
		mTitleRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int[] location = new int[2];
						if (mTitleRootLayout != null) {
							// The listener removes itself on its first call, so the offset is set
							// once, after the title has a real size.
							ViewTreeUtils.removeGlobalLayoutListener(mTitleRootLayout, this);

							mTitleRootLayout.getLocationInWindow(location);

							String clientModel = Build.MODEL;
							// On K-Touch models other than U86, the offset adds the title's top in
							// the window to its height; for example, top 50 and height 96 give
							// 146. Every other model uses the height alone.
							if (clientModel.contains("K-Touch")) {
								if (clientModel.equals("K-Touch U86")) {
									TitleBarOffset.setOffset(mTitleRootLayout
											.getHeight());

								} else {
									TitleBarOffset.setOffset(location[1] + mTitleRootLayout.getHeight());
								}
							} else {
								TitleBarOffset.setOffset(mTitleRootLayout.getHeight());
							}
						}
					}
				});

		mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		mBackIV = (ImageView) findViewById(R.id.mp_back);
		mTitleTV = (TextView) findViewById(R.id.mp_title);
		mRightNavBtn = (ImageView) findViewById(R.id.right_nav_btn);
		mRightNavBtn.setVisibility(View.GONE);

		// create diy btn
		mDiyView = (TextView) findViewById(R.id.diy);

		// create viewntity..
		mEntity = initViewEntity();
		// With a null entity the activity finishes, and none of the click listeners or the content
		// view are set up. The later lifecycle callbacks skip their entity work because of their
		// null checks.
		if (mEntity == null) {
			// viewentity init error.. we do finish the activity.
			finish();
		} else {
			mEntityView = mEntity.getView();
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			l.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);

			mRootLayout.addView(mEntityView, l);

			mBackIV.setOnClickListener(this);
			mRightNavBtn.setOnClickListener(this);

			mTitleTV.setText(mEntity.getTitle());

			mDiyView.setOnClickListener(this);
		}
	}

	/**
	 * These two keep the diy text and the right nav button exclusive of each other.
	 * showOrHideDiyBtn changes only the diy text, so it can leave both visible.
	 */
	protected void setDiyBtnVisibility(boolean need) {
		if (need) {
			mDiyView.setVisibility(View.VISIBLE);
			mRightNavBtn.setVisibility(View.GONE);
		} else {
			mDiyView.setVisibility(View.GONE);
			mRightNavBtn.setVisibility(View.VISIBLE);
		}
	}

	protected void hideRightBtns() {
		mDiyView.setVisibility(View.GONE);
		mRightNavBtn.setVisibility(View.GONE);
	}

	public void showOrHideDiyBtn(boolean enable) {
		if (enable) {
			mDiyView.setVisibility(View.VISIBLE);
		} else {
			mDiyView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		flowerCollectorPageEnd();

		if (mEntity != null)
			mEntity.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		flowerCollectorPageStart();

		// Each resume stores this screen's scene tag as the application's session key; subclasses
		// override getScene to change the tag.
		MyApplication.getInstance().setSessionKey(getScene());

		if (mEntity != null)
			mEntity.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mEntity != null)
			mEntity.onDestroy();

		// Cleared after destroy so that the null checks in the other callbacks skip the released
		// entity.
		mEntity = null;
	}

	protected String getScene() {
		return PageTagNames.getDefaultTag();
	}

	protected abstract BaseViewEntity initViewEntity();

	public void onBackBtnClick() {
		Intent result = getResultIntent();
		// A non-null entity result goes back with RESULT_OK; otherwise no result is set here.
		if (result != null) {
			setResult(RESULT_OK, result);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == mBackIV) {
			// 如果是返回按钮，直接关闭
			onBackBtnClick();

		} else if (v == mRightNavBtn || v == mDiyView) {
			onRightNav();
		}
	}

	public void onRightNav() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mEntity != null)
			mEntity.onActivityResult(requestCode, resultCode, data);
	}

	protected Intent getResultIntent() {
		if (mEntity != null)
			return mEntity.getResultIntent();
		else
			return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On Back, the entity's result is set before the key is handled, so it is in place if
			// the default Back finishes the activity. An IllegalStateException thrown while
			// getting the result is only printed.
			try {
				Intent result = getResultIntent();
				if (result != null) {
					setResult(RESULT_OK, result);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		// The entity sees the key first. If its onKeyDown returns true the key is consumed;
		// otherwise the default handling runs.
		if (mEntity == null || !mEntity.onKeyDown(keyCode, event))
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}

	public void refreshTitle() {
		if (mEntity != null && mTitleTV != null) {
			CharSequence title = mEntity.getTitle();
			mTitleTV.setText(title);
		}
	}

	public void goToMyFriends() {

	}

	/**
	 * Both the current content view and the new view are detached from any parent before the new
	 * one is added below the title, since a view can have only one parent.
	 */
	public void replaceView(View view) {

		if (mEntityView != null) {
			ViewParent oldParent = mEntityView.getParent();
			if (oldParent != null && oldParent instanceof ViewGroup) {
				((ViewGroup) oldParent).removeView(mEntityView);
			}
		}

		ViewParent parent = view.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}

		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		l.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);

		mRootLayout.addView(view, l);
		mEntityView = view;
	}
}
