/*
 * Builds a settings screen with three display switches, a cache row, an about row and a logout
 * row. The local and other-user switches flip at once and are saved to PhoneShowSettings. The
 * user's own network switch flips only after the server request built in switchNetShow succeeds,
 * and that result arrives in onRequestResponse. When no usid is known, a tap on that switch
 * registers UserLoginReceiver and shows the login dialog, and later broadcasts refresh the usid
 * and the switch. Cache measuring and clearing are handed to TaskExecutor, with label updates
 * posted through runOnUiThread, and onDestroy unregisters the receiver, cancels the pending
 * request and unbinds the updater service bound in onCreate.
 */
package com.iflytek.phoneshow.user;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.common.system.FileCacheManager;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.PhoneShowBaseTitleActivity;
import com.iflytek.phoneshow.activity.AboutActivity;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.dialog.TwoSelectionDialog;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.init.cfg;
import com.iflytek.phoneshow.module.user.OpenNet;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.SmartCallSysCfg;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.module.user.m_userconfig;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.service.IPhoneShowUpdater;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.phresanduser.R2;
import com.iflytek.control.CustomProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingsActivity extends PhoneShowBaseTitleActivity implements
		RequestCallback {
	private View mLocalShow;
	private View mMineNetShow;
	private View mOtherShow;
	private View mCahce;
	private TextView mCacheCount;

	private View mAbout;
	private ImageView mLocalShowSwitch;
	private ImageView mMinNetShowSwitch;
	private ImageView mOtherShowSwitch;

	private boolean mLocalShowOn;
	private boolean mMinNetShowOn;
	private boolean mOtherShowOn;
	private String mUsid;

	private View mLogOutLayout;
	private View mLogout;

	/**
	 * Holds the one outstanding switch request. onRequestResponse ignores any response whose
	 * request is not this object, and onCancel and onDestroy cancel it and set it to null.
	 */
	private SmartCallPostRequest mMofidyRequest;// 修改网络去电秀开关

	private CustomProgressDialog mWaitDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding happens at most once per activity instance because checkAndBindService checks
		// hasBindService first.
		checkAndBindService();
	}

	@Override
	protected String getCurLoc() {
		return "2007";
	}

	/**
	 * Non-null only between onServiceConnected and onServiceDisconnected; unBindService treats a
	 * non-null value as the sign that a live binding exists.
	 */
	private IPhoneShowUpdater phoneShowUpdater = null;
	private boolean hasBindService = false;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			phoneShowUpdater = IPhoneShowUpdater.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			phoneShowUpdater = null;
		}
	};

	/**
	 * The service class is looked up by name at run time. If the lookup or the bind throws, the
	 * exception goes to ThrowableUtil and hasBindService stays false, so a later call would try
	 * again.
	 */
	private void checkAndBindService() {
		if (!hasBindService) {
			Class<?> cls;
			try {
				cls = Class
						.forName("com.iflytek.phoneshow.services.UpdatePhoneShowService");
				Intent bindIntent = new Intent(this, cls);
				this.bindService(bindIntent, serviceConnection,
						Context.BIND_AUTO_CREATE);
				hasBindService = true;
			} catch (Exception e) {
				ThrowableUtil.handleThrowable(e);
			}
		}
	}

	/**
	 * Unbinds only while a binder is held, then clears it so a repeated call does nothing.
	 */
	private void unBindService() {
		if (null != phoneShowUpdater) {
			this.unbindService(serviceConnection);
			phoneShowUpdater = null;
		}
	}

	@Override
	protected View getContentView() {
		View view = LayoutInflater.from(this).inflate(
				R2.Layout.psres_settings_activity, null);
		// The usid is read here and again after a login (onLoginSuc); the net-show switch state is
		// stored per usid.
		mUsid = UserManager.getInstance(SettingsActivity.this).getUsid();
		mLocalShow = view.findViewById(R2.Id.open_local_show_layout);
		mMineNetShow = view.findViewById(R2.Id.open_net_show_layout);
		mOtherShow = view.findViewById(R2.Id.open_show_other_netshow_layout);
		mCahce = view.findViewById(R2.Id.cache_layout);
		mCacheCount = (TextView) view.findViewById(R2.Id.cache_count);
		mAbout = view.findViewById(R2.Id.about_layout);

		mLocalShowSwitch = (ImageView) view
				.findViewById(R2.Id.local_show_switch);
		mMinNetShowSwitch = (ImageView) view.findViewById(R2.Id.net_show_switch);
		mOtherShowSwitch = (ImageView) view
				.findViewById(R2.Id.show_other_show_switch);

		mLocalShow.setOnClickListener(this);
		mMineNetShow.setOnClickListener(this);
		mOtherShow.setOnClickListener(this);
		mCahce.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mLocalShowSwitch.setOnClickListener(this);
		mMinNetShowSwitch.setOnClickListener(this);
		mOtherShowSwitch.setOnClickListener(this);

		PhoneShowSettings setting = PhoneShowSettings
				.getInstance(SettingsActivity.this);
		mLocalShowOn = setting.isLocalShowOn();
		mMinNetShowOn = setting.isMyNetShowOn(mUsid);
		mOtherShowOn = setting.isTaNetShowOn();

		setChecked(mLocalShowSwitch, mLocalShowOn);
		setChecked(mMinNetShowSwitch, mMinNetShowOn);
		setChecked(mOtherShowSwitch, mOtherShowOn);

		mLogOutLayout = view.findViewById(R2.Id.logout_layout);
		mLogout = view.findViewById(R2.Id.confirm);
		mLogout.setOnClickListener(this);
		// The logout row is hidden when login is unsupported or the user is not logged in;
		// onLoginSuc is what makes it visible again.
		if (!PhoneShowAPIImpl.supportLogin()) {
			mLogOutLayout.setVisibility(View.GONE);
		}

		if (!UserManager.getInstance(this).isLogin()) {
			mLogOutLayout.setVisibility(View.GONE);
		}

		calcCacheSizeinBg();

		// The about row follows the static PhoneShowAPI.checkUpdate flag as it stands when the
		// view is built.
		if (PhoneShowAPI.checkUpdate) {
			mAbout.setVisibility(View.VISIBLE);
		} else {
			mAbout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Sends one config entry with key "smartcall:userconfig" whose value is the JSON text of
	 * OpenNet, with opennet "1" for on and "0" for off. The local flag is not changed here; it is
	 * toggled in onRequestResponse only when the server reports success. The wait dialog is shown
	 * after the request starts.
	 */
	private void switchNetShow(boolean on) {
		m_userconfig config = new m_userconfig();
		SmartCallReqParamsUtils.setCommonParams(config, this);
		config.cfgs = new ArrayList<cfg>();
		cfg cfg = new cfg();
		cfg.k = "smartcall:userconfig";
		OpenNet t = new OpenNet();
		t.opennet = on ? "1" : "0";
		String val = JSONObject.toJSONString(t);
		cfg.v = val;
		config.cfgs.add(cfg);
		mMofidyRequest = new SmartCallPostRequest<m_userconfig>(
				SIDManager.getSID(this), this, config);
		mMofidyRequest.startRequest(this);
		showWaitDlg(true);
	}

	/**
	 * Cancelling the dialog also cancels the request and clears the field, so a late response no
	 * longer matches mMofidyRequest and is dropped.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (null != mMofidyRequest) {
			mMofidyRequest.cancelReq();
			mMofidyRequest = null;
		}
	}

	/**
	 * Only swaps the switch image; saving the state is the caller's job.
	 */
	private void setChecked(ImageView imageView, boolean checked) {
		if (checked) {
			imageView.setImageResource(R2.Drawable.psres_switch_on);
		} else {
			imageView.setImageResource(R2.Drawable.psres_switch_off);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A tap on either the row or its switch image toggles the same flag, and the new value is
		// saved at once.
		if (v == mLocalShow || v == mLocalShowSwitch) {
			mLocalShowOn = !mLocalShowOn;
			setChecked(mLocalShowSwitch, mLocalShowOn);
			PhoneShowSettings.getInstance(this).setLocalShowSwitch(mLocalShowOn);
		} else if (v == mMineNetShow || v == mMinNetShowSwitch) {
			// With a usid the request is sent and mMinNetShowOn stays unchanged until the
			// response. Without one, the login flow starts instead and no request is made.
			boolean aim = !mMinNetShowOn;
			if (StringUtils.isNotBlank(mUsid)) {
				switchNetShow(aim);

			} else {
				// The receiver is registered at most once and listens for three actions. It is
				// unregistered either when the user config broadcast arrives or in onDestroy.
				if (loginReceiver == null) {
					loginReceiver = new UserLoginReceiver(this);
					IntentFilter filter = new IntentFilter("loginsuc");
					filter.addAction("app_set_caller");
					filter.addAction(UserManager.USER_CFG_UPDATE);
					registerReceiver(loginReceiver, filter);
				}
				new UserLogic(this, mLoc).showLoginDlg();
			}

		} else if (v == mOtherShow || v == mOtherShowSwitch) {
			mOtherShowOn = !mOtherShowOn;
			setChecked(mOtherShowSwitch, mOtherShowOn);
			PhoneShowSettings.getInstance(this).setTaNetShowSwitch(mOtherShowOn);
		} else if (v == mCahce) {
			cleanCache();
		} else if (v == mAbout) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (v == mLogout) {
			new TwoSelectionDialog(this, "你确定要退出登录吗?", "取消", "退出",
					new TwoSelectionDialog.IOnTwoSelectionDialogListener() {

						@Override
						public void onClickMessage(TwoSelectionDialog dialog) {

						}

						@Override
						public void onDismiss(TwoSelectionDialog dialog) {

						}

						@Override
						public void onClickRight(TwoSelectionDialog dialog) {
							dialog.dismissAllowingStateLoss();
							UserManager.getInstance(SettingsActivity.this)
									.clearUserInfo();
							finish();
						}

						@Override
						public void onClickLeft(TwoSelectionDialog dialog) {
							dialog.dismissAllowingStateLoss();
						}
					}).show(getFragmentManager(), null);
		}
	}

	/**
	 * Clears the image loader caches and deletes the audio cache and crop temp directories. It
	 * then deletes everything in the download directory except the files of saved net shows and
	 * the local show's files and poster. Any exception in that selective step is swallowed, and
	 * the completion toast and empty label are still posted.
	 */
	private void cleanCache() {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				com.daimajia.slider.library.c.FrescoImageLoader.clearCaches();

				FileCacheManager ds = FileCacheManager.getInstance();

				File audioCache = new File(ds.getAudioCacheDir());
				ds.deleteRecursively(audioCache);

				File tempDir = new File(ds.getCropTempDir());
				ds.deleteRecursively(tempDir);

				try {
					// Builds the keep list from each saved bean's fileName, split by
					// splitFileName1. Beans with a blank name are skipped.
					List<String> totalNetShowList = new ArrayList<String>();
					List<NetShowBean> beans = NetShowDao.getInstance(
							SettingsActivity.this).queryAll();
					if (CollectionUtil.isNotEmpty(beans)) {
						for (NetShowBean b : beans) {
							if (StringUtils.isNotBlank(b.fileName)) {
								List<String> files = NetShowBean
										.splitFileName1(b.fileName);
								if (CollectionUtil.isNotEmpty(files)) {
									totalNetShowList.addAll(files);
								}
							}
						}
					}

					// 本地来电秀
					NetShowBean localShow = UserManager.getInstance(
							SettingsActivity.this).getLocalShowIfExists();

					// The local show's poster is kept as well as its split file names.
					if (null != localShow) {
					List<String> files = NetShowBean
							.splitFileName1(localShow.fileName);
					if (CollectionUtil.isNotEmpty(files)) {
						totalNetShowList.addAll(files);
					}
					totalNetShowList.add(localShow.poster);
					}

					// 删除下载目录中除已保存来电秀之外的文件
					ds.deleteExcept(ds.getDownloadDir(), totalNetShowList);
				} catch (Exception e) {

				}

				SettingsActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SettingsActivity.this.toast(
								R2.String.psres_clear_cache_complete,
								Toast.LENGTH_LONG);
						mCacheCount
								.setText(R2.String.psres_clear_cache_empty_format);
					}
				});
			}
		});
	}

	/**
	 * Adds up the audio cache size, the image loader cache size and the size of the download
	 * directory, leaving out files listed by saved net shows. The label is written on the UI
	 * thread. If anything in the try block throws, the label keeps its previous text.
	 */
	private void calcCacheSizeinBg() {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				final FileCacheManager ds = FileCacheManager.getInstance();

				File audioCache = new File(ds.getAudioCacheDir());
				long size1 = ds.getFileSize(audioCache);

				long size2 = com.daimajia.slider.library.c.FrescoImageLoader.getCacheSize();

				List<NetShowBean> beans;
				try {
					beans = NetShowDao.getInstance(SettingsActivity.this)
							.queryAll();
					List<String> totalNetShowList = new ArrayList<>();
					if (CollectionUtil.isNotEmpty(beans)) {
						for (NetShowBean b : beans) {
							if (StringUtils.isNotBlank(b.fileName)) {
								List<String> files = NetShowBean
										.splitFileName1(b.fileName);
								if (CollectionUtil.isNotEmpty(files)) {
									totalNetShowList.addAll(files);
								}
							}
						}
					}

					// The total is a float so that the divisions below keep fractions.
					final float total = ds.getFileSizeExcept(ds.getDownloadDir(),
							totalNetShowList) + size1 + size2;

					SettingsActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String res = null;
							// Below 100 the empty text is shown; below 1024*1024 the value is
							// divided by 1024; otherwise it is divided by 1024*1024. For example,
							// 524288 is shown as 512.0 with the k format, and 3145728 as 3.0 with
							// the m format.
							if (total < 100) {
								res = getString(R2.String.clear_cache_empty_format);
							} else {
								if (total < 1024 * 1024) {
									float ret = total / 1024;
									res = getString(
											R2.String.clear_cache_in_k_format, ret);
								} else {
									float ret = total / (1024 * 1024);
									res = getString(
											R2.String.clear_cache_in_m_format, ret);
								}
							}
							mCacheCount.setText(res);
						}
					});
				} catch (Exception e) {

				}
			}
		});

	}

	/**
	 * The receiver is unregistered only if it is still registered, because the user config
	 * broadcast may already have done it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginReceiver != null) {
			unRegisterReceiver();
		}
		if (null != mMofidyRequest) {
			mMofidyRequest.cancelReq();
			mMofidyRequest = null;
		}
		unBindService();
	}

	@Override
	protected void onClickRightBtn() {

	}

	@Override
	protected String getActivtyTitle() {
		return "系统设置";
	}

	@Override
	protected boolean isRightVisible() {
		return false;
	}

	/**
	 * The wait dialog is dismissed for any result of this request. Result 0 with requestSuc
	 * toggles the flag, saves it under mUsid and shows a toast. Result 0 otherwise shows the
	 * server's retdesc, result 1 shows a network error and result 2 shows a timeout. Toggling
	 * matches what switchNetShow asked for, since it sent the negation of the current flag.
	 */
	@Override
	public void onRequestResponse(HttpResponse2 response, int result) {
		if (response.getHttpRequest() == mMofidyRequest) {
			dismissWaitDlg();
			if (0 == result) {
				if (response.requestSuc()) {
					mMinNetShowOn = !mMinNetShowOn;
					setChecked(mMinNetShowSwitch, mMinNetShowOn);
					PhoneShowSettings.getInstance(this).setMyNetShowSwitch(
							mMinNetShowOn, mUsid);

					if (mMinNetShowOn) {
						toast("网络去电秀已开启");
					} else {
						toast("网络去电秀已关闭");
					}
				} else {
					BaseSmartCallResult rs = (BaseSmartCallResult) response;
					toast(rs.retdesc);
				}
			} else if (1 == result) {
				toast(R2.String.network_err_please_retry, Toast.LENGTH_LONG);
			} else if (2 == result) {
				toast(R2.String.network_time_out, Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dialog, int id) {
		Toast.makeText(SettingsActivity.this, R2.String.network_time_out,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Non-null exactly while the receiver is registered: it is set before registerReceiver and
	 * cleared in unRegisterReceiver.
	 */
	private UserLoginReceiver loginReceiver;

	/**
	 * 广播接收者
	 */
	private static class UserLoginReceiver extends BroadcastReceiver {

		/**
		 * Held weakly, so broadcasts that arrive after the activity has been collected are
		 * ignored.
		 */
		private WeakReference<SettingsActivity> lRef;

		public UserLoginReceiver(SettingsActivity l) {
			lRef = new WeakReference<SettingsActivity>(l);
		}

		@Override
		public void onReceive(Context cxt, Intent intent) {
			SettingsActivity activity = lRef.get();
			if (null != activity) {
				String action = intent.getAction();
				// On "loginsuc" the wait dialog is dismissed; the receiver unregisters itself once the
				// user's config, synced after the login, brings the user's net-show switch. The
				// logout row shows only if login really succeeded. "app_set_caller" matches
				// case-insensitively.
				if ("loginsuc".equals(action)) {
					activity.dismissWaitDlg();
					boolean isLogin = UserManager.getInstance(cxt).isLogin();
					if (isLogin) {
						activity.onLoginSuc();
					}
				} else if (UserManager.USER_CFG_UPDATE.equals(action)) {
					activity.unRegisterReceiver();
					// The switch is shown on only when the config's opennet equals "1", ignoring
					// case. This path updates the image but does not write the value to
					// PhoneShowSettings.
					SmartCallSysCfg cfg = (SmartCallSysCfg) intent
							.getSerializableExtra(UserManager.BC_KEY_USER_CFG);
					activity.mMinNetShowOn = "1".equalsIgnoreCase(cfg.opennet);
					activity.setChecked(activity.mMinNetShowSwitch, activity.mMinNetShowOn);
				} else if ("app_set_caller".equalsIgnoreCase(action)) {
					activity.showWaitDlg(false);
				}
			}
		}
	}

	/**
	 * Re-reading the usid means later taps on the net-show switch send the request instead of
	 * opening the login dialog.
	 */
	private void onLoginSuc() {
		mLogOutLayout.setVisibility(View.VISIBLE);
		mUsid = UserManager.getInstance(this).getUsid();
		mMinNetShowOn = PhoneShowSettings.getInstance(this).isMyNetShowOn(mUsid);
		setChecked(mMinNetShowSwitch, mMinNetShowOn);
	}

	/**
	 * Clearing the field keeps onDestroy from unregistering again, which Android rejects with
	 * IllegalArgumentException.
	 */
	private void unRegisterReceiver() {
		unregisterReceiver(loginReceiver);
		loginReceiver = null;
	}
}
