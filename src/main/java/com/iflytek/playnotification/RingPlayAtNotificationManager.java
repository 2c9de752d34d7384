/*
 * Keeps one ongoing notification in step with playback of a single ring. Callers set a RingInfo,
 * which builds the notification on first use; the handler then refreshes its texts and its play or
 * loading icon. playCurrent toggles playback from the notification button, preferring cached files
 * over streams. A local-broadcast receiver, registered in the constructor, follows player events
 * and moves the icon between stopped, loading and playing. It stops tracking once the player moves
 * to another item. The singleton is built lazily on the application instance, and release
 * unregisters the receiver and cancels the notification.
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.cache.CacheFileManager;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.PlayerType;
import com.iflytek.player.item.LocalFileItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CachePathManager;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.common.util.Md5Util;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;

import java.io.File;

public class RingPlayAtNotificationManager {
	/**
	 * Both constructors copy the two URLs from the source object, so a null source throws.
	 */
	public static class RingInfo {
		public RingInfo(String ringid, String key, String ringname, String artist, FriendsDymInfo dymInfo) {
			this.ringId = ringid;
			this.ringKey = key;
			this.ringName = ringname;
			this.artist = artist;
			this.audioUrl = dymInfo.getAudioUrl();
			this.aacUrl = dymInfo.getAACUrl();
		}
		public RingInfo(String ringid, String key, String ringname, String artist, QueryRingResListResult.RingResItem item) {
			this.ringId = ringid;
			this.ringKey = key;
			this.ringName = ringname;
			this.artist = artist;
			this.audioUrl = item.getAudioUrl();
			this.aacUrl = item.getAACUrl();
		}
		/**
		 * Identity only: two separately built RingInfo objects with equal fields do not match;
		 * isSameInfo compares ringKey instead.
		 */
		public boolean matches(RingInfo another) {
			if(another == null) return false;
			return this == another;
		}
		public String ringKey;
		public String ringName, artist, audioUrl, aacUrl;
		public String ringId;
	}
	public static RingPlayAtNotificationManager instance;
	private RingPlayNotification notification;
	private RingInfo currentInfo;
	private PlayerService playerService;
	private PlayableItem currentItem;
	private Context context;
	private PlayerEventReceiver receiver = null;
	/**
	 * Set by requestPlay and cleared by each accepted setCurrentInfo; gates the notification play
	 * button path and the error toast.
	 */
	private boolean playRequested = false;
	public RingPlayAtNotificationManager(Context context) {
		this.context = context;
		playerService = PlayerHelper.getPlayerService(context);
		registerReceiver2();
	}
	public RingInfo getInfo() {
		return currentInfo;
	}
	public static RingPlayAtNotificationManager getInstance() {
		if(instance == null) instance = new RingPlayAtNotificationManager(MyApplication.getInstance());
		return instance;
	}
	
	public static void release() {
		if(instance != null) {
			// Unregistering before the reference is dropped stops LocalBroadcastManager delivering
			// to a receiver of a discarded instance.
			instance.unregisterReceiver2();
			instance.dismissNotification();
			instance = null;
		}
	}
	
	private void registerReceiver2() {
		// The null check makes repeated calls register only once.
		if(receiver == null) {
			receiver = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		}
	}
	private void unregisterReceiver2() {
		if(receiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	public void setCurrentInfo(RingInfo info) {
		// Accepts only when nothing is current, the current key is null, or the keys are equal.
		// Example: current key "a", new key "b" is ignored until hideNotification or
		// dismissNotification clears currentInfo.
		if(info != null && (currentInfo == null || currentInfo.ringKey == null || currentInfo.ringKey.equals(info.ringKey))) {//相同歌曲或者当前没有
			if(notification == null) {
				// Built once with the first info's texts; later infos change the texts through the
				// handler.
				notification = new RingPlayNotification(context, info.ringName, info.artist);
			}
			currentInfo = info;
			playRequested = false;
			// The text and state refresh runs later in handleMessage case 0, which also posts the
			// notification.
			handler.sendEmptyMessage(0);
		}
	}
	
	public boolean isSameInfo(RingInfo info) {
		if(currentInfo == null || info == null || info.ringKey == null) return false;
		return info.ringKey.equals(currentInfo.ringKey);
	}
	
	private void updateNotificationState() {
		// Does nothing until an item is tracked, so a new notification keeps its initial start
		// icon.
		if(this.notification != null && this.currentInfo != null && currentItem != null) {
			boolean playing = false;
			boolean loading = false;
			PlayerService playerService = MyApplication.getInstance().getPlayerService();
			if(playerService != null) {
				PlayableItem item = playerService.getCurrentItem();
				PlayState state = playerService.getState();
				playing = state == PlayState.PLAYING && currentItem == item;
				loading = currentItem == item && (state == PlayState.PREPARE || state == PlayState.OPENING);
				if(item != null) {
					// Local files never show the loading bar, even in PREPARE or OPENING.
					if(item.getPlayerType() == PlayerType.TypeLocalMusic) {
						loading = false;
					}
				}
			}
			
			// Priority is playing, then loading, then stopped.
			if(playing) {
				this.notification.updatePlayState(false, true);
			} else {
				if(loading) {
					this.notification.updatePlayState(true, false);
				} else {
					this.notification.updatePlayState(false, false);
				}
				
			}
		}
	}
	public class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PlayerService playerService = RingPlayAtNotificationManager.this.playerService;
			if(playerService == null || action == null) return;
			PlayableItem item = playerService.getCurrentItem();
			// A broadcast while the player holds another item or none ends tracking. The refresh
			// runs first, showing the stopped icon if an item was tracked. currentItem is then
			// nulled, so later broadcasts return here until playCurrent or the handler sets it
			// again.
			if(currentItem == null || item == null || item != currentItem) {
				updateNotificationState();
				currentItem = null;
				return;
			}
			if("com.iflytek.ringdiy.playstatechanged".equals(action)) {
				PlayState state = playerService.getState();
				if(state == null) {
					updateNotificationState();
				} else {
					switch(state) {
					case PREPARE:
					case OPENING:
						if(currentItem.matches(item)) {
							if(notification != null) {
								if(item.getPlayerType() == PlayerType.TypeLocalMusic) {
									notification.updatePlayState(false, false);
								} else {
									notification.updatePlayState(true, false);
								}
							}
						}
						break;
					case PLAYING:
						if(currentItem.matches(item) && notification != null) {
							notification.updatePlayState(false, true);
						}
						// Sent on every PLAYING change of the tracked item, even when no
						// notification exists.
						sendStartPlayBroadcast();
						break;
					default:
						break;
					}
				}
			} else if("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				if(currentItem.matches(item) && notification != null) {
					notification.updatePlayState(false, false);
				}
			} else if("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				if(currentItem.matches(item)) {
					updateNotificationState();
				}
			} else if("com.iflytek.ringdiy.requesturl.start".equals(action)) {
			} else if("com.iflytek.ringdiy.requesturl.end".equals(action)) {
			} else if("com.iflytek.ringdiy.playbackerror".equals(action)) {
				Logger.log("devtag", "播放出错");
				if(currentItem.matches(item)) {
					if(notification != null) notification.updatePlayState(false, false);
					currentItem = null;
				}
				// Outside the item check: any error after requestPlay shows the toast, and errors
				// before it stay silent.
				if(playRequested) Toast.makeText(RingPlayAtNotificationManager.this.context,"播放出错", Toast.LENGTH_LONG).show();
			} else if("com.iflytek.ringdiy.streamdata_end".equals(action)) {
				
			}
		}
	}
	public void sendStartPlayBroadcast() {
		if(context != null) {
			Intent intent = new Intent("start_playring_at_notificaiton");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
	
	/**
	 * Keeps the notification object, so a later setCurrentInfo reuses it.
	 */
	public void hideNotification() {
		if(notification != null) notification.cancelNotification();
		currentInfo = null;
	}
	public void dismissNotification() {
		if(notification != null) notification.cancelNotification();
		else {
			// With no notification yet, a blank one is built only to cancel the fixed id, clearing
			// any notification already posted under it.
			notification = new RingPlayNotification(context, "", "");
			notification.cancelNotification();
		}
		currentInfo = null;
	}
	/**
	 * Returns 0 when it stopped the tracked item, 1 when it started playback, and -1 when there is
	 * no info, no player service or no playable item. Example: tracked item PLAYING gives stop and
	 * 0; STOPPED gives a new play and 1.
	 */
	public int playCurrent() {
		if(currentInfo != null) {
			RingInfo info = currentInfo;
			if(playerService != null) {
				PlayState state = playerService.getState();
				PlayableItem item = playerService.getCurrentItem();
				boolean matched = item != null && item.matches(currentItem);
				if(matched && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
					playerService.stop();
					return 0;
				} else {
					boolean localExists = false;
					// AAC cache file is tried first, then the audio-URL cache file; the path
					// lookup runs before the empty-URL check.
					String localPath = CachePathManager.getInstance().getCacheFilePath(info.aacUrl);
					if(StringUtils.isNotEmpty(info.aacUrl) && localPath != null) {
						File file = new File(localPath);
						localExists = file.exists();
					}
					
					if(!localExists) {
						localPath = CachePathManager.getInstance().getCacheFilePath(info.audioUrl);

						if(localPath != null) {
							File file = new File(localPath);
							localExists = file.exists();
						}
					}
					
					if(localExists) {
						currentItem = new LocalFileItem(localPath);
						CacheFileManager.markUsed(localPath);
						
						playerService.playItem(currentItem);
					} else {
						// Falls back to createPlayableItem, which checks a second, name-based
						// cache path before streaming.
						currentItem = createPlayableItem(info);
						if(currentItem != null) {
							playerService.playItem(currentItem);
						} else {
							return -1;
						}
					}
					
					return 1;
				}
			}
		}
		return -1;
	}
	/**
	 * Order with an AAC URL: AAC cache file, audio cache file, then AAC stream at audio format 4.
	 * Without one: audio cache file, then audio stream. Returns null when both URLs are empty.
	 */
	private PlayableItem createPlayableItem(RingInfo info) {
		PlayableItem playableItem = null;
		if(info != null) {
			String name = info.ringName;
			String url = info.audioUrl;
			String aacurl = info.aacUrl;
			if(!StringUtils.isEmpty(url) || !StringUtils.isEmpty(aacurl)) {
				if(StringUtils.isEmpty(aacurl)) {
					String localPath = buildCachePath(name, url);
					
					if(localPath != null && new File(localPath).exists()) {
						playableItem = new LocalFileItem(localPath);
					} else {
						String path = FileNameHelper.getPlayableUrl(context, url);
						playableItem = new NetUrlItem(path, context);
					}
				} else {
					String localPath = buildCachePath(name, aacurl);
					if(localPath == null || !(new File(localPath).exists())) {
						localPath = buildCachePath(name, url);
						if(localPath == null || !(new File(localPath).exists())) {
							String path = FileNameHelper.getPlayableUrl(context, aacurl);
							NetUrlItem netItem = new NetUrlItem(path, context);
							playableItem = netItem;
							netItem.setAudioFormat(4);
						} else {
							playableItem = new LocalFileItem(localPath);
						}
					} else {
						playableItem = new LocalFileItem(localPath);
					}
				}
			} 
		}
		return playableItem;
	}
	
	/**
	 * Builds the name as ring name with each '*' turned into 'x', "_", app name, "_", MD5 of the
	 * URL. Example: "a*b" gives "axb_" + appName + "_" + md5(url). No separator is added after the
	 * cache dir.
	 */
	private String buildCachePath(String name, String url) {
		if(name == null || url == null) return null;
		String filename = name.replaceAll("[*]", "x") + "_" + MyApplication.appName + "_" + Md5Util.md5(url);
		return CachePathManager.getInstance().getCacheDir() + filename;
	}
	
	public void requestPlay() {
		playRequested = true;
	}
	
	public boolean isPlayRequested() {
		return playRequested;
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this manager.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				if(currentInfo != null && notification != null) {
					notification.updateTexts(currentInfo.ringName, currentInfo.artist);
					if(playerService != null) {
						// Adopts whatever the player holds now, so a ring already playing shows as
						// playing.
						currentItem = playerService.getCurrentItem();
					}
					updateNotificationState();
					notification.postNotification();
				}
				break;
			}
		}
	};
}
