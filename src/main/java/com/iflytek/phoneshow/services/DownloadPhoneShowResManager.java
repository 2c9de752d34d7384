/*
 * Queues phone-show resource downloads per phone number and runs them one at a time through the
 * shared DownloadManager, with this object as the download callback. Items sit in a manual list,
 * which the queue walk tries first and starts without a network check, and an auto list, whose
 * items the walk starts only when PhoneShowSettings allows the current network. downloadMap
 * indexes both lists by phone, so a newer version replaces the queued one. Each completion or
 * give-up calls startDownload(false) again, so the queue drains one item after another;
 * notifyDownloadComplete then tallies results, clears the lists and broadcasts. Incoming
 * broadcasts steer the manager, and outgoing broadcasts report status, progress and storage
 * problems.
 */
package com.iflytek.phoneshow.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.common.system.NetworkUtils;
import com.iflytek.common.system.StorageUtils;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.common.util.log.Logger;
import com.iflytek.http.downloader.DownloadCallback;
import com.iflytek.http.downloader.DownloadGroup;
import com.iflytek.http.downloader.DownloadItem;
import com.iflytek.http.downloader.DownloadManager;
import com.iflytek.http.downloader.DownloadParams;
import com.iflytek.kystatistic.domain.DownLoadRetExt;
import com.iflytek.phoneshow.module.update.PhoneShowUpdateItem;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.netshow.StrangerNetShowDao;
import com.iflytek.phoneshow.services.download.PhoneShowDownAble;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.phoneshow.upload.UpdataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 来电秀资源下载管理: 维护手动/自动两个下载队列, 手动队列优先下载, 自动队列需满足网络设置才下载
 */
public class DownloadPhoneShowResManager implements DownloadCallback {

	private static final String TAG = "DownloadPhoneShowResMan";
	/**
	 * Runs on the main thread of the registered context and turns the six actions from the
	 * constructor's filter into calls on this singleton; an intent with an unrecognised action is
	 * ignored.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("ps.netw.set.changed".equals(intent.getAction())) {
					onNetworkSettingsChanged();
				} else if ("ps.showswitch.changed".equals(intent.getAction())) {
					String s = intent.getStringExtra("switch");
					if (s != null) {
						// The "switch" extra is read as a string: "1" means on, and any other
						// non-null value means off, which ends the run through
						// onShowSwitchChanged(false).
						onShowSwitchChanged("1".equals(s));
					}
				} else if ("download.user.select.cancel".equals(intent.getAction())) {
					Log.d("LOOP", "删除所有任务");
					stopAndClear();
				} else if ("download.user.select.ok".equals(intent.getAction())) {
					Log.d("LOOP", "用户选择了OK, 当前状态: " + STATUS[state]);
					// A user OK is only honoured while asking; pendingUpdateItem is then appended
					// to the manual queue with the network check turned off.
					if (state == STATE_ASK_WAITING) {
						if (pendingUpdateItem == null) {
							Log.d("LOOP", "pendingUpdateItem==null, 什么都不做");
						} else {
							forceDownloadManal(String.format("USER OK"), pendingUpdateItem);
						}
					} else {
						Log.d("LOOP", "当前不是" + STATUS[STATE_ASK_WAITING] + ", 什么都不做");
					}
				} else if ("client.exit".equals(intent.getAction())) {
					// Client exit drops every manual item from both the list and the map, so only
					// auto items remain queued after this block.
					synchronized (DownloadPhoneShowResManager.this) {
						isClientRunning = false;
						// Only when the running item is a manual one is it forgotten here, so
						// startDownload(false) below can pick the next item from the auto list.
						boolean isInManul = currentUpdateItem != null && manulDownloadList.contains(currentUpdateItem);
						boolean isDownloading = isDownloading();
						if (isInManul && isDownloading) {
							currentUpdateItem = null;
						}

						for (PhoneShowUpdateItem item : manulDownloadList) {
							if (item != null) {
								downloadMap.remove(buildMapKey(item));
							}
						}
						manulDownloadList.clear();
						// needRestart is false, so re-enabling the check never starts a download
						// by itself; only the isDownloading branch below restarts the queue.
						setCheckNetworkForManualDownload(true, false);
						if (isDownloading) {
							startDownload(false);
						}
					}
					Log.d("LOOP", "isClientRunning = false");
				} else if ("client.start.up".equals(intent.getAction())) {
					synchronized (DownloadPhoneShowResManager.this) {
						isClientRunning = true;
						setCheckNetworkForManualDownload(true, false);
					}
					Log.d("LOOP", "isClientRunning = true");
				}
			}
		}
	};

	/**
	 * 闲置
	 */
	public static final int STATE_IDLE = 0;
	/**
	 * 正在下载
	 */
	public static final int STATE_DOWNLOADING = 1;
	/**
	 * 等待
	 */
	public static final int STATE_WAITING = 2;
	/**
	 * 询问等待
	 */
	public static final int STATE_ASK_WAITING = 3;
	/**
	 * Indexed by the STATE_* constants (0 to 3) and used only for log text, so a new state needs a
	 * matching entry here.
	 */
	private static final String[] STATUS = { "[ IDLE ]", "[ DOWNLOADING ]", "[ WAITING ]", "[ ASK_WAITING ]" };

	/**
	 * 下载器
	 */
	private DownloadManager downloadManager;

	/**
	 * Auto and manual queues; each item is expected to have its downloadMap entry under its phone,
	 * and one phone should appear in at most one list.
	 */
	private List<PhoneShowUpdateItem> autoDownloadList = new ArrayList<PhoneShowUpdateItem>();
	private List<PhoneShowUpdateItem> manulDownloadList = new ArrayList<PhoneShowUpdateItem>();
	/**
	 * Key is the phone number from buildMapKey; startDownload(item) refuses items whose phone is
	 * no longer a key, which is how removed items get skipped.
	 */
	private Map<String, PhoneShowUpdateItem> downloadMap = new HashMap<String, PhoneShowUpdateItem>();
	// 只针对手动下载列表,自动的下载列表都会检查网络
	private boolean checkNetworkForManulList = true;
	/**
	 * Changed only through switchState, so that leaving STATE_ASK_WAITING always sends the
	 * cancel-ask broadcast.
	 */
	private int state = STATE_IDLE;
	private boolean isInFriendActivity = false;
	/**
	 * Time in ms of the first error in the current error streak; 0 means no streak. Reset by
	 * progress that moves forward and by notifyDownloadComplete.
	 */
	private long downloadErrorTime = 0;
	/**
	 * Highest byte count reported for the current item; progress only clears the error streak when
	 * it goes beyond this value.
	 */
	private long lastDownloadCurrent = 0;
	private DownloadGroup currentDownloadable = null;
	private PhoneShowUpdateItem currentUpdateItem = null;
	/**
	 * 5 * 60 * 1000 = 300000 ms, the wait before a run blocked by the network is closed with
	 * notifyDownloadComplete(true).
	 */
	public static final long TIMER_TIME = 5 * 60 * 1000;
	private Context appContext;
	/**
	 * Item awaiting the user's answer; the "download.user.select.ok" action downloads it, and
	 * startDownload(item) clears it.
	 */
	private PhoneShowUpdateItem pendingUpdateItem = null;
	/**
	 * Every timer in this class is posted here, and several paths call
	 * removeCallbacksAndMessages(null), which cancels all of them at once, both the retry and the
	 * five-minute timeout.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	private boolean isClientRunning = true;
	private static DownloadPhoneShowResManager instance;

	private static final String ContactPath = "content://com.android.contacts/data/phones/filter/";

	/**
	 * Keeps the application context so the singleton does not hold an Activity; the receiver stays
	 * registered for the life of the process.
	 */
	private DownloadPhoneShowResManager(Context context) {
		this.appContext = context.getApplicationContext();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ps.netw.set.changed");
		filter.addAction("ps.showswitch.changed");
		filter.addAction("download.user.select.cancel");
		filter.addAction("download.user.select.ok");
		filter.addAction("client.start.up");
		filter.addAction("client.exit");

		// From API 33 a runtime receiver must declare export status; RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.appContext.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.appContext.registerReceiver(myReceiver, filter);
		}
	}

	/**
	 * Double-checked creation: the outer null check avoids the lock once built, the inner one
	 * stops two threads creating two instances. Later calls ignore their context argument.
	 */
	public static DownloadPhoneShowResManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DownloadPhoneShowResManager.class) {
				if (instance == null) {
					instance = new DownloadPhoneShowResManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * One entry per phone number, so two items for the same phone collide and the later one
	 * replaces the earlier one in the map.
	 */
	private static final String buildMapKey(PhoneShowUpdateItem item) {
		return (item.phone);
	}

	/**
	 * 强制手动下载
	 *
	 */
	public synchronized void forceDownloadManal(String tag, PhoneShowUpdateItem item) {
		// needRestart is false here because download() below restarts the queue itself.
		setCheckNetworkForManualDownload(false, false);
		List<PhoneShowUpdateItem> items = new ArrayList<PhoneShowUpdateItem>(1);
		items.add(item);
		download(tag, 3, 1, items);
	}

	/**
	 * 下载
	 * 
	 * @param tag
	 *            打印用
	 * @param optType
	 *            1: 清空全部, 2: 刷新自动队列, 3: 追加到手动队列
	 *
	 */
	public void download(String tag, int optType, int opeType, List<PhoneShowUpdateItem> items) {
		// Only optType 2 passes true to startDownload, so a refresh that finds the network
		// unsuitable finishes at once instead of waiting five minutes.
		boolean isRefreshAuto = (optType == 2);
		if (Looper.myLooper() != Looper.getMainLooper()) {
		}
		List<PhoneShowUpdateItem> invalidItems = new ArrayList<PhoneShowUpdateItem>();
		// An item is dropped when it is null or lacks scversion, scid or any URL; without these no
		// download group or stored bean can be built.
		for (PhoneShowUpdateItem item : items) {
			if (item == null || TextUtils.isEmpty(item.scversion) || CollectionUtil.isEmpty(item.rsurl) || TextUtils.isEmpty(item.scid)) {
				invalidItems.add(item);
				continue;
			}
		}
		if (CollectionUtil.isNotEmpty(invalidItems)) {
			Logger.getDefaultLogger().error(
					"LOOP",
					tag + ": 有[" + CollectionUtil.size(invalidItems) + "]项下载项非法,请检查输入参数");
			for (PhoneShowUpdateItem item : invalidItems) {
				// Removes from the caller's list, so callers see their list shrink; List.remove
				// drops the first equal element per call.
				items.remove(item);
			}
		}
		// An empty input still goes on: the stop and merge below run, so optType 1 with no items
		// acts as a full clear.
		if (CollectionUtil.isEmpty(items)) {
			Logger.getDefaultLogger().error("LOOP", tag + ": 传入的数据为空,请检查参数,这里不返回");
		}
		// optType 1 resets to idle and cancels timers, 3 cancels timers but keeps the state, and
		// any other value (2) also runs notifyDownloadComplete(false), which clears the auto list
		// and map and keeps unfinished manual items.
		if (optType == 1) {
			handler.removeCallbacksAndMessages(null);
			stopDownload();
			switchState(STATE_IDLE, "optType == UpdateConstats.OPT_TYPE_CLEAR_ALL");
		} else if (optType == 3) {
			handler.removeCallbacksAndMessages(null);
			stopDownload();
		} else {
			stopDownload();
			notifyDownloadComplete(false);
		}
		mergeDownloadList(optType, items);
		// 判断当前下载item是否在手动队列中，在则放到第一个
		if (manulDownloadList.remove(currentUpdateItem)) {
			manulDownloadList.add(0, currentUpdateItem);
		}
		Log.d("LOOP", String.format("当前下载状态: [ %s ], 开始下载,或者提示", STATUS[state]));
		startDownload(isRefreshAuto);
		Intent statuIntent = new Intent("download.status.changed");
		statuIntent.putExtra("list.status", getListStatus());
		appContext.sendBroadcast(statuIntent);
	}

	/**
	 * 1 when both queues are empty, 3 when items are queued but the state is WAITING or
	 * ASK_WAITING, otherwise 2. It is attached as "list.status" to the status broadcasts.
	 */
	public synchronized int getListStatus() {
		if (CollectionUtil.isEmpty(manulDownloadList) && CollectionUtil.isEmpty(autoDownloadList)) {
			return 1;
		} else {
			// 等待下载
			if (state == STATE_WAITING || state == STATE_ASK_WAITING) {
				return 3;
			} else {
				return 2;
			}
		}

	}

	/**
	 * 融合队列
	 * 
	 * @param optType
	 *            1: 清空全部, 2: 刷新自动队列, 3: 追加到手动队列
	 */
	private synchronized void mergeDownloadList(int optType, List<PhoneShowUpdateItem> items) {
		// 清空全部, 放入自动队列
		if (optType == 1) {
			// Full replace: every new item goes to the auto list, and the manual list is emptied
			// too.
			autoDownloadList.clear();
			manulDownloadList.clear();
			downloadMap.clear();
			autoDownloadList.addAll(items);
			for (PhoneShowUpdateItem item : items) {
				downloadMap.put(buildMapKey(item), item);
			}
			// 替换自动队列
		} else if (optType == 2) {
			// 1. 先从 downloadMap中删除
			for (PhoneShowUpdateItem item : autoDownloadList) {
				String key = buildMapKey(item);
				downloadMap.remove(key);
			}
			autoDownloadList.clear();
			// 2. 然后删除自动列表中,放入新的东西
			for (PhoneShowUpdateItem item : items) {
				String key = buildMapKey(item);
				PhoneShowUpdateItem exists = downloadMap.get(key);
				if (exists == null) {
					autoDownloadList.add(item);
					downloadMap.put(key, item);
				} else {
					// Example: queued manual item for phone P has version "3"; a new item for P
					// with "4" replaces it at the same manual index and in the map, while "3"
					// again leaves both untouched.
					if (item.scversion == null || !item.scversion.equals(exists.scversion)) {
						// 有更新
						// 先删掉内存中旧版本
						autoDownloadList.remove(exists);
						// 看是否在手动队列中,如果是,则替换到同样位置
						int currentIndex = manulDownloadList.indexOf(exists);
						if (currentIndex >= 0) {
							manulDownloadList.remove(currentIndex);
							// 放到同样位置
							manulDownloadList.add(currentIndex, item);
						} else {
							autoDownloadList.add(item);
						}
						downloadMap.put(key, item);
					} else {
						// 升级项无更新,不用管他,继续扫荡其他项
					}

				}
			}
			// 追加到手动队列
		} else if (optType == 3) {
			for (PhoneShowUpdateItem item : items) {
				String key = buildMapKey(item);
				PhoneShowUpdateItem exists = downloadMap.get(key);
				// A new phone goes to the tail of the manual list.
				if (exists == null) {
					manulDownloadList.add(item);
					downloadMap.put(key, item);
				} else {
					// 如果新传入的项相比既有项未升级
					if (item.scversion != null && item.scversion.equals(exists.scversion)) {
						// 无更新
						// 如果当前项在自动下载队列里,则需要将它移到手动队列
						if (autoDownloadList.remove(exists)) {
							manulDownloadList.add(item);
							downloadMap.put(key, item);
						}
					} else {
						// 移除原有项,包括自动,手动
						autoDownloadList.remove(exists);
						manulDownloadList.remove(exists);
						manulDownloadList.add(item);
						downloadMap.put(key, item);
					}
				}
			}
		}
	}

	/**
	 * 从手动/自动队列中找下一个下载项并开始下载
	 *
	 */
	private synchronized void startDownload(boolean sendFinishBroadcastIfNoNetwork) {
		// Cancels any running download first, because this method always picks afresh from the
		// head of the queues.
		if (downloadManager != null) {
			downloadManager.cancelAll();
			downloadManager = null;
			currentUpdateItem = null;
		}
		// 1. 在手动列表中找一个可以进行下载的项
		// 条件: 状态为空闲(下载中的先重置为空闲)
		PhoneShowUpdateItem item = null;
		boolean isFind = false;
		// downloadStatus 1 marks the item that was running; it is reset to 0 so the interrupted
		// item is picked again. Items in any other status, such as 2 after completion or 3 after
		// giving up, are skipped.
		for (PhoneShowUpdateItem updateItem : manulDownloadList) {
			if (updateItem.downloadStatus == 1) {
				updateItem.downloadStatus = 0;
			}
			if (updateItem.downloadStatus == 0) {
				// 找到!
				isFind = true;
				item = updateItem;
				break;
			}
		}
		// The auto list is searched only when no manual item is ready, which gives manual items
		// priority.
		if (item == null) {
			for (PhoneShowUpdateItem updateItem : autoDownloadList) {
				if (updateItem.downloadStatus == 1) {
					updateItem.downloadStatus = 0;
				}
				if (updateItem.downloadStatus == 0) {
					// 找到!
					isFind = false;
					item = updateItem;
					break;
				}
			}
		}
		// 看有没有项目，没有则停止下载,并且发送下载完成广播
		if (item == null) {
			Logger.getDefaultLogger().error("LOOP", "未找到下载项,停止,发送下载完成广播");
			handler.removeCallbacksAndMessages(null);
			notifyDownloadComplete(true);
			return;
		}

		// 检查SD卡是否可用
		int level = StorageUtils.getExternalStorageLevel(appContext);
		if (2 == level) {
			// 停止,并发送安装卡错误
			stopAndClear();
			notifySdCardNotMount();
			return;
		}
		// 检查空间是否充足
		long availableSize = StorageUtils.getExternalAvailableBytes();
		// 10485760 bytes is 10 MiB. At or below it the count of manual items still queued or
		// running (status 0 or 1) is taken before stopAndClear empties the list, and it is sent
		// with the warning.
		if (availableSize <= 10485760L) {
			// 获取当前正在等待，等待下载的数目
			final AtomicInteger number = new AtomicInteger();
			for (PhoneShowUpdateItem showUpdateItem : manulDownloadList) {
				if (showUpdateItem.downloadStatus == 0 || showUpdateItem.downloadStatus == 1) {
					number.incrementAndGet();
				}
			}

			stopAndClear();
			notifySDCardAvailableSizeToSmall(availableSize, number.get());
			Log.d("LOOP", "SD卡空间不足100M,停止下载,并清空列表");
			return;
		} else if (availableSize <= 31457280L) {
			notifySDCardWarnning(availableSize);
			Log.d("LOOP", "SD卡空间不足30M,发送提示广播");
		} else {
			Log.d("LOOP", "SD卡空间充足");
		}

		// 如果是手动列表, 则不用检查网络
		if (isFind) {
			startDownload(item);
		} else {
			// 如果网络满足,则继续
			if (isCanDownloadForAutoList()) {
				Logger.getDefaultLogger().error("LOOP", "开始下载自动列表");
				startDownload(item);
			} else {
				// 如果网络不满足,则停止等待
				// 需要时立即发送下载完成广播, 否则五分钟后清空列表并发送完成广播

				switchState(STATE_WAITING, "自动下载时网络不符合,停止,并设置定时器");
				Logger.getDefaultLogger().error("LOOP", "停止等待");
				handler.removeCallbacksAndMessages(null);
				// With true, the run ends at once and "action_updata_info" is broadcast; with
				// false, a five-minute timer is set and the auto items are marked as waiting.
				if (sendFinishBroadcastIfNoNetwork) {
					notifyDownloadComplete(true);
					Intent intent = new Intent("action_updata_info");
					appContext.sendBroadcast(intent);
				} else {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Log.d("LOOP", "定时器到了2: 清空列表,发送完成广播");
							notifyDownloadComplete(true);
						}
					}, DownloadPhoneShowResManager.TIMER_TIME);
					// Status 5 marks auto items that wait for a suitable network; the walk above
					// only picks status 0, so they stay unpicked until notifyDownloadComplete
					// resets what survives.
					for (PhoneShowUpdateItem updateItem : autoDownloadList) {
						if (updateItem.downloadStatus != 1) {
							updateItem.downloadStatus = 5;
						}
					}
					Intent intent = new Intent("download.status.changed");
					intent.putExtra("list.status", getListStatus());
					appContext.sendBroadcast(intent);
				}

			}

		}
	}

	private void notifySdCardNotMount() {
		Intent intnet = new Intent("scard.cannot.mount");
		appContext.sendBroadcast(intnet);
	}

	/**
	 * 自动下载列表是否满足网络条件
	 */
	private boolean isCanDownloadForAutoList() {
		// The check depends on whether the active network name counts as Wi-Fi and on the user's
		// update setting for that network type.
		boolean isWifi = NetworkUtils.isWifi(NetworkUtils.getNetworkName(appContext));
		boolean can = PhoneShowSettings.getInstance(appContext).isCanUpdate(isWifi);
		Log.d("LOOP", "当前网络:" + (isWifi ? "WIFI" : "手机网络") + "\n是否能够下载: " + (can ? "是" : "否"));
		return can;
	}

	/**
	 * 开始下载
	 */

	public synchronized void startDownload(PhoneShowUpdateItem item) {
		// Cancels pending retries and timeouts, because starting a download ends any waiting or
		// retry cycle.
		handler.removeCallbacksAndMessages(null);
		pendingUpdateItem = null;
		switchState(STATE_DOWNLOADING, "开始下载");
		// 只下载仍在下载表中的项
		if (downloadMap.containsKey(buildMapKey(item))) {
			downloadManager = DownloadManager.getInstance();
			currentDownloadable = new PhoneShowDownAble(item);
			// 如果下载项变了, 则lastDownloadCurrent清零
            if (currentUpdateItem != item) {
                lastDownloadCurrent = 0;
			}
			currentUpdateItem = item;

            // Status 1 marks the running item; the queue walk and the error handler both rely on
            // it.
            currentUpdateItem.downloadStatus = 1;
            currentUpdateItem.current=0;
            currentUpdateItem.total=0;


			// This manager is the callback, so its onCom* methods drive the next step.
			downloadManager.startDownload(appContext, currentDownloadable, this);
			notifyStarted(currentUpdateItem);
		}
	}

	/**
	 * Clears currentUpdateItem only when a download manager was held; the queues and the state
	 * stay as they are.
	 */
	public synchronized void stopDownload() {
		if (downloadManager != null) {
			downloadManager.cancelAll();
			downloadManager = null;
			currentUpdateItem = null;
		}
	}

	/**
	 * Empties everything and returns to idle, then broadcasts list status 1 because both queues
	 * are now empty.
	 */
	public synchronized void stopAndClear() {
		stopDownload();
		autoDownloadList.clear();
		manulDownloadList.clear();
		downloadMap.clear();
		switchState(STATE_IDLE, "停止下载,并清空列表");
		handler.removeCallbacksAndMessages(null);
		Intent statuIntent = new Intent("download.status.changed");
		statuIntent.putExtra("list.status", getListStatus());
		appContext.sendBroadcast(statuIntent);
	}

	/**
	 * 添加下载项
	 * 
	 * @param item
	 * @param isManual
	 *            是否是手动
	 */
	public synchronized boolean addDownloadItem(PhoneShowUpdateItem item, boolean isManual) {
		boolean isSucc = false;
		if (item != null) {
			// 添加到下载队列
			if (isManual) {
				manulDownloadList.add(0, item);
				downloadMap.put(buildMapKey(item), item);
			} else {
				autoDownloadList.add(0, item);
				downloadMap.put(buildMapKey(item), item);
			}
			isSucc = true;
		}
		return isSucc;
	}

	/**
	 * 设置下载项优先级
	 * 
	 * @param phone
	 *            用户phone号
	 * @param priority
	 *            优先级
	 * @return boolean 是否成功
	 */
	public synchronized boolean updateItemPriority(String phone, int priority, boolean isManualList) {
		// Updates the first item with a matching phone in the chosen list, then re-sorts that list
		// using PhoneShowUpdateItem's natural ordering. Returns false for an empty phone, an empty
		// list or no match.
		boolean result = false;
		if (!TextUtils.isEmpty(phone)) {
			// 手动列表
			if (isManualList && !CollectionUtil.isEmpty(manulDownloadList)) {
				Iterator<PhoneShowUpdateItem> iterator = manulDownloadList.iterator();
				while (iterator.hasNext()) {
					PhoneShowUpdateItem item = iterator.next();
					if (phone.equals(item.phone)) {
						item.downloadPriority = priority;
						result = true;
						break;
					}
					// Reset on each non-matching item, so result is true only when the loop ended
					// through the break.
					result = false;
				}
				if (result) {
					Collections.sort(manulDownloadList);
				}
				// 自动列表
			} else if (!isManualList && !CollectionUtil.isEmpty(autoDownloadList)) {
				Iterator<PhoneShowUpdateItem> iterator = autoDownloadList.iterator();
				while (iterator.hasNext()) {
					PhoneShowUpdateItem item = iterator.next();
					if (phone.equals(item.phone)) {
						item.downloadPriority = priority;
						result = true;
						break;
					}
					result = false;
				}
				if (result) {
					Collections.sort(autoDownloadList);
				}
			}
		}
		return result;
	}

	@Override
	public synchronized void onComDownloadStart(DownloadGroup group, DownloadParams params) {
		Log.d("XXXXXX", "onComDownloadStart");
	}

	@Override
	public synchronized void onComDownloadProgress(DownloadGroup group, long current, long total, DownloadParams params) {
		if (currentDownloadable != group) {
		}
		Log.d("XXXXXX", "onComDownloadProgress");
		// Only forward progress clears the error streak, so a download that keeps moving gets a
		// fresh one-minute retry window after its next failure.
		if (current > lastDownloadCurrent) {
			downloadErrorTime = 0;
			lastDownloadCurrent = current;
		}
                // 通知进度
             if (currentUpdateItem != null) {
				currentUpdateItem.current = current;
				currentUpdateItem.total = total;
			}
                // The group is assumed to be the PhoneShowDownAble built in startDownload(item);
                // the broadcast takes the item from the group, not from currentUpdateItem.
                notifyProgress((PhoneShowDownAble) group,current, total);
	}

	@Override
	public synchronized void onComDownloadComplete(DownloadGroup group, DownloadParams params) {
		Log.d("XXXXXX", "onComDownloadComplete");
		// The finished manager is dropped without cancelAll, so the next startDownload does not
		// cancel anything.
		downloadManager = null;
		currentUpdateItem = null;
		PhoneShowDownAble phoneShowDownAble = (PhoneShowDownAble) group;
		PhoneShowUpdateItem item = phoneShowDownAble.getPhoneShowUpdateItem();
		if (item.downloadStatus != 1) {
		}
		// 标记为下载完成
		item.downloadStatus = 2;

		// The stored record takes id, type, phone and version from the item, its URLs, the
		// completion time and the non-empty local file paths.
		NetShowBean bean = new NetShowBean();
		List<DownloadItem> list = group.getDownloadItemList();
		bean.resType = item.sctype;
		bean.scid = item.scid;
		bean.phoneNumber = item.phone;
		bean.version = item.scversion;

		bean.poster = null;
		bean.url = new ArrayList<String>();
		// 下载完成的时间
		bean.downloadCompleteTime = System.currentTimeMillis();
		if (CollectionUtil.isNotEmpty(item.rsurl)) {
			bean.url.addAll(item.rsurl);
		}
		List<String> fileNames = new ArrayList<String>();
		for (DownloadItem downloadItem : list) {
			String filePath = downloadItem.getFilePath();
			if (!TextUtils.isEmpty(filePath)) {
				fileNames.add(filePath);
			}
		}

		bean.fileName = NetShowBean.buildFileName(fileNames);
		Cursor c = null;
		try {
			// The phone is looked up through the contacts phone filter; any matching row stores
			// the bean through NetShowDao, otherwise it goes to StrangerNetShowDao.
			Uri uri = Uri.parse(ContactPath + item.phone);
			c = appContext.getContentResolver().query(
					uri,
					new String[] { android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME },
					null,
					null,
					null);
			if (c != null && c.moveToFirst()) { // 手机号有联系人
				new NetShowDao(appContext).updateOrInsert(bean);
			} else {
				new StrangerNetShowDao(appContext).updateOrInsert(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		notifyDownloadItemSucc(item, bean);
		// Continues with the next queued item; the item just marked 2 is skipped by the queue
		// walk.
		startDownload(false);
	}

	@Override
	public synchronized void onComDownloadError(DownloadGroup group, int errorCode, DownloadParams params) {
		Log.d("XXXXXX", "onComDownloadError");
		PhoneShowDownAble phoneShowDownAble = (PhoneShowDownAble) group;
		// A callback from a group that is no longer current is not counted as an error; the queue
		// is re-walked after 1000 ms instead.
		if (currentDownloadable != phoneShowDownAble) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					startDownload(false);
				}
			}, 1000);
			return;
		}
		downloadManager = null;
		// Keeps the time of the first error in the streak, so a long run of failures is measured
		// from its start.
		if (this.downloadErrorTime <= 0) {
			this.downloadErrorTime = System.currentTimeMillis();
		}
		final PhoneShowUpdateItem item = phoneShowDownAble.getPhoneShowUpdateItem();
		if (item.downloadStatus != 1) {
			Logger.getDefaultLogger().error("LOOP", "有BUG, 正在下载项的标志不正确");
			currentUpdateItem = null;
		}
		// Example: first error at t retries the same item after 1 s; an error at t + 30 s retries
		// again; an error at t + 61 s marks the item 3, reports the failure and moves on.
		if (System.currentTimeMillis() - downloadErrorTime < 60 * 1000) {
			Logger.getDefaultLogger().debug("XXXXXX", "下载失败,一分钟之内一直重试, 下载的是静态文件,走CDN,不会对后台造成压力");
			handler.postDelayed(new Runnable() {
				public void run() {
					startDownload(item);
				}
			}, 1000);
		} else {
			Logger.getDefaultLogger().debug("XXXXXX", "超出了1分钟,下载下一个");
			currentUpdateItem = null;
			item.downloadStatus = 3;
			notifyDownloadItemFail(item, errorCode);
			startDownload(false);
		}
	}

	/**
	 * Each notify helper adds the current getListStatus() as "list.status", so receivers get the
	 * queue state with every event.
	 */
	private void notifyStarted(PhoneShowUpdateItem currentUpdateItem2) {
		Intent intent = new Intent("download.start");
		intent.putExtra("item", currentUpdateItem2);
		intent.putExtra("list.status", getListStatus());
		appContext.sendBroadcast(intent);
	}

	private void notifyProgress(PhoneShowDownAble group, long current, long total) {
		Intent intent = new Intent("download.progress");
		intent.putExtra("item", group.getPhoneShowUpdateItem());
		intent.putExtra("prog.cur", current);
		intent.putExtra("prog.total", total);
		Log.d("LOOP", "下载进度: " + current + "/" + total);
		intent.putExtra("list.status", getListStatus());
		appContext.sendBroadcast(intent);
	}

	private void notifyDownloadItemSucc(PhoneShowUpdateItem currentUpdateItem2, NetShowBean showBean) {
		Intent intent = new Intent("down.item.succ");
		intent.putExtra("item.showbean", showBean);
		intent.putExtra("item", currentUpdateItem2);
		intent.putExtra("list.status", getListStatus());
		appContext.sendBroadcast(intent);
	}

	private void notifySDCardAvailableSizeToSmall(long availableSize, int count) {
		Intent intent = new Intent("sdcard.small");
		intent.putExtra("sdcard.size", availableSize);
		intent.putExtra("count", count);// 手动队列中未下载完成的个数
		intent.putExtra("list.status", getListStatus());
		appContext.sendBroadcast(intent);
	}

	private void notifySDCardWarnning(long availableSize) {
		Intent intent = new Intent("sdcard.warning");
		intent.putExtra("sdcard.size", availableSize);
		intent.putExtra("list.status", getListStatus());
		appContext.sendBroadcast(intent);
	}

	public synchronized boolean isDownloading() {
		return (state == STATE_DOWNLOADING);
	}

	private void notifyDownloadItemFail(PhoneShowUpdateItem currentUpdateItem2, int errorCode) {
		Intent intent = new Intent("down.item.fail");
		intent.putExtra("item", currentUpdateItem2);
		intent.putExtra("error.code", errorCode);
		intent.putExtra("list.status", getListStatus());
		appContext.sendBroadcast(intent);
	}

	/**
	 * 统计成功/失败数, 清理队列并发送下载完成广播
	 */
	private synchronized void notifyDownloadComplete(boolean isAuto) {
		downloadErrorTime = 0;
		int suc = 0;
		int fail = 0;
		boolean hasManualList = !CollectionUtil.isEmpty(manulDownloadList);
		for (PhoneShowUpdateItem item : autoDownloadList) {
			if (item.downloadStatus == 2) {
				if (!item.creator.equalsIgnoreCase("2222")) {
					suc++;
				}
			} else {
				fail++;
			}
		}

		for (PhoneShowUpdateItem item : manulDownloadList) {
			if (item.downloadStatus == 2) {
				if (!item.creator.equalsIgnoreCase("2222")) {
					suc++;
				}
			} else {
				fail++;
			}
		}

		// true clears everything; false clears the auto list and keeps the manual items that have
		// not finished.
		if (isAuto) {
			autoDownloadList.clear();
			manulDownloadList.clear();
			downloadMap.clear();
		} else {
			autoDownloadList.clear();
			downloadMap.clear();
			// j tracks the shrinking size and i only advances when nothing is removed, so no
			// element is skipped. Kept items get their map entry back and are reset to status 0.
			for (int i = 0, j = manulDownloadList.size(); i < j;) {
				PhoneShowUpdateItem item = manulDownloadList.get(i);
				if (item.downloadStatus == 2) {
					manulDownloadList.remove(i);
					j--;
				} else {

					downloadMap.put(buildMapKey(item), item);
					item.downloadStatus = 0;
					i++;
				}
			}
		}
		switchState(STATE_IDLE, "全部下载完成,或者等待超时");
		// Nothing is saved or broadcast when both lists were empty; the counts are saved through
		// UpdataManager and then "download.finish" is sent.
		if (suc > 0 || fail > 0) {
			// 通知OK状态
			try {
				// 保存ok数据
				UpdataManager.getInstance(appContext).savaUpdataSucNum(suc);
				// 保存失败次数
				UpdataManager.getInstance(appContext).savaUpdataFailNum(fail);
				Intent intent = new Intent("download.finish");
				intent.putExtra("succ", suc);
				intent.putExtra("fail", fail);
				intent.putExtra("list.status", getListStatus());
				intent.putExtra("kyls.has.manul.list", hasManualList);
				appContext.sendBroadcast(intent);

				DownLoadRetExt ext = new DownLoadRetExt();
				ext.suc = String.valueOf(suc);
				ext.fail = String.valueOf(fail);
			} catch (Exception e) {
				ThrowableUtil.handleThrowable(e);
			}

		}
	}

	/**
	 * 网络监听
	 *
	 * @param type
	 */
	public synchronized void onNetworkChanged(String type) {
		// Resumes only a waiting run; the timeout is cancelled first so the five-minute timer
		// cannot close the run that restarts here.
		if (state == STATE_ASK_WAITING || state == STATE_WAITING) {
			handler.removeCallbacksAndMessages(null);
			startDownload(false);
		}
	}

	/**
	 * 网络设置变化
	 */
	public synchronized void onNetworkSettingsChanged() {
		// Same resume rule as onNetworkChanged, triggered by the "ps.netw.set.changed" broadcast.
		if (state == STATE_ASK_WAITING || state == STATE_WAITING) {
			handler.removeCallbacksAndMessages(null);
			startDownload(false);
		}
	}

	/**
	 * Turning the switch off ends the run and clears both queues; turning it on does nothing.
	 */
	public synchronized void onShowSwitchChanged(boolean isChecked) {
		if (isChecked) {
		} else {
			notifyDownloadComplete(true);
		}
	}

	public PhoneShowUpdateItem getCurrentUpdateItem() {
		return currentUpdateItem;
	}

	/**
	 * Returns a new list with manual items first, then auto items; the item objects themselves are
	 * shared with the queues.
	 */
	public synchronized List<PhoneShowUpdateItem> getDownloadList() {
		int size = CollectionUtil.size(autoDownloadList) + CollectionUtil.size(manulDownloadList);
		List<PhoneShowUpdateItem> mergeList = new ArrayList<PhoneShowUpdateItem>(size);
		mergeList.addAll(manulDownloadList);
		mergeList.addAll(autoDownloadList);

		if (currentUpdateItem == null) {
			Log.d("LOOP", "当前正在下载的为空");
		} else {
			Log.d("LOOP", "当前正在下载的状态:" + currentUpdateItem.downloadStatus);
		}
		for (PhoneShowUpdateItem item : mergeList) {
			Log.d("LOOP", "XXX状态:" + item.downloadStatus);
		}
		return mergeList;
	}

	/**
	 * A copy of the list, so callers cannot change the queue order, though the items are shared.
	 */
	public synchronized List<PhoneShowUpdateItem> getManulDownloadList() {
		List<PhoneShowUpdateItem> mergeList = new ArrayList<PhoneShowUpdateItem>(manulDownloadList);
		return mergeList;
	}

	public synchronized void setInFriendActivity(boolean isInFriendActivity) {
		this.isInFriendActivity = isInFriendActivity;
		if (!this.isInFriendActivity) {
			Intent intent = new Intent("leave.friend");
			appContext.sendBroadcast(intent);
		}
	}

	public synchronized boolean isInFriendActivity() {
		return isInFriendActivity;
	}

	/**
	 * The public setter restarts a waiting queue when the check is turned off.
	 */
	public synchronized void setCheckNetworkForManualDownload(boolean isCheck) {
		setCheckNetworkForManualDownload(isCheck, true);
	}

	/**
	 * A restart happens only when the check is being disabled, needRestart is true and the state
	 * is WAITING or ASK_WAITING.
	 */
	private synchronized void setCheckNetworkForManualDownload(boolean isCheck, boolean needRestart) {
		checkNetworkForManulList = isCheck;
		if (!checkNetworkForManulList && needRestart) {
			if (state == STATE_WAITING || state == STATE_ASK_WAITING) {
				startDownload(false);
			}
		}
	}

	public synchronized boolean isCheckNetworkForManualDownload() {
		return checkNetworkForManulList;
	}

	/**
	 * 把自动队列并入手动队列, 追加传入项后全部下载
	 * 
	 * @param isCheckWork
	 *            是否忽略网络设置
	 * @param list
	 *            下载项目
	 */
	public synchronized void startAllDownload(boolean isCheckWork, List<PhoneShowUpdateItem> list) {
		Log.d("LOOP", "startAllDownload: 规整数据");
		manulDownloadList.addAll(autoDownloadList);
		autoDownloadList.clear();
		for (PhoneShowUpdateItem item : list) {
			String key = buildMapKey(item);
			PhoneShowUpdateItem exists = downloadMap.get(key);
			if (exists == null) {
				manulDownloadList.add(item);
				downloadMap.put(key, item);
			} else {
				// Same version leaves the queued item alone; a new version replaces it in place
				// when it is in the manual list, otherwise it is appended.
				if (exists.scversion == null || !exists.scversion.equals(item.scversion)) {
					// 有更新
					// 替换内存中旧版本
					int currentIndex = manulDownloadList.indexOf(exists);
					if (currentIndex >= 0) {
						manulDownloadList.remove(currentIndex);
						// 放到同样位置
						manulDownloadList.add(currentIndex, item);
						downloadMap.put(key, item);
					} else {
						manulDownloadList.add(item);
						downloadMap.put(key, item);
					}
				} else {
					// 升级项无更新,不用管他,继续扫荡其他项
				}
			}
		}
		// 如果设置为忽略网络
		if (isCheckWork) {
			setCheckNetworkForManualDownload(false, false);
		}
		// A running download is left alone; the merged items follow through the completion
		// callback.
		if (state != STATE_DOWNLOADING) {
			Log.d("LOOP", "startAllDownload: 当前没有在下载,直接开始下载");
			startDownload(false);
		} else {
			Log.d("LOOP", "startAllDownload: 当前正在下载,不做处理");
		}
		Intent intent = new Intent("download.status.changed");
		intent.putExtra("list.status", getListStatus());
		appContext.sendBroadcast(intent);
	}

	/**
	 * Logs and records the new state only when it differs, so repeated calls with the same state
	 * send nothing.
	 */
	private void switchState(int state, String tag) {
		if (state != this.state) {
			Log.d("LOOP", String.format("状态切换(%s): [%s] -> [%s]", tag, STATUS[this.state], STATUS[state]));
			// Leaving ASK_WAITING tells the UI to withdraw the question; getListStatus still sees
			// the old state here, so it may report 3.
			if (this.state == STATE_ASK_WAITING) {
				Intent intent = new Intent("download.cancel.ask.user");
				intent.putExtra("list.status", getListStatus());
				appContext.sendBroadcast(intent);
			}
			this.state = state;
		}
	}

	/**
	 * Logs the state, the flags and the phone of each queued item in list order, without changing
	 * anything.
	 */
	public synchronized void printDownloadInfo() {
		StringBuilder sb = new StringBuilder();
		String cur = STATUS[state];
		sb.append("状态: ").append(cur).append("\n");
		sb.append("是否在Friend界面:").append(isInFriendActivity ? "是" : "否").append("\n");
		sb.append("对于手动队列,是否要检查: ").append(checkNetworkForManulList ? "是" : "否").append("\n");
		sb.append("手动队列: ");
		for (PhoneShowUpdateItem item : manulDownloadList) {
			sb.append(item.phone).append("-");
		}
		sb.append("\n自动队列: ");
		for (PhoneShowUpdateItem item : autoDownloadList) {
			sb.append(item.phone).append("-");
		}
		Log.d("LOOP", sb.toString());
	}
}
