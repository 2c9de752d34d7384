/*
 * Gives list screens of rings shared behaviour: playing a ring through the player service, setting
 * a ring as colour ring, ringtone, alarm or SMS tone, and sending like, comment, share and follow
 * requests. Playback stores the chosen item in mCurPlayItem. Player broadcasts count only while
 * the service still holds that same object; a streamed item is written to a temp file, which is
 * renamed into the cache when the stream ends. Any action that needs login or a bound caller first
 * saves its arguments in fields and a command code in mBLIType. It then opens a login or bind
 * dialog, and bindCallerSuccess, onPhoneLoginSuccess or onActivityResult replays the command from
 * those fields. Requests go out either through RequestFactory, answered by HttpReqListener, or
 * through a Volley queue, answered by mVolleyRequestListener. A wait dialog tagged with the
 * request code lets onCancel and onTimeout cancel the matching request.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheFileManager;
import com.iflytek.cache.RingStatusCache;
import com.iflytek.common.util.ringsetter.RingSetterFactory;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.LoadMoreScrollListener;
import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.control.dialog.FreeActivityEvents;
import com.iflytek.control.dialog.FreeActivityExpireDialog;
import com.iflytek.control.dialog.FreeActivitySuccessDialog;
import com.iflytek.control.dialog.LoginDialog;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.OpenBusinessDialog;
import com.iflytek.control.dialog.OpenColorringDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.SetMyWorkDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.ProtocolResponseListener;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.RingLabel;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkHttpRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingByIdRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingByIdRequest;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingRequest;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.http.protocol.setorcancellike.SetOrCancelLikeRequest;
import com.iflytek.http.protocol.sharedym.ShareDymRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayItemBase;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalFileItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.SessionManager;
import com.iflytek.ui.bussness.BusinessFactory;
import com.iflytek.ui.bussness.ColorringOpener;
import com.iflytek.ui.bussness.RingtoneDialogLauncher;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.CachePathManager;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.ui.helper.FileKeyHelper;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.FreeActivityRecord;
import com.iflytek.ui.helper.FreeTipsHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ActionStatistics;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.common.util.Md5Util;
import com.iflytek.utility.Logger;
import com.iflytek.common.system.ConnectivityHelper;
import com.iflytek.utility.PathUtils;
import com.iflytek.common.system.PhoneInfoMgr;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.common.system.StorageUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.common.util.DateUtil;
import com.iflytek.voiceshow24.R;

import java.io.File;
import java.util.List;

public abstract class BaseBLIViewEntity extends BaseViewEntity implements OpenBusinessDialog.Listener,
		OpenColorringDialog.Listener, ColorringOpener.NotAvailableListener, ColorringOpener.ColorringCallback,
		DownloadHelper.Callback {

	/**
	 * Used by every bind dialog this class opens. Only success acts, by replaying the pending
	 * command through bindCallerSuccess. Failure and cancel do nothing, so mBLIType keeps the
	 * pending command until a later call overwrites it.
	 */
	private final PhoneLoginDialog.BindListener mPhoneBindListener = new PhoneLoginDialog.BindListener() {
		@Override
		public void onSuccess() {
			bindCallerSuccess();
		}

		@Override
		public void onFailed() {
		}

		@Override
		public void onCancel() {
		}

		public void onCallerChanged() {
		}
	};

	/**
	 * Used by the login dialogs opened from loginWithCallerAtSetColorring and loginWithCaller.
	 * Success replays the pending command through onPhoneLoginSuccess. Failure shows the server's
	 * description, or a fixed message when there is none.
	 */
	private final PhoneLoginDialog.LoginStatusListener mPhoneLoginStatusListener = new PhoneLoginDialog.LoginStatusListener() {
		@Override
		public void onSuccess() {
			onPhoneLoginSuccess();
		}

		public void onSkip() {
		}

		@Override
		public void onFailed(LoginResult result) {
			// A null result and a result with a null description both lead to the fixed fallback
			// message below.
			String failedTip = null;
			if (result != null) {
				failedTip = result.getReturnDesc();
			}
			if (failedTip != null) {
				toast(failedTip);
			} else {
				toast("登录失败");
			}
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Command codes kept in mBLIType while a login or bind dialog is open. onActivityResult
	 * dispatches on them, and codes it does not handle go to handleOtherCommand. Only codes 1 and
	 * 2 pass needCheckPerm, so only these two are checked against the service-status condition in
	 * mCondition.
	 */
	public static final int CMD_SET_COLORRING = 1;

	public static final int CMD_SET_LOCAL_RING = 2;

	public static final int CMD_SET_OR_CANCEL_LIKE = 3;

	public static final int CMD_ADD_COMMENT = 4;

	public static final int CMD_SHARE = 5;

	public static final int CMD_BIND_CALLER = 6;

	public static final int CMD_ADD_LABEL_COMMENT = 7;

	public static final int CMD_SHOW_SET_RINTONE_DIALOG = 8;

	public static final int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;

	public static final int CMD_ADD_USER_LABEL = 11;

	public static final int CMD_ENJOY_USER = 12;

	public static final int CMD_SHARE2 = 13;

	public static final int CMD_ENJOY_OR_CANCEL_RING2 = 14;

	public static final int CMD_LOGIN_GET_USERINFO1 = 15;

	public static final int CMD_ENJOY_THEME = 16;

	public static final int CMD_ADD_EVENT_COMMENT = 17;

	public static final int CMD_SHARE_THEME = 18;

	public static final int CMD_LOGIN_GET_USERINFO2 = 19;

	public static final int CMD_LOGIN_REQUEST_MAKEWORK = 20;

	public static final int CMD_LOGIN_REQUEST_LIKEWORK = 21;

	public static final int CMD_LOGIN_REQUEST_DOWNLOADWORK = 22;

	public static final int CMD_LOGIN_KURINGCOMMENTVIEW = 23;

	public static final int CMD_LOGIN_KURING_I_LIKE = 24;

	public static final int CMD_LOGIN_REQUEST_ADD_COMMENT = 25;
	
	public static final int CMD_SET_NEW_DIY_COLORRING = 26;
	
	public static final int REQUEST_CODE_SET_SPECIAL = 0x67;
	
	/**
	 * Progress-dialog id that onCancel and onTimeout treat like -100: both cancel and forget the
	 * contacts fetcher.
	 */
	private static final int GET_CONTACTS_DIALOGID = 123;
	
	/**
	 * Request code used when gotoRingDetailActivity starts the detail screen for a result.
	 */
	public static final int ACTIVITYRESULT_QUERY_DETAIL = 0x65;
	
	public static final int ACTIVITYRESULT_LOGIN3 = 0x66;


	/**
	 * Pending command awaiting login or bind, or -1 when none. The set-colour-ring and local-ring
	 * replay paths copy it and reset it to -1 before acting, so a replay that again needs login
	 * can store a fresh command. The private setColorRing and setLocalRing also reset it on entry.
	 */
	protected int mBLIType = -1;

	/**
	 * Service condition stored by registerBussness and read on replay. 1 requires ring-service
	 * status, 2 requires DIY status, 3 requires both, and -1 requires only login.
	 * bindCallerSuccess drops the command for any other value, and so does onActivityResult for
	 * the two permission-checked commands.
	 */
	protected int mCondition = -1;

	/**
	 * mWorkId to mAudioUrl snapshot the arguments of the last set, like or share request. This
	 * lets every replay path re-issue the same call after login, bind or a free-activity dialog
	 * without the caller supplying them again.
	 */
	private String mWorkId;

	private String mWorkType;

	private String mName;

	private boolean mIsUnCheck;

	private boolean mIsNormlCR;

	private String mCRFee;

	private String mCRDeadLine;

	private String mOperatorInfo;

	private String mResOperatorInfo;

	private String mAudioUrl;

	protected String mDymId;

	protected String mCommentWorkId;

	protected String mDymType;

	private boolean mIsLike;

	protected boolean mIsReqDymForComment;

	/**
	 * A single listener instance shared by every request created through RequestFactory; it routes
	 * results by request type id.
	 */
	private HttpReqListener mReqListener = new HttpReqListener();

	/**
	 * Handle of the latest RequestFactory request. A new request replaces the reference, so
	 * cancelReq can reach only the most recent one.
	 */
	private BaseRequest mReqHandler = null;

	/**
	 * Volley queue for the save-work and ring-status requests. onCancel and onTimeout call
	 * cancelAll with the request code as tag, so only requests tagged with that code are dropped.
	 */
	private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());

	/**
	 * Dismisses the wait dialog before anything else, then dispatches by id. 229 is read as a
	 * SaveWorkResult and 234 as a QueryUserRingStatusResultV5. A server-side failure shows its
	 * description; an error or null result shows the network message.
	 */
	private ProtocolResponseListener.VolleyCallback mVolleyRequestListener = new ProtocolResponseListener.VolleyCallback() {
		@Override
		public void onVolleyResponse(BaseResult result, int requestTypeId, boolean isError) {
			dismissWaitDialog();
			if (!isError && result != null) {
				if (result.requestSuccess()) {
					switch (requestTypeId) {
					case 229:
						dismissWaitDialog();
						onSetColorRingComplte((SaveWorkResult) result);
						break;
					// When onQueryRingstatusComplte finds both statuses on, it starts a save
					// request that shows the wait dialog again right after it was dismissed above.
					case 234:
						onQueryRingstatusComplte((QueryUserRingStatusResultV5) result);
						break;
					default:
						break;
					}
				} else {
					toast(result.getReturnDesc());
				}
			} else {
				toast(R.string.network_exception_retry_later);
			}
		}
	};

	/**
	 * Target chosen in showSetMyWorkDialog: "0" phone ringtone, "1" alarm, "2" SMS tone, "3"
	 * contact ring. onDownloadRingring derives the phone-ring flag from it, and
	 * onUpdateLocalRingtone picks the ring setter from it.
	 */
	protected String mSetType;

	protected QueryRingResListResult.RingResItem mSetLocalRing = null;

	protected FriendsDymInfo mSetLocalInfo = null;

	/**
	 * Load-more flag that subclasses may set; it is reset when the screen pauses.
	 */
	public boolean mRequestMoreIng = false;

	/**
	 * mSetColorRingDym, mSetColoRingInfo and mSetColorRingSuitRing hold the source of the pending
	 * colour-ring request. Each setColorRing and setDiyWorkColorRing overload sets one of them and
	 * clears the other two. Replays use whichever is non-null to recompute operator info or to
	 * save the work.
	 */
	protected FriendsDymInfo mSetColorRingDym = null;

	protected QueryRingResListResult.RingResItem mSetColoRingInfo = null;

	protected SuitItem.SuitRing mSetColorRingSuitRing = null;

	protected String mLocalRingName;

	/**
	 * Created by the first download, then reused: onDownloadRingring updates its phone flag,
	 * dialog and set type before each download.
	 */
	protected DownloadHelper mDownloadHelper;

	/**
	 * Popup built afresh by showSetMyWorkDialog; it is also passed to DownloadHelper as its
	 * dialog.
	 */
	protected SetMyWorkDialog mSetMyWorkWindow;

	/**
	 * Non-null only while a contacts fetch runs. Completion, cancel and timeout each set it back
	 * to null.
	 */
	private ContactsFetcher mContactsFetcherHelper;

	private String mSuitName;

	/**
	 * Whether the last suit-ring request was for the colour ring only. Together with
	 * mSetColorRingSuitRing it decides whether replays go through setColorRingWithDlg or the plain
	 * setColorRing.
	 */
	private boolean mSetSuitOnlyColorring;

	public BaseBLIViewEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	/**
	 * The object this entity last handed to the player. Broadcasts are matched against the
	 * service's current item by identity, so an item started elsewhere is treated as another item.
	 */
	protected PlayableItem mCurPlayItem = null;

	/**
	 * mCurPlayCategory and mCurPlayIndex give the list position of the playing row, -1 when
	 * unknown. stopPlayer and gotoRingDetailActivity compare against them.
	 */
	protected int mCurPlayCategory = -1;

	protected int mCurPlayIndex = -1;

	/**
	 * Forwards each local player broadcast to onReceivePlayerEvent. onReceive is final, so
	 * subclasses override that method instead.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			onReceivePlayerEvent(intent);
		}
	}

	/**
	 * Created once by registerReceiver and set back to null by unRegisterReceiver, so the two
	 * calls can repeat across create and destroy.
	 */
	private PlayerEventReceiver mPlayerEventListener = null;

	/** 播放服务的回调函数 */
	protected void onReceivePlayerEvent(Intent intent) {
		// Returns before doing anything if the service or the action is missing.
		String action = intent.getAction();
		PlayerService service = getPlayer();
		if (service == null) {
			return;
		}
		if (action == null) {
			return;
		}
		// Any event while the service holds another item, or nothing, reports a stop, so a row
		// stops showing as playing when another screen takes the player. This early return also
		// skips the stream-end handling below, so the temp file is then not renamed.
		PlayableItem item = service.getCurrentItem();
		if (mCurPlayItem == null || item == null || mCurPlayItem != item) {
			onPlayerStopped();
			return;
		}

		if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
			// nothing to do
		} else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
			// nothing to do
		} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
			// Only PLAYING is acted on, and only when the item still matches; pause and other
			// states leave the row's display unchanged.
			PlayState state = service.getState();
			if (state == null) {
				onPlayerStopped();
			} else {
				switch (state) {
				case PLAYING:
					if (mCurPlayItem.matches(item)) {
						onPlayerStarted();
					}
					break;
				default:
					break;
				}
			}
		} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
			onPlayerStopped();
		} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
			// Prepare is reported as a start, so the row shows as playing while the stream is
			// still buffering.
			if (mCurPlayItem.matches(item)) {
				onPlayerStarted();
			}
		} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
			Logger.debug("tester", "播放出错");
			// Clearing mCurPlayItem makes every later event take the mismatch branch above and
			// report a stop.
			if (mCurPlayItem.matches(item)) {
				onPlayerError(intent.getStringExtra("playerrordesc"));
				mCurPlayItem = null;
			}
		} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
			// Promotes the fully streamed temp file to its cache path. An old cache file is
			// deleted first, the temp file is renamed onto it, and the cache path is registered
			// with CacheFileManager. Both paths are then cleared, so this runs at most once per
			// playOrStop. Example: temp "/c/a.mp3.tmp" becomes "/c/a.mp3".
			if (mAudioFilePath != null && mTempFilePath != null) {
				File destFile = new File(mAudioFilePath);
				if (destFile.exists()) {
					destFile.delete();
				}
				File sourcFile = new File(mTempFilePath);
				if (sourcFile.exists()) {
					sourcFile.renameTo(destFile);
					CacheFileManager.addToCache(mAudioFilePath);
				}
				mAudioFilePath = null;
				mTempFilePath = null;
			}
		}
	}

	/**
	 * Cache and temp paths of the item being streamed. playOrStop sets them only when no cached
	 * copy exists; they are null when playing from cache or after the rename.
	 */
	protected String mAudioFilePath;
	protected String mTempFilePath;

	/** 播放器出错时触发 */
	protected void onPlayerError(String err) {
		// A null description falls back to the generic playback-error string.
		if (err != null) {
			toast(err);
		} else {
			toast(R.string.playback_error, "BaseBLIViewEntity::7");
		}
	}

	/** 播放器播放时触发 */
	protected void onPlayerStarted() {
		// does nothing
	}

	/** 播放器停止播放时触发 */
	protected void onPlayerStopped() {
		// does nothing
	}

	public void onClickNotificationPlay() {
	}

	/**
	 * Receivers are registered here and unregistered in onDestroy, so events reach the entity only
	 * between these two calls.
	 */
	@Override
	protected void onCreate() {
		super.onCreate();

		registerReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();

		mRequestMoreIng = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unRegisterReceiver();

		// Stops the player only if it still holds this entity's own object, so audio started by
		// another screen keeps playing.
		stopPlayer2();

		cancelAddLabel();
	}

	/**
	 * False when the notification manager holds no ring; otherwise true only if its ring matches
	 * the one this entity put there.
	 */
	public boolean isTheCurNotifiRingItem() {
		RingPlayAtNotificationManager.RingInfo info = RingPlayAtNotificationManager.getInstance().getInfo();
		if (info == null) {
			return false;
		}
		return info.matches(mCurNotificationRingItem);
	}

	/**
	 * Ring this entity placed in the play notification; the notification receiver and the two
	 * notification helpers compare against it.
	 */
	protected RingPlayAtNotificationManager.RingInfo mCurNotificationRingItem;

	protected BaseBLIVFragment.PlayDetailData mCurPlayDetailData;

	protected FriendsDymInfo mCurPlayDymInfo;

	protected QueryRingResListResult.RingResItem mCurPlayRingResItem;

	/** 播放或停止播放 */
	protected int playOrStop(Object mediaInfo, int index) {
		// Calls the three-argument form with category -1, so only the index tells rows apart.
		return playOrStop(mediaInfo, -1, index);
	}

	/** 播放或停止播放 */
	protected int playOrStop(Object mediaInfo, int category, int index) {
		// Returns -1 on null media or a missing player service, 0 after stopping, and 1 after
		// starting. Example: tapping the playing row 3 stops it and returns 0; tapping row 4
		// instead starts row 4 and returns 1.
		if (mediaInfo == null) {
			return -1;
		}
		PlayerService service = getPlayer();
		if (service == null) {
			return -1;
		}
		int result = 0;
		PlayState state = service.getState();
		PlayableItem current = service.getCurrentItem();
		// A stop happens only when the subclass says the player's item is ours at this category
		// and index, and it is preparing or playing. A paused or finished item is started again.
		if (isTheSamePlayableItem(current, mCurPlayItem, category, index)
				&& (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
			service.stop();
			onPlayerStopped();
		} else {// 播放

			// A new start drops any pending rename, so a late stream-end for the previous item
			// cannot move its file.
			mAudioFilePath = null;
			mTempFilePath = null;
			// The subclass names the cache file. A null name means no cache check, no temp file
			// and no rename when the stream ends.
			String cacheFile = formatAudioCacheFileName(mediaInfo);
			boolean cached = false;
			if (cacheFile != null) {
				File file = new File(cacheFile);
				cached = file.exists();
			}

			mCurPlayCategory = category;
			mCurPlayIndex = index;

			// A cached copy plays straight from disk and is registered with CacheFileManager
			// again.
			if (cached) {
				mCurPlayItem = new LocalFileItem(cacheFile);
				CacheFileManager.addToCache(cacheFile);
				service.playItem(mCurPlayItem);
			} else {
				// The stream is written to "<cache>.tmp". Any leftover temp file is deleted so the
				// new stream starts from an empty file, and streamdata_end later renames it to the
				// cache path.
				String tempFile = formatAudioTempFileName(cacheFile);

				mAudioFilePath = cacheFile;
				mTempFilePath = tempFile;
				
				if (mTempFilePath != null) {
					File f = new File(mTempFilePath);
					if (f.exists()) {
						f.delete();
					}
				}
				
				// If the subclass cannot build an item, the player is stopped whatever it was
				// playing, the row is reported stopped and -1 is returned.
				mCurPlayItem = createPlayableItem(mediaInfo, tempFile);
				if (mCurPlayItem == null) {
					service.stop();
					onPlayerStopped();
					return -1;
				}
				// Points the item at the temp path, replacing whatever path the subclass gave it.
				mCurPlayItem.setPath(mTempFilePath);
				service.playItem(mCurPlayItem);
				// The buffering hook runs only for network items; local items start without it.
				if (mCurPlayItem.isNetwork()) {
					onPlayerBufferStarted(mediaInfo, category, index,
							mCurPlayItem);
				}
			}
			result = 1;
		}
		return result;
	}

	protected void onPlayerBufferStarted(Object mediaInfo, int category,
			int index, PlayableItem currentItem) {

	}

	/**
	 * Subclasses decide whether two items are the same row, usually with the category and index;
	 * playOrStop and stopPlayer both rely on this.
	 */
	protected abstract boolean isTheSamePlayableItem(PlayableItem curItem,
			PlayableItem other, int category, int index);

	/**
	 * Example: "/c/a.mp3" gives "/c/a.mp3.tmp"; a null name gives null, and playOrStop then skips
	 * the temp file.
	 */
	protected String formatAudioTempFileName(String cacheFileName) {
		if (cacheFileName != null) {
			return cacheFileName + ".tmp";
		}
		return null;
	}

	protected abstract PlayableItem createPlayableItem(Object mediaInfo,
			String audiofileName);

	protected abstract String formatAudioCacheFileName(Object mediaInfo);


	/** 停下当前播放的声音 */
	protected final void stopPlayer2() {

		// Identity check only: this stops the player just when it still holds the exact object
		// this entity started.
		PlayerService service = getPlayer();

		if (service != null) {
			if (mCurPlayItem != null) {
				PlayableItem item = service.getCurrentItem();
				if (item == mCurPlayItem) {
					service.stop();
				}
			}
		}
	}

	/** 停下当前播放的声音 */
	protected final void stopPlayer() {

		// Unlike stopPlayer2, this asks the subclass with the saved category and index, so an
		// equivalent item created elsewhere for the same row is also stopped.
		PlayerService service = getPlayer();

		if (service != null) {
			PlayableItem item = service.getCurrentItem();
			if (isTheSamePlayableItem(item, mCurPlayItem, mCurPlayCategory,
					mCurPlayIndex)) {
				service.stop();
			}
		}
	}

	/** 设置为彩铃 */
	protected final void setColorRing(FriendsDymInfo item, boolean isUnCheck) {
		// Makes the dynamic item the only colour-ring source. It refuses while the cached task for
		// the bound caller is opening the DIY or ring service. It reads operator info, deadline
		// and fee for the configured operator, all null without a config, and then runs the shared
		// flow with confirmation and click statistics on.
		if (item == null) {
			return;
		}
		mSetColorRingDym = item;

		mSetColoRingInfo = null;

		mSetColorRingSuitRing = null;

		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem taskItem = RingStatusCache.getTaskItem(caller);
				if (taskItem != null) {
					if (taskItem.openingDiyRing() || taskItem.openingRing()) {
						toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
						return;
					}
				}
			}
		}

		String operatorInfo = null;
		String deadLine = null;
		String fee = null;
		if (config != null) {
			operatorInfo = mSetColorRingDym.getOperatorInfo(config
					.getOperator());

			deadLine = mSetColorRingDym.getDeadLine(config.getOperator());

			fee = mSetColorRingDym.getFee(config.getOperator());
		}
		// Raw operator data of the resource, later tested by hasCRInfoAtOperator against the
		// user's operator.
		mResOperatorInfo = mSetColorRingDym.mOperator;

		setColorRing(mSetColorRingDym.mWorkId, mSetColorRingDym.mWorkType,
				mSetColorRingDym.mName, isUnCheck,
				mSetColorRingDym.isNormalCR(), fee, deadLine, operatorInfo,
				true, true);
	}

	/** 设置为彩铃 */
	protected final void setColorRing(QueryRingResListResult.RingResItem item,
			boolean isUnCheck) {
		// Same flow as the dynamic-item overload, with the resource list item as the only source.
		if (item == null) {
			return;
		}

		mSetColorRingDym = null;

		mSetColoRingInfo = item;

		mSetColorRingSuitRing = null;

		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem taskItem = RingStatusCache.getTaskItem(caller);
				if (taskItem != null) {
					if (taskItem.openingDiyRing() || taskItem.openingRing()) {
						toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::4");
						return;
					}
				}
			}
		}

		String operatorInfo = null;

		String deadLine = null;

		String fee = null;
		if (config != null) {

			operatorInfo = mSetColoRingInfo.getOperatorInfo(config
					.getOperator());

			deadLine = mSetColoRingInfo.getDeadLine(config.getOperator());

			fee = mSetColoRingInfo.getFee(config.getOperator());
		}
		mResOperatorInfo = mSetColoRingInfo.mOperator;

		setColorRing(mSetColoRingInfo.getId(), mSetColoRingInfo.getType(),
				mSetColoRingInfo.getTitle(), isUnCheck,
				mSetColoRingInfo.isNormalCR(), fee, deadLine, operatorInfo,
				true, true);
	}

	/** 设置为彩铃 */
	protected final void setColorRing(SuitItem.SuitRing item, String suitName,
			boolean isUnCheck, boolean isOnly) {
		// With isOnly the suit ring takes the plain colour-ring flow. Otherwise
		// setColorRingWithDlg also passes the suit name to the opener. The choice is kept in
		// mSetSuitOnlyColorring for replays.
		if (item == null) {
			return;
		}
		mSetColorRingDym = null;

		mSetColoRingInfo = null;

		mSetColorRingSuitRing = item;

		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem taskItem = RingStatusCache.getTaskItem(caller);
				if (taskItem != null) {
					if (taskItem.openingDiyRing() || taskItem.openingRing()) {
						toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::5");
						return;
					}
				}
			}
		}

		String operatorInfo = null;
		String deadLine = null;
		String fee = null;
		if (config != null) {
			operatorInfo = mSetColorRingSuitRing.getOperatorInfo(config
					.getOperator());

			deadLine = mSetColorRingSuitRing.getDeadLine(config.getOperator());

			fee = mSetColorRingSuitRing.getFee(config.getOperator());
		}
		mResOperatorInfo = mSetColorRingSuitRing.mOperator;

		mSetSuitOnlyColorring = isOnly;

		if (isOnly) {// 只彩铃
			setColorRing(mSetColorRingSuitRing.mWorkId,
					mSetColorRingSuitRing.mWorkType,
					mSetColorRingSuitRing.mResName, isUnCheck,
					mSetColorRingSuitRing.isNormalCR(), fee, deadLine,
					operatorInfo, true, true);

		} else {
			setColorRingWithDlg(mSetColorRingSuitRing.mWorkId,
					mSetColorRingSuitRing.mWorkType,
					mSetColorRingSuitRing.mResName, isUnCheck,
					mSetColorRingSuitRing.isNormalCR(), fee, deadLine,
					operatorInfo, suitName, true, true);
		}
	}

	/**
	 * Core colour-ring flow. Every argument is stored first so any replay can call again with the
	 * same values. isLoginSuccess only controls the click statistics: it is true on the first tap
	 * and false from replays, so a click is not counted twice. The gates run in order: login, then
	 * a bound caller, then the opener.
	 */
	private final void setColorRing(String workId, String workType,
			String resName, boolean isUnCheck, boolean isNormalCR,
			String fee, String dealLine, String operatorInfo,
			boolean isConfirmSet, boolean isLoginSuccess) {
		// Clears any pending command; a login or bind below stores CMD_SET_COLORRING again.
		mBLIType = -1;
		mWorkId = workId;
		mWorkType = workType;
		mName = resName;
		mIsUnCheck = isUnCheck;
		mIsNormlCR = isNormalCR;
		mCRFee = fee;
		mCRDeadLine = dealLine;
		mOperatorInfo = operatorInfo;
		
		if (isLoginSuccess) {
			if (mIsNormlCR) {
				ActionStatistics.onEvent(mActivity,
						"click_optring_setcolorring");
			} else {
				ActionStatistics.onEvent(mActivity,
						"click_lvzuan_setcolorring");
			}
		}

		ConfigInfo config = SessionManager.getInstance().getConfig();
		// A missing config counts as not logged in. A logged-in user without a caller is sent to
		// bind instead.
		if (config == null || config.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		} else if (!config.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			ColorringOpener opener = BusinessFactory.getInstance()
					.getColorringOpener();
			// Callbacks are set on the opener before each use, so its results come back to this
			// entity.
			opener.setCallback((ColorringOpener.ColorringCallback) this);
			opener.setNotAvailableListener((ColorringOpener.NotAvailableListener) this);
			if (mIsNormlCR) {
				boolean canSetCR =
						QueryRingResListResult.RingResItem.hasCRInfoAtOperator(
								mResOperatorInfo, config.getOperator());
				// If the user's operator has no colour-ring data for this resource, a tip is shown
				// and the subclass redraws its list through notifySetColorRingAdapter.
				if (!canSetCR) {
					toast(R.string.cannot_set_colorring_tip, "");
					notifySetColorRingAdapter();
					return;
				}

				SetOperatorColorRingRequest request1 = new SetOperatorColorRingRequest(
						config.getUserId(), workId, MyApplication.getInstance()
								.getSessionKey());
				opener.setColorringWithConfirm(mActivity, request1, mName,
						mOperatorInfo, mCRFee, mCRDeadLine, null,
						isConfirmSet);
			} else {
				SetColorRingByIdRequest request2 = new SetColorRingByIdRequest(
						config.getUserId(), workId, workType, resName, null,
						isUnCheck, mActivity
						.getString(R.string.support_free_use), MyApplication.getInstance()
						.getSessionKey());
				// openRing is the user's DIY status and is passed as the last opener argument.
				// setColorRingWithDlg passes isConfirmSet in that place instead.
				boolean openRing = config.isDiyRingUser2();
				// The request must also open DIY when any of the three checks fails. Example: DIY
				// on, ring service off, ringtone settable means needOpenDiy is set.
				if (!config.isDiyRingUser2() || !config.isRingUser2()
						|| !config.isRingtoneSetable()) {
					request2.setNeedOpenDiy(true);
				}
				opener.setColorringByRingtone(mActivity, request2, mName,
						isUnCheck, null, openRing);
			}
		}
	}

	/**
	 * Same gates and requests as setColorRing, but the suit name is passed on. The operator path
	 * is always confirmed. The DIY path shows a wait dialog if none is showing and hands it to the
	 * opener.
	 */
	private final void setColorRingWithDlg(String workId, String workType,
			String resName, boolean isUnCheck, boolean isNormalCR,
			String fee, String dealLine, String operatorInfo,
			String suitName, boolean isConfirmSet, boolean isLoginSuccess) {

		mBLIType = -1;
		mWorkId = workId;
		mWorkType = workType;
		mName = resName;
		mSuitName = suitName;
		mIsUnCheck = isUnCheck;
		mIsNormlCR = isNormalCR;
		mCRFee = fee;
		mCRDeadLine = dealLine;
		mOperatorInfo = operatorInfo;

		if (isLoginSuccess) {
			if (mIsNormlCR) {
				ActionStatistics.onEvent(mActivity,
						"click_optring_setcolorring");
			} else {
				ActionStatistics.onEvent(mActivity,
						"click_lvzuan_setcolorring");
			}
		}
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config == null || config.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_COLORRING);
		} else if (!config.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_COLORRING);
		} else {
			ColorringOpener opener = BusinessFactory.getInstance()
					.getColorringOpener();
			opener.setCallback((ColorringOpener.ColorringCallback) this);
			opener.setNotAvailableListener((ColorringOpener.NotAvailableListener) this);
			if (mIsNormlCR) {
				boolean canSetCR =
						QueryRingResListResult.RingResItem.hasCRInfoAtOperator(
								mResOperatorInfo, config.getOperator());
				if (!canSetCR) {
					toast(R.string.cannot_set_colorring_tip, "");
					notifySetColorRingAdapter();
					return;
				}

				SetOperatorColorRingRequest request1 = new SetOperatorColorRingRequest(
						config.getUserId(), workId, MyApplication.getInstance()
						.getSessionKey());
				opener.setColorringWithConfirm(mActivity, request1, mName,
						mOperatorInfo, mCRFee, mCRDeadLine, suitName,
						true);
			} else {
				// A dialog that is already showing is reused, so a replay does not stack a second
				// one.
				if (mWaitDialog == null || !mWaitDialog.isShowing()) {
					showWaitDialog(-1, true, -10000);
				}
				opener.setProgressDialog(mWaitDialog);
				SetColorRingByIdRequest request2 = new SetColorRingByIdRequest(
						config.getUserId(), workId, workType, resName, null,
						isUnCheck, mActivity.getString(R.string.support_free_use),
						MyApplication.getInstance().getSessionKey());
				if (!config.isDiyRingUser2() || !config.isRingUser2()
						|| !config.isRingtoneSetable()) {
					request2.setNeedOpenDiy(true);
				}
				opener.setColorringByRingtone(mActivity, request2, mName,
						isUnCheck, suitName, isConfirmSet);
			}
		}
	}

	/**
	 * 设为本地铃音
	 */
	protected final void setLocalRing(String setType, FriendsDymInfo item) {
		// Only this item becomes the local-ring source. The name has each "*" replaced with "x"
		// because it becomes part of the download file name; example "a*b" gives "axb".
		if (item == null) {
			return;
		}
		mSetLocalInfo = item;

		mSetLocalRing = null;
		mLocalRingName = item.mName.replaceAll("[*]", "x");
		setLocalRing(item.mWorkId, item.mWorkType, setType, item.getAudioUrl(),
				true);
	}

	protected final void setLocalRing(String setType,
			QueryRingResListResult.RingResItem item) {
		// Items without a title or audio URL are ignored, since both are needed for the file name
		// and the download.
		if (item == null || StringUtils.isEmpty(item.getTitle())
				|| StringUtils.isEmpty(item.getAudioUrl())) {
			return;
		}
		mSetLocalRing = item;

		mSetLocalInfo = null;
		mLocalRingName = item.getTitle().replaceAll("[*]", "x");
		setLocalRing(item.getId(), item.getType(), setType, item.getAudioUrl(),
				true);
	}

	/**
	 * Leaves mSetLocalRing and mSetLocalInfo unchanged and only sets the sanitized name used for
	 * the file.
	 */
	protected final void setLocalRing(String setType, SuitItem.SuitRing item) {
		if (item == null) {
			return;
		}

		mLocalRingName = item.mResName.replaceAll("[*]", "x");
		setLocalRing(item.mWorkId, item.mWorkType, setType, item.getAudioUrl(),
				true);

	}

	/**
	 * Core local-ring flow. The click is counted only when clickStatis is true, and replays pass
	 * false. Without an SD card only a tip is shown. Otherwise the arguments are stored for
	 * replays and the download starts; mLocalRingName must already hold the name the overloads
	 * set.
	 */
	protected final void setLocalRing(String workId, String workType,
			String setType, String audioUrl, boolean clickStatis) {

		if (clickStatis) {
			ActionStatistics.onEvent(mActivity, "click_set_localring");
		}

		if (!CachePathManager.getInstance().isSdCardAvailable()) {
			toast(R.string.sd_inexistence_tips, "BaseBLIViewEntity::6");
		} else {
			mBLIType = -1;
			mWorkId = workId;
			mWorkType = workType;
			mSetType = setType;
			mAudioUrl = audioUrl;
			onDownloadRingring(audioUrl);
		}
	}

	protected void onAddLabelAnim() {
	}

	protected String mComentContent;

	private BaseRequest mBackgroundReqHandler;

	@Override
	public void onOrderRingtoneSuccess(final BaseResult result,
			final int actionType) {
		// Runs on the UI thread. The default type shows a TipDialog whose effect-time text comes
		// from the result read as a ShareResult. The submit type shows a toast, and both set the
		// application's E flag. The order type only shows a toast.
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				if (actionType == ColorringOpener.TYPE_DEFAULT) {
					MyApplication.getInstance().setFlagE(true);
					TipDialog tipDialog = new TipDialog(mContext, result.getReturnDesc(),
							((ShareResult) result).mEffecttimetips,
							((ShareResult) result).mEffecttime);
					tipDialog.setOnOkListener(new TipDialog.OkClickListener() {

						@Override
						public void onClickOk() {
							onClickSetOkBtn();
						}
					});

					tipDialog.show();
				} else if (actionType == ColorringOpener.TYPE_SUBMIT) {
					MyApplication.getInstance().setFlagE(true);
					String text = result.getReturnDesc();
					toast(text);
				} else if (actionType == ColorringOpener.TYPE_ORDER) {
					toast(result.getReturnDesc());
				}
			}
		});
	}

	protected void onClickSetOkBtn() {
		// does nothing
	}

	@Override
	public void onOpenRingtoneSuccess(BaseResult result) {
	}

	@Override
	public void onOpenRingSuccess() {
		// Once the ring service is open, the DIY work of the current source is saved. A suit-ring
		// source is not handled here.
		if (mSetColorRingDym != null) {
			saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(),
					mSetColorRingDym.getTitle());
		} else if (mSetColoRingInfo != null) {
			saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(),
					mSetColoRingInfo.getTitle());
		}
	}

	@Override
	public final void onNoCaller() {// 如果尝试设置彩铃过程中发现未绑定caller, 则这里会回调
		// Posted to the UI thread because the opener may report from elsewhere. It re-enters the
		// bind flow with CMD_SET_COLORRING, so bindCallerSuccess replays the colour-ring request.
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				bindCallerAtSetColorring(CMD_SET_COLORRING);
			}
		});
	}

	@Override
	public final void onShowFreeActivity(final int actionType, final FreeTips freeData) {
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				// Whether the free offer was taken or failed, the pending state is cleared and the
				// stored request runs again. It runs with confirmation off and without counting a
				// click. Choosing later opens the registration dialog instead.
				FreeActivityEvents.Listener coldColorRingListener = new FreeActivityEvents.Listener() {

					@Override
					public void onOpenDiyringSuccess(String actType) {

					}

					@Override
					public void onGetFreeActivitySuccess(String message,
							String workId) {
						Toast.makeText(mContext, "成功领取", Toast.LENGTH_SHORT)
								.show();
						mBLIType = -1;
						mCondition = -1;
						if (mSetColorRingSuitRing != null &&
								!mSetSuitOnlyColorring) {
							setColorRingWithDlg(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee,
									mCRDeadLine, mOperatorInfo,
									mSuitName, false, false);
						} else {
							setColorRing(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee,
									mCRDeadLine, mOperatorInfo,
									false, false);
						}
					}

					@Override
					public void onGetFreeActivityLater(String actType) {
						registerBussness(actionType, actType, CMD_SET_COLORRING);
					}

					@Override
					public void onGetFreeFailed(String message) {
						mBLIType = -1;
						mCondition = -1;
						if (mSetColorRingSuitRing != null &&
								!mSetSuitOnlyColorring) {
							setColorRingWithDlg(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee,
									mCRDeadLine, mOperatorInfo,
									mSuitName, false, false);
						} else {
							setColorRing(mWorkId, mWorkType, mName,
									mIsUnCheck, mIsNormlCR, mCRFee,
									mCRDeadLine, mOperatorInfo,
									false, false);
						}
					}
				};

				FreeActivityDialog dialog = new FreeActivityDialog(
						mContext, freeData,
						coldColorRingListener);
				dialog.show();
			}
		});
	}

	@Override
	public final void onShowFreeActivityExpire(final int actionType,
			final FreeTips freeTip, final String actType) {
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				// In the expiry dialog only a successful DIY opening matters, and it just clears
				// the pending command and condition. The dialog receives the stored work fields.
				FreeActivityEvents.Listener listener = new FreeActivityEvents.Listener() {

					@Override
					public void onOpenDiyringSuccess(String actType) {

						mBLIType = -1;
						mCondition = -1;
					}

					@Override
					public void onGetFreeActivitySuccess(String message,
							String workId) {

					}

					@Override
					public void onGetFreeActivityLater(String actType) {

					}

					@Override
					public void onGetFreeFailed(String message) {

					}
				};
				FreeActivityExpireDialog
						dialog = new FreeActivityExpireDialog(
						mContext, freeTip, listener);
				dialog.init(mWorkId, mWorkType,
						mName, actType, mIsUnCheck);
				dialog.show();
			}
		});
	}

	@Override
	public final void onNeedRegRingtoneUser(int actionType, String actType) {
		// Opens the service-registration dialog and records CMD_SET_COLORRING with the given
		// condition for the replay.
		registerBussness(actionType, actType, CMD_SET_COLORRING);
	}

	@Override
	public void onRingTipError(final String err) {
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				toast(err);
			}
		});
	}

	public void onDownloadLogin() {
		// Download-side login, registration and bind all store CMD_SET_LOCAL_RING, so the replay
		// calls setLocalRing with the stored fields.
		login(CMD_SET_LOCAL_RING);
	}

	public void onNeedRegRingtone(int actionType) {
		registerBussness(actionType, null, CMD_SET_LOCAL_RING);
	}

	public void onDownloadTipError(final String err) {
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				toast(err);
			}
		});
	}

	public void onBindCaller() {
		bindCaller(CMD_SET_LOCAL_RING);
	}

	public void onDownloadRingring(final String audioUrl) {
		// Posted to the UI thread. A network type of -1 shows the network tip. An empty URL shows
		// a failure tip. Missing external storage returns without any message.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (-1 == ConnectivityHelper.getInstance(mContext)
						.getNetworkType()) {
					toast(R.string.network_exception_retry_later, "BaseBLIViewEntity::8");
				} else {
					if (audioUrl != null && !"".equals(audioUrl.trim())) {
						if (StorageUtils.isExternalStorageAvailable()) {
							boolean isPhoneSet = false;
							// onUpdateLocalRingtone skips "0", so the phone ringtone depends on
							// this flag given to DownloadHelper.
							if ("0".equals(mSetType)) {// 设来电铃声
								isPhoneSet = true;
							}

							// A helper kept from an earlier download still gets the current flag,
							// the current popup and the current set type.
							if (mDownloadHelper == null) {
								createDownloadHelper(isPhoneSet);
							} else {
								mDownloadHelper.setPhoneRing(isPhoneSet);
								mDownloadHelper.setDialog(mSetMyWorkWindow);
								mDownloadHelper.setSetType(mSetType);
							}

							// File name is the sanitized ring name, the app name and the MD5 of
							// the URL joined by "_"; example: name "Rain" and app name "App" give
							// "Rain_App_" followed by the URL's MD5.
							String filename = mLocalRingName + "_"
									+ MyApplication.appName +
									"_" + Md5Util.md5(audioUrl);

							WebMusicItem mDownloadItem = new WebMusicItem();
							mDownloadItem.setFileDownloadUrl(audioUrl);
							mDownloadItem.setFileName(filename);

							mDownloadHelper.download(mDownloadItem);
						}
					} else {
						toast("设置失败，请稍后再试");
					}
				}

			}
		});

	}

	protected final String getRingTitle(FriendsDymInfo item, String url) {
		String title = getRingTitle(item.getTitle(),
				item.mAuthor.formatNickName(), url);
		return title;
	}

	protected final String getRingTitle(SuitItem.SuitRing item, String url) {
		String title = getRingTitle(item.mResName,
				item.mSingerName, url);
		return title;
	}

	protected final String getRingPath(FriendsDymInfo item, String url) {

		String title = getRingTitle(item, url);
		if (title == null) {
			return null;
		}
		// Cache directory plus the encoded title. Null when both title and subtitle are empty,
		// which getDownloadUrl then passes to new File.
		String path = CachePathManager.getInstance().getCachePath() + title;
		return path;
	}

	protected final String getRingPath(SuitItem.SuitRing item, String url) {

		String title = getRingTitle(item, url);
		if (title == null) {
			return null;
		}
		String path = CachePathManager.getInstance().getCachePath() + title;
		return path;
	}

	protected final String getRingPath(QueryRingResListResult.RingResItem item,
			String url) {
		String title = getRingTitle(item, url);
		if (title == null) {
			return null;
		}
		String path = CachePathManager.getInstance().getCachePath() + title;
		return path;
	}

	protected final String getRingTitle(QueryRingResListResult.RingResItem item,
			String url) {
		String title = getRingTitle(item.getTitle(), item.mSinger, url);
		return title;
	}

	protected static String getRingPath(String title, String url) {
		// The play-item builders below use this static path from BaseBLIVFragment, not the
		// title-based instance overloads.
		return BaseBLIVFragment.getRingPath(title, url);
	}

	public static final String getRingTitle(String title, String subTitle,
			String url) {
		// Returns null only when both parts are empty; with one part missing it goes on.
		if (StringUtils.isEmpty(title) && StringUtils.isEmpty(subTitle)) {
			return null;
		}
		if (StringUtils.isNotEmpty(title)) {
			title = title.replaceAll("[*]", "x");
		}
		if (StringUtils.isNotEmpty(subTitle)) {
			subTitle = subTitle.replaceAll("[*]", "x");
		}
		// A null part becomes the text "null" here. Example: title "A*" and no subtitle give
		// "Ax_<appName>_null", which FileKeyHelper encodes before the URL's MD5 is appended.
		title = title + "_" + MyApplication.appName + "_" + subTitle;
		title = FileKeyHelper.encode(title) + Md5Util.md5(url);
		return title;
	}

	/** 创建下载辅助器 */
	protected void createDownloadHelper(boolean phoneRing) {
		// The helper downloads into the cache directory, shows progress in the current popup, and
		// calls execute on this entity when it finishes.
		mDownloadHelper = new DownloadHelper(mContext, CachePathManager
				.getInstance().getCachePath(), mSetMyWorkWindow, phoneRing);
		mDownloadHelper.setCallback(this);
		mDownloadHelper.setSetType(mSetType);
	}

	protected final void login(int commandType) {
		loginWithCallerAtSetColorring(commandType);
	}

	public void authorizeTencentWeibo() {
	}

	protected final void loginBindWeibo(int cmdType) {
	}

	public void authorizeQQ() {
	}

	protected final void bindCaller(int commandType) {
		mBLIType = commandType;

		// Dialog type 1 is used by default and type 4, with the changetype tip, when the config
		// allows SMS uplink for the device number; both report to mPhoneBindListener.
		int dialogType = 1;
		String phone = PhoneInfoMgr.getInstance(mContext).getPhoneNumber();
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config.isSupportSMSUpLink(phone)) {
			dialogType = 4;
		}

		PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(mContext, dialogType, null);
		if (dialogType == 4) {
			phoneLoginDialog
					.setTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
		}
		phoneLoginDialog.setListener(mPhoneBindListener);
		phoneLoginDialog.show();

	}

	protected final void bindCallerAtSetColorring(int commandType) {
		mBLIType = commandType;

		boolean changeType = false;
		String phone = PhoneInfoMgr.getInstance(mContext).getPhoneNumber();
		ConfigInfo config = SessionManager.getInstance().getConfig();
		changeType = config.isSupportSMSUpLink(phone);
		// The phone dialog is used when SMS uplink is allowed for the device number, otherwise the
		// general login dialog; both report to the bind listener.
		if (changeType) {
			PhoneLoginDialog dialog = new PhoneLoginDialog(mContext,
					4, null);
			dialog.setListener(mPhoneBindListener);
			dialog.setTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
			dialog.show();
		} else {
			LoginDialog dialog = new LoginDialog(mContext,
					1, null);
			dialog.setListener(mPhoneBindListener);
			dialog.show();
		}
	}

	public final void loginWithCallerAtSetColorring(int commandType) {
		mBLIType = commandType;

		boolean changeType = false;
		String phone = PhoneInfoMgr.getInstance(mContext).getPhoneNumber();
		ConfigInfo config = SessionManager.getInstance().getConfig();
		changeType = config.isSupportSMSUpLink(phone);
		// Both dialogs report to the login listener, whose success replays through
		// onPhoneLoginSuccess.
		if (changeType) {
			PhoneLoginDialog dialog = new PhoneLoginDialog(mContext,
					5, mPhoneLoginStatusListener);
			dialog.setTip(mContext
					.getString(R.string.phone_login_changetype_normal_settip));
			dialog.show();
		} else {
			LoginDialog dialog = new LoginDialog(mContext,
					0, mPhoneLoginStatusListener);
			dialog.show();
		}
	}

	public final void loginWithCaller(int commandType, String hint) {
		mBLIType = commandType;

		boolean changeType = false;
		String phone = PhoneInfoMgr.getInstance(mContext).getPhoneNumber();
		ConfigInfo config = SessionManager.getInstance().getConfig();
		changeType = config.isSupportSMSUpLink(phone);
		if (changeType) {
			PhoneLoginDialog dialog = new PhoneLoginDialog(mContext,
					5, mPhoneLoginStatusListener);
			dialog.setTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
			dialog.show(hint);
			dialog.show();
		} else {
			LoginDialog dialog = new LoginDialog(mContext,
					0, mPhoneLoginStatusListener);
			dialog.setTip(hint);
			dialog.show();
		}
	}

	protected void bindCallerSuccess() {
		// The new DIY command returns to setDiyWorkColorRing without reading the condition, and
		// mBLIType is left set here.
		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			if (mSetColorRingDym != null) {
				setDiyWorkColorRing(mSetColorRingDym);
			} else if (mSetColoRingInfo != null) {
				setDiyWorkColorRing(mSetColoRingInfo);
			}
			return;
		}

		// Only the colour-ring and local-ring commands are resumed after a bind. Any other command
		// stays in mBLIType.
		if (mBLIType == CMD_SET_COLORRING || mBLIType == CMD_SET_LOCAL_RING) {
			int bLIType = mBLIType;
			int condition = mCondition;
			mBLIType = -1;
			mCondition = -1;

			boolean canGoOn = false;
			boolean needGetAuth = false;
			ConfigInfo config = SessionManager.getInstance().getConfig();
			// Example: condition 3 with DIY on and ring service off gives canGoOn false.
			// needGetAuth is then true only if the office website must be used, and the opening
			// description is shown. An unknown condition returns after the fields were reset,
			// which drops the command.
			switch (condition) {
			case -1:
				canGoOn = config.isLogin();
				needGetAuth = false;
				break;
			case 1:
				canGoOn = config.isRingtoneUser();
				needGetAuth = config.isNeedOpenOnOfficeWebsite()
						&& !config.isRingtoneUser();
				break;
			case 2:
				canGoOn = config.isDiyRingUser();
				needGetAuth = false;
				break;
			case 3:
				canGoOn = config.isDiyRingUser() && config.isRingtoneUser();
				needGetAuth = config.isNeedOpenOnOfficeWebsite()
						&& !config.isRingtoneUser();
				break;
			default:
				return;
			}

			// Before the replay the opening-task check runs again. Operator info, deadline and fee
			// are recomputed from the stored source, because the bound number may belong to a
			// different operator.
			if (canGoOn) {
				if (bLIType == CMD_SET_COLORRING) {
					if (!mIsNormlCR) {
						ActionStatistics.onEvent(mActivity,
								"click_lvzuan_loginsuccess");
					}

					if (config != null) {
						String caller = config.getCaller();
						if (caller != null && !"".equals(caller.trim())) {
							QueryTaskStatusResult.TaskItem item = RingStatusCache.getTaskItem(caller);
							if (item != null) {
								if (item.openingDiyRing() || item.openingRing()) {
									toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::9");
									return;
								}
							}
						}
					}

					if (config != null) {
						if (mSetColoRingInfo != null) {
							mOperatorInfo = mSetColoRingInfo
									.getOperatorInfo(config.getOperator());
							mCRDeadLine = mSetColoRingInfo
									.getDeadLine(config.getOperator());
							mCRFee = mSetColoRingInfo.getFee(config
									.getOperator());
						} else if (mSetColorRingDym != null) {
							mOperatorInfo = mSetColorRingDym
									.getOperatorInfo(config.getOperator());
							mCRDeadLine = mSetColorRingDym
									.getDeadLine(config.getOperator());
							mCRFee = mSetColorRingDym.getFee(config
									.getOperator());
						} else if (mSetColorRingSuitRing != null) {
							mOperatorInfo = mSetColorRingSuitRing
									.getOperatorInfo(config.getOperator());
							mCRDeadLine = mSetColorRingSuitRing
									.getDeadLine(config.getOperator());
							mCRFee = mSetColorRingSuitRing.getFee(config
									.getOperator());
						}
					}
					if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
						setColorRingWithDlg(mWorkId, mWorkType, mName,
								mIsUnCheck, mIsNormlCR, mCRFee, mCRDeadLine,
								mOperatorInfo, mSuitName, true, false);
					} else {
						setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
								mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
								true, false);
					}
				} else if (bLIType == CMD_SET_LOCAL_RING) {
					setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
				}
			} else if (needGetAuth) {
				toast(config.getOpenRingTypeDesc());
			}
		}
	}

	protected void onPhoneLoginSuccess() {

		// Login success follows the same replay rules as bindCallerSuccess, but without a
		// condition check for the new DIY command and CMD_SET_COLORRING; the other commands are
		// resumed as onActivityResult resumes them.
		if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
			if (mSetColorRingDym != null) {
				setDiyWorkColorRing(mSetColorRingDym);
			} else if (mSetColoRingInfo != null) {
				setDiyWorkColorRing(mSetColoRingInfo);
			}
			return;
		}
		// Unlike bindCallerSuccess, mBLIType is not reset first; the replayed setColorRing resets
		// it on entry.
		if (mBLIType == CMD_SET_COLORRING) {
			if (!mIsNormlCR) {
				ActionStatistics.onEvent(mActivity,
						"click_lvzuan_loginsuccess");
			}

			ConfigInfo config = SessionManager.getInstance().getConfig();
			if (config != null) {
				String caller = config.getCaller();
				if (caller != null && !"".equals(caller.trim())) {
					QueryTaskStatusResult.TaskItem item = RingStatusCache.getTaskItem(caller);
					if (item != null) {
						if (item.openingDiyRing() || item.openingRing()) {
							toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::10");
							return;
						}
					}
				}
			}

			if (config != null) {
				if (mSetColoRingInfo != null) {
					mOperatorInfo = mSetColoRingInfo
							.getOperatorInfo(config.getOperator());
					mCRDeadLine = mSetColoRingInfo.getDeadLine(config
							.getOperator());
					mCRFee = mSetColoRingInfo.getFee(config.getOperator());
				} else if (mSetColorRingDym != null) {
					mOperatorInfo = mSetColorRingDym.getOperatorInfo(config
							.getOperator());
					mCRDeadLine = mSetColorRingDym.getDeadLine(config
							.getOperator());
					mCRFee = mSetColorRingDym.getFee(config.getOperator());
				} else if (mSetColorRingSuitRing != null) {
					mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(config
							.getOperator());
					mCRDeadLine = mSetColorRingSuitRing.getDeadLine(config
							.getOperator());
					mCRFee = mSetColorRingSuitRing.getFee(config.getOperator());
				}
			}
			if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
				setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
						mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
						mSuitName, true, false);
			} else {
				setColorRing(mWorkId, mWorkType, mName, mIsUnCheck, mIsNormlCR,
						mCRFee, mCRDeadLine, mOperatorInfo, true, false);
			}
		} else {
			// the other commands go on as after the login screen
			onActivityResult(1, -1, null);
		}
	}

	private void registerBussness(int actionType, String actType,
			final int command) {
		// Copied into finals for the posted runnable. The condition and command are stored after
		// the dialog is shown, in the same UI-thread step, so the following bind, login or
		// activity result knows what to resume and what to check.
		final int condition = actionType;
		final String taskType = actType;
		mUIHandler.postEvent(new Runnable() {

			@Override
			public void run() {
				RingtoneDialogLauncher.showRingtoneDialog(mContext,
						condition, mWorkId, mWorkType,
						mName, taskType, mIsUnCheck,
						BaseBLIViewEntity.this, BaseBLIViewEntity.this);
				mCondition = condition;
				mBLIType = command;
			}
		});
	}

	@Override
	public void onBussnessNotAvailable() {
		// Shows the notice dialog on the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new NoticeMeDialog(mContext).show();
			}
		});
	}

	public void authorizeSinaWeibo() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// -1 is Android's RESULT_OK; cancelled screens change nothing.
		if (resultCode != -1) {
			return;
		}

		// Request code 1 is the login result; onPhoneLoginSuccess calls here with (1, -1, null) to
		// reuse this dispatch.
		if (requestCode == 1) {
			int bLIType = mBLIType;
			int condition = mCondition;
			mBLIType = -1;
			mCondition = -1;

			boolean canGoOn = false;
			boolean needGetAuth = false;

			boolean needCheckPerm = needCheckPerm(bLIType);
			ConfigInfo config = SessionManager.getInstance().getConfig();
			// Commands that skip the permission check, and a -1 condition, need only login.
			// Example: a pending CMD_ADD_COMMENT with condition 2 gives needCheckPerm false, so it
			// resumes if the user is logged in.
			if (-1 == condition || !needCheckPerm) {
				canGoOn = config.isLogin();
				needGetAuth = false;
			} else {
				switch (condition) {
				case 1:
					canGoOn = config.isRingtoneUser();
					needGetAuth = config.isNeedOpenOnOfficeWebsite()
							&& !config.isRingtoneUser();

					break;
				case 2:
					canGoOn = config.isDiyRingUser();
					needGetAuth = false;
					break;
				case 3:
					canGoOn = config.isDiyRingUser()
							&& config.isRingtoneUser();
					needGetAuth = config.isNeedOpenOnOfficeWebsite()
							&& !config.isRingtoneUser();
					break;
				default:
					return;
				}
			}

			// Each command is replayed from the fields stored when it was first deferred; the
			// label commands do nothing here.
			if (canGoOn) {
				if (bLIType == CMD_SET_COLORRING) {
					setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
							mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo,
							true, false);
				} else if (bLIType == CMD_SET_LOCAL_RING) {
					setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
				} else if (bLIType == CMD_SET_OR_CANCEL_LIKE) {
					requestLikeOrUnLike(mWorkId, mWorkType, mIsLike);
				} else if (bLIType == CMD_ADD_COMMENT) {
					addComment(mDymId, mCommentWorkId, mDymType, mComentContent);
				} else if (bLIType == CMD_ADD_LABEL_COMMENT) {
					// nothing to do
				} else if (bLIType == CMD_SHARE) {
					requestShare(mWorkId, mWorkType, mAudioUrl);
				} else if (bLIType == CMD_ADD_USER_LABEL) {
					// nothing to do
				} else if (bLIType == CMD_ENJOY_USER) {
					setOrCancelEnjoyUser(mSetOrCancelEnjoyUserRequest,
							SessionManager.getInstance().getConfig());
				} else {
					handleOtherCommand(bLIType);
				}
			} else if (needGetAuth) {
				toast(config.getOpenRingTypeDesc());
			}
		}
	}

	/**
	 * Hook for subclass commands that onActivityResult does not handle itself; the base does
	 * nothing.
	 */
	protected void handleOtherCommand(int bLIType) {
	}

	protected final boolean needCheckPerm(int bLIType) {
		// True only for CMD_SET_COLORRING and CMD_SET_LOCAL_RING; example: 3 returns false.
		if (bLIType >= 1 && bLIType <= 2) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Cancels and forgets the RequestFactory request, if any.
	 */
	private void cancelReq() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	protected final void requestLikeOrUnLike(String workId, String workType,
			boolean isLike) {
		// When logged out, the arguments are stored and the command is left pending for
		// onActivityResult to replay. login only opens a dialog, so storing after it still comes
		// before any replay.
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config == null || config.isNotLogin()) {
			login(CMD_SET_OR_CANCEL_LIKE);
			mWorkId = workId;
			mWorkType = workType;
			mIsLike = isLike;
		} else {
			String userId = config.getUserId();
			SetOrCancelLikeRequest request = new SetOrCancelLikeRequest(userId,
					workId, workType, isLike);
			String url = request.getRequestUrl();
			mReqHandler = RequestFactory.createRequest(request, mReqListener,
					url, mContext);
			// The wait dialog carries the request's own code, which onCancel and onTimeout match
			// to cancel it.
			showWaitDialog(30000, true, request.getRequestCode());
		}
	}

	protected void onLikeOrUnLikeOK(ShareResult result) {
	}

	protected SetOrCancelEnjoyUserRequest mSetOrCancelEnjoyUserRequest;

	protected final void setOrCancelEnjoyUser(
			SetOrCancelEnjoyUserRequest request, ConfigInfo config) {
		// The request object is kept for replay. It is sent only when the logged-in id differs
		// from the id inside it, after the logged-in id is written into it; when they match,
		// nothing is sent.
		mSetOrCancelEnjoyUserRequest = request;
		if (config == null || config.isNotLogin()) {
			login(CMD_ENJOY_USER);
		} else {
			String userId = config.getUserId();
			if (!userId.equals(request.getUserId())) {
				mSetOrCancelEnjoyUserRequest.setUserId(userId);
				String url = request.getRequestUrl();
				mReqHandler = RequestFactory.createRequest(request,
						mReqListener, url, mContext);
				showWaitDialog(30000, true, request.getRequestCode());
			}
		}
	}

	protected void onEnjoyOrUnEnjoyPerson(BaseResult result) {

	}

	protected final void requestShare(String workId, String workType,
			String audioUrl) {
		// Logged-out users store the work and URL and defer with CMD_SHARE; logged-in users send
		// the request at once.
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config == null || config.isNotLogin()) {
			mWorkId = workId;
			mWorkType = workType;
			mAudioUrl = audioUrl;
			login(CMD_SHARE);
		} else {
			String userId = config.getUserId();
			SetLocalRingByIdRequest request = new SetLocalRingByIdRequest(
					userId, workId, workType, "3", audioUrl, null);
			String url = request.getRequestUrl();
			mReqHandler = RequestFactory.createRequest(request, mReqListener,
					url, mContext);
			showWaitDialog(0, true, request.getRequestCode());
		}
	}

	/**
	 * 获取微信分享内容
	 */
	protected final void requestWxShare(String workId, String workType,
			String url, String shareId) {
		// No login check here; without a config nothing is sent.
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String userId = config.getUserId();
			SetLocalRingByIdRequest request = new SetLocalRingByIdRequest(
					userId, workId, workType, "3", url, shareId);
			String url2 = request.getRequestUrl();
			mReqHandler = RequestFactory.createRequest(request, mReqListener,
					url2, mContext);
			showWaitDialog(0, true, request.getRequestCode());
		}
	}

	protected void onShareOK(ShareResult result) {
	}

	/**
	 * 获取分享内容
	 */
	protected final void requestShareUrl(String shareId, String shareType) {
		// Sends the share-content request for the given id and type, answered as id 136 by
		// HttpReqListener.
		ConfigInfo config = SessionManager.getInstance().getConfig();
		ShareDymRequest request = new ShareDymRequest(config.getUserId(),
				shareId, shareType);
		String url2 = request.getRequestUrl();
		mReqHandler = RequestFactory.createRequest(request, mReqListener, url2,
				mContext);
		showWaitDialog(30000, true, request.getRequestCode());
	}

	protected void onDynShareUrlGet(ShareResult result) {
	}

	protected void addComment(String dymId, String workId, String dymType, String fid) {
		// When logged out, all four values are stored so CMD_ADD_COMMENT can send the same comment
		// after login.
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config == null || config.isNotLogin()) {
			mDymId = dymId;
			mCommentWorkId = workId;
			mDymType = dymType;
			mComentContent = fid;
			login(CMD_ADD_COMMENT);
		} else {
			String userId = config.getUserId();
			AddCommentRequest request = new AddCommentRequest(userId, dymId, workId, dymType,
					fid);
			String url = request.getRequestUrl();
			mReqHandler = RequestFactory.createRequest(request, mReqListener,
					url, mContext);

			showWaitDialog(0, true, request.getRequestCode());
		}
	}

	protected void onAddCommentOK(){
		dismissWaitDialog();
	}
	
	private class HttpReqListener implements HttpRequestListener {

		@Override
		public void onHttpRequestCompleted(final BaseResult result,
				final int requestTypeId) {
			// A null result is handled as an error with code -1.
			if (result == null) {
				onHttpRequestError(-1, requestTypeId, null);
			} else {
				mUIHandler.postEvent(new Runnable() {

					@Override
					public void run() {
						// Results are handled on the UI thread. Id 120 goes to onRingResListResult
						// without closing the dialog; the other known ids close it and call their
						// hooks.
						if (result.requestSuccess()) {
							switch (requestTypeId) {
							case 120:
								onRingResListResult((QueryRingResListResult) result);
								break;
							case 133:
								dismissWaitDialog();
								onLikeOrUnLikeOK((ShareResult) result);
								break;
							case 134:
								dismissWaitDialog();
								onAddCommentOK();
								break;
							case 135:
								dismissWaitDialog();
								onShareOK((ShareResult) result);
								break;
							case 136:
								dismissWaitDialog();
								onDynShareUrlGet((ShareResult) result);
								break;
							case 145:
								dismissWaitDialog();
								onEnjoyOrUnEnjoyPerson(result);
								break;
							default:
								break;
							}
						} else {
							// A failed result only closes the dialog for the known ids; no message
							// is shown.
							switch (requestTypeId) {
							case 133:
							case 134:
							case 135:
							case 136:
							case 145:
								dismissWaitDialog();
								break;
							default:
								break;
							}
						}
					}
				});
			}
		}

		@Override
		public void onHttpRequestError(final int errorCode,
				final int requestTypeId, String desc) {
			mUIHandler.postEvent(new Runnable() {

				@Override
				public void run() {
					// Id 136 is not listed here, so its dialog stays open until it is cancelled or
					// times out; the network message is shown for every id.
					switch (requestTypeId) {
					case 120:
					case 133:
					case 134:
					case 135:
					case 145:
						dismissWaitDialog();
						break;
					default:
						break;
					}
					toast(R.string.network_exception_retry_later, "BaseBLIViewEntity::1");
				}
			});
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only progress dialogs carry a request id; other dialogs are ignored.
		if (dialog != null && dialog instanceof CustomProgressDialog) {
			CustomProgressDialog mCurProgressDialog = (CustomProgressDialog) dialog;
			int requestCode = mCurProgressDialog.getRequestId();
			// -100 and GET_CONTACTS_DIALOGID stop the contacts fetch. RequestFactory ids cancel
			// mReqHandler, and Volley ids cancel queue entries tagged with that code.
			switch (requestCode) {
			case -100:
				if (mContactsFetcherHelper != null) {
					mContactsFetcherHelper.cancel();
					mContactsFetcherHelper = null;
				}
				break;
			case GET_CONTACTS_DIALOGID:
				if (mContactsFetcherHelper != null) {
					mContactsFetcherHelper.cancel();
					mContactsFetcherHelper = null;
				}
				break;
			case 133:
			case 134:
			case 135:
			case 145:
				cancelReq();
				break;
			case 229:
			case 234:
				if (mRequestQueue != null) {
					mRequestQueue.cancelAll(Integer.valueOf(requestCode));
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onTimeout(CustomProgressDialog dialog, int requestCode) {
		// Same split as onCancel, with a message for each case; id 10 only shows a message.
		switch (requestCode) {
		case -100:
			if (mContactsFetcherHelper != null) {
				mContactsFetcherHelper.cancel();
				mContactsFetcherHelper = null;
			}
			toast("未获取到联系人");
			break;
		case 10:
			toast("未获到微博好友动态");
			break;
		case GET_CONTACTS_DIALOGID:
			if (mContactsFetcherHelper != null) {
				mContactsFetcherHelper.cancel();
				mContactsFetcherHelper = null;
			}
			toast("未获取到通讯录好友");
			break;
		case 133:
		case 134:
		case 135:
		case 145:
			cancelReq();
			toast(R.string.network_timeout, "BaseBLIViewEntity::11");
			break;
		case 229:
		case 234:
			if (mRequestQueue != null) {
				mRequestQueue.cancelAll(Integer.valueOf(requestCode));
			}
			toast(R.string.network_timeout);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any previous window is dropped and a new one built per call, so the listener captures the
	 * current info. The set types used are "0" phone, "1" alarm, "2" SMS and "3" contacts (download only).
	 */
	public final void showSetMyWorkDialog(View atView, final FriendsDymInfo info) {
		if (atView == null || info == null) {
			return;
		}
		// The old popup is only forgotten; the new one's listener refers to this info.
		if (mSetMyWorkWindow != null) {
			mSetMyWorkWindow = null;
		}
		mSetMyWorkWindow = new SetMyWorkDialog(mContext, new SetMyWorkDialog.Listener() {

			@Override
			public void onSetSmsRing() {
				setLocalRing("2", info);
			}

			@Override
			public void onSetPhoneRing() {
				setLocalRing("0", info);
			}

			@Override
			public void onSetColorRing() {
				setColorRing(info, info.isUnCheck());
			}

			@Override
			public void onSetAlarmRing() {
				setLocalRing("1", info);
			}
			
			@Override
			public void onSetDefaultRing(WebMusicItem webItem) {
				// The file must already be in the cache directory. A missing file is skipped
				// silently, but the popup is still dismissed.
				if (webItem != null) {
					final String fileName = webItem.getFileName();
					File file = new File(CachePathManager.getInstance().getCachePath()
							+ fileName);
					if (file.exists()) {
						String baseName = fileName;
						// Removes the extension for the title. Example: "song.mp3" gives "song";
						// ".mp3" keeps the whole name because the dot is at index 0.
						int index = baseName.lastIndexOf('.');
						if (index > 0) {
							baseName = baseName.substring(0, index);
						}
						if (RingSetterFactory.getRingSetter(mContext).setRingtone(mContext,
								file.getAbsolutePath(), baseName, false)) {
							toast(R.string.set_ringring_success, "BaseBLIViewEntity::12");
						} else {
							toast(R.string.set_ringring_failed, "BaseBLIViewEntity::13");
						}
					}
					if (mSetMyWorkWindow != null) {
						mSetMyWorkWindow.dismiss();
					}
				}

			}
			
			@Override
			public void onSetContactRing(final WebMusicItem webItem) {
				if (webItem == null) {
					setLocalRing("3", info); // downloads only; the menu calls again with the file
					return;
				}
				// Contacts already held by ContactDataManager are used at once. Otherwise they are
				// fetched in the background under wait dialog -100, so cancel or timeout can stop
				// the fetch.
				if (!ContactDataManager.getInstance().needsFetch()) {
					List<ContactInfo> list = ContactDataManager.getInstance().getContacts();
					final String fileName = webItem.getFileName();
					final String filePath = CachePathManager.getInstance().
							getCachePath() + fileName;
					
					gotoSetSpecialActivity(fileName, filePath, list);
				} else {
					// The result is posted to the UI thread. There the fetcher is cleared, the
					// list is stored for later calls and the special-ring screen opens; an empty
					// list only shows a message.
					mContactsFetcherHelper = new ContactsFetcher();
					mContactsFetcherHelper.fetchContacts(mContext, true, 
							new ContactsFetcher.FetchListener() {
								
								@Override
								public void onFetcherSingleNubContactsComplete(
										List<SingleNumContactInfo> mSingleNumContactList) {
									
								}
								
								@Override
								public void onFetcherContactsComplete(
										final List<ContactInfo> mContactList) {
									mUIHandler.postEvent(new Runnable() {
										
										@Override
										public void run() {
											mContactsFetcherHelper = null;
											dismissWaitDialog();
											if (mContactList == null || mContactList.isEmpty()) {
												toast("未获取到联系人");
												return;
											} else {
												final String fileName = webItem.getFileName();
												final String filePath = CachePathManager.getInstance().
														getCachePath() + fileName;
												ContactDataManager.getInstance().setContacts(mContactList);
												gotoSetSpecialActivity(fileName, filePath, mContactList);
											}
										}
									});
									
								}
							});
					toast("正在读取通讯录");
					showWaitDialog(-1, true, -100);
				}
			}
			
		});
		// Anchors the popup just below the view. Example: view at y 300 and height 120 gives y
		// 420.
		int[] location = new int[2];
		atView.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];

		int atViewHeight = atView.getHeight();
		mSetMyWorkWindow.showAt(atView, x, y + atViewHeight);
		mSetMyWorkWindow.show(atView);
	}
	
	private void gotoSetSpecialActivity(String fileName, String filePath, 
			List<ContactInfo> contactInfoList) {
		// A deleted file shows a message and opens nothing. Otherwise the base name becomes the
		// title, the popup is closed and the contacts go along wrapped in ContactListHelper.
		File file = new File(filePath);
		if (!file.exists()) {
			toast("文件已经被删除");
			return;
		}
		String title = PathUtils.getBaseName(fileName);
		
		if (mSetMyWorkWindow != null) {
			mSetMyWorkWindow.dismiss();
		}
		Intent intent = new Intent(mContext, SetSpecialRingActivity.class);
		intent.putExtra("name", title);
		intent.putExtra("path", filePath);
		ContactListHelper list = new ContactListHelper(contactInfoList);
		intent.putExtra("contacts", list);
		mActivity.startActivity(intent, R.anim.push_left_in, 
				R.anim.push_right_out);
	}

	/**
	 * A null time or a null file name does nothing. commit writes to disk before returning.
	 */
	protected final void saveUpdateTime(String time) {
		if (time == null) {
			return;
		}
		String fileName = getUpdateTimeFileName();
		if (fileName == null) {
			return;
		}
		// Mode 0 is Context.MODE_PRIVATE; the value is kept under the key "time".
		SharedPreferences setting = mContext.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("time", time);
		editor.commit();
	}

	/**
	 * Returns null when the subclass gives no file name or nothing was saved.
	 */
	protected final String loadUpdateTime() {
		String fileName = getUpdateTimeFileName();
		if (fileName == null) {
			return null;
		}
		SharedPreferences setting = mContext.getSharedPreferences(fileName, 0);
		String time = setting.getString("time", null);

		return time;
	}

	/**
	 * Subclasses that keep an update time return their preferences name; null turns both save and
	 * load off.
	 */
	protected String getUpdateTimeFileName() {
		return null;
	}

	/**
	 * DownloadHelper calls this when a download finishes; it applies the alarm or SMS tone.
	 */
	@Override
	public void execute(WebMusicItem item) {
		onUpdateLocalRingtone(item);
	}

	protected final void onUpdateLocalRingtone(WebMusicItem item) {
		// "0" (phone) and "3" (contacts) are left to other paths; a missing file also does
		// nothing.
		if (item == null || mSetType == null || "0".equals(mSetType)) {
			return;
		}
		String fileName = item.getFileName();
		File file = new File(CachePathManager.getInstance().getCachePath()
				+ fileName);
		
		if (file.exists()) {
			String baseName = fileName;
			int index = baseName.lastIndexOf('.');
			if (index > 0) {
				baseName = baseName.substring(0, index);
			}
			boolean success = false;
			int successHint = 0;
			int failedHint = 0;
			// Only alarm and SMS tone are set here; any other type returns before showing a
			// message.
			if ("1".equals(mSetType)) {
				success = RingSetterFactory.getRingSetter(mContext).setAlarm(mContext, file.getAbsolutePath(),
						baseName, false);
				successHint = R.string.set_alarm_success;
				failedHint = R.string.set_alarm_failed;
			} else if ("2".equals(mSetType)) {
				success = RingSetterFactory.getRingSetter(mContext).setNotification(mContext, file.getAbsolutePath(),
						baseName, false);
				successHint = R.string.set_sms_success;
				failedHint = R.string.set_sms_failed;
			} else {
				return;
			}
			if (success) {
				toast(successHint, "BaseBLIViewEntity::14");
			} else {
				toast(failedHint, "BaseBLIViewEntity::15");
			}

		}
	}

	protected final PlayableItem createPlayableItemByDym(FriendsDymInfo item,
			String referer) {
		// Play-item choice. Without an AAC URL it plays the cached audio file, or streams the
		// audio URL. With one, a cached audio copy wins, then a cached AAC copy, then the AAC
		// stream. Null when both URLs are empty.
		PlayItemBase playingItem = null;
		String audioUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (StringUtils.isEmpty(aacUrl)) {
			if (!StringUtils.isEmpty(audioUrl)) {
				String audioCacheFileName = getRingPath(item.getTitle(),
						audioUrl);
				if (audioCacheFileName != null && new File(audioCacheFileName).exists()) {
					playingItem = new LocalFileItem(audioCacheFileName);
				} else {
					String url = FileNameHelper.getPlayableUrl(mActivity, audioUrl);
					NetUrlItem playableItem = new NetUrlItem(url, null);
					playableItem.setCachePath(referer);
					playingItem = playableItem;
				}
			}
		} else {
			// a cached copy of the audio url is preferred over the aac one
			if (StringUtils.isNotEmpty(audioUrl)) {
				String audioCacheFileName = getRingPath(item.getTitle(),
						audioUrl);
				if (audioCacheFileName != null && new File(audioCacheFileName).exists()) {
					return new LocalFileItem(audioCacheFileName);
				}
			}
			String aacCacheFileName = getRingPath(item.getTitle(), aacUrl);
			if (aacCacheFileName != null && new File(aacCacheFileName).exists()) {
				playingItem = new LocalFileItem(aacCacheFileName);
			} else {
				String url = FileNameHelper.getPlayableUrl(mActivity, aacUrl);
				NetUrlItem playableItem = new NetUrlItem(url, null);
				playableItem.setCachePath(referer);
				// Only the AAC stream gets audio format 4; the plain audio stream keeps the item's
				// default.
				playableItem.setAudioFormat(4);
				playingItem = playableItem;
			}
		}
		return playingItem;
	}

	/** 生成播放缓存文件名 */
	protected final static String formatPlayCacheFileByDym(FriendsDymInfo item) {
		// Uses CachePathManager's URL-based cache path, not the title-based ring path. With an AAC
		// URL, an existing AAC cache file wins, then an existing audio cache file, and otherwise
		// the AAC path the stream will be written to.
		String playCacheFileName = null;
		String audioUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (StringUtils.isEmpty(aacUrl)) {
			if (!StringUtils.isEmpty(audioUrl)) {
				playCacheFileName = CachePathManager.getInstance()
						.getCacheFilePath(audioUrl);
			} else {
				playCacheFileName = null;
			}
		} else {
			playCacheFileName = CachePathManager.getInstance().getCacheFilePath(
					aacUrl);
			String aacCacheFileName = playCacheFileName;
			String audioCacheFileName = CachePathManager.getInstance()
					.getCacheFilePath(audioUrl);
			File aacCacheFile = new File(aacCacheFileName);
			boolean useAacCacheFile = false;
			boolean useAudioCacheFile = false;
			if (aacCacheFile.exists()) {
				useAacCacheFile = true;
			} else {
				File audioCacheFile = new File(audioCacheFileName);
				if (audioCacheFile.exists()) {
					useAudioCacheFile = true;
				}
			}
			if (useAacCacheFile) {
				playCacheFileName = aacCacheFileName;
			} else if (useAudioCacheFile) {
				playCacheFileName = audioCacheFileName;
			} else {
				playCacheFileName = CachePathManager.getInstance()
						.getCacheFilePath(aacUrl);
			}
		}
		return playCacheFileName;
	}

	/** 生成播放缓存文件名 */
	protected final static String formatPlayCacheFileBySuitRing(
			SuitItem.SuitRing item) {
		// Same choice as formatPlayCacheFileByDym, applied to a suit ring.
		String playCacheFileName = null;
		String audioUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (StringUtils.isEmpty(aacUrl)) {
			if (!StringUtils.isEmpty(audioUrl)) {
				playCacheFileName = CachePathManager.getInstance()
						.getCacheFilePath(audioUrl);
			} else {
				playCacheFileName = null;
			}
		} else {
			playCacheFileName = CachePathManager.getInstance().getCacheFilePath(
					aacUrl);
			String aacCacheFileName = playCacheFileName;
			String audioCacheFileName = CachePathManager.getInstance()
					.getCacheFilePath(audioUrl);
			File aacCacheFile = new File(aacCacheFileName);
			boolean useAacCacheFile = false;
			boolean useAudioCacheFile = false;
			if (aacCacheFile.exists()) {
				useAacCacheFile = true;
			} else {
				File audioCacheFile = new File(audioCacheFileName);
				if (audioCacheFile.exists()) {
					useAudioCacheFile = true;
				}
			}
			if (useAacCacheFile) {
				playCacheFileName = aacCacheFileName;
			} else if (useAudioCacheFile) {
				playCacheFileName = audioCacheFileName;
			} else {
				playCacheFileName = CachePathManager.getInstance()
						.getCacheFilePath(aacUrl);
			}
		}
		return playCacheFileName;
	}


	protected final PlayableItem createPlayableItemByRingItem(
			QueryRingResListResult.RingResItem item, String referer) {
		// Same order as createPlayableItemByDym, using the resource title for the cache name.
		PlayItemBase playingItem = null;
		String audioUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (StringUtils.isEmpty(aacUrl)) {
			if (!StringUtils.isEmpty(audioUrl)) {
				String audioCacheFileName = getRingPath(item.getTitle(),
						audioUrl);
				if (audioCacheFileName != null && new File(audioCacheFileName).exists()) {
					playingItem = new LocalFileItem(audioCacheFileName);
				} else {
					String url = FileNameHelper.getPlayableUrl(mActivity, audioUrl);
					NetUrlItem playableItem = new NetUrlItem(url, null);
					playableItem.setCachePath(referer);
					playingItem = playableItem;
				}
			}
		} else {
			// a cached copy of the audio url is preferred over the aac one
			if (StringUtils.isNotEmpty(audioUrl)) {
				String audioCacheFileName = getRingPath(item.getTitle(),
						audioUrl);
				if (audioCacheFileName != null && new File(audioCacheFileName).exists()) {
					return new LocalFileItem(audioCacheFileName);
				}
			}
			String aacCacheFileName = getRingPath(item.getTitle(), aacUrl);
			if (aacCacheFileName != null && new File(aacCacheFileName).exists()) {
				playingItem = new LocalFileItem(aacCacheFileName);
			} else {
				String url = FileNameHelper.getPlayableUrl(mActivity, aacUrl);
				NetUrlItem playableItem = new NetUrlItem(url, null);
				playableItem.setCachePath(referer);
				playableItem.setAudioFormat(4);
				playingItem = playableItem;
			}
		}
		return playingItem;
	}

	protected final static String formatPlayCacheFileByRingItem(
			QueryRingResListResult.RingResItem item) {
		String playCacheFileName = null;
		String audioUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		// Unlike the dynamic-item version, an empty audio URL is not checked, so the result is
		// whatever getCacheFilePath gives for it.
		if (StringUtils.isEmpty(aacUrl)) {
			playCacheFileName = CachePathManager.getInstance()
					.getCacheFilePath(audioUrl);
		} else {
			playCacheFileName = CachePathManager.getInstance().getCacheFilePath(
					aacUrl);
			String aacCacheFileName = playCacheFileName;
			String audioCacheFileName = CachePathManager.getInstance()
					.getCacheFilePath(audioUrl);
			File aacCacheFile = new File(aacCacheFileName);
			boolean useAacCacheFile = false;
			boolean useAudioCacheFile = false;
			if (aacCacheFile.exists()) {
				useAacCacheFile = true;
			} else {
				File audioCacheFile = new File(audioCacheFileName);
				if (audioCacheFile.exists()) {
					useAudioCacheFile = true;
				}
			}
			if (useAacCacheFile) {
				playCacheFileName = aacCacheFileName;
			} else if (useAudioCacheFile) {
				playCacheFileName = audioCacheFileName;
			} else {
				playCacheFileName = CachePathManager.getInstance()
						.getCacheFilePath(aacUrl);
			}
		}
		return playCacheFileName;
	}

	protected final PlayableItem createPlayableItemBySuitRing(
			SuitItem.SuitRing item, String referer) {
		// Same order as createPlayableItemByDym, using the suit ring's resource name as the title.
		PlayItemBase playingItem = null;
		String audioUrl = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (StringUtils.isEmpty(aacUrl)) {
			if (!StringUtils.isEmpty(audioUrl)) {
				String audioCacheFileName = getRingPath(item.mResName,
						audioUrl);
				if (audioCacheFileName != null && new File(audioCacheFileName).exists()) {
					playingItem = new LocalFileItem(audioCacheFileName);
				} else {
					String url = FileNameHelper.getPlayableUrl(mActivity, audioUrl);
					NetUrlItem playableItem = new NetUrlItem(url, null);
					playableItem.setCachePath(referer);
					playingItem = playableItem;
				}
			}
		} else {
			// a cached copy of the audio url is preferred over the aac one
			if (StringUtils.isNotEmpty(audioUrl)) {
				String audioCacheFileName = getRingPath(item.mResName,
						audioUrl);
				if (audioCacheFileName != null && new File(audioCacheFileName).exists()) {
					return new LocalFileItem(audioCacheFileName);
				}
			}
			String aacCacheFileName = getRingPath(item.mResName, aacUrl);
			if (aacCacheFileName != null && new File(aacCacheFileName).exists()) {
				playingItem = new LocalFileItem(aacCacheFileName);
			} else {
				String url = FileNameHelper.getPlayableUrl(mActivity, aacUrl);
				NetUrlItem playableItem = new NetUrlItem(url, null);
				playableItem.setCachePath(referer);
				playableItem.setAudioFormat(4);
				playingItem = playableItem;
			}
		}
		return playingItem;
	}


	/**
	 * Called when the user's operator cannot set this colour ring, so the subclass can refresh its
	 * rows.
	 */
	public abstract void notifySetColorRingAdapter();

	private void onRingResListResult(QueryRingResListResult result) {
	}

	protected void onClickPizzaItem(RingLabel item) {

	}
	
	private class PlayNotificationClickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Acts only on the post_play action, and only when the notification shows this
			// entity's ring.
			if ("RPNReceiver.post_play".equals(action)) {
				if (isTheCurNotifiRingItem()) {
					onClickNotificationPlay();
				}
			}
		}
	}
	
	
	private PlayNotificationClickReceiver
			mPlayNotificationClickReceiver = null;
	
	/**
	 * When the notification holds this entity's ring, playback is requested and the ring is
	 * forgotten, so later notification clicks no longer match here.
	 */
	public void setPlayNotifiExitSecPgFlag() {
		RingPlayAtNotificationManager.RingInfo info = RingPlayAtNotificationManager.getInstance().getInfo();
		if (info != null && info.matches(mCurNotificationRingItem)) {
			RingPlayAtNotificationManager.getInstance().requestPlay();
			mCurNotificationRingItem = null;
		}
	}
	
	/**
	 * Releases the notification manager only when it holds this entity's ring.
	 */
	public void uninitPlayNotification() {
		RingPlayAtNotificationManager.RingInfo info = RingPlayAtNotificationManager.getInstance().getInfo();
		if (info != null && info.matches(mCurNotificationRingItem)) {
			RingPlayAtNotificationManager.release();
		}
	}
	
	/**
	 * The null checks make repeated calls harmless. The receivers use LocalBroadcastManager, so
	 * they hear only broadcasts sent inside this process.
	 */
	private void registerReceiver() {
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new PlayerEventReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			// The volume and buffering actions match no branch in onReceivePlayerEvent; they only
			// trigger its mismatch check.
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			LocalBroadcastManager.getInstance(mContext).registerReceiver(
					mPlayerEventListener, filter);
		}
		if (mPlayNotificationClickReceiver == null) {
			mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("RPNReceiver.post_play");
			LocalBroadcastManager.getInstance(mContext)
					.registerReceiver(mPlayNotificationClickReceiver, filter);
		}
	}

	/**
	 * Fields are nulled so a later registerReceiver registers again.
	 */
	protected void unRegisterReceiver() {
		if (mPlayerEventListener != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					mPlayerEventListener);
			mPlayerEventListener = null;
		}

		if (mPlayNotificationClickReceiver != null) {
			LocalBroadcastManager.getInstance(mContext)
					.unregisterReceiver(mPlayNotificationClickReceiver);
			mPlayNotificationClickReceiver = null;
		}
	}

	/**
	 * Prefixes the current date and time with a fixed label.
	 */
	public static final String formatRefreshTime() {
		String refreshTime = "更新时间：" + DateUtil.getCurrentDateTime();
		return refreshTime;
	}

	/**
	 * Cancels and forgets the background request, if one is held.
	 */
	public void cancelAddLabel() {
		if (mBackgroundReqHandler != null) {
			mBackgroundReqHandler.cancel();
			mBackgroundReqHandler = null;
		}
	}
	
	private View mGetMoreView2;
	
	/**
	 * Adds the load-more footer hidden and installs the scroll listener. It must run before
	 * addLoadingLayout2 or removeLoadingLayout2, which do nothing without the footer.
	 */
	protected final void initLoadingLayout2(ListView listview,
			LoadMoreScrollListener.LoadMoreCallback callback) {
		mGetMoreView2 = LayoutInflater.from(mContext).inflate(
				R.layout.getmore_progressbar, null);
		mGetMoreView2.setVisibility(View.GONE);
		listview.addFooterView(mGetMoreView2);
		listview.setOnScrollListener(new LoadMoreScrollListener(callback));
	}

	protected final void addLoadingLayout2() {
		if (mGetMoreView2 != null) {
			mGetMoreView2.setVisibility(View.VISIBLE);
		}
	}

	protected final void removeLoadingLayout2() {
		if (mGetMoreView2 != null) {
			mGetMoreView2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Applies an already downloaded file; unlike the overloads that take the set type first, this
	 * starts no download.
	 */
	protected final void setLocalRing(WebMusicItem item, String setType) {
		setLocalRing(mContext, item, setType);
	}

	/**
	 * Sets the item's file in the ring directory as alarm ("1"), ringtone ("0") or SMS tone ("2") and
	 * says whether it was set; another type or a missing file does nothing.
	 */
	public static void setLocalRing(Context context, WebMusicItem item, String setType) {
		final String fileName = item.getFileName();
		File file = new File(CachePathManager.getInstance().getCachePath()
				+ fileName);
		if (file.exists()) {
			// Title without extension, as in onUpdateLocalRingtone. equalsIgnoreCase on digit
			// strings behaves like equals.
			String baseName = fileName;
			int index = baseName.lastIndexOf('.');
			if (index > 0) {
				baseName = baseName.substring(0, index);
			}
			boolean success = false;
			int successHint = 0;
			int failedHint = 0;
			if ("1".equalsIgnoreCase(setType)) {
				success = RingSetterFactory.getRingSetter(context).setAlarm(context,
						file.getAbsolutePath(), baseName, false);
				successHint = R.string.set_alarm_success;
				failedHint = R.string.set_alarm_failed;
			} else if ("0".equalsIgnoreCase(setType)) {
				success = RingSetterFactory.getRingSetter(context).setRingtone(context,
						file.getAbsolutePath(), baseName, false);
				successHint = R.string.set_ringring_success;
				failedHint = R.string.set_ringring_failed;
			} else if ("2".equalsIgnoreCase(setType)) {
				success = RingSetterFactory.getRingSetter(context).setNotification(context,
						file.getAbsolutePath(), baseName, false);
				successHint = R.string.set_sms_success;
				failedHint = R.string.set_sms_failed;
			} else {
				return;
			}
			if (success) {
				Toast.makeText(context, successHint, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, failedHint, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * May return null when no player service is available; callers check it.
	 */
	protected final PlayerService getPlayer() {
		return PlayerHelper.getPlayerService(mActivity);
	}

	/**
	 * 免费领取彩铃活动提示
	 */
	protected final void showFreeTipDialog() {
		// The offer is shown only when it is supported, the user is logged in and the free tips
		// are marked take. Its activity id must not be recorded yet.
		if (FreeTipsHelper.isSupported(mContext)) {
			ConfigInfo config = SessionManager.getInstance().getConfig();
			if (config != null && config.isLogin()) {
				if (config.getFreeTips() != null) {
					FreeTips ft = config.getFreeTips();
					if (ft.isTake()
							&& !FreeActivityRecord.isTaken(mContext, ft.mActId)) {
						final FreeActivityEvents.Listener listener =
								new FreeActivityEvents.Listener() {

							@Override
							public void onOpenDiyringSuccess(String actType) {

							}

							@Override
							public void onGetFreeFailed(String message) {

							}

							@Override
							public void onGetFreeActivitySuccess(
									String message, String workId) {

								FreeActivitySuccessDialog dlg =
										new FreeActivitySuccessDialog(
										mContext, message);
								dlg.show();
							}

							@Override
							public void onGetFreeActivityLater(String actType) {

							}

						};
						FreeActivityDialog dlg = new FreeActivityDialog(
								mContext, ft, listener);
						dlg.show();
						// Recorded right after the dialog opens, so the offer is shown at most
						// once per activity id whatever the user picks.
						FreeActivityRecord.markTaken(mContext, ft.mActId);
					}
				}
			}
		}
	}
	
	
	protected void gotoRingDetailActivity(FriendsDymInfo info, int category, 
			int index, boolean canShowComment, boolean refreshComment,
			String from_type, String from_actid, String from_actname) {
		// Passes the work and source fields. When refreshComment is set, comments are requested as
		// well.
		Intent intent = new Intent(mContext, RingDetailActivity.class);
		intent.putExtra("workid", info.mWorkId);
		intent.putExtra("ringname", info.mName);
		intent.putExtra("from_type", from_type);
		intent.putExtra("from_actid", from_actid);
		intent.putExtra("from_actname", from_actname);
		if (refreshComment) {
			intent.putExtra("reqforcomment", true);
		}
		// is_play is set only when this row is the saved category and index, the player is
		// playing, and its item is the same object this entity started.
		PlayState curPlayState = getPlayer().getState();
		PlayableItem curPlayItem = getPlayer().getCurrentItem();
		if (mCurPlayCategory == category && mCurPlayIndex == index 
				&& curPlayState == PlayState.PLAYING
				&& curPlayItem == mCurPlayItem	) {
			intent.putExtra("is_play", true);
		}
		mActivity.startActivityForResult(intent, 
				ACTIVITYRESULT_QUERY_DETAIL,
				R.anim.push_left_in, R.anim.push_right_out);
	}
	
	/**
	 * Same as the dynamic-item overload, using the resource's id and title.
	 */
	protected void gotoRingDetailActivity(QueryRingResListResult.RingResItem
			item, int category, 
			int index, boolean refreshComment,
			String from_type, String from_actid, String from_actname) {
		String workId = item.getId();
		Intent intent = new Intent(mContext,
				RingDetailActivity.class);
		intent.putExtra("workid", workId);
		intent.putExtra("ringname", item.getTitle());
		intent.putExtra("from_type", from_type);
		intent.putExtra("from_actid", from_actid);
		intent.putExtra("from_actname", from_actname);
		if (refreshComment) {
			intent.putExtra("reqforcomment", true);
		}
		PlayState curPlayState = getPlayer().getState();
		PlayableItem curPlayItem = getPlayer().getCurrentItem();
		if (mCurPlayCategory == category && mCurPlayIndex == index 
				&& curPlayState == PlayState.PLAYING
				&& curPlayItem == mCurPlayItem	) {
			intent.putExtra("is_play", true);
		}
		mActivity.startActivityForResult(intent, 
				ACTIVITYRESULT_QUERY_DETAIL,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Here the dymRingRes flag decides the comment request.
	 */
	protected void gotoRingDetailActivity(String workId, String ringTitle,
			boolean dymRingRes, String from_type, String from_actid,
			String from_actname,int category, int index) {
		Intent intent = new Intent(mActivity, RingDetailActivity.class);
		intent.putExtra("workid", workId);
		intent.putExtra("ringname", ringTitle);
		intent.putExtra("from_type", from_type);
		intent.putExtra("from_actid", from_actid);
		intent.putExtra("from_actname", from_actname);
		if (dymRingRes) {
			intent.putExtra("reqforcomment", true);
		}
		PlayState curPlayState = getPlayer().getState();
		PlayableItem curPlayItem = getPlayer().getCurrentItem();
		if (mCurPlayCategory == category && mCurPlayIndex == index 
				&& curPlayState == PlayState.PLAYING
				&& curPlayItem == mCurPlayItem	) {
			intent.putExtra("is_play", true);
		}
		mActivity.startActivityForResult(intent,
				ACTIVITYRESULT_QUERY_DETAIL,
				R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Without an AAC URL the audio URL is returned, and a null item gives null.
	 */
	protected final String getDownloadUrl(QueryRingResListResult.RingResItem item) {
		if (item == null) {
			return null;
		}
		String url = item.getAudioUrl();
		String aacUrl = item.getAACUrl();
		if (!StringUtils.isEmpty(aacUrl)) {
			String audioRingPath = getRingPath(item, url);
			String aacRingPath = getRingPath(item, aacUrl);
			String aacCacheFile = CachePathManager.getInstance().getCacheFilePath(aacUrl);
			String audioCacheFile = CachePathManager.getInstance().getCacheFilePath(url);
			// The AAC URL is used if any AAC copy exists, or if no copy of either exists. The
			// audio URL is kept only when an audio copy exists and no AAC copy does. Example: only
			// an audio cache file present means the audio URL is returned.
			if (!new File(aacCacheFile).exists() && !new File(aacRingPath).exists()) {
				if (!new File(audioCacheFile).exists() && !new File(audioRingPath).exists()) {
					url = aacUrl;
				}
			} else {
				url = aacUrl;
			}
		}
		return url;
	}

	protected final String getDownloadUrl(FriendsDymInfo info) {
		if (info == null) {
			return null;
		}
		String url = info.getAudioUrl();
		String aacUrl = info.getAACUrl();
		if (!StringUtils.isEmpty(aacUrl)) {
			String audioRingPath = getRingPath(info, url);
			String aacRingPath = getRingPath(info, aacUrl);
			String aacCacheFile = CachePathManager.getInstance().getCacheFilePath(aacUrl);
			String audioCacheFile = CachePathManager.getInstance().getCacheFilePath(url);
			if (!new File(aacCacheFile).exists() && !new File(aacRingPath).exists()) {
				if (!new File(audioCacheFile).exists() && !new File(audioRingPath).exists()) {
					url = aacUrl;
				}
			} else {
				url = aacUrl;
			}
		}
		return url;
	}

	protected final String getDownloadUrl(SuitItem.SuitRing ring) {
		if (ring == null) {
			return null;
		}
		String url = ring.getAudioUrl();
		String aacUrl = ring.getAACUrl();
		if (!StringUtils.isEmpty(aacUrl)) {
			String audioRingPath = getRingPath(ring, url);
			String aacRingPath = getRingPath(ring, aacUrl);
			String aacCacheFile = CachePathManager.getInstance().getCacheFilePath(aacUrl);
			String audioCacheFile = CachePathManager.getInstance().getCacheFilePath(url);
			if (!new File(aacCacheFile).exists() && !new File(aacRingPath).exists()) {
				if (!new File(audioCacheFile).exists() && !new File(audioRingPath).exists()) {
					url = aacUrl;
				}
			} else {
				url = aacUrl;
			}
		}
		return url;
	}

	@Override
	public void onCancelSet(String workId) {
	}

	@Override
	public void onSetColorring(String workId) {
	}

	/**
	 * Updates the account's DIY and ring statuses from the result. With both on, the pending work
	 * is saved.
	 */
	private void onQueryRingstatusComplte(QueryUserRingStatusResultV5 result) {
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			AccountInfo accountInfo = config.getAccountInfo();
			accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true, mActivity);
			accountInfo.setUserRingStatus2(result.mCRingStatus, true);
			if (accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
				if (mSetColorRingDym != null) {
					saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(),
							mSetColorRingDym.getTitle());
				} else if (mSetColoRingInfo != null) {
					saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(),
							mSetColoRingInfo.getTitle());
				}
			} else {
				dismissWaitDialog();
				int condition;
				// Otherwise the missing service is mapped to a condition: both missing gives 3,
				// ring missing gives 1, DIY missing gives 2. The registration dialog then opens
				// for the pending ring's name.
				if (!accountInfo.isDiyRingUser2() && !accountInfo.isRingUser2()) {
					condition = 3;
				} else if (!accountInfo.isRingUser2()) {
					condition = 1;
				} else if (!accountInfo.isDiyRingUser2()) {
					condition = 2;
				} else {
					condition = -1;
				}
				if (condition != -1) {
					String resName = mSetColorRingDym != null ? mSetColorRingDym.mName
							: mSetColoRingInfo != null ? mSetColoRingInfo.getTitle() : null;
					RingtoneDialogLauncher.showRingtoneDialog(mActivity, condition, null, null,
							resName, null, true, this, this);
				}
			}
		}
	}

	/**
	 * A null result and a failed result show different failure messages. On success a TipDialog
	 * names the ring and gives a fixed effect time. The resource item is checked before the
	 * dynamic item here.
	 */
	protected void onSetColorRingComplte(SaveWorkResult result) {
		if (result == null) {
			toast("彩铃设置提交失败,请稍后再试");
		} else if (result.requestFailed()) {
			toast("彩铃设置失败,请稍后再试");
		} else {
			String resName = null;
			if (mSetColoRingInfo != null) {
				resName = mSetColoRingInfo.getTitle();
			} else if (mSetColorRingDym != null) {
				resName = mSetColorRingDym.mName;
			}
			new TipDialog(mActivity, "正在为你设置彩铃",
					"正在为你设置彩铃《" + resName + "》,预计4小时后生效",
					"4小时").show();
		}
	}

	/**
	 * Makes the item the only colour-ring source and refuses while the caller's task is opening a
	 * service. The click is counted on every call, replays included.
	 */
	protected void setDiyWorkColorRing(FriendsDymInfo item) {
		if (item == null) {
			return;
		}
		mSetColorRingDym = item;
		mSetColoRingInfo = null;
		mSetColorRingSuitRing = null;

		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem taskItem = RingStatusCache.getTaskItem(caller);
				if (taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())) {
					toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
					return;
				}
			}
		}
		// Login and bind defer with CMD_SET_NEW_DIY_COLORRING, which bindCallerSuccess and
		// onPhoneLoginSuccess send back to this method.
		ActionStatistics.onEvent(mActivity, "click_lvzuan_setcolorring");
		if (config == null || config.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
		} else if (!config.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
		} else if (cheackSetColorRingAbleWithHint()) {
			AccountInfo accountInfo = config.getAccountInfo();
			// With both statuses known to be on, the work is saved at once. Otherwise the status
			// is queried first and onQueryRingstatusComplte continues.
			if (accountInfo != null && accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
				saveWorkRequest(item.mWorkId, item.getAudioUrl(), item.getTitle());
			} else {
				QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(config.getCaller(), "3");
				mRequestQueue.add(ProtocolResponseListener.createRequest(request, mVolleyRequestListener));
				showWaitDialog(0, true, request.getRequestCode());
			}
		}
	}

	/**
	 * Same flow as the dynamic-item overload, using the resource item's id, audio URL and title.
	 */
	protected void setDiyWorkColorRing(QueryRingResListResult.RingResItem item) {
		if (item == null) {
			return;
		}
		mSetColorRingDym = null;
		mSetColoRingInfo = item;
		mSetColorRingSuitRing = null;

		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				QueryTaskStatusResult.TaskItem taskItem = RingStatusCache.getTaskItem(caller);
				if (taskItem != null && (taskItem.openingDiyRing() || taskItem.openingRing())) {
					toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
					return;
				}
			}
		}
		ActionStatistics.onEvent(mActivity, "click_lvzuan_setcolorring");
		if (config == null || config.isNotLogin()) {
			loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
		} else if (!config.hasCaller()) {
			bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
		} else if (cheackSetColorRingAbleWithHint()) {
			AccountInfo accountInfo = config.getAccountInfo();
			if (accountInfo != null && accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
				saveWorkRequest(item.getId(), item.getAudioUrl(), item.getTitle());
			} else {
				QueryUserRingStatusRequest request = new QueryUserRingStatusRequest(config.getCaller(), "3");
				mRequestQueue.add(ProtocolResponseListener.createRequest(request, mVolleyRequestListener));
				showWaitDialog(0, true, request.getRequestCode());
			}
		}
	}

	/**
	 * Stores the work id, URL and name, then queues the save on the Volley queue, whose id-229
	 * result reaches onSetColorRingComplte.
	 */
	private void saveWorkRequest(String workId, String audioUrl, String resName) {
		mWorkId = workId;
		mAudioUrl = audioUrl;
		mName = resName;
		SaveWorkHttpRequest request = new SaveWorkHttpRequest(audioUrl, resName, "2", "2");
		request.setWorkInfo("", "", "", workId);
		mRequestQueue.add(ProtocolResponseListener.createRequest(request, mVolleyRequestListener));
		// An existing wait dialog is restarted and shown again instead of creating a new one.
		if (mWaitDialog != null) {
			mWaitDialog.startTimer(0);
			mWaitDialog.show();
		} else {
			showWaitDialog(0, true, request.getRequestCode());
		}
	}

	/**
	 * Both config flags must allow it; each refusal shows the same message. A missing config
	 * returns false without a message.
	 */
	private boolean cheackSetColorRingAbleWithHint() {
		boolean canSet = false;
		ConfigInfo config = SessionManager.getInstance().getConfig();
		if (config != null) {
			if (!config.isRingtoneSetable()) {
				toast("很抱歉，你所在的地市暂不支持");
			} else if (!config.isCanOpenDiyRing()) {
				toast("很抱歉，你所在的地市暂不支持");
			} else {
				canSet = true;
			}
		}
		return canSet;
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int actionType) {
	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int actionType) {
	}

	/**
	 * Like onOpenRingSuccess, saves the pending work once DIY is open; a suit-ring source is not
	 * handled.
	 */
	@Override
	public void onOpenDiyRingSuccess(int actionType) {
		if (mSetColorRingDym != null) {
			saveWorkRequest(mSetColorRingDym.mWorkId, mSetColorRingDym.getAudioUrl(),
					mSetColorRingDym.getTitle());
		} else if (mSetColoRingInfo != null) {
			saveWorkRequest(mSetColoRingInfo.getId(), mSetColoRingInfo.getAudioUrl(),
					mSetColoRingInfo.getTitle());
		}
	}

	@Override
	public void onOpenDiyRingClickOK(int actionType) {
	}

	@Override
	public void onOpenDiyRingClickCancel(int actionType) {
	}

	@Override
	public void onOpenDiyRingEnter(int actionType) {
	}

	/**
	 * Fills the download-complete text with the cache directory and the local-ring page label.
	 */
	public void toastAfterDownloadComplete() {
		toast(String.format(mActivity.getString(R.string.download_complete_tips),
				CachePathManager.getInstance().getCachePath(),
				mActivity.getString(R.string.mypage_local_ring)));
	}
}
