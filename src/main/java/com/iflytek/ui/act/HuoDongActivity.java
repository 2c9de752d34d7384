/*
 * Shows an event page below a title bar. onCreate inflates the bar, measures it once after the
 * first layout and stores its height in TitleBarMetrics, then asks createViewEntity for the
 * content. createViewEntity takes the page link from the "link_url" extra or else from the
 * intent's data URI, and stores the title and share fields. The view entity supplies the content
 * view and the title text, and the back button finishes the activity.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.TitleBarMetrics;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.HuoDongViewEntity;
import com.iflytek.utility.ActivityHelper2;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ViewTreeUtils;
import com.iflytek.voiceshow24.R;

import java.util.Locale;

public class HuoDongActivity extends AnimationActivity implements
		View.OnClickListener {
	protected RelativeLayout titleLayout;
	protected BaseViewEntity viewEntity;
	protected TextView titleView;
	protected TextView diyView;
	protected ImageView backButton;
	protected RelativeLayout rootLayout;
	private String linkUrl;
	private String title;
	private String subTitle;
	private String shareImgUrl;
	private View contentView;
	
	public HuoDongActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper2.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_title_layout);
		titleLayout = (RelativeLayout) this.findViewById(R.id.mp_title_layout);
		titleLayout
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							@SuppressWarnings("deprecation")
							public void onGlobalLayout() {
								// getLocationInWindow fills x at index 0 and y at index 1, so
								// index 1 is the bar's top offset in the window.
								int[] mtitleLayoutIds = new int[2];
								if (titleLayout != null) {
									// The listener removes itself on its first call, so the height
									// is stored once and not on every later layout pass.
									ViewTreeUtils.removeGlobalLayoutListener(
											titleLayout,
											this);
									titleLayout
											.getLocationInWindow(mtitleLayoutIds);

									String model = Build.MODEL;
									// On models whose name contains "K-Touch", except exactly
									// "K-Touch U86", the stored height includes the bar's top
									// offset, e.g. top 50 plus height 96 stores 146. Everywhere
									// else only the bar's own height is stored.
									if (model.contains("K-Touch")
											&& !"K-Touch U86".equals(model)) {
										TitleBarMetrics
												.setTitleHeight(
														mtitleLayoutIds[1]
																+ titleLayout
																		.getHeight());
									} else {
										TitleBarMetrics
												.setTitleHeight(titleLayout
														.getHeight());
									}
								}
							}

						});
		rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);
		backButton = (ImageView) this.findViewById(R.id.mp_back);
		titleView = (TextView) this.findViewById(R.id.mp_title);
		diyView = (TextView) this.findViewById(R.id.diy);
		viewEntity = this.createViewEntity();
		// A null entity finishes the activity and skips adding content and click listeners.
		if (viewEntity == null) {
			this.finish();
		} else {
			this.contentView = viewEntity.getView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The content fills the rest of the root layout, placed below the title bar.
			params.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
			rootLayout.addView(contentView, params);

			backButton.setOnClickListener(this);
			titleView.setText(viewEntity.getTitle());

			this.diyView.setOnClickListener(this);
		}
	}

	/**
	 * Must run after diyView is looked up in onCreate, since it sets that view's text and size.
	 */
	protected BaseViewEntity createViewEntity() {
		Intent intent = this.getIntent();
		this.linkUrl = intent.getStringExtra("link_url");
		if (StringUtils.isEmpty(linkUrl)) {
			Uri packageUrl = intent.getData();
			if (packageUrl != null) {
				String preUrl;
				String urlHost = packageUrl.toString();
				String schemaHost = urlHost.toLowerCase(Locale.getDefault());
				// A URI whose text starts with "kyactwebpage", in any case, is first read directly
				// for its "pageurl" query parameter.
				if (schemaHost.startsWith("kyactwebpage")) {
					this.linkUrl = packageUrl.getQueryParameter("pageurl");
				}
				if (StringUtils.isEmpty(linkUrl)) {
					// 把链接改写成带 query 的形式，以便取出 pageurl 参数
					preUrl = packageUrl.getScheme() + "://";
					Uri uri = Uri.parse(preUrl + "query?"
							+ urlHost.substring(preUrl.length()));

					this.linkUrl = uri.getQueryParameter("pageurl");
				}
				// When neither the extra nor the URI yields a link, the activity is asked to
				// finish.
				if (StringUtils.isEmpty(linkUrl)) {
					this.finish();
				}

			}

		}
		this.title = intent.getStringExtra("title");

		String aid = intent.getStringExtra("actid");
		String fromType = intent.getStringExtra("from_type");
		this.subTitle = intent.getStringExtra("sub_title");
		this.shareImgUrl = intent.getStringExtra("share_img_url");
		diyView.setText("点击分享");
		diyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		return new HuoDongViewEntity(this, this.getApplication(), this,
				this.linkUrl, title, aid, fromType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts in onResume and ends in onPause, so each visible period is counted
		// separately.
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	public void onClick(View view) {
		if (view == this.backButton) {
			finish();
		} else if (view == this.diyView) {
		}
	}
}
