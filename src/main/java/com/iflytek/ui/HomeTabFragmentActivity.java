/*
 * Hosts the main screen: a bottom bar of up to five tabs, each backed by a fragment in one
 * container, plus a shared title bar that switches between a search entry and a plain title. The
 * tabs come from the four built-in fragments when MyApplication.tabConfigs is null or empty;
 * otherwise they come from the configs, capped at five. A tab click goes to selectTab, which may
 * first ask for confirmation when leaving the edit tab with unsaved data, and then calls
 * switchFragment and updateTabUi. onSwitchEnd moves the page lifecycle from the old fragment to
 * the new one. Startup work runs from run(), posted from onCreate, and push registration follows
 * from a message delayed by 500 ms. Two back presses within three seconds exit, and onDestroy ends
 * the whole process.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.TabConfig;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.libappupdate.UpgradeManager;
import com.iflytek.phoneshow.fragments.SquareFragmet;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.push.PushManager;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.helper.CacheInitHelper;
import com.iflytek.ui.helper.CacheWarmupHelper;
import com.iflytek.ui.helper.ListenerHub;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.voiceshow24.R;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class HomeTabFragmentActivity extends AnimationActivity implements
		View.OnClickListener, HttpRequestListener, BaseFragment.OnFragmentSwitchListener,
		RequestExecutor.Callback, Runnable {

	/**
	 * Message code TabHandler uses to trigger ensurePushRegistered.
	 */
	private static final int START_PUSH = 1;

	// Tab数目
	private int tabCount;

	private LinearLayout bottomTabLayout;
	private View titleLayout;
	private View searchLayout;
	/**
	 * The five-slot arrays match the five-tab cap from onCreate and the five tab views in the
	 * layout. Slots past tabCount stay null or hidden.
	 */
	private View[] tabViews = new View[5];
	private ImageView[] tabIcons = new ImageView[5];
	private TextView[] tabLabels = new TextView[5];
	private Fragment[] tabFragments = new Fragment[5];
	/**
	 * Stays -1 until initFragments sets it to 0; onResume and onPause check its range before using
	 * it as an index.
	 */
	private int currentTab = -1;
	/**
	 * Tab being left; onSwitchEnd reads it together with currentTab to pause the old fragment.
	 */
	private int previousTab;
	/**
	 * Starting at -1 makes the first back press always more than 3000 ms after it, so that press
	 * only shows the exit hint.
	 */
	private long lastBackPressTime = -1;
	
	private TabHandler handler = new TabHandler(this);
	private BaseRequest configRequest;
	private boolean interactive;

	private Context context = this;
	
	private boolean useBuiltinTabs = true;

	// Tab 选中的文字颜色
	private ColorStateList tabTextColors = null;
	/**
	 * Taken from MyApplication.tabsColor; updateTabUi reloads it from there if it is still 0.
	 */
	private int tabSelectedColor = MyApplication.tabsColor;

	private TextView titleText;
	private TextView titleText2;

	public static boolean sLaunched = false;
	public static boolean sResumed = false;

	private boolean receiverRegistered = false;
	/**
	 * A login broadcast queries the service status and calls onUserLoggedIn; a logout broadcast is
	 * received but changes nothing.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("broadcast_login".equals(action)) {
				KuRingManagerService.queryBliStatus(HomeTabFragmentActivity.this);

				onUserLoggedIn();
			} else if ("broadcast_logout".equals(action)) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logAppConfig();
		// For example, seven configs give tabCount 5 and three give 3. A null or empty list gives
		// the four built-in tabs.
		if (MyApplication.tabConfigs == null
				|| MyApplication.tabConfigs.isEmpty()) {
			tabCount = 4;
			useBuiltinTabs = true;
		} else {
			tabCount = MyApplication.tabConfigs.size();
			tabCount = tabCount <= 5 ? tabCount : 5;
			useBuiltinTabs = false;
		}
		sResumed = true;
		
		setContentView(R.layout.home_tab_activity_layout);
		initTabViews();
		fragmentManager = getSupportFragmentManager();
		initFragments();

		// Posting runs run() on the main looper after onCreate returns, so the startup requests
		// begin only after the layout and fragments are in place.
		handler.post(this);

		registerLoginReceiver();

		// 注册界面级别的监听器
		ListenerHub.getInstance().register(this);
	}

	private void logAppConfig() {
		System.out.println("devlog-->appcode-->" + MyApplication.appCode);
		System.out.println("devlog-->appid-->" + MyApplication.appId);
		System.out.println("devlog-->servappid-->" + MyApplication.channelId);
		System.out.println("devlog-->downfrom-->" + MyApplication.altAppId);
		System.out.println("devlog-->packagename-->" + MyApplication.packageName);
		System.out.println("devlog-->appname-->" + MyApplication.appName);
		System.out.println("devlog-->versionName-->" + MyApplication.versionName);
		System.out.println("devlog-->tabscolor-->" + MyApplication.tabsColor);
		System.out.println("devlog-->tabs-->" + MyApplication.tabConfigs);
		
	}

	private FragmentManager fragmentManager;

	/**
	 * In built-in mode slot order is fixed: 0 TaoRing, 1 local music edit, 2 good apps, 3 mine.
	 * Each is tagged with its index, and slots 1–3 are hidden so slot 0 shows. In config mode each
	 * fragment is tagged with its tabKey and hidden, then slot 0 is shown. That needs the first
	 * config to yield a fragment; a key that yields null leaves its slot empty.
	 */
	private void initFragments() {
		if (useBuiltinTabs) {
			tabFragments[3] = new MineTabFragment();
			tabFragments[0] = new TaoRingTabFragment();
			tabFragments[1] = new LocalMusicEditFragment();
			tabFragments[2] = new GoodAppFragment();
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.add(R.id.fragment_container, tabFragments[0], String.valueOf(0));
			trans.add(R.id.fragment_container, tabFragments[1], String.valueOf(1));
			trans.add(R.id.fragment_container, tabFragments[2], String.valueOf(2));
			trans.add(R.id.fragment_container, tabFragments[3], String.valueOf(3));
			trans.hide(tabFragments[1]);
			trans.hide(tabFragments[2]);
			trans.hide(tabFragments[3]);
			trans.commitAllowingStateLoss();
		} else {
			FragmentTransaction trans = fragmentManager.beginTransaction();
			for (int i = 0; i < tabCount; i++) {
				Fragment fragment = TabConfig
						.createFragment(MyApplication.tabConfigs.get(i).tabKey);
				if (fragment != null) {
					tabFragments[i] = fragment;
					trans.add(R.id.fragment_container, tabFragments[i],
							MyApplication.tabConfigs.get(i).tabKey);
					trans.hide(tabFragments[i]);
				}
			}
			trans.show(tabFragments[0]);
			trans.commitAllowingStateLoss();
		}
		
		// Selects tab 0 and paints the bar. The push check is scheduled 500 ms later instead of
		// running during creation.
		currentTab = 0;
		updateTabUi(currentTab);
		onTabChanged(currentTab, "1");
		handler.sendEmptyMessageDelayed(START_PUSH, 500);
		// Only BaseFragment slots get the switch listener; null or other fragments are skipped.
		for (Fragment f : tabFragments) {
			if(f instanceof BaseFragment) {
				((BaseFragment)f).setFragmentSwitchListener(this);
			}
		}
	}

	/**
	 * 访问服务器，查询关键字
	 */
	private void requestKeywords() {
		// Asks for up to 1000 keywords. A task executor runs it when available, and the reply
		// comes back through onBackgroundPoolRequestCompleted. Otherwise a direct request is kept
		// in configRequest so onDestroy can cancel it.
		QueryKeywordsRequest query = new QueryKeywordsRequest();
		query.setSize("1000");
		RequestExecutor executor = MyApplication.getInstance().getTaskManager();
		if(executor != null) {
			executor.submit(query, null, null, this);
		} else {
			query.setSize("1000");
			configRequest = RequestFactory.createRequest(query, this,
					query.getPostContent(), this);
		}
	}

	private void cancelConfigRequest() {
		if (configRequest != null) {
			configRequest.cancel();
			configRequest = null;
		}
	}

	/**
	 * All five tab views get click listeners. In config mode all five are hidden first, then the
	 * first tabCount are shown with their config names. In built-in mode they stay as the layout
	 * defines them.
	 */
	private void initTabViews() {
		bottomTabLayout = (LinearLayout) findViewById(R.id.bottom_tab_layout);
		titleLayout = findViewById(R.id.mp_title_layout);
		titleLayout.setBackgroundColor(MyApplication.tabsColor);
		titleText = (TextView) findViewById(R.id.mp_title);
		titleText2 = (TextView) findViewById(R.id.mp_title2);
		searchLayout = findViewById(R.id.search1_layout);
		searchLayout.setOnClickListener(this);
		tabViews[0] = findViewById(R.id.tab_1_view);
		tabViews[1] = findViewById(R.id.tab_2_view);
		tabViews[2] = findViewById(R.id.tab_3_view);
		tabViews[3] = findViewById(R.id.tab_4_view);
		tabViews[4] = findViewById(R.id.tab_5_view);
		tabIcons[0] = (ImageView) findViewById(R.id.tab_1_iv);
		tabIcons[1] = (ImageView) findViewById(R.id.tab_2_iv);
		tabIcons[2] = (ImageView) findViewById(R.id.tab_3_iv);
		tabIcons[3] = (ImageView) findViewById(R.id.tab_4_iv);
		tabIcons[4] = (ImageView) findViewById(R.id.tab_5_iv);
		tabLabels[0] = (TextView) findViewById(R.id.tab_1_tx);
		tabLabels[1] = (TextView) findViewById(R.id.tab_2_tx);
		tabLabels[2] = (TextView) findViewById(R.id.tab_3_tx);
		tabLabels[3] = (TextView) findViewById(R.id.tab_4_tx);
		tabLabels[4] = (TextView) findViewById(R.id.tab_5_tx);
		if (!useBuiltinTabs) {
			// 隐藏所有tab
			for (int i = 0; i < 5; i++) {
				tabViews[i].setVisibility(View.GONE);
			}
			for (int i = 0; i < tabCount; i++) {
				tabViews[i].setVisibility(View.VISIBLE);
				tabLabels[i].setText(MyApplication.tabConfigs.get(i).tabName);
			}
		}
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(this);
		}
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setSearchVisible(boolean visible) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		sResumed = true;
		// The current fragment's page timing starts on resume and ends in onPause; the guard
		// covers the -1 start value and empty slots.
		if (currentTab >= 0 && currentTab < tabFragments.length
				&& tabFragments[currentTab] != null
				&& tabFragments[currentTab] instanceof BaseFragment) {
			((BaseFragment) tabFragments[currentTab]).onPageStart();
		}
		setSearchVisible(interactive);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currentTab >= 0 && currentTab < tabFragments.length
				&& tabFragments[currentTab] != null
				&& tabFragments[currentTab] instanceof BaseFragment) {
			((BaseFragment) tabFragments[currentTab]).onPageEnd();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the service, unregisters the receiver, cancels the fallback request, clears the
		// listeners and the image cache, then kills this process. The app does not live on after
		// this screen.
		super.onDestroy();

		// 停止后台服务
		stopService(new Intent(this, KuRingManagerService.class));

		// 注销广播接收器
		unregisterLoginReceiver();

		// 取消正在进行的访问
		cancelConfigRequest();

		// 取消主界面的所有注册消息监听器
		ListenerHub.getInstance().unregisterAll();
		// 清理图片缓存
		MyApplication.getInstance().getImageCache().clear();
		// 退出应用时强行结束应用程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onClick(View v) {
		if (v == tabViews[0]) {
			selectTab(0);
		} else if (v == tabViews[1]) {
			selectTab(1);
		} else if (v == tabViews[2]) {
			selectTab(2);
		} else if (v == tabViews[3]) {
			selectTab(3);
		} else if (v == tabViews[4]) {
			selectTab(4);
		} else if (v == searchLayout) {
			// 打开文字搜索页面
			openTextSearch();
		}

	}

	/**
	 * [打开搜索页面]
	 */
	private void openTextSearch() {
		startActivity(new Intent(HomeTabFragmentActivity.this, TextSearchActivity.class),
				R.anim.alpha_in, R.anim.alpha_out);
	}

	private boolean squareShown = false;

	/**
	 * A move to a higher index slides with the push_left pair, a lower index with push_right; for
	 * example 0→2 uses push_left_in/out. The new fragment is added if the container does not hold
	 * it yet, otherwise shown, and the old one is always hidden.
	 */
	@SuppressLint("NewApi")
	private void switchFragment(int oldTab, int newTab, boolean isAnim) {
		Fragment oldFragment = tabFragments[oldTab];
		Fragment newFragment = tabFragments[newTab];
		FragmentTransaction trans = fragmentManager.beginTransaction();
		if (isAnim) {
			int in = oldTab < newTab ? R.anim.push_left_in
					: R.anim.push_right_in;
			int out = oldTab < newTab ? R.anim.push_left_out
					: R.anim.push_right_out;
			trans.setCustomAnimations(in, out);
		}
		
			if (!newFragment.isAdded()) {
				trans.hide(oldFragment).add(R.id.fragment_container,
						newFragment).commitAllowingStateLoss();
			} else {
				trans.hide(oldFragment).show(newFragment)
						.commitAllowingStateLoss();
			}
			
		// Opening the square tab stops the player service. squareShown limits the forced-update
		// check to the first time the tab opens in this activity.
		if (newFragment instanceof SquareFragmet) {
			if (MyApplication.getPlayerServiceStatic() != null) {
				MyApplication.getPlayerServiceStatic().stop();
			}
			// the square's forced update check (as SquareActivity runs it) when its tab first shows
			if (!squareShown) {
				squareShown = true;
				UpgradeManager.getInstance(this).checkForceUpdate(this);
			}
		}
	}

	/**
	 * 切换到指定Tab
	 * 
	 * @param index
	 *            要选中的Tab
	 */
	private boolean selectTab(final int index) {
		// Returns false only when index is already the current tab. It returns true even when the
		// switch waits on the confirm dialog, and also when the edit tab's slot is empty and
		// nothing moves.
		boolean res = false;
		if (currentTab != index) {
			if (useBuiltinTabs) {
				// Leaving the built-in edit tab (slot 1): if it has unsaved data, the switch
				// happens only after OK, which also resets the data; Cancel keeps the current tab.
				// With no unsaved data it resets and switches at once.
				if (currentTab == 1) {
					if (tabFragments[1] != null) {
						final LocalMusicEditFragment f = (LocalMusicEditFragment) tabFragments[1];
						if (f.needSaveData()) {
							ConfirmDialog confirmDialog1 = new ConfirmDialog(
									HomeTabFragmentActivity.this,
									getString(R.string.create_work_exit_tip),
									null, "确定", null, false);
							confirmDialog1
									.setListener(new ConfirmDialog.ConfirmDialogListener() {
										@Override
										public void onClickOk() {
											f.resetData();
											// previousTab must be set before currentTab changes,
											// because onSwitchEnd reads both to hand lifecycle
											// calls from the old fragment to the new one.
											previousTab = currentTab;
											currentTab = index;
											switchFragment(previousTab,
													currentTab, true);
											updateTabUi(currentTab);
											onTabChanged(currentTab, "1");
										}

										@Override
										public void onClickCancel() {

										}
									});
							if (!confirmDialog1.isShowing()) {
								confirmDialog1.show();
							}
						} else {
							f.resetData();
							previousTab = currentTab;
							currentTab = index;
							switchFragment(previousTab, currentTab, true);
							updateTabUi(currentTab);
							onTabChanged(currentTab, "1");
						}
					}
				} else {
					previousTab = currentTab;
					currentTab = index;
					switchFragment(previousTab, currentTab, true);
					updateTabUi(currentTab);
					onTabChanged(currentTab, "1");
				}
				res = true;
			} else {
				// In config mode the edit tab is recognised by its tabKey through
				// TabConfig.isJianjiTab, and its fragment is cast to LocalMusicEditFragment with
				// the same confirm rules as the built-in slot 1.
				if (TabConfig.isJianjiTab(MyApplication.tabConfigs.get(currentTab).tabKey)) {
					if (tabFragments[currentTab] != null) {
						final LocalMusicEditFragment f = (LocalMusicEditFragment) tabFragments[currentTab];
						if (f.needSaveData()) {
							ConfirmDialog confirmDialog1 = new ConfirmDialog(
									HomeTabFragmentActivity.this,
									getString(R.string.create_work_exit_tip),
									null, "确定", null, false);
							confirmDialog1
									.setListener(new ConfirmDialog.ConfirmDialogListener() {
										@Override
										public void onClickOk() {
											f.resetData();
											previousTab = currentTab;
											currentTab = index;
											switchFragment(previousTab,
													currentTab, true);
											updateTabUi(currentTab);
											onTabChanged(currentTab, "1");
										}

										@Override
										public void onClickCancel() {

										}
									});
							if (!confirmDialog1.isShowing()) {
								confirmDialog1.show();
							}
						} else {
							f.resetData();
							previousTab = currentTab;
							currentTab = index;
							switchFragment(previousTab, currentTab, true);
							updateTabUi(currentTab);
							onTabChanged(currentTab, "1");
						}
					}
				} else {
					previousTab = currentTab;
					currentTab = index;
					switchFragment(previousTab, currentTab, true);
					updateTabUi(currentTab);
					onTabChanged(currentTab, "1");
				}
				res = true;
			}
		}

		return res;
	}

	private void onTabChanged(int index, String older) {
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int taskId) {
		// A null result is routed as an error with errorType -1, so task 172 still falls back to
		// the push-account update.
		if (result == null) {
			onHttpRequestError(-1, taskId, null);
			return;
		}
		// Task 159's result is treated as a keyword list: it is saved to the permanent cache and
		// fed to the keyword history.
		if (taskId == 159) {
			if (result != null && result.requestSuccess()) {
				QueryKeywordsResult queryKeywordsResult = (QueryKeywordsResult) result;
				CacheForEverHelper.saveKeywords(queryKeywordsResult);
				KeyWordHistory.getInstance().postInit(queryKeywordsResult);
			}
		} else if (taskId == 172) {
			if (!result.requestSuccess()) {
				KuRingManagerService.updateBaiduPushAccount(this);
			} else {
				ConfigInfo conf = SessionManager.getInstance().getConfig();
				if (conf != null && conf.isLogin()) {
					PushManager.bindUser(this, conf.getUserId());
				}
			}
		}
	}

	@Override
	public void onHttpRequestError(int errorType, int taskId, String msg) {
		if (taskId == 172) {
			KuRingManagerService.updateBaiduPushAccount(this);
		}
	}

	/**
	 * Icons and label colours are set for every tab index in the drawables array: four in built-in
	 * mode, tabCount in config mode. The selected tab gets the select icon and tabSelectedColor,
	 * and the others get the normal icon and colour.
	 */
	private void updateTabUi(int selectedTabIndex) {
		if (tabSelectedColor == 0) {
			tabSelectedColor = MyApplication.tabsColor;
		}
		int[] drawables = null;
		int[] selectedDrawables = null;
		if (useBuiltinTabs) {
			drawables = new int[] { R.drawable.tab_1, R.drawable.tab_2,
					R.drawable.tab_3, R.drawable.tab_4 };
			selectedDrawables = new int[] { R.drawable.tab_1_select,
					R.drawable.tab_2_select, R.drawable.tab_3_select,
					R.drawable.tab_4_select, };
		} else {
			drawables = new int[tabCount];
			selectedDrawables = new int[tabCount];
			for (int i = 0; i < drawables.length; i++) {
				drawables[i] = TabConfig
						.getTabIcon(false, MyApplication.tabConfigs.get(i).tabKey);
				selectedDrawables[i] = TabConfig
						.getTabIcon(true, MyApplication.tabConfigs.get(i).tabKey);
			}
		}

		if (tabTextColors == null) {
			tabTextColors = getResources()
					.getColorStateList(R.color.tab_text_color);
		}

		TextView[] labels = tabLabels;
		ImageView[] tabs = tabIcons;
		for (int i = 0; i < drawables.length; i++) {
			if (selectedTabIndex == i) {
				tabs[i].setImageResource(selectedDrawables[i]);
				labels[i].setTextColor(tabSelectedColor);
			} else {
				tabs[i].setImageResource(drawables[i]);
				labels[i].setTextColor(context.getResources().getColor(
						R.color.bottom_tab_textcolor_normal));
			}
		}
		// In built-in mode tab 0 shows the search entry and hides the second title; the other tabs
		// show their string title instead.
		if (useBuiltinTabs) {
			int[] tabTitles = { R.string.tab_search, R.string.tab_2,
					R.string.tab_3, R.string.tab_4 };
			if (selectedTabIndex == 0) {
				titleText.setText(tabTitles[selectedTabIndex]);
				searchLayout.setVisibility(View.VISIBLE);
				titleText2.setVisibility(View.GONE);
			} else {
				titleText2.setText(tabTitles[selectedTabIndex]);
				titleText2.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.GONE);
			}
		} else {
			String[] tabTitles = new String[tabCount];
			for (int i = 0; i < tabTitles.length; i++) {
				tabTitles[i] = MyApplication.tabConfigs.get(i).tabName;
			}
			// In config mode a jingxuan tab shows the search entry and a "phoneshow" tab hides the
			// whole title bar. Any other tab shows its config name as the title.
			if (TabConfig
					.isJingxuanTab(MyApplication.tabConfigs.get(selectedTabIndex).tabKey)) {
				titleText.setText("搜索");
				searchLayout.setVisibility(View.VISIBLE);
				titleText2.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
			} else {
				if (MyApplication.tabConfigs.get(selectedTabIndex).tabKey
						.equalsIgnoreCase("phoneshow")) {
					searchLayout.setVisibility(View.GONE);
					titleLayout.setVisibility(View.GONE);
				} else {
					titleText2.setText(tabTitles[selectedTabIndex]);
					titleText2.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// The current fragment handles the key first; only if it returns false does the back key
		// turn into the double-press exit, and other keys go to the superclass.
		if (tabFragments[currentTab] instanceof BaseFragment) {
			res = ((BaseFragment) tabFragments[currentTab]).onKeyDown(keyCode,
					event);
			if (res) {
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	protected void handleBackPress() {
		 // For example, a first press at 10000 ms is over 3000 ms after -1, so it stores 10000 and
		 // shows the hint. A second press at 12000 ms is 2000 ms later, at or under 3000, so the
		 // app exits.
		 long now = System.currentTimeMillis();
		 if (now-lastBackPressTime > 3000) {
			 lastBackPressTime = now;
			 toast(R.string.press_back_exit);
		 } else {
			 exitApp();
		 }
	}

	/**
	 * Stops downloads and playback and releases the cache and notification helpers before
	 * finish(); finish leads to onDestroy, which kills the process.
	 */
	private void exitApp() {
		KuRingManagerService.stopDownloadTask(this);
		PlayerService playerService = MyApplication.getPlayerServiceStatic();
		if (playerService != null) {
			playerService.stop();
		}
		CacheWarmupHelper.getInstance().release();
		CacheInitHelper.getInstance().release();
		RingPlayAtNotificationManager.release();
		finish();
	}

	@Override
	public void run() {
		requestKeywords();
		loadLoginState();
		postStartup();
	}

	private void loadLoginState() {
		ConfigInfo conf = SessionManager.getInstance().getConfig();
		if (conf != null && conf.isLogin()) {
			KuRingManagerService.queryBliStatus(this);
			KuRingManagerService.queryUserInfo(this, "login");
		}
	}

	private void registerLoginReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_login");
		filter.addAction("broadcast_logout");
		registerReceiver(loginReceiver, filter);
		receiverRegistered = true;
	}

	private void unregisterLoginReceiver() {
		// The flag keeps unregisterReceiver from running when registration never happened, which
		// Android would reject with an exception.
		if (receiverRegistered) {
			unregisterReceiver(loginReceiver);
		}
	}

	private void postStartup() {
		KuRingManagerService.queryServerConfigs(this);
		startService(new Intent(this, KuRingManagerService.class).putExtra("method", "splash"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result,
			int taskId, String result1, Object tag) {
		// Executor results go through the same handler as direct requests, so task-id handling
		// lives in one place.
		onHttpRequestCompleted(result, taskId);
	}

	@Override
	public void onBackgroundPoolRequestError(int errorType, int taskId,
			String result1, Object tag) {
		onHttpRequestError(errorType, taskId, result1);
	}

	private void onUserLoggedIn() {

	}

	/**
	 * Holds the activity only weakly, so the delayed START_PUSH message does not keep a destroyed
	 * activity in memory; messages after collection are dropped.
	 */
	private static class TabHandler extends Handler {
		// 注意内存释放
		WeakReference<HomeTabFragmentActivity> mActivity = null;

		public TabHandler(HomeTabFragmentActivity activity) {
			mActivity = new WeakReference<HomeTabFragmentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HomeTabFragmentActivity activity = mActivity.get();
			if (activity == null)
				return;

			super.handleMessage(msg);
			switch (msg.what) {
			case START_PUSH:
				// 注册push
				activity.ensurePushRegistered();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Refreshes the push account only when PushManager reports this app as not registered.
	 */
	public void ensurePushRegistered() {
		if (!PushManager.isRegistered(this)) {
			KuRingManagerService.updateBaiduPushAccount(this);
		}
	}

	@Override
	public void onSwitchEnd(BaseFragment curFrag) {
		Fragment oldFragment = tabFragments[previousTab];
		Fragment newFragment = tabFragments[currentTab];
		if (curFrag == newFragment) {
			if (oldFragment instanceof BaseFragment) {
				((BaseFragment) oldFragment).onPause();
				((BaseFragment) oldFragment).onPageEnd();
			}
			if (newFragment instanceof BaseFragment) {
				((BaseFragment) newFragment).handleInitLogic();
				((BaseFragment) newFragment).onResume();
				((BaseFragment) newFragment).onPageStart();
			}
		}
	}

	@Override
	public void onSwitchStart(BaseFragment curFrag) {
	}

}
