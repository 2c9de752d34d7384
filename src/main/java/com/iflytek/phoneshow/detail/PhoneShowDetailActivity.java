/*
 * Shows one caller show's detail screen: previews it in a ThemeShowView, shows its price, and lets
 * the user set it as a local show or a net show, delete a purchase record, or upload a phone-made
 * DIY show. The entry mode is read from the intent in onGetLayoutId1, and findViewById2 and
 * onInitViews3 both depend on that value. Homepage, history and DIY-sync entries ask
 * QuerySmartCallDetailPresenter for the detail; its answer flows through startPlay into
 * doPlayTask, which may first download a video through DownloadFilePresenter. DIY entries play the
 * passed NetShowBean at once. The slide control hands the chosen action to SetLocalShowPresenter
 * or SetNetShowPresenter, whose callbacks drive the shared download dialog (percentDialog) and
 * progress dialog (progressDialog).
 */
package com.iflytek.phoneshow.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.iflytek.common.system.FileCacheManager;
import com.iflytek.common.system.NetworkUtils;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.DensityUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.http.downloader.RequestQueueHolder;
import com.iflytek.framework.http.ServerSettings;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.kystatistic.domain.Ext;
import com.iflytek.kystatistic.domain.ThemeExt;
import com.iflytek.phoneshow.PhoneShowBaseActivity;
import com.iflytek.phoneshow.activity.PermissionActivity;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.config.ConfigDao;
import com.iflytek.phoneshow.dialog.CustomAskDialog;
import com.iflytek.phoneshow.dialog.CustomTipDialog;
import com.iflytek.phoneshow.dialog.TwoSelectionDialog;
import com.iflytek.phoneshow.helper.CommonCache;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.pay.MVOrderInfo;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phoneshow.module.res.model.QScDetailResult;
import com.iflytek.phoneshow.module.update.UpdateConstats;
import com.iflytek.phoneshow.module.user.MSmartcallResult;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.module.user.m_smartcall;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.user.UserLogic;
import com.iflytek.phoneshow.services.download.PhoneShowDownAble;
import com.iflytek.phoneshow.upload.PSUploadService;
import com.iflytek.phoneshow.upload.PicUploadMgr;
import com.iflytek.phoneshow.upload.PicUploadItem;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.iflytek.phresanduser.R2;
import com.iflytek.views.CirclePercentDialog;
import com.iflytek.views.ProgressDialogFragment;
import com.iflytek.views.SlideUnlockView2;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the presenters' and slide view's listener interfaces so those objects report straight
 * back to this screen.
 */
public class PhoneShowDetailActivity extends PhoneShowBaseActivity
				implements View.OnClickListener, SetLocalShowPresenter.OnSetLocalShowListener, SetNetShowPresenter.OnSetNetShowListener,
				SlideUnlockView2.OnUnLockListener{

	/**
	 * Name of the preferences file holding the "first" flag that decides whether the help overlay
	 * pops up by itself.
	 */
	public static final String SP_NAME = "guide";
	private LinearLayout tipContainer;
	private LinearLayout btnContainer;
	private TextView notClear;
	private TextView clear;
	private ImageView left;
	private ImageView switchTip;
	private ImageView right;
	/**
	 * Bottom edge of the slide control in pixels, refreshed on every layout pass; initViewStub
	 * adds 10 to it to lift the tip box above the slide control.
	 */
	private int stubHigh;

	/**
	 * Set by canShowViewStub on the first-ever visit; the layout listener then inflates the
	 * overlay once stubHigh is positive, and initViewStub clears the flag so this happens once.
	 */
	private boolean needInitViewStub;
	/**
	 * Inflated help overlay; it stays null until the first inflate, and initViewStub uses that
	 * null to choose between inflating and resetting.
	 */
	private RelativeLayout rootView;

	/**
	 * Int extra naming the entry mode; when it is absent, onGetLayoutId1 falls back to
	 * FROM_HOMEPAGE.
	 */
	public static final String KEY_FROM = "from";
	/**
	 * 首页入口
	 */
	public static final int FROM_HOMEPAGE = 1;
	/**
	 * 历史记录入口
	 */
	public static final int FROM_HISTORY = 4;
	/**
	 * diy入口
	 */
	public static final int FROM_DIY = 2;
	/**
	 * 云同步diy入口
	 */
	public static final int FROM_DIY_SYNC = 3;
	/**
	 * Serializable SmartCallBaseInfo extra, put by the three starters that take a
	 * SmartCallBaseInfo.
	 */
	public static final String KEY_SMARTCALL_INFO = "smart.call.info";
	/**
	 * Serializable NetShowBean extra, put only by the DIY starter.
	 */
	public static final String KEY_DIY_INFO = "diy.info";

	/**
	 * True between onPause and onResume; startPlay checks it to defer playback.
	 */
	private boolean isPaused = false;
	/**
	 * Playback parked while paused; onResume runs it once and then clears it, so a later resume
	 * does not replay.
	 */
	private Runnable resumeTask = null;
	private ProgressDialogFragment progressDialog = null;

	private SetLocalShowPresenter setLocalShowPresenter = null;

	private SetNetShowPresenter setNetShowPresenter;

	/**
	 * Stays 0 until onGetLayoutId1 reads the intent.
	 */
	private int from = 0;
	/**
	 * 仅 在 diy入口时 有值
	 */
	private NetShowBean localNetShow = null;
	/**
	 * Written when queryNetIp's response arrives; a presenter built before then receives null.
	 */
	private String ip;                   //请求外网的ip

	/**
	 * Result extra key; on a successful delete doRemoveRecord sets it to USER_OPT_DEL with
	 * RESULT_OK.
	 */
	public static final String KEY_USER_OPT = "opt";
	public static final int USER_OPT_DEL = 1;
	public static final int USER_OPT_SYNC = 2;

	/**
	 * Only the homepage starter supplies these; getExt builds statistics data only when fromId is
	 * not blank.
	 */
	private String fromId;
	private String fromNm;

	public static final String KEY_FROM_ID = "key.from.id";
	public static final String KEY_FROM_NM = "key.from.nm";

	/**
	 * Sets a fixed page name and returns a fixed page code; onGetLayoutId1 replaces mLocN with the
	 * show's own name when a show is present.
	 */
	@Override
	protected String getCurLoc() {
		mLocN = "秀详情";
		return "3001";
	}

	@Override
	protected boolean showNotificationBar() {
		return false;
	}

	/**
	 * Pulls the entry mode and the show objects from the intent and names the statistics location
	 * after the show, preferring the SmartCallBaseInfo over the DIY bean.
	 */
	@Override
	protected int onGetLayoutId1() {
		isPaused = false;
		Intent i = getIntent();
		if (null != i) {
			from = i.getIntExtra(KEY_FROM, FROM_HOMEPAGE);
			this.smartCallInfo = (SmartCallBaseInfo) i.getSerializableExtra(KEY_SMARTCALL_INFO);
			//仅 在 diy入口时 有值
			this.localNetShow = (NetShowBean) i.getSerializableExtra(KEY_DIY_INFO);

			this.fromId = i.getStringExtra(KEY_FROM_ID);
			this.fromNm = i.getStringExtra(KEY_FROM_NM);
			if (null != smartCallInfo) {
				mLocId = smartCallInfo.id;
				mLocN = smartCallInfo.name;
			}else if(null != localNetShow){
				mLocId = localNetShow.scid;
				mLocN = localNetShow.name;
			}
		} else {
			finish();
		}
		// Also covers a null intent; finish is requested, but a layout id is still returned so the
		// base class can keep going.
		if (null == smartCallInfo && null == localNetShow)
			finish();
		return R2.Layout.psres_activity_show_detail;
	}

	private View backBtn;
	/**
	 * 帮助按钮
	 */
	private View helpBtn;
	private View leftViewLayout;
	private View rightViewLayout;
	private View delView;
	private ImageView syncView;
	private TextView titleView;
	private ThemeShowView showView;
	private SlideUnlockView2 slideUnlockView;

	private View mFeeLayout;
	private TextView feeTextView;
	private TextView orifeetextView;
	private View contentView;

	/**
	 * Binds the views, registers the layout watcher for the help overlay and starts the IP lookup.
	 */
	@Override
	protected void findViewById2() {
		backBtn = findViewById(R2.Id.back_btn);
		helpBtn = findViewById(R2.Id.helpBtn);
		leftViewLayout = findViewById(R2.Id.left_invisible);
		rightViewLayout = findViewById(R2.Id.right_image_layout);
		delView = findViewById(R2.Id.detail_del);
		syncView = (ImageView) findViewById(R2.Id.detail_sync);
		// onClick acts on the sync icon only while its tag is SYNCTAG_NORMAL, so setting it to
		// SYNCTAG_WAITING blocks repeat taps during an upload.
		syncView.setTag(SYNCTAG_NORMAL);
		titleView = (TextView) findViewById(R2.Id.title);
		showView = (ThemeShowView) findViewById(R2.Id.display_view);
		slideUnlockView = (SlideUnlockView2) findViewById(R2.Id.unlock_view);
		// Runs after every layout; once stubHigh is known and an overlay is pending, it inflates
		// the overlay positioned over the measured slide control.
		slideUnlockView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				stubHigh = slideUnlockView.getBottom();
				if(needInitViewStub && stubHigh>0){
					initViewStub();
				}
			}
		});


		mFeeLayout = findViewById(R2.Id.fee_layout);
		// DIY shows have no price, so the fee row is hidden for both DIY modes.
		if (from == FROM_DIY || from == FROM_DIY_SYNC) {
			mFeeLayout.setVisibility(View.GONE);
		}
		feeTextView = (TextView) findViewById(R2.Id.fee_info);
		orifeetextView = (TextView) findViewById(R2.Id.origin_fee_info);
		orifeetextView.setVisibility(View.GONE);
		ringCheckLayout = findViewById(R2.Id.checkbox_layout);
		ringCheckBox = (CheckBox) findViewById(R2.Id.checkbox);
		checkBoxTip = findViewById(R2.Id.checkbox_tip);

		contentView = findViewById(R2.Id.detail_content);

		// Starts the IP request away from the UI thread; ip is set later by the response listener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				queryNetIp();
			}
		}).start();
	}

	/**
	 * Creates the download dialog only when none exists. Cancelling it stops the detail request
	 * and any video download, then closes the screen; dismissing it clears the field so the next
	 * call can create a new one. Exceptions while creating or showing it are swallowed.
	 */
	private void showLoadingDialog() {
		if (null == percentDialog) {
			try {
				percentDialog = CirclePercentDialog.newInstance(new CirclePercentDialog.Listener() {

					@Override
					public void onCirclePercentDialogCanceled(CirclePercentDialog dialog) {
						if (null != detailPresenter) {
							detailPresenter.cancelRequest();
						}
						dialog.dismissAllowingStateLoss();
						if (downloadFilePresenter != null) {
							downloadFilePresenter.cancelDownload();
						}
						finish();
					}

					@Override
					public void onCirclePercentDialogDismiss(CirclePercentDialog dialog) {
						percentDialog = null;
					}
				});
				percentDialog.setProgressText("正在下载 ");
				percentDialog.show(getSupportFragmentManager(), null);
			} catch (Exception e) {
			}
		}
	}

	public static final int LAYOUT_TYPE_LOADING = 1;
	public static final int LAYOUT_TYPE_FAILED = 2;
	public static final int LAYOUT_TYPE_CONTENT = 3;

	/**
	 * LOADING keeps the content visible under the download dialog. FAILED drops that dialog and
	 * asks whether to retry: "no" closes the screen, while "yes" re-sends the detail request and
	 * returns to LOADING.
	 */
	private void switchLayout(int layoutType) {
		if (layoutType == LAYOUT_TYPE_CONTENT) {
			contentView.setVisibility(View.VISIBLE);
		} else if (layoutType == LAYOUT_TYPE_LOADING) {
			contentView.setVisibility(View.VISIBLE);
			showLoadingDialog();
		} else if (layoutType == LAYOUT_TYPE_FAILED) {
			if (percentDialog != null) {
				percentDialog.dismissAllowingStateLoss();
				percentDialog = null;
			}
			TwoSelectionDialog.showRightClickDialog(this, "加载失败了，是否重试？", "否", "是", new TwoSelectionDialog.IOnSelectListener2() {
				@Override
				public void onSelectedLeft(TwoSelectionDialog dialog) {
					finish();
				}

				@Override
				public void onSelectedRight(TwoSelectionDialog dialog) {
					if (null != detailPresenter) {
						detailPresenter.request(PhoneShowDetailActivity.this, smartCallInfo);
						switchLayout(LAYOUT_TYPE_LOADING);
					}
				}
			});
		}
	}

	/**
	 * Set for the homepage, history and DIY-sync entries and null for the DIY entry.
	 */
	private SmartCallBaseInfo smartCallInfo;
	private CheckBox ringCheckBox;
	private View checkBoxTip;
	private View ringCheckLayout;
	/**
	 * Null until the first successful detail response; the DIY entry never fills it.
	 */
	private QScDetailResult detailResult;

	/**
	 * Wires the clicks and lays out the title bar for the entry mode. The three non-DIY modes fire
	 * the detail request and show the loading state; the DIY mode shows content and plays at once.
	 */
	@Override
	protected void onInitViews3() {
		if (smartCallInfo == null && localNetShow == null) {
			finish();
		} else {
			backBtn.setOnClickListener(this);
			helpBtn.setOnClickListener(this);
			slideUnlockView.setOnUnLockListener(this);
			// Tapping the whole row or the tip text toggles the ring checkbox, not only the box
			// itself.
			View.OnClickListener checkListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean tobeSet = !ringCheckBox.isChecked();
					ringCheckBox.setChecked(tobeSet);
				}
			};
			ringCheckLayout.setOnClickListener(checkListener);
			checkBoxTip.setOnClickListener(checkListener);
			// The homepage entry hides both side actions and centres the title between the back
			// button and its invisible twin.
			if (from == FROM_HOMEPAGE) {
				leftViewLayout.setVisibility(View.GONE);
				rightViewLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
				layoutParams.addRule(RelativeLayout.RIGHT_OF, R2.Id.back_btn);
				layoutParams.addRule(RelativeLayout.LEFT_OF, R2.Id.back_btn_invisible);
				titleView.setLayoutParams(layoutParams);
				titleView.setText(smartCallInfo.name);
				detailPresenter.request(this, smartCallInfo);
				switchLayout(LAYOUT_TYPE_LOADING);
			} else if (from == FROM_HISTORY || from == FROM_DIY_SYNC) {
				leftViewLayout.setVisibility(View.INVISIBLE);
				rightViewLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
				layoutParams.addRule(RelativeLayout.RIGHT_OF, leftViewLayout.getId());
				layoutParams.addRule(RelativeLayout.LEFT_OF, rightViewLayout.getId());
				titleView.setLayoutParams(layoutParams);
				titleView.setText(smartCallInfo.name);
				syncView.setVisibility(View.GONE);
				this.findViewById(R2.Id.left_image_invisible).setVisibility(View.GONE);
				detailPresenter.request(this, smartCallInfo);
				delView.setOnClickListener(this);

				switchLayout(LAYOUT_TYPE_LOADING);
			} else {
				// A DIY show with no server id was never uploaded, so the sync icon stays visible;
				// otherwise the icon is hidden.
				if (null != this.localNetShow && StringUtils.isBlank(localNetShow.scid)) {
					//localNetShow不为 null，即diy入口，若服务端id为空说明是手机端diy
					leftViewLayout.setVisibility(View.INVISIBLE);
					rightViewLayout.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
					layoutParams.addRule(RelativeLayout.RIGHT_OF, leftViewLayout.getId());
					layoutParams.addRule(RelativeLayout.LEFT_OF, rightViewLayout.getId());
					titleView.setLayoutParams(layoutParams);
					titleView.setText(null == localNetShow ? "" : localNetShow.name);
				} else {
					leftViewLayout.setVisibility(View.INVISIBLE);
					rightViewLayout.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
					layoutParams.addRule(RelativeLayout.RIGHT_OF, leftViewLayout.getId());
					layoutParams.addRule(RelativeLayout.LEFT_OF, rightViewLayout.getId());
					titleView.setLayoutParams(layoutParams);
					titleView.setText(null == localNetShow ? "" : localNetShow.name);

					syncView.setVisibility(View.GONE);
					this.findViewById(R2.Id.left_image_invisible).setVisibility(View.GONE);
				}
				if (null != localNetShow) {
					titleView.setText(localNetShow.name);
				}
				// hasInit keeps a repeated onInitViews3 call from starting the DIY preview again.
				switchLayout(LAYOUT_TYPE_CONTENT);
				delView.setOnClickListener(this);
				syncView.setOnClickListener(this);
				if (!hasInit) {
					doPlayTask();
				}
			}
			hasInit = true;
		}
	}

	private boolean hasInit = false;

	/**
	 * Setting isPaused makes a detail result that arrives in the background wait for onResume
	 * instead of playing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		if (null != showView) {
			showView.onDetailBack();
		}
	}

	/**
	 * Presenters get onResume first, for example when coming back from a payment screen, and then
	 * any parked playback runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (null != setLocalShowPresenter) {
			setLocalShowPresenter.onResume();
		}
		if (null != setNetShowPresenter) {
			setNetShowPresenter.onResume();
		}
		isPaused = false;
		if (null != showView) {
			showView.onDetailShow();
		}

		if (null != resumeTask) {
			resumeTask.run();
			resumeTask = null;
		}
	}

	/**
	 * For DIY, a local ring file wins when its path is set and the file exists; otherwise the ring
	 * URL is used, so a blank ringPath falls back to ringurl. For fetched shows, nothing plays
	 * unless data has at least one rsurl entry. Type "1" is treated as video; every other type is
	 * shown from its URL list.
	 */
	private void doPlayTask() {
		boolean initAndPlay = false;
		if (from == PhoneShowDetailActivity.FROM_DIY) {

			String ringurl = this.localNetShow.ringPath;
			if (StringUtils.isBlank(ringurl) || !new File(ringurl).exists()) {
				ringurl = this.localNetShow.ringurl;
			}
			initAndPlay = showView.initAndPlay(0, ringurl, this.localNetShow, "18801010101", "地球村", null);
			// canShowViewStub runs only after playback starts, so the first-visit guide appears
			// over a populated screen.
			canShowViewStub();
		} else {
			if (null != detailResult.data && CollectionUtil.isNotEmpty(detailResult.data.rsurl)) {
				if ("1".equals(detailResult.data.type)) {
					initAndPlay = playOrDownloadVideo();
				} else {
					// Non-video content needs no download dialog, so any open one is closed before
					// playing.
					if (percentDialog != null) {
						percentDialog.dismissAllowingStateLoss();
						percentDialog = null;
					}
					NetShowBean netShowBean = new NetShowBean();
					netShowBean.resType = detailResult.data.type;
					netShowBean.url = new ArrayList<String>();
					if (CollectionUtil.isNotEmpty(detailResult.data.rsurl)) {
						// For type "2", each URL is replaced by its cached file when one exists in
						// the download directory. With two URLs where only the first is cached,
						// the list becomes [local path of the first, second URL].
						if ("2".equals(detailResult.data.type)) {
							for (String url : detailResult.data.rsurl) {
								String dirPath = FileCacheManager.getInstance().getDownloadDirPath();
								String fileName = PhoneShowDownAble.getFileName(url, "2");
								File localFile =  new File(dirPath, fileName);
								if (localFile.exists()) {
									netShowBean.url.add(localFile.getAbsolutePath());
								}else{
									netShowBean.url.add(url);	
								}
							}
						}else {
							netShowBean.url.addAll(detailResult.data.rsurl);
						}
					}
					String ringUrl = null;
					if (null != detailResult.data) {
						ringUrl = detailResult.data.ringurl;
					}
					initAndPlay = showView.initAndPlay(0, ringUrl, netShowBean, "18801010101", "地球村", null);
					canShowViewStub();
				}
			}
		}
	}

	private DownloadFilePresenter downloadFilePresenter;

	/**
	 * Uses only the first rsurl entry. A cached file plays at once. Otherwise, on a non-Wi-Fi
	 * network while the shared tipNetworkForDetail flag is set, the user is asked first: "no"
	 * closes the screen, "yes" clears the flag and downloads. On the download path the method
	 * returns true before the video has played.
	 */
	private boolean playOrDownloadVideo() {
		if (downloadFilePresenter == null) {
			downloadFilePresenter = new DownloadFilePresenter();
		}
		final String mp4Url = detailResult.data.rsurl.get(0);
		String filePath = downloadFilePresenter.getVideoFileIFExists(mp4Url);
		boolean result = false;
		if (filePath != null) {
			if (percentDialog != null) {
				percentDialog.dismissAllowingStateLoss();
				percentDialog = null;
			}
			result = displayVideo(filePath);
		} else {
			if (!NetworkUtils.isWifiConnected(this) && PhoneShowAPI.tipNetworkForDetail) {
				TwoSelectionDialog.showRightClickDialog(PhoneShowDetailActivity.this, "您正在使用手机流量，是否确定加载？", "否", "是",
								new TwoSelectionDialog.IOnSelectListener2() {
									@Override
									public void onSelectedLeft(TwoSelectionDialog dialog) {
										finish();
									}

									@Override
									public void onSelectedRight(TwoSelectionDialog dialog) {
										PhoneShowAPI.tipNetworkForDetail = false;
										// A non-null result means the file was available at once;
										// otherwise playback waits for onDownloadComplete.
										String f = downloadVideoForDisplay(mp4Url);
										if (null != f) {
											displayVideo(f);
											analyse("6");
										}
									}
								}
						);
			} else {
				downloadVideoForDisplay(mp4Url);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Plays a single local video file, with the ring from the detail data.
	 */
	private boolean displayVideo(String filePath320) {
		NetShowBean netShowBean = new NetShowBean();
		netShowBean.resType = detailResult.data.type;
		netShowBean.url = new ArrayList<String>(1);
		netShowBean.url.add(filePath320);
		String ringUrl = null;
		if (null != detailResult.data) {
			ringUrl = detailResult.data.ringurl;
		}
		canShowViewStub();
		return showView.initAndPlay(0, ringUrl, netShowBean, "18801010101", "归属地", null);
	}

	/**
	 * Starts or joins the video download. Progress and completion are moved onto the UI thread
	 * before they touch the dialog. A null file on completion offers a retry, which calls this
	 * method again; a real file is played.
	 */
	private String downloadVideoForDisplay(final String mp4Url) {
		String result = downloadFilePresenter.downloadVideoFile(this, mp4Url, new DownloadFilePresenter.OnDownloadFileListener() {
			@Override
			public void onDownloadStart(DownloadFilePresenter downloadFilePresenter) {

			}

			@Override
			public void onDownloadPercent(DownloadFilePresenter downloadFilePresenter, final int percent) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (null != percentDialog) {
							percentDialog.setProgressText("正在下载" + percent + "%");
						}
					}
				});
			}

			@Override
			public void onDownloadComplete(DownloadFilePresenter downloadFilePresenter, final String file) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (null != percentDialog) {
							percentDialog.dismissAllowingStateLoss();
							percentDialog = null;
						}
						if (file == null) {
							TwoSelectionDialog.showRightClickDialog(PhoneShowDetailActivity.this, "加载失败了，是否重试？", "否", "是",
											new TwoSelectionDialog.IOnSelectListener2() {
												@Override
												public void onSelectedLeft(TwoSelectionDialog dialog) {
													finish();
												}

												@Override
												public void onSelectedRight(TwoSelectionDialog dialog) {
													String f = downloadVideoForDisplay(mp4Url);
													if (null != f) {
														displayVideo(f);
														analyse("6");
													}
												}
											}
							);


						} else {
							displayVideo(file);
							analyse("6");
						}
					}
				});
			}
		});
		// A null return means the download is still running, so the progress dialog is shown until
		// onDownloadComplete.
		if (result == null) {
			showLoadingDialog();
		}
		return result;
	}

	/**
	 * Stores the detail, shows the ring checkbox only when a ring exists, and refreshes the fee.
	 * INVISIBLE keeps the row's space. Playback is deferred to onResume when paused.
	 */
	private void startPlay(QScDetailResult detailResult) {
		this.detailResult = detailResult;
		titleView.setText(detailResult.data.name);

		//铃声是否可以切换
		if (hasRing()) {
			ringCheckLayout.setVisibility(View.VISIBLE);
		} else {
			ringCheckLayout.setVisibility(View.INVISIBLE);
		}

		initFeeTip();

		if (isPaused) {
			resumeTask = new Runnable() {
				@Override
				public void run() {
					doPlayTask();
				}
			};
		} else {
			doPlayTask();
		}
	}

	/**
	 * Only for data whose ressrc is not "1". The "元" suffix is stripped so a "￥" prefix can be
	 * added; price "3元" becomes "￥3". A purchased show wins over every ptype. ptype 1 and 4 show
	 * free labels, ptype 3 shows a struck-through original price beside the current one, and any
	 * other ptype shows the price when present.
	 */
	private void initFeeTip() {
		if (null != detailResult && null != detailResult.data&&!"1".equalsIgnoreCase(detailResult.data.ressrc)) {
			orifeetextView.setVisibility(View.VISIBLE);
			feeTextView.setVisibility(View.GONE);
			feeTextView.setPadding(0, 0, 0, 0);
			String oprice = detailResult.data.oprice;
			if (StringUtils.isNotBlank(detailResult.data.oprice)) {
				oprice = detailResult.data.oprice.replace("元", "");
			}
			String price = detailResult.data.price;
			if (StringUtils.isNotBlank(detailResult.data.price)) {
				price = detailResult.data.price.replace("元", "");
			}
			if ("1".equalsIgnoreCase(detailResult.data.ispay)) {
				int padding = (int)(DensityUtil.dip2px(15.0f,this));
				orifeetextView.setPadding(0,0, padding, 0);
				orifeetextView.setText("已购买");
				// The same views are reused when the fee is refreshed after payment, so paint
				// flags are reset here to drop a strike-through set by an earlier ptype 3 pass.
				orifeetextView.getPaint().setFlags(0);
			}
			else if (1 == detailResult.data.ptype) {
				feeTextView.setVisibility(View.VISIBLE);
				orifeetextView.setVisibility(View.GONE);
				int padding = (int)(DensityUtil.dip2px(15.0f,this));
				feeTextView.setPadding(0,0, padding, 0);
				feeTextView.setText("限时免费");
			} else if (4 == detailResult.data.ptype) {
				feeTextView.setVisibility(View.VISIBLE);
				orifeetextView.setVisibility(View.GONE);
				feeTextView.setText("免  费");
				int padding = (int)(DensityUtil.dip2px(15.0f,this));
				feeTextView.setPadding(0,0, padding, 0);
			}else if (3 == detailResult.data.ptype) {
				feeTextView.setVisibility(View.VISIBLE);
				orifeetextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				orifeetextView.setText("￥" + oprice);
				feeTextView.setText("￥" + price);
			} else {
				if (StringUtils.isNotBlank(detailResult.data.price)) {
					int padding = (int)(DensityUtil.dip2px(15.0f,this));
					feeTextView.setPadding(0,0, padding, 0);
					feeTextView.setVisibility(View.VISIBLE);
					orifeetextView.setVisibility(View.GONE);
					feeTextView.setText("￥" + price);
				} else {
					orifeetextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					orifeetextView.setText("￥" + oprice);
					orifeetextView.setText("限时免费");
				}
			}
		} else {
			// Without data, or when ressrc is "1", the fee text is cleared.
			feeTextView.setText(null);
		}
	}

	/**
	 * Releases the preview and the presenters and cancels a pending detail request. destroyed
	 * tells a still-registered upload receiver that the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (null != showView)
			showView.onDestroy();
		if (null != setLocalShowPresenter) {
			setLocalShowPresenter.onDestroy();
		}
		if (null != setNetShowPresenter) {
			setNetShowPresenter.onDestroy();
		}
		if (null != detailPresenter) {
			detailPresenter.cancelRequest();
		}
		if (null != serviceConnection) {
			this.unbindService(serviceConnection);
			serviceConnection = null;
		}
		destroyed = true;
		// a failed upload left behind would block every later one; a running one is still heard
		if (null != uploadReceiver && uploadFailed) {
			dropFailedUpload(this);
		}

		super.onDestroy();


	}

	private ServiceConnection serviceConnection;
	private CirclePercentDialog percentDialog;
	private TextView ideaTitle;
	private TextView ideaContent;
	private TextView ideaTip;
	private TextView nextStep;
	private ViewStub mStub;

	/**
	 * When the help overlay is showing, back only hides it.
	 */
	@Override
	public void onBackPressed() {
		if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
			rootView.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * Homepage entry; it is the only starter that passes fromId and fromNm, and it is started
	 * without expecting a result.
	 */
	public static void startActivity(Context from, SmartCallBaseInfo smartCallInfo, String loc, String fromId, String fromNm) {
		if (null == smartCallInfo)
			throw new IllegalArgumentException("null == smartCallInfo");
		Intent i = new Intent(from, PhoneShowDetailActivity.class);
		i.putExtra("Key_loc", loc);
		i.putExtra(KEY_SMARTCALL_INFO, smartCallInfo);
		i.putExtra(KEY_FROM_ID, fromId);
		i.putExtra(KEY_FROM_NM, fromNm);
		i.putExtra(KEY_FROM, FROM_HOMEPAGE);
		from.startActivity(i);
	}

	/**
	 * 带 结果 返回的跳转到 尚 详情
	 *
	 * @param from
	 * @param smartCallInfo
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity from, SmartCallBaseInfo smartCallInfo, int requestCode, String loc) {
		// History entry; the caller receives RESULT_OK with USER_OPT_DEL when the record is
		// deleted.
		if (null == smartCallInfo)
			throw new IllegalArgumentException("null == smartCallInfo");
		Intent i = new Intent(from, PhoneShowDetailActivity.class);
		i.putExtra("Key_loc", loc);
		i.putExtra(KEY_SMARTCALL_INFO, smartCallInfo);
		i.putExtra(KEY_FROM, FROM_HISTORY);
		from.startActivityForResult(i, requestCode);
	}

	/**
	 * 带 结果 返回的跳转到 尚 详情 ，是同步diy入口
	 *
	 * @param from
	 * @param smartCallInfo
	 * @param requestCode
	 */
	public static void startActivityForResultFromDIY(Activity from, SmartCallBaseInfo smartCallInfo, int requestCode, String loc) {
		// Same as the history entry but in DIY-sync mode, so statistics report a different show
		// type.
		if (null == smartCallInfo)
			throw new IllegalArgumentException("null == smartCallInfo");
		Intent i = new Intent(from, PhoneShowDetailActivity.class);
		i.putExtra("Key_loc", loc);
		i.putExtra(KEY_SMARTCALL_INFO, smartCallInfo);
		i.putExtra(KEY_FROM, FROM_DIY_SYNC);
		from.startActivityForResult(i, requestCode);
	}

	/**
	 * 带结果返回的进入diy预览
	 *
	 * @param from
	 * @param localShow
	 * @param requestCode
	 */
	public static void startActivity(Activity from, NetShowBean localShow, int requestCode, String loc) {
		// DIY preview entry; the bean must carry a non-blank uuid or an IllegalArgumentException
		// is thrown.
		if (null == localShow || StringUtils.isBlank(localShow.uuid))
			throw new IllegalArgumentException("null == bean || StringUtil.isEmptyOrWhiteBlack(bean.uuid)");
		Intent i = new Intent(from, PhoneShowDetailActivity.class);
		i.putExtra("Key_loc", loc);
		i.putExtra(KEY_DIY_INFO, localShow);
		i.putExtra(KEY_FROM, FROM_DIY);
		from.startActivityForResult(i, requestCode);
	}

	/**
	 * Tag values on the sync icon: NORMAL accepts a tap, WAITING ignores taps while an upload
	 * runs.
	 */
	public static final String SYNCTAG_NORMAL = "0";
	public static final String SYNCTAG_WAITING = "1";

	/**
	 * Reads a stored flag that defaults to true until it has been written.
	 */
	private boolean needTipUpload() {
		return this.getSharedPreferences("upload.need.tip", MODE_PRIVATE).getBoolean("need.tip", true);
	}

	private void setNeedTipUpload(boolean need) {
		this.getSharedPreferences("upload.need.tip", MODE_PRIVATE).edit().putBoolean("need.tip", need).apply();
	}

	/**
	 * The sync branch requires a login, then resends a failed upload if there is one, refuses
	 * while another upload task exists, and otherwise starts a new upload.
	 */
	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == delView) {
			removeBuyHistory();
			analyse("25");
		} else if (v == helpBtn) {
			initViewStub();
			analyse("103");
		} else if (v == syncView && SYNCTAG_NORMAL.equals(syncView.getTag())) {
			if (!UserManager.getInstance(this).isLogin()) {
				new UserLogic(this, mLoc).showLoginDlg();
				return;
			}
			// Retry goes through keptShow. The receiver from the first attempt is still
			// registered, because an error does not unregister it, so it also hears the retry.
			if (uploadFailed) {
				syncView.setTag(SYNCTAG_WAITING);
				uploadFailed = false;
				PSUploadService.keptShow(this, PSUploadService.RETRY_RINGSHOW_UUID);
				return;
			}
			if (PicUploadMgr.getInstance().hasTask()) {
				toast("另一个作品正在同步，请稍后再试");
				return;
			}
			// The receiver is registered before the upload starts so an early finish broadcast
			// cannot be missed.
			syncView.setTag(SYNCTAG_WAITING);
			listenToUpload();
			PicUploadItem item = new PicUploadItem();
			item.rsname = localNetShow.name;
			// The upload item takes the DIY show's name, the file names split out of its fileName,
			// and its local ring path.
			item.tmpBimgs = NetShowBean.splitFileName1(localNetShow.fileName);
			item.wkurl = localNetShow.ringPath;
			PSUploadService.uploadShow(this, item);
		}

	}

	/**
	 * Lives beyond this screen; it is cleared once it is unregistered.
	 */
	private BroadcastReceiver uploadReceiver;
	/**
	 * Set by an error broadcast and cleared by a retry tap; onDestroy reads it to decide whether
	 * to drop the task.
	 */
	private boolean uploadFailed = false;
	private boolean destroyed = false;

	/**
	 * Unregisters from the application context, where the receiver was registered, and asks the
	 * upload service to remove the kept task.
	 */
	private void dropFailedUpload(Context context) {
		context.getApplicationContext().unregisterReceiver(uploadReceiver);
		uploadReceiver = null;
		PSUploadService.keptShow(context, PSUploadService.RM_RINGSHOW_UUID);
	}

	/**
	 * The upload this screen started, heard even after the screen is left: its end registers the
	 * show under its name (m_smartcall), and the server's id makes it an uploaded DIY show; an error
	 * brings the sync icon back for a retry, or drops the task when the screen is gone.
	 */
	private void listenToUpload() {
		// On error the receiver stays registered for a retry. On finish it unregisters and posts
		// the show with its uploaded URLs joined by commas, so ["a","b"] becomes "a,b".
		uploadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (UpdateConstats.ACTION_SINGLE_UPLOAD_ERROR.equals(intent.getAction())) {
					uploadFailed = true;
					if (destroyed) {
						dropFailedUpload(context);
						return;
					}
					syncView.setTag(SYNCTAG_NORMAL);
					toast("上传失败，点击同步重试");
					return;
				}
				context.getApplicationContext().unregisterReceiver(this);
				uploadReceiver = null;
				m_smartcall params = new m_smartcall();
				SmartCallReqParamsUtils.setCommonParams(params, context);
				params.name = localNetShow.name;
				params.type = localNetShow.resType;
				params.ringno = localNetShow.ringNo;
				params.rsurl = TextUtils.join(",", intent.getStringArrayListExtra(UpdateConstats.ACTION_SINGLE_UPLOAD_URLS));
				new SmartCallPostRequest<m_smartcall>(SIDManager.getSID(context), new RequestCallback() {
					@Override
					public void onRequestResponse(HttpResponse2 response, int errCode) {
						if (errCode == 0 && null != response && response.requestSuc()) {
							// Storing the server id lets onSetUnLocked allow a net show for this
							// DIY bean.
							localNetShow.scid = ((MSmartcallResult) response).id;
							if (!destroyed) {
								syncView.setVisibility(View.GONE);
							}
						}
					}
				}, params).startRequest(context);
			}
		};
		IntentFilter filter = new IntentFilter(UpdateConstats.ACTION_SINGLE_UPLOAD_FINISH);
		filter.addAction(UpdateConstats.ACTION_SINGLE_UPLOAD_ERROR);
		// Registered on the application context so broadcasts still arrive after the activity is
		// destroyed.
		getApplicationContext().registerReceiver(uploadReceiver, filter);
	}

	private RemoveWorkPresenter removeWorkPresenter;

	/**
	 * Asks for confirmation; if the record is the show the current user is using, a second,
	 * stronger confirmation follows. Both paths delete it as a purchase record (type 1).
	 */
	private void removeBuyHistory() {
		TwoSelectionDialog.showRightClickDialog(this, "该记录已同步云端，确认删除？", "取消", "确认删除", new TwoSelectionDialog.IOnTwoSelectionDialogListener() {
			@Override
			public void onClickMessage(TwoSelectionDialog dialog) {

			}

			@Override
			public void onClickLeft(TwoSelectionDialog dialog) {
				dialog.dismissAllowingStateLoss();
				analyse("83");
			}

			@Override
			public void onClickRight(TwoSelectionDialog rightDialog) {
				rightDialog.dismissAllowingStateLoss();
				analyse("82");
				NetShowBean curUserNetShow = UserManager.getInstance(PhoneShowDetailActivity.this).getCurUserNetShow();
				if (null != curUserNetShow && null != curUserNetShow.scid && curUserNetShow.scid.equals(smartCallInfo.id)) {
					TwoSelectionDialog.showRightClickDialog(PhoneShowDetailActivity.this, "您正在使用该秀，确认删除将不会再显示，且在此列表中消失。", "还是留着吧", "删!",
									new TwoSelectionDialog.IOnTwoSelectionDialogListener() {
										@Override
										public void onClickMessage(TwoSelectionDialog dialog) {

										}

										@Override
										public void onClickLeft(TwoSelectionDialog dialog) {
											dialog.dismissAllowingStateLoss();
											analyse("85");
										}

										@Override
										public void onClickRight(TwoSelectionDialog dialog) {
											dialog.dismissAllowingStateLoss();
											doRemoveRecord(1, smartCallInfo.id);
											analyse("84");
										}

										@Override
										public void onDismiss(TwoSelectionDialog dialog) {

										}
									}
					);
				} else {
					doRemoveRecord(1, smartCallInfo.id);
				}
			}

			@Override
			public void onDismiss(TwoSelectionDialog dialog) {

			}

		});
	}

	/**
	 * Creates the remove presenter once. On start it shows a non-cancelable progress dialog whose
	 * cancel listener stops the removal. On success it returns RESULT_OK with USER_OPT_DEL and
	 * closes; on failure it toasts the server message, or a default text when that message is
	 * blank.
	 */
	private void doRemoveRecord(int type, String id) {
		if (null == removeWorkPresenter) {
			removeWorkPresenter = new RemoveWorkPresenter();
		}
		RemoveWorkPresenter.IOnRemoveWorkListener listener = new RemoveWorkPresenter.IOnRemoveWorkListener() {
			public void onRemoveStart(RemoveWorkPresenter presenter, int type) {
				showProgressDialog(false, new ProgressDialogFragment.OnDialogCancelListener() {
					@Override
					public void onDialogCanceled(ProgressDialogFragment dialog) {
						if (null != removeWorkPresenter)
							removeWorkPresenter.cancel();
					}
				});
			}

			public void onRemoveResult(RemoveWorkPresenter presenter, int type, boolean sc, String msg) {
				dismissProgressDialog();
				if (sc) {
					analyse("86");
					Toast.makeText(PhoneShowDetailActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					Intent i = new Intent();
					i.putExtra(KEY_USER_OPT, USER_OPT_DEL);
					PhoneShowDetailActivity.this.setResult(RESULT_OK, i);
					finish();
				} else {
					analyse("87");
					if (StringUtils.isBlank(msg)) {
						Toast.makeText(PhoneShowDetailActivity.this, "删除失败", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(PhoneShowDetailActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		// 1 表示购买记录，其他为diy记录
		if (type == 1) {
			removeWorkPresenter.removeBuyRecord(this, id, listener);
		} else {
			removeWorkPresenter.removeDiyRecord(this, id, listener);
		}
	}


	/**
	 * Created together with the activity. Every response is moved to the UI thread. Error 0 passes
	 * the content switch and startPlay to runAsync; errors 1, 2 and 3 show the retry prompt; any
	 * other code leaves the loading state as it is.
	 */
	private QuerySmartCallDetailPresenter detailPresenter = new QuerySmartCallDetailPresenter(new QuerySmartCallDetailPresenter.OnRequestSmartCallDetailListener() {
		@Override
		public void onRequestSmartCallDetailResponse(final QScDetailResult detailResult, final int error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (error == 0) {
						runAsync(new Runnable() {
							@Override
							public void run() {
								switchLayout(LAYOUT_TYPE_CONTENT);
								startPlay(detailResult);
							}
						});

					} else if (error == 1) {
						switchLayout(LAYOUT_TYPE_FAILED);
					} else if (error == 3) {
						switchLayout(LAYOUT_TYPE_FAILED);
					} else if (error == 2) {
						switchLayout(LAYOUT_TYPE_FAILED);
					}
				}
			});

		}
	});


	/**
	 * Returns null for DIY modes, fixed free text in the free version, or else the price; it is
	 * also null before the detail arrives.
	 */
	private String getFeeTip() {
		String feeTip = null;
		if (from == FROM_DIY_SYNC || from == FROM_DIY) {
			feeTip = null;
		} else if (ConfigDao.getInstance().init(this).isFreeVersion()) {
			feeTip = "体验版本限时免费";
		} else if (null != detailResult && null != detailResult.data) {
			feeTip = detailResult.data.price;
		}
		return feeTip;
	}




	/**
	 * 非体验版且尚未支付时返回 true
	 *
	 * @return
	 */
	private boolean needUpdate() {
		// In the free version it is always false; otherwise it is true only when detail data
		// exists and ispay is exactly "0".
		if (ConfigDao.getInstance().init(this).isFreeVersion()) {
			return false;
		} else {
			return null != detailResult && null != detailResult.data ? "0".equals(detailResult.data.ispay) : false;
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * The slide control is reset first so it can be used again after any outcome. For homepage and
	 * history entries, the channel check can block setting. A successful slide sets a local show.
	 * Otherwise a net show is set, except for a DIY show that has no server id yet.
	 */
	@Override
	public void onSetUnLocked(SlideUnlockView2 unlockView, boolean successed) {
		slideUnlockView.reset();
		if ((from == FROM_HOMEPAGE || from == FROM_HISTORY) && !containsChannel()) {
			Toast.makeText(this, "该资源暂时无法设置，试试其他的吧!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (successed) {
			this.onSelectLocalShowImpl();
			this.analyse("9");
		} else if (from == PhoneShowDetailActivity.FROM_DIY && StringUtils.isBlank(localNetShow.scid)) {
			Toast.makeText(this, "上传之后才能够制作网络秀哦~", Toast.LENGTH_SHORT).show();
		} else {
			if (null == setNetShowPresenter) {
				// Built once; the second argument marks DIY content for both DIY modes.
				setNetShowPresenter = new SetNetShowPresenter(mLoc, from == FROM_DIY_SYNC || from == FROM_DIY);
			}
			if (from == FROM_DIY) {
				setNetShowPresenter.setNetShow(this, localNetShow, false, this, ip);
			} else {
				setNetShowPresenter.setNetShow(this, detailResult.data, this, ip);
			}
			this.analyse("7");
		}
	}

	/**
	 * Non-DIY modes need a non-empty ring URL in the detail data. For DIY, a ring URL is enough;
	 * without one the local ring file must exist. A blank ringurl with a missing ringPath file
	 * gives false.
	 */
	private boolean hasRing() {
		boolean result = false;
		if (from == FROM_HISTORY || from == FROM_HOMEPAGE || from == FROM_DIY_SYNC) {
			//非DIY
			result = null != detailResult.data && !TextUtils.isEmpty(detailResult.data.ringurl);
		} else if (null != localNetShow && (!StringUtils.isBlank(localNetShow.ringPath)
				|| !StringUtils.isBlank(localNetShow.ringurl))) {
			// 有本地铃声 或者有网络铃声
			result = StringUtils.isNotBlank(localNetShow.ringurl)
					? true :
					StringUtils.isNotBlank(localNetShow.ringPath) && new File(localNetShow.ringPath).exists();
		}


		return result;
	}

	/**
	 * The ring is applied only when one exists and the checkbox is ticked. The presenter is built
	 * once, with the ip value known at that moment.
	 */
	private void onSelectLocalShowImpl() {
		boolean hasRing = hasRing();
		if (null == setLocalShowPresenter) {
			setLocalShowPresenter = new SetLocalShowPresenter(FileCacheManager.getInstance().getDownloadDirPath(), this, null, mLoc, (from == FROM_DIY_SYNC || from == FROM_DIY), ip);
		}
		if (from == FROM_HISTORY || from == FROM_HOMEPAGE || from == FROM_DIY_SYNC) {
			setLocalShowPresenter.setLocalShow(this, detailResult.data, hasRing && ringCheckBox.isChecked());
		} else {

			setLocalShowPresenter.setLocalShow(this, localNetShow, hasRing && ringCheckBox.isChecked());
		}


	}

	/**
	 * Replaces any open progress dialog; cancelling the new one destroys the net-show presenter.
	 */
	@Override
	public void onSetNetShowStarted(final SetNetShowPresenter presenter) {
		if (null != progressDialog)
			progressDialog.dismiss();
		showProgressDialog(false, new ProgressDialogFragment.OnDialogCancelListener() {
			@Override
			public void onDialogCanceled(ProgressDialogFragment dialog) {
				presenter.onDestroy();
			}
		});
	}

	@Override
	public void onSetNetShowResult(SetNetShowPresenter presenter, BaseSmartCallResult result, int httpError) {
		if (null != progressDialog)
			progressDialog.dismissAllowingStateLoss();
		// Two specific return codes count as success besides requestSuc; on success the show is
		// marked paid locally so the fee line refreshes without another request.
		if (0 == httpError && null != result && (result.requestSuc() || "4044".equalsIgnoreCase(result.retcode) || "4035".equals(result.retcode))) {
			toast("设置成功");
			detailResult.data.ispay = "1";
			//如果设置成功后立即刷新价格显示。
			initFeeTip();
			if (result.requestSuc()) {
				analyse("125");
			}
			analyse("8");
			// The share guide is shown only once, tracked by a CommonCache flag.
			if (!CommonCache.HasDoNetShowShareGuide(this)) {
				CommonCache.saveHasDoNetShowShareGuide(this);
				NetShowShareGuideDialogFragment fragment = new NetShowShareGuideDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putString("key_loc", mLoc);
				fragment.show(getFragmentManager().beginTransaction(), null);
			}
		} else {
			toast("设置失败");
		}
	}

	@Override
	public void onNetShowConfirmPay(String payinfo) {
		analyse("127");
	}

	@Override
	public void onConfirmPay(String payinfo) {
		analyse("126");
	}

	/**
	 * Always dismisses the previous dialog first, so at most one progress dialog is tracked. It is
	 * added with commitAllowingStateLoss so it does not throw after state has been saved.
	 */
	private void showProgressDialog(boolean cancelable, ProgressDialogFragment.OnDialogCancelListener listener) {
		if (null != progressDialog) {
			progressDialog.dismissAllowingStateLoss();
			progressDialog = null;
		}
		if (null == progressDialog) {
			progressDialog = new ProgressDialogFragment(this, listener, cancelable);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(progressDialog, this.getClass().getSimpleName());
			ft.commitAllowingStateLoss();
		}
	}

	private void dismissProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismissAllowingStateLoss();
			progressDialog = null;
		}
	}



	/**
	 * Download callbacks from SetLocalShowPresenter reuse the same download dialog as the video
	 * preview.
	 */
	@Override
	public void onDownloadStarted(SetLocalShowPresenter presenter, Object show) {
		if (percentDialog == null) {
			showLoadingDialog();
		}
	}

	@Override
	public void onDownloadProgress(SetLocalShowPresenter presenter, Object show, int progress) {
		if (null != percentDialog) {
			percentDialog.setProgressText("正在下载" + progress + "%");
		}
	}

	/**
	 * Swaps the download dialog for a cancelable progress dialog while the show is being applied.
	 */
	@Override
	public void onDownloadSuccess(SetLocalShowPresenter presenter, Object show) {
		if (null != percentDialog) {
			percentDialog.setProgressText("正在下载 " + 100 + "%");
			percentDialog.dismissAllowingStateLoss();
			percentDialog = null;
		}
		showProgressDialog(true, null);
		progressDialog.setProgressText("正在设置来电秀");
	}

	/**
	 * On success the show is marked paid and the fee refreshed. The first success ever shows the
	 * permission guide instead of a toast, and launches PermissionActivity with request code 100
	 * if accepted. Declining or cancelling leads to onNotOpenPermisson.
	 */
	@Override
	public void onSetLocalShowResult(SetLocalShowPresenter presenter, Object show, boolean downloadError, final boolean result, final boolean firstSet) {
		dismissProgressDialog();
		if (result) {
			detailResult.data.ispay = "1";
			//如果设置成功后立即刷新价格显示。
			initFeeTip();
			if (CommonCache.HasDoPermissionGuide(this)) {
				toast("设置成功");
				if (firstSet) {
					analyse("76");
				} else {
					analyse("77");
				}
			} else {
				CommonCache.saveHasDoPermissionGuide(this);
				CustomAskDialog dialog = new CustomAskDialog(this, "支付成功，已设为来电秀", "首次设置需开启手机权限保证来电秀可见",
								"立即开启", "暂不开启", false);
				dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
					@Override
					public void onClickOk() {
						Intent i = new Intent(PhoneShowDetailActivity.this, PermissionActivity.class);
						PhoneShowDetailActivity.this.startActivityForResult(i, 100);
					}

					@Override
					public void onClickCancel() {
						onNotOpenPermisson();
					}
				});
				dialog.show();
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onNotOpenPermisson();
					}
				});
			}
		} else {
			if (downloadError) {
				toast("下载失败");
				if (null != percentDialog) {
					percentDialog.dismissAllowingStateLoss();
				}
			} else {
				toast("设置失败");
				if (null != percentDialog) {
					percentDialog.dismissAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Here the button roles are swapped against the first dialog: the cancel-side button opens
	 * PermissionActivity, and the confirm-side button only closes the dialog.
	 */
	private void onNotOpenPermisson() {
		CustomAskDialog dialog = new CustomAskDialog(this, "确定不开启手机权限",
						"来电秀可能不显示", "不开启", "现在开启", false);
		dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
			@Override
			public void onClickOk() {
			}

			@Override
			public void onClickCancel() {
				Intent i = new Intent(PhoneShowDetailActivity.this, PermissionActivity.class);
				PhoneShowDetailActivity.this.startActivityForResult(i, 100);
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	@Override
	public void onGetOrderInfo(SetLocalShowPresenter presenter, MVOrderInfo mvOrderInfo) {

	}

	/**
	 * Marks the show paid as soon as payment succeeds, before setting finishes.
	 */
	@Override
	public void onPaySuccess(SetLocalShowPresenter presenter, MVOrderInfo mvOrderInfo) {
		detailResult.data.ispay = "1";
		//如果设置成功后立即刷新价格显示。
		initFeeTip();
		analyse("124");
	}


	/**
	 * Allows setting when there is no data, when channels is empty, "0" or "0|", or when this
	 * app's channel is empty. Otherwise channels is split on "|" and matched case-insensitively,
	 * and an app channel of "0" matches anything. Channels "a|b" with app channel "B" gives true;
	 * app channel "c" gives false.
	 */
	private boolean containsChannel() {
		boolean result = true;
		if (null != detailResult && null != detailResult.data) {
			String chanel = detailResult.data.channels;
			if (!TextUtils.isEmpty(chanel) && !"0".equals(chanel.trim()) && !"0|".equals(chanel.trim())) {
				String myChanel = SmartCallReqParamsUtils.getChannel();
				if (!TextUtils.isEmpty(myChanel)) {
					String[] channels = chanel.split("\\|");
					if (!CollectionUtil.isEmpty(channels)) {
						result = false;
						for (String c : channels) {
							if ("0".equals(myChanel) || myChanel.equalsIgnoreCase(c)) {
								result = true;
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns null unless a source id was passed in; the type and fee are added once detail data
	 * exists.
	 */
	@Override
	public Ext getExt() {
		ThemeExt ext = null;
		if (StringUtils.isNotBlank(fromId)) {
			ext = new ThemeExt();
			ext.fromId = fromId;
			ext.fromNm = fromNm;
			if (null != detailResult && null != detailResult.data) {
				ext.type = detailResult.data.ptype;
				ext.fee = detailResult.data.price;
			}
		}
		return ext;
	}

	/**
	 * Picks the show id and a show-type code by entry mode; DIY events carry no show id.
	 */
	private void analyse(String optcode) {
		String ephoneshowId = null;
		String phoneshowtype = null;
		if (from == FROM_HISTORY || from == FROM_HOMEPAGE) {
			ephoneshowId = detailResult.data.id;
			phoneshowtype = "3";
		} else if (from == FROM_DIY_SYNC) {
			ephoneshowId = detailResult.data.id;
			phoneshowtype = "6";
		} else if (from == FROM_DIY) {
			phoneshowtype = "5";
		}
		AnalyseEventPlatformManager.addUserOptStat(this, mLoc, mLocId, mLocN, null, ephoneshowId
				, phoneshowtype, optcode, 0, getExt());
	}

	/**
	 * The first call inflates the overlay, wires its buttons and lifts the tip box 10 pixels above
	 * the slide control. Later calls do nothing while it is visible; otherwise they show it again
	 * reset to its first page. nextStep switches the overlay to its second page.
	 */
	private void initViewStub() {
		if (rootView == null) {
			needInitViewStub = false;
			mStub = (ViewStub) findViewById(R2.Id.mStub);
			rootView = (RelativeLayout) mStub.inflate();
			rootView.setOnClickListener(this);
			ideaTitle = (TextView) rootView.findViewById(R2.Id.ideaTitle);
			ideaContent = (TextView) rootView.findViewById(R2.Id.ideaContent);
			ideaTip = (TextView) rootView.findViewById(R2.Id.ideaTip);
			nextStep = (TextView) rootView.findViewById(R2.Id.nextStep);
			btnContainer = (LinearLayout) rootView.findViewById(R2.Id.btn_container);
			notClear = (TextView) rootView.findViewById(R2.Id.notClear);
			clear = (TextView) rootView.findViewById(R2.Id.clear);
			left = (ImageView) rootView.findViewById(R2.Id.left);
			switchTip = (ImageView) rootView.findViewById(R2.Id.switchTip);
			right = (ImageView) rootView.findViewById(R2.Id.right);
			tipContainer = (LinearLayout) rootView.findViewById(R2.Id.tipContainer);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipContainer.getLayoutParams();
			layoutParams.bottomMargin = stubHigh + 10;
			tipContainer.setLayoutParams(layoutParams);
			nextStep.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nextStep.setVisibility(View.GONE);
					btnContainer.setVisibility(View.VISIBLE);
					left.setVisibility(View.VISIBLE);
					right.setVisibility(View.INVISIBLE);
					switchTip.setImageResource(R2.Drawable.psres_left_font);
					ideaTitle.setText("来电秀是啥？");
					ideaContent.setText("通话时，来电秀是展现在自己屏幕上的半屏视频秀。\n让无聊的系统通话界面动感起来！");
					ideaTip.setText("PS：如果遮挡接听按键，视频可以上下滑动哦！");
				}
			});
			notClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rootView.setVisibility(View.GONE);
					new CustomTipDialog(PhoneShowDetailActivity.this, "还不清楚？", "可以到“个人中心-问题和反馈”\n中查看详细介绍。", "我知道了", null).show();
				}
			});
			clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rootView.setVisibility(View.GONE);
				}
			});
		} else {
			if (rootView.getVisibility() == View.GONE) {
				rootView.setVisibility(View.VISIBLE);
			} else {
				return;
			}
			nextStep.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.GONE);
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.VISIBLE);
			switchTip.setImageResource(R2.Drawable.psres_right_font);
			ideaTitle.setText("去电秀是啥？");
			ideaContent.setText("你设置的去电秀在通话时会显示在对方的手机屏幕上。\n这是你彰显个性的最佳方式！");
			ideaTip.setText("PS：对方也要安装本应用哦~");
		}
	}

	/**
	 * The preference is written at once, so the guide cannot pop up by itself again even if the
	 * screen closes before the layout listener fires.
	 */
	private void canShowViewStub(){
		// 首次进入时，等布局完成后显示引导
		if(isFirstIn()){
			needInitViewStub = true;
			updateIsFirst();
		}
	}

	/**
	 * True until updateIsFirst has run once.
	 */
	private boolean isFirstIn(){
		return getSharedPreferences(SP_NAME, MODE_PRIVATE).getBoolean("first", true);
	}

	private void updateIsFirst(){
		getSharedPreferences(SP_NAME, MODE_PRIVATE).edit().putBoolean("first", false).apply();
	}



	/**
	 * 查询本机网络ip地址
	 */
	private void queryNetIp(){
		// Sends a GET to the configured base URL plus "myip" and keeps the raw response body as
		// ip; errors are ignored, leaving ip unchanged.
		RequestQueueHolder.init(this);
		RequestQueueHolder.add(new StringRequest(ServerSettings.get("phoneshow.base_url") + "myip", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ip = response;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}));
	}
}
