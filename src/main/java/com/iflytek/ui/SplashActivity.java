/*
 * Runs the startup screen. It fills a ViewPager with cached promotional images; when none are
 * usable it shows a built-in placeholder and downloads an in-time image in the background to swap
 * in. With several pages, a timer scrolls through them. Delayed messages on messageHandler play
 * the start audio, initialize app services and request the server config, or jump straight to a
 * push target. The config reply is merged into the session and may trigger a re-request, an
 * upgrade prompt, or a move to the home screen, and exitHandler forces that move if no reply
 * arrives in time.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheFileManager;
import com.iflytek.cache.RingStatusCache;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.ThemeHelper;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.MultiFileDownloader;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigRequest;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.player.PlayerService;
import com.iflytek.kystatistic.domain.BaseStat;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.CacheInitHelper;
import com.iflytek.ui.helper.CachePathManager;
import com.iflytek.ui.helper.CacheWarmupHelper;
import com.iflytek.ui.helper.ListenerHub;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.ui.helper.StartupHelper;
import com.iflytek.upgrade.UpdateChecker;
import com.iflytek.utility.ActivityHelper;
import com.iflytek.common.system.UrlOpener;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.Logger;
import com.iflytek.utility.NetworkStatusHandler;
import com.iflytek.utility.ResourceUtil;
import com.iflytek.utility.SignatureChecker;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UpdatePrefs;
import com.iflytek.voiceshow24.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for dialog buttons, image clicks and touches, pager page changes and
 * the config HTTP request, so every callback reads and writes the same instance state.
 */
@SuppressLint("NewApi")
public  class SplashActivity extends AnimationActivity implements
		DialogInterface.OnClickListener, ViewPager.OnPageChangeListener,
		View.OnClickListener, View.OnTouchListener, HttpRequestListener {
	/**
	 * Copied from the session config in onCreate, and written back into the current config in
	 * handleConfigResult when the merged config is not logged in.
	 */
	private AccountInfo accountInfo;
	private List<View> pageViews;
	/**
	 * Decoded splash images. Failed decodes are compacted out in initViews, and recycleBitmaps
	 * recycles the rest; null means no image was loaded.
	 */
	private Bitmap[] bitmaps;
	private int pageCount;
	
	/**
	 * The in-flight config request, if any. Timeout, the back key and onDestroy all cancel it so a
	 * late reply does not act on a finished screen.
	 */
	private BaseRequest pendingRequest = null;
	/**
	 * Read as a gate on navigation and on arming the exit timeouts.
	 */
	private boolean isStopped = false;
	private boolean isForeground = true;

	/**
	 * Counts config attempts. A value of 1 marks the first reply, whose failure goes straight
	 * home; a later attempt follows a server URL change.
	 */
	private int retryCount = 0;
	/**
	 * Created only when the signature check fails. While it is showing, navigateToHome refuses to
	 * leave unless called with fromErr.
	 */
	private AskDialog copycatDialog;

	private ViewPager viewPager;
	private View firstDot;
	private View secondDot;
	private View thirdDot;
	private View fourthDot;
	private ImageView firstReleaseView;
	private SplashImageManager splashImageManager;
	private SplashImageManager.SplashImageList splashImageList;

	/**
	 * Lets onDestroy unregister only a receiver that was actually registered, because
	 * unregisterReceiver throws for an unknown receiver.
	 */
	private boolean receiverRegistered = false;

	private PageAutoScroller autoScroller;
	private MyPagerAdapter pagerAdapter;
	/**
	 * Drives page advances from a Timer thread. The weak reference lets the activity be collected
	 * even if the timer is still alive.
	 */
	private static final class PageAutoScroller {
		private final WeakReference<SplashActivity> activityRef;
		private int periodMillis = 0;
		private Timer timer;
		private TimerTask timerTask;

		public PageAutoScroller(SplashActivity activity) {
			activityRef = new WeakReference<SplashActivity>(activity);
		}

		/**
		 * Timer.cancel alone is not enough: the fields are nulled so this guard and a later
		 * schedule start from a clean state.
		 */
		public final void stop() {
			if (timerTask != null) {
				timer.cancel();
				timerTask.cancel();
				timerTask = null;
				timer = null;
			}
		}

		public final void start() {
			// First advance after 2 s, then one every 2 s.
			schedule(2000, 2000);
		}

		public final void schedule(final int delayMillis, int periodMillis) {
			// Stopping first keeps at most one timer running per scroller.
			stop();
			this.periodMillis = periodMillis;
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					SplashActivity activity = activityRef.get();
					if (activity != null) {
						// Runs on the timer thread; advancePage posts the actual page change to
						// the UI thread.
						activity.advancePage();
					}
				}
			};
			timer.schedule(timerTask, delayMillis, this.periodMillis);
		}

	}

	private MultiFileDownloader downloader;
	/**
	 * Swaps the placeholder for the downloaded image once the background download broadcasts its
	 * file path.
	 */
	private BroadcastReceiver splashDownloadReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("splash_downloaded".equals(intent.getAction())) {
				// The downloaded image always becomes the only page, so pageCount is reset to one.
				pageCount = 1;
				bitmaps = new Bitmap[pageCount];
				List<Bitmap> list = new ArrayList<Bitmap>(pageCount);
				String localPath = intent.getStringExtra("file_path");
				// An empty path, or a file that fails to decode, leaves the placeholder page in
				// place.
				if (!StringUtils.isEmpty(localPath)) {
					File file = new File(localPath);
					Uri uri = Uri.fromFile(file);
					bitmaps[0] = decodeSplashBitmap(uri);
					if (bitmaps[0] != null) {
						list.add(bitmaps[0]);
						ImageView imageView = new ImageView(SplashActivity.this);
						imageView.setLayoutParams(new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// Tag "0" makes a tap open the link of list item 0 through
						// openSplashImage.
						imageView.setTag(String.valueOf(0));
						imageView.setOnClickListener(SplashActivity.this);
						imageView.setOnTouchListener(SplashActivity.this);
						imageView.setImageBitmap(bitmaps[0]);
						pageViews = new ArrayList<View>();
						pageViews.clear();
						pageViews.add(imageView);
						pagerAdapter = new MyPagerAdapter(pageViews);
						viewPager.setAdapter(pagerAdapter);
						if(currentImageItem != null){
							CacheWarmupHelper.getInstance().reportSplashImage(currentImageItem.mId, currentImageItem.mUrl);
						}
					}

				}
			}
		}
	};
	private SplashImageItem currentImageItem;
	private TextView skipView;
	private Bitmap backgroundBitmap;
	private Bitmap extraBitmap;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the negative button of exitDialog closes the screen; other dialogs and buttons are
		// ignored here.
		if (dialog == exitDialog && which == DialogInterface.BUTTON_NEGATIVE) {
			finish();
		}
	}

	@Override
	public final void onClick(View view) {
		// The skip view is checked first because it has no index tag and must work even when no
		// image is loaded.
		if (view == skipView) {
			onSkipClicked();
			return;
		}
		// A null bitmaps array means only the placeholder is shown, and it has no link to open.
		if (bitmaps == null) {
			return;
		}
		Object tag = view.getTag();
		if (tag != null) {
			if (tag instanceof String) {
				// The tag is the image's position in splashImageList, set when its page was built.
				openSplashImage(Integer.parseInt((String)tag));
			}
		}
	}

	@TargetApi(11)
	private void onSkipClicked() {
	}

	/**
	 * Opens the link configured for an image position. A missing list or a null URL does nothing.
	 */
	public final void openSplashImage(int index) {
		if (splashImageList != null) {
			String url = splashImageList.getLinkUrl(index);
			if ((url != null) ) {
				UrlOpener.open(this, url);
				return;
			}
		}
	}

	protected void addToStack() {

	}

	/**
	 * Pages are built before the config and services, so images show at once; heavier work is then
	 * deferred through messageHandler.
	 */
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().onSplashCreated();
		pushMessage = (BaiduPushMessage) getIntent().getSerializableExtra(
				"from_msg_start_msg");
		setContentView(R.layout.splash_layout);
		ActivityHelper.ScreenSize screenSize = ActivityHelper.getScreenSize(this);
		// Stored in a static field so other UI code can read the screen height.
		ThemeHelper.screenHeight = screenSize.height;
		Logger.log("", "model =  " + Build.MODEL + " | ScreenHeight*Width"
				+ " " + screenSize.height + "*" + screenSize.width);

		 initViews();
		// Captured before any request so local account data can be restored if the server reply
		// comes back without a login.
		final ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
          this.userBussnessInfo = config.getUserBussnessInfo();
			 this.accountInfo = config.getAccountInfo();
		}
		 // 清空统计client
		clearStatistics();
		 // 启动下载服务
		startService(new Intent(this, KuRingManagerService.class));
		// 注册播放服务Listener
		ListenerHub.getInstance().register(this);
		 onPrepareLayout();
		
		// The delays let the layout draw first. Audio fires at 100 ms and service init at 500 ms.
		messageHandler.sendEmptyMessageDelayed(0, 100); // 播放提示音
		messageHandler.sendEmptyMessageDelayed(1, 500); // 初始化后台服务
		if (pushMessage != null) { // 如果有推送消息，直接进入消息指定的界面
			// A push launch also gets a push jump at 500 ms, and requestConfig sends no request in
			// that case.
			messageHandler.sendEmptyMessageDelayed(2, 500); // 进入主界面
		}
		// A failed signature check shows a blocking prompt and records a stat, but startup
		// continues behind it.
		if (!isClientValid()) {
			this.copycatDialog = new AskDialog(this,
					MyApplication.appName, String.format(
							getString(R.string.copycat_client_tip),
							MyApplication.appName));
			this.copycatDialog
					.setListener(new AskDialog.Listener() {
						@Override
						public void onAskDialogCancel() {
						}

						@Override
						public void onAskDialogConfirm() {
							String downloadString = "http://www.dwz.cn/ayUQF";
							UrlOpener.open(
									SplashActivity.this,
									downloadString);
						}

					});
			this.copycatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
					public void onDismiss(DialogInterface dialog) {
						// If the config reply already arrived while the dialog was up, navigation
						// was blocked then, so it is done here with fromErr to bypass the dialog
						// check.
						if (responseReceived && !isStopped) {
							navigateToHomeNow(true);
						}
					}
			});
			this.copycatDialog.show();

			BaseStat stat = new BaseStat() {
				@Override
				protected String getType() {
					return "70010";
				}
			};
			// Queues the stat so the failed signature check is recorded.
			CacheWarmupHelper.getInstance().addStat(stat);
		}
		
		initStatistics();
		PhoneShowAPI.startClient(this);
	}

	/**
	 * Prefers fully cached valid images. Otherwise it shows the placeholder and fetches the first
	 * in-time image.
	 */
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
		firstReleaseView = (ImageView) findViewById(R.id.first_release);
		viewPager.setVisibility(View.VISIBLE);
		firstReleaseView.setVisibility(View.GONE);
		int firstReleaseImgId=ResourceUtil.getDrawableId(this,
				getResources().getString(R.string.first_release));
		// Only a positive resource id shows the extra image; anything else keeps it hidden.
		if (firstReleaseImgId > 0) {
			firstReleaseView.setVisibility(View.VISIBLE);
			firstReleaseView.setImageResource(firstReleaseImgId);
		} else {
			firstReleaseView.setVisibility(View.GONE);
		}
		pageCount = 1;
		viewPager.removeAllViews();
		pageViews = new ArrayList<View>();

		splashImageManager = new SplashImageManager(this);
		splashImageList = splashImageManager.getValidImages();

		// No usable cached images: the placeholder goes up now, and if an in-time image exists,
		// its file is downloaded for splashDownloadReceiver.
		if (splashImageList == null) {
			addPlaceholderPage();

			splashImageList = splashImageManager.getInTimeImages();
			if (splashImageList != null) {
				SplashImageItem imageItem;
				imageItem = splashImageList.getItem(0);
				downloader = new MultiFileDownloader(this);
				List<MultiFileDownloader.DownloadItem2> itemList = new ArrayList<MultiFileDownloader.DownloadItem2>();
				MultiFileDownloader.DownloadItem2 fileItem = imageItem.toFileItem();
				itemList.add(fileItem);
				downloader.addFiles(itemList);
				// Registered before the download starts so the completion broadcast cannot arrive
				// unheard.
				registerReceiver(splashDownloadReceiver, new IntentFilter("splash_downloaded"));
				receiverRegistered = true;
				downloader.start();				
			}
		} else {
			pageCount = splashImageList.getCount();
			bitmaps = new Bitmap[pageCount];
			List<Bitmap> list = new ArrayList<Bitmap>(pageCount);
			for (int i = 0; i < pageCount; i++) {
				String localPath = splashImageList.getFilePath2(i);
				File file = new File(localPath);
				Uri uri = Uri.fromFile(file);
				bitmaps[i] = decodeSplashBitmap(uri);
				if (bitmaps[i] != null) {
					list.add(bitmaps[i]);
					ImageView iv = new ImageView(this);
					iv.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// The tag uses the list index i, not the page index, so links stay correct
					// after failures. If item 1 of 3 fails, the pages carry tags "0" and "2".
					iv.setTag(String.valueOf(i));
					iv.setOnClickListener(this);
					iv.setOnTouchListener(this);
					iv.setImageBitmap(bitmaps[i]);
					pageViews.add(iv);
					// Ends up holding the last image that decoded successfully.
					currentImageItem = splashImageList.getItem(i);
					if(currentImageItem != null){
						CacheWarmupHelper.getInstance().reportSplashImage(currentImageItem.mId, currentImageItem.mUrl);
					}

				}
			}

			// 如果启动界面图片加载都失败，使用内置图片显示
			if (list.isEmpty()) {
				// Every decode failed, so the partial state is discarded and the built-in image is
				// shown instead.
				pageViews.clear();
				recycleBitmaps();
				addPlaceholderPage();
			} else if (list.size() != pageCount) {
				// Compacts to the decoded bitmaps. With 3 listed and item 1 failing, pageCount
				// becomes 2 and bitmaps holds items 0 and 2.
				pageCount = list.size();
				bitmaps = new Bitmap[pageCount];
				for (int i = 0; i < pageCount; i++) {
					bitmaps[i] = list.get(i);
				}
			}
		}

		pagerAdapter = new MyPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		// One page never auto-scrolls.
		if (pageCount > 1) {
			this.autoScroller = new PageAutoScroller(this);
			this.autoScroller.start();
		}
	}

	/**
	 * 是否播放启动提示音
	 */
	private boolean shouldPlayStartAudio() {
		// Plays only when the setting is on and the ring stream volume is above zero, so a
		// silenced phone stays quiet.
		ClientSettings settings = ClientSettings.loadSettings(this);
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = am.getStreamVolume(AudioManager.STREAM_RING);
		return settings.isPlayStartAudio() && volume != 0;
	}

	/**
	 * The placeholder has no tag or click listener; touching it only resets the auto-scroll.
	 */
	private void addPlaceholderPage() {
		pageCount = 1;// 每次启动，固定显示一张内置图片
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.splash_bg);
			imageView.setOnTouchListener(this);
			pageViews.add(imageView);
		}
	}

	/**
	 * Messages 0, 1 and 2 mean audio, service init and push jump, as queued in onCreate.
	 */
	private Handler messageHandler = new MessageHandler(this);



	/**
	 * 初始化后台服务
	 */
	private void initServices() {
		if(MyApplication.getInstance() == null){
		}
		// Cache directories are created before the caches that use them are initialized.
		StartupHelper.getInstance().init(this);
		CachePathManager cpm = CachePathManager.getInstance();
		cpm.ensureDir( new File( cpm.getCacheDir()));
		RingStatusCache.init(this);
		
		CacheForEverHelper.init(this);
		KeyWordHistory.getInstance().postInit();
		
		CacheFileManager.init(this);
		MyApplication.getInstance().initComponents();
		MyApplication.getInstance().startComponents();
		KuRingManagerService.startInitThread();
		// The request goes out first, then a 5 s timeout that exitAfterTimeout handles if no reply
		// clears it.
		requestConfig();
		
		if( !isStopped){ // 5秒后超时退出
			exitHandler.sendEmptyMessageDelayed( 0, 5000L);
		}
		// Stale ".temp" downloads are removed on every start, before cache warm-up begins.
		noopInit();
		deleteTempFiles();
		
		CacheWarmupHelper.getInstance().start();
		CacheInitHelper.init();
		CacheWarmupHelper.warmUp();
	}

	private void initStatistics() {
		// Sessions continue if the app returns within 60 s.
		FlowerCollector.setSessionContinueMillis(60*1000);
		FlowerCollector.setCaptureUncaughtException(true);
		FlowerCollector.openPageMode(true);
		FlowerCollector.updateOnlineConfig(this, null);
		System.out.println("devlog-->设置的渠道" + MyApplication.channelId);
		FlowerCollector.setChannel(MyApplication.channelId);
		FlowerCollector.setAutoLocation(false);
	}
	/**
	 * 清空统计client
	 */
	private void clearStatistics(){
		NetworkStatusHandler.getInstance(this).clear();
	}

	
	/**
	 * 请求用户信息
	 */
	private void requestConfig() {
	    // 如果是正常进入SplashActivity才请求配置文件，推送事件触发的启动不在此请求配置文件
        if (this.pushMessage == null) {
	        // Each call counts one attempt and clears responseReceived until the reply arrives.
	        this.retryCount += 1;
	        this.responseReceived = false;
            LoadConfigRequest configRequest = new LoadConfigRequest();
	        ConfigInfo info = SessionManager.getInstance().getConfig();
	        configRequest.setClientId(MyApplication.getInstance().getClientId());
	        // Reads the stored caller, password and user id from the session config, so that
	        // config must exist here.
	        configRequest.setCaller(info.getCaller());
	        configRequest.setPassword(info.getLoginPwd());
	        configRequest.setUserId(info.getUserId());
	        configRequest.setSupportFreeUse(getString(R.string.support_free_use));
	        configRequest.setSupportFreeFlow(getString(R.string.support_free_flow));
	        // This activity is the listener, so the reply arrives in onHttpRequestCompleted or
	        // onHttpRequestError, possibly off the UI thread.
	        this.pendingRequest = RequestFactory.createRequest(configRequest, this,
	                configRequest.getParams(), this);
        }	        
	}

	private void onPrepareLayout() {

	}

	private void noopInit() {
	}

	/**
	 * Any message counts as a timeout. If the activity is gone, queued messages are dropped
	 * instead.
	 */
	private static final class ExitHandler extends Handler {
		private final WeakReference<SplashActivity> activityRef;

		public ExitHandler(SplashActivity activity) {
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			SplashActivity activity = (SplashActivity) this.activityRef
					.get();
			if (activity == null) {
				removeCallbacksAndMessages(null);
				return;
			}
			activity.exitAfterTimeout();
		}
	}

	private BaiduPushMessage pushMessage = null;

	private Handler exitHandler = new ExitHandler(SplashActivity.this);

	/**
	 * 删除临时文件(后缀为".temp")
	 */
	private void deleteTempFiles() {
		// Deletes only entries in the temp directory whose paths end in ".temp".
		final File file = new File(
				CachePathManager.getInstance().getTempDir());
		if (file.isDirectory()) {
			for (File tmpFile : file.listFiles()) {
				if (tmpFile.getAbsolutePath().endsWith(".temp")) {
					tmpFile.delete();
				}
			}
		}
	}


	/**
	 * 检查客户端是否有效（签名是否被篡改）
	 * 
	 * @return true表示签名合法
	 */
	private boolean isClientValid() {
		// A false result triggers the copycat prompt in onCreate.
		return SignatureChecker.isValid(this, -1992963031);
	}

	/**
	 * Stops every source of late callbacks before freeing bitmaps: the receiver, the timeout, the
	 * request, the timer and the dialog.
	 */
	protected final void onDestroy() {
		super.onDestroy();
		unregisterDownloadReceiver();
		this.exitHandler.removeMessages(0);
		cancelPendingRequest();
		if (autoScroller != null) {
			autoScroller.stop();
			autoScroller = null;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		recycleBitmaps();

		if (splashImageManager != null) {
			// Gives the manager a chance to drop expired images once the screen is gone.
			splashImageManager.cleanTimeoutImages();
		}
		if (downloader != null) {
			downloader.cancel();
		}
	}

	/**
	 * Also used by initViews to discard partial results when every decode fails.
	 */
	private void recycleBitmaps() {
		if (bitmaps != null) {
			for (int i = 0, count = bitmaps.length; i < count; i++) {
				// Skips already recycled bitmaps, since the compacted array can share bitmaps with
				// the earlier one.
				if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
					bitmaps[i].recycle();
				}
			}
			bitmaps = null;
		}

		if (splashBitmap != null) {
			splashBitmap.recycle();
			splashBitmap = null;
		}

		if (extraBitmap != null) {
			extraBitmap.recycle();
			extraBitmap = null;
		}
		
		if(backgroundBitmap != null && !backgroundBitmap.isRecycled()){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	private void cancelPendingRequest() {
		if (this.pendingRequest != null) {
			this.pendingRequest.cancel();
			this.pendingRequest = null;
		}
	}

	/**
	 * Moves the reply to the UI thread and marks it received, which the copycat dismiss listener
	 * checks.
	 */
	public final void onHttpRequestCompleted(
			final BaseResult resultPara, int requestType) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				SplashActivity.this.responseReceived = true;
				if(resultPara == null){
					// A null reply to the first attempt is treated as a network error and goes
					// home. A null reply to a later attempt reaches handleConfigResult, which
					// reverts to the old URL.
					if (retryCount <= 1) { // 第一次请求没有返回结果时按请求失败处理
						onHttpRequestError(-1, 0, "");
					}else{
						handleConfigResult(resultPara);
					}
				}else{
					handleConfigResult(resultPara);
				}
				
			}
		});
	}

	public final void onHttpRequestError(int errorType,
			int errorCode, String errorMessage) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				// Clears the pending timeout so it cannot fire a second navigation.
				SplashActivity.this.responseReceived = true;
				exitHandler.removeCallbacksAndMessages(null);
				navigateToHomeNow(false);
			}
		});
	}

	/**
	 * Key code 4 is the back key. It stops the service and kills the whole process rather than
	 * just closing this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case 4:// 停止服务
			stopService(new Intent(this, KuRingManagerService.class));
			ListenerHub.getInstance().unregister();
			cancelPendingRequest();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}

	private AskDialog pendingDialog = null;

	/**
	 * 回到主界面
	 * 
	 * @param fromErr
	 *            默认传 false
	 */
	private void navigateToHomeNow(boolean fromErr) {
		navigateToHome(fromErr);
	}

	/**
	 * 检索使用百度推送，直接进入消息指定的界面
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void openHomeWithPush() {
		Intent homeIntent;
		Intent pushIntent = null;
		BaiduPushMessage msg = (BaiduPushMessage) getIntent()
				.getSerializableExtra("from_msg_start_msg");

		ListenerHub.getInstance().unregister();
		homeIntent = new Intent(this, HomeTabFragmentActivity.class);
		// The page id extra tells the home screen which tab to open.
		homeIntent.putExtra("key_push_pageid", "00");
	
		// Activity.startActivities exists only from API 11, so older devices start the intents one
		// at a time.
		if(Build.VERSION.SDK_INT >= 11){
			startActivities(new Intent[] { homeIntent, pushIntent });
		}else{
			startActivity(homeIntent);
			startActivity(pushIntent);
		}
		finish();
	}

	/**
	 * 回到主界面
	 * 
	 * @param fromErr
	 *            默认传 false
	 */
	private void navigateToHome(boolean fromErr) {
		// Leaves when not stopped or fromErr, and when fromErr or no copycat dialog is showing. A
		// normal call while the dialog is up does nothing; the dialog's dismiss listener retries.
		if ((!this.isStopped || fromErr)
				&& ((fromErr) || (this.copycatDialog == null)
						|| (this.copycatDialog != null && !this.copycatDialog
								.isShowing()))) {
			ListenerHub.getInstance().unregister();
			Intent homeIntent = new Intent(this,
					HomeTabFragmentActivity.class);
			startActivity(homeIntent, R.anim.push_left_in,
					-1);
			this.finish();
		}
	}

	/**
	 * Returning false lets the click still reach onClick after the touch pauses auto-scroll.
	 */
	public final boolean onTouch(View view, MotionEvent event) {
		resetAutoScroll();
		return false;
	}

	private void advancePage() {
		runOnUiThread(new Runnable() {
			public void run() {
				int i;
				// Wraps to the first page after the last. With 3 pages the order is 0, 1, 2, 0.
				if (SplashActivity.this.viewPager.getCurrentItem() < SplashActivity.this.pageViews
						.size() - 1)
					i = 1 + SplashActivity.this.viewPager.getCurrentItem();
				else
					i = 0;
				SplashActivity.this.viewPager.setCurrentItem(i, false);
			}
		});
	}

	private void resetAutoScroll() {
		if (this.autoScroller != null) {
			this.autoScroller.stop();
			// After a touch, scrolling waits 10 s and then resumes every 2 s.
			this.autoScroller.schedule(10000, 2000);
		}
	}

	@Override
	protected void playNotify(final String audioPath) {
		// If the player service is not ready yet, a pending flag is set instead, so the audio can
		// be played once the service exists.
		if (shouldPlayStartAudio()) {
			PlayerService playerService = MyApplication.getInstance().getPlayerService();
			if (playerService != null) {
				MyApplication.getInstance().setPendingClientAudio(false);
				Logger.log("NotifyPlayer", "SplashActivity::playNotify");
				playerService.play(audioPath);
			} else {
				MyApplication.getInstance().setPendingClientAudio(true);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Highlights one of four dots for positions 0 to 3; any other position leaves the dots
		// unchanged.
		switch (position) {
		case 0:
			firstDot.setBackgroundResource(R.drawable.splash_dot_sel);
			secondDot.setBackgroundResource(R.drawable.splash_dot_nor);
			thirdDot.setBackgroundResource(R.drawable.splash_dot_nor);
			fourthDot.setBackgroundResource(R.drawable.splash_dot_nor);
			break;
		case 1:
			firstDot.setBackgroundResource(R.drawable.splash_dot_nor);
			secondDot.setBackgroundResource(R.drawable.splash_dot_sel);
			thirdDot.setBackgroundResource(R.drawable.splash_dot_nor);
			fourthDot.setBackgroundResource(R.drawable.splash_dot_nor);
			break;
		case 2:
			firstDot.setBackgroundResource(R.drawable.splash_dot_nor);
			secondDot.setBackgroundResource(R.drawable.splash_dot_nor);
			thirdDot.setBackgroundResource(R.drawable.splash_dot_sel);
			fourthDot.setBackgroundResource(R.drawable.splash_dot_nor);
			break;
		case 3:
			firstDot.setBackgroundResource(R.drawable.splash_dot_nor);
			secondDot.setBackgroundResource(R.drawable.splash_dot_nor);
			thirdDot.setBackgroundResource(R.drawable.splash_dot_nor);
			fourthDot.setBackgroundResource(R.drawable.splash_dot_sel);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns null if the file is missing or both decode attempts run out of memory.
	 */
	private Bitmap decodeSplashBitmap(Uri uri) {
		Bitmap bitmap = null;
		ContentResolver cr = getContentResolver();
		InputStream is = null;
		boolean outOfMemory = false;
		try {
			is = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			outOfMemory = true;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The retry needs a stream that opened and then failed on memory. A missing file goes
		// straight to the null return.
		if (outOfMemory && is != null) {// 内存不足，尝试缩小之后进行解码
			is = null;
			try {
				is = cr.openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 cuts each side to a quarter. A 1080x1920 image decodes as
				// 270x480, about 1/16 of the memory.
				options.inSampleSize = 4; // 宽和高均缩小为原始数据的四分之一
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {

			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	private UpdateChecker upgradeManager = null;

	/**
	 * Every choice the user can make in the optional upgrade dialog ends by going home.
	 */
	private void showUpgradeDialog() {
		UpdateChecker manager = createUpgradeManager(false, 1);
		manager.setHandler(new UpdateChecker.UpdateHandler() {
			@Override
			public void onCancelUpdate() {
				navigateToHome(false);
			}

			@Override
			public void onClickUnRemind() {
				ConfigInfo config = SessionManager.getInstance()
						.getConfig();
				// Stores this version as ignored so the prompt can be suppressed for it later.
				UpdatePrefs.setIgnoredVersion(config.getUpdateVersion());
				navigateToHome(false);
			}

			@Override
			public void onDownloadFailEvent() {
				navigateToHome(false);
			}

			@Override
			public void onInstallApk() {
				navigateToHome(false);
				if (upgradeManager != null) {
					upgradeManager.setForeground(false);
				}
			}

			@Override
			public void onStartDownload() {
				Toast.makeText(SplashActivity.this, "后台下载更新中",
						Toast.LENGTH_LONG).show();
				navigateToHome(false);
			}
		});
	}

	/**
	 * No handler is set for a forced upgrade, so this path does not navigate home.
	 */
	private void showForcedUpgrade() {
		createUpgradeManager(true, 2);
	}

	private CustomProgressDialog progressDialog = null;

	private boolean responseReceived = false;

	private Bitmap splashBitmap = null;

	/**
	 * Kept in upgradeManager so lifecycle calls can forward resume and foreground state to it.
	 */
	private UpdateChecker createUpgradeManager(boolean isForce, int dialogStyle) {
		ConfigInfo config = SessionManager.getInstance().getConfig();
		CheckVersionResult versionResult = new CheckVersionResult();
		versionResult.setDownloadUrl(config.getDownloadUrl());
		versionResult.setNeedUpdate(config.getNeedupdate());
		versionResult.setUpdateInfo(config.getUpdateInfo());
		versionResult.setUpdateVersion(config.getUpdateVersion());
		upgradeManager = new UpdateChecker(SplashActivity.this,
				getString(R.string.apk_name), config.getUpdateVersion(),
				dialogStyle);
		upgradeManager.setForeground(isForeground);
		upgradeManager.handleVersionResult(versionResult, isForce);
		return upgradeManager;
	}

	/**
	 * 处理配置文件返回
	 * @param result 网络返回的数据
	 */
	private void handleConfigResult(final BaseResult result) {
		exitHandler.removeCallbacksAndMessages(null);
		// The first attempt failing, or returning null, goes home without touching the stored
		// config.
		if(this.retryCount == 1 && (result==null || !result.requestSuccess()) ){
			navigateToHomeNow(false);
			return ;
		}
		
		ConfigInfo currentConfig = SessionManager.getInstance()
				.getConfig();
		ConfigInfo info = null;
		if (result != null) {
			info = (ConfigInfo) result;
		}

		if (result != null && result.requestSuccess()) {
			// A successful reply is merged into the session config and marked as updated.
			SessionManager.getInstance().getConfig().mergeConfig(info);
			SessionManager.getInstance().setConfigUpdated(true);
			currentConfig = SessionManager.getInstance().getConfig();
		} else {
			// A failed later attempt reverts to the previous server URL and clears the change
			// flag, so no further request follows.
			currentConfig.resetToOldUrl();
			currentConfig.setUrlChanged(false);
		}

		// A changed server URL means the config is fetched again from the new address, with a
		// longer 20 s timeout.
		if (currentConfig.isUrlChanged()) { // 服务器地址有变化，重新请求配置
			requestConfig();
			if (!isStopped) { // 会话超时时间20秒后退出
				exitHandler.sendEmptyMessageDelayed(0, 20000L);
			}
			currentConfig.setUrlChanged(false);
		} else {
			// Restores the account data captured in onCreate when the merged config is not logged
			// in.
			if (!currentConfig.isLogin() && accountInfo != null) {
				currentConfig.setUserBussnessInfo(userBussnessInfo);
				currentConfig.setAccountInfo(accountInfo);
			}

			// A failed save is only logged, and startup continues.
			try {
				ConfigInfo.save(SplashActivity.this, currentConfig);
			} catch (IOException e) { // 用户信息保存错误不影响继续使用
				e.printStackTrace();
			}

			String strNeedUpdate = currentConfig.getNeedupdate();
			if (strNeedUpdate != null && strNeedUpdate.trim().length() > 0) {
				// A value of 1 offers an optional upgrade and 2 forces one; any other value, such
				// as 0, falls through to the home screen.
				int needUpdate = Integer.parseInt(strNeedUpdate);
				if (needUpdate == 1) { // 显示一个更新选择框，选择要不要更新
					showUpgradeDialog();
					return;
				} else if (needUpdate == 2) { // 显示强制更新的提示
					showForcedUpgrade();
					return;
				}
			}
			if (!isStopped) {
				navigateToHome(false);
			}
		}
	}

	/**
	 * Cancels the request first so a late reply cannot navigate a second time.
	 */
	private void exitAfterTimeout() {
		if (this.pendingRequest != null) {
			this.pendingRequest.cancel();
			this.pendingRequest = null;
		}
		navigateToHome(false);
	}
	private UserBussnessInfo userBussnessInfo;

	private AlertDialog exitDialog = null;

	@Override
	protected final void onResume() {
		// Sets the foreground flag before the upgrade manager resumes, so it sees the correct
		// state.
		setForeground(true);
		if (pendingDialog != null) {
			pendingDialog.show();
		}

		if (this.upgradeManager != null) {
			this.upgradeManager.onResume();
		}

		super.onResume();
		flowerCollectorPageStart();
	}

	protected final void onStop() {
		setForeground(false);
		super.onStop();
	}

	@Override
	protected final void onPause() {
		setForeground(false);
		super.onPause();
		flowerCollectorPageEnd();
	}

	/**
	 * Mirrors the state into the upgrade manager, which is created after onResume has already run.
	 */
	private void setForeground(boolean isForeground) {
		this.isForeground = isForeground;
		if (upgradeManager != null) {
			upgradeManager.setForeground(isForeground);
		}
	}
	
	private void unregisterDownloadReceiver(){
		if(receiverRegistered){
			unregisterReceiver(splashDownloadReceiver);
		}
	}
	/**
	 * Runs the deferred steps queued in onCreate on the UI thread.
	 */
	private static class MessageHandler extends Handler{
		private WeakReference<SplashActivity> activityRef;
		
		public MessageHandler( SplashActivity activity){
			activityRef = new WeakReference<SplashActivity>( activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SplashActivity activity = activityRef.get();
			switch (msg.what) {
			case 0: // 播放提示音
				Logger.log("NotifyPlayer", "handleMessage");
				activity.playNotify( activity.getString(R.string.START_CLIENT_AUDIO) );
				break;
			case  1: // 初始化后台服务
				activity.initServices();
				break;
			case  2: // 进入主界面
				activity.openHomeWithPush(); // 使用百度推送直接进入消息指定的界面
				break;
			default:
				break;
			}
		}
	}
}
