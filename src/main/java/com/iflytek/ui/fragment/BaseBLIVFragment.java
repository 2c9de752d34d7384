/*
 * Base fragment for ring-list screens: it plays ring previews, sets a ring as colour ring or local
 * ringtone, posts comments and fetches phone contacts for its subclasses. For playback, playOrStop
 * either plays a cached file or asks the subclass for a network item that streams into a ".tmp"
 * file. PlayerEventReceiver feeds the player's local broadcasts back in, and when the stream ends
 * the temp file is renamed into the cache. Setting a colour ring stores the chosen work in fields,
 * checks login and the bound number, then hands off to a ColorringOpener whose callbacks are
 * implemented here. When a login or binding must come first, mBLIType records the pending command
 * so onPhoneLoginSuccess, bindCallerSuccess or onActivityResult can replay it; wait dialogs carry
 * request ids that onCancel and onTimeout use to cancel the matching request.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheFileManager;
import com.iflytek.cache.RingStatusCache;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.LoadMoreScrollListener;
import com.iflytek.control.dialog.BaseFreeActivityDialog;
import com.iflytek.control.dialog.FreeActivityDialog;
import com.iflytek.control.dialog.FreeActivityExpireDialog;
import com.iflytek.control.dialog.LoginDialog;
import com.iflytek.control.dialog.LoginDialogListener;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.control.dialog.SetColorRingDialogListener;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolResponseListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.addcomment.AddCommentRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkHttpRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.SetColorRingByIdRequest;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setoperatorcolorring.SetOperatorColorRingRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.player.PlayItemBase;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalFileItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.SessionManager;
import com.iflytek.ui.bussness.BusinessFactory;
import com.iflytek.ui.bussness.ColorringOpener;
import com.iflytek.ui.bussness.RingtoneDialogLauncher;
import com.iflytek.ui.data.ContactsUploadPrefs;
import com.iflytek.ui.helper.CachePathManager;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.ActionStatistics;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.common.util.Md5Util;
import com.iflytek.utility.Logger;
import com.iflytek.common.system.PhoneInfoMgr;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtils;
import com.iflytek.voiceshow24.R;

import java.io.File;
import java.util.List;

/**
 * Subclasses supply the playable item, the cache-file naming rule and the row-equality test. The
 * fragment passes itself as the listener to the login dialogs, the set-colour-ring flow,
 * RingtoneDialogLauncher and the shared ColorringOpener, so results from all of them arrive in the
 * callbacks below.
 */
public abstract class BaseBLIVFragment extends BaseFragment implements
        LoginDialogListener.OnLoginListener,
        SetColorRingDialogListener.OnSetColorRingListener,
        ColorringOpener.NotAvailableListener,
        ColorringOpener.ColorringCallback {
    /**
     * onActivityResult only acts on this request code. onPhoneLoginSuccess also calls
     * onActivityResult with this code and RESULT_OK to resume any pending command that is not a
     * colour-ring command.
     */
    public static final int REQUEST_CODE_LOGIN = 0x01;
    public static final int REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL = 0x65;
    public static final int REQUEST_CODE_SET_SPECIAL = 0x66;
    /**
     * The CMD_ values are stored in mBLIType before a login or bind dialog opens, so the action
     * can be resumed afterwards. This class handles CMD_SET_COLORRING, CMD_SET_LOCAL_RING,
     * CMD_ADD_COMMENT and CMD_SET_NEW_DIY_COLORRING itself; every other value reaches
     * handleOtherCommand. CMD_SET_COLORRING has the same number as REQUEST_CODE_LOGIN, but the two
     * travel in different channels: mBLIType versus requestCode.
     */
    public static final int CMD_SET_COLORRING = 0x01;
    public static final int CMD_SET_LOCAL_RING = 0x02;
    public static final int CMD_ADD_COMMENT = 0x04;
    public static final int CMD_BIND_CALLER = 0x06;
    public static final int CMD_SHOW_SET_RINTONE_DIALOG = 8;
    public static final int CMD_SHOW_GET_TENCENTUSER_DIALOG = 10;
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
    public static final int CMD_LOGIN_REQUEST_ADD_COMMENT = 23;
    public static final int CMD_LOGIN_SEEKRING_ABOUTME = 24;
    public static final int CMD_LOGIN_ANSWER_SEEKRING = 25;
    public static final int CMD_SET_NEW_DIY_COLORRING = 26;
    public static final int CMD_OPEN_DIYRING = 27;
    /**
     * This is the request id given to the contacts wait dialog in getContacts. onCancel and
     * onTimeout match it to stop the running ContactsFetcher.
     */
    private static final int GET_CONTACTS_DIALOGID = 123;

    /**
     * This is the "load more" footer added by initLoadingLayout. It stays null until that call, so
     * addLoadingLayout and removeLoadingLayout do nothing before it.
     */
    private View mGetMoreView;
    private View mGetMoreView2;
    protected PlayableItem mCurPlayItem = null;  // 当前正在播放项
    protected int mCurPlayCategory = -1;    // 当前播放项对应的类别：-1：不属于任何类别，非负对应不同的category值
    protected int mCurPlayIndex = -1;   // 当前播放项在列表中所在的位置
    /**
     * A null value means the player receiver is not registered. registerReceiver and
     * unRegisterReceiver test it so that repeated calls neither register twice nor unregister a
     * receiver that was never added.
     */
    private PlayerEventReceiver mPlayerEventListener = null;
    /**
     * This holds the command waiting for a login or bind, with -1 meaning none. The login and bind
     * helpers set it, and the resume paths clear it before replaying, so a replay that again needs
     * a login can set it anew.
     */
    protected int mBLIType = -1;
    /**
     * These fields snapshot the work currently being set (id, type, name, fee, deadline, operator
     * text, suit name). The resume paths after login, binding or a free-activity dialog resend the
     * request from them.
     */
    private String mWorkId, mWorkType, mName, mAudioUrl, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName;
    /**
     * mAudioFilePath and mTempFilePath hold the final cache path and the temp path of the network
     * preview being streamed. Both are non-null only while a stream writes to the temp file; the
     * streamdata_end broadcast renames one to the other and clears both.
     */
    protected String mSetType, mAudioFilePath, mTempFilePath;
    protected String mLocalRingName;
    /**
     * mIsNormlCR selects between the operator colour-ring request (SetOperatorColorRingRequest)
     * and the by-id request (SetColorRingByIdRequest).
     */
    private boolean mIsUnCheck, mIsNormlCR;

    /**
     * These fields record which kind of item the colour ring is being set from. Each setColorRing
     * overload sets its own field and nulls the other two, so the resume code, which tests them in
     * turn, finds the item from the latest call. setDiyWorkColorRing nulls only mSetColoRingInfo.
     */
    protected FriendsDymInfo mSetColorRingDym = null;
    protected QueryRingResListResult.RingResItem mSetColoRingInfo = null;
    protected SuitItem.SuitRing mSetColorRingSuitRing = null;
    protected FriendsDymInfo mSetLocalInfo = null;  // 设置本地彩铃

    /**
     * This is the raw operator field of the resource being set. hasCRInfoAtOperator checks it
     * against the user's operator before a normal colour-ring request is sent.
     */
    private String mResOperatorInfo;
    private HttpReqListener mReqListener = new HttpReqListener();
    /**
     * This is the handle of the add-comment request, kept so cancelReq and cancelAllRequest can
     * cancel it. A newer addComment replaces the reference, so only the latest request can be
     * cancelled.
     */
    private BaseRequest mReqHandler = null;    // http请求处理类
    /**
     * This Volley queue carries the ring-status query and the save-work request. onCancel and
     * onTimeout call cancelAll on it with the dialog's request id as the tag.
     */
    private RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
    /**
     * These fields keep a comment draft (dynamic id, work id, type, text) while the user logs in,
     * so onActivityResult can resend it with CMD_ADD_COMMENT.
     */
    protected String mDymId, mCommentWorkId, mDymType, mComentContent;
    /**
     * This fetcher is non-null while a contacts fetch is running. Cancelling or timing out the
     * contacts dialog cancels it and nulls it; a successful fetch with contacts nulls it on the UI
     * thread.
     */
    private ContactsFetcher mContactsFetcherHelper;
    /**
     * Besides the first request, the flag decides whether the resume paths call
     * setColorRingWithDlg (suit, not only colour ring) or the plain setColorRing.
     */
    private boolean mSetSuitOnlyColorring;//设置彩铃时  套件是否只设置彩铃
    /**
     * This receiver listens for the notification's "RPNReceiver.post_play" broadcast and forwards
     * it to onClickNotificationPlay.
     */
    private PlayNotificationClickReceiver mPlayNotificationClickReceiver;

    protected PlayDetailData mCurPlayDetailData;
    protected FriendsDymInfo mCurPlayDymInfo;
    protected QueryRingResListResult.RingResItem mCurPlayRingResItem;
    protected SuitItem.SuitRing mCurPlaySuitRing;
    /**
     * This field is compared with RingPlayAtNotificationManager's current info to decide whether
     * notification events and release calls belong to this fragment.
     */
    protected RingPlayAtNotificationManager.RingInfo mCurNotificationRingItem;

    /**
     * Subclasses build the player item for a row, usually with one of the createPlayableItemBy…
     * helpers below. cacheFile is the temp path. A null return makes playOrStop stop the player
     * and return -1. Whatever path the item holds is then overwritten with mTempFilePath.
     */
    protected abstract PlayableItem createPlayableItem(
            Object playItemObject, String cacheFile);


    /**
     * All player broadcasts registered in registerReceiver are handled here. Events are ignored
     * when the service is not bound or the action is null. requesturl, volchenged and buffering
     * match no branch that does anything.
     */
    protected void onReceivePlayerEvent(Context context, Intent intent) {
        final String action = intent.getAction();
        PlayerService service;
        PlayableItem item;
        PlayState state;

        service = getPlayer();
        if (null == service || null == action) {
            return;
        }

        item = service.getCurrentItem();
        // The current item is compared by reference. If the service now plays something else, or
        // this fragment has nothing, the row is reported stopped. Because this check comes first,
        // the streamdata_end rename below happens only while the service still holds mCurPlayItem.
        if (mCurPlayItem == null || item == null || item != mCurPlayItem) {
            onPlayerStopped();
            return;
        }

        // The request-url start and end actions are accepted but need no handling here.
        if ("com.iflytek.ringdiy.requesturl.start".equals(action)
                || "com.iflytek.ringdiy.requesturl.end".equals(action)) {

        } else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            // Among the states, only PLAYING triggers a callback; other states change nothing
            // here. A null state counts as stopped.
            state = service.getState();
            if (state == null) {
                onPlayerStopped();
            } else {
                switch (state) {
                    case PLAYING:
                        // matches is a second check on top of the reference test above before the
                        // row is reported as playing.
                        if (mCurPlayItem.matches(item)) {
                            onPlayerStarted();
                        }
                        break;
                }
            }
        } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
            onPlayerStopped();
        } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
            // Prepare counts as started, so the row can show playing before actual sound if the
            // player sends prepare first.
            if (mCurPlayItem.matches(item)) {
                onPlayerStarted();
            }
        } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
            Logger.log("ringdev", "播放出错");
            if (mCurPlayItem.matches(item)) {
                // The player's own error text is preferred; onPlayerError falls back to a string
                // resource when it is null.
                String errorDesc = intent.getStringExtra("playerrordesc");
                onPlayerError(errorDesc);
                // Clearing the item makes any later event for it take the early stop path above.
                mCurPlayItem = null;
            }
        } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
            // This branch runs when the stream has been fully written to the temp file. An old
            // final file is deleted first because File.renameTo does not reliably replace an
            // existing target. After that the temp file becomes the cache file, so the next
            // playOrStop finds it and plays it locally.
            if (mAudioFilePath != null && mTempFilePath != null) {
                File finalFile = new File(mAudioFilePath);
                if (finalFile.exists()) {
                    finalFile.delete();
                }

                File tempFile = new File(mTempFilePath);
                if (tempFile.exists()) {
                    tempFile.renameTo(finalFile);
                    String cachePath = mAudioFilePath;
                    // The finished file is registered with CacheFileManager, the same call
                    // playOrStop makes for a cache hit.
                    CacheFileManager.addCacheFile(cachePath);
                }

                // Both paths are cleared even when the temp file was missing, so a stray second
                // end event cannot rename anything.
                mAudioFilePath = null;
                mTempFilePath = null;
            }
        }
    }

    /**
     * This hook is called by PlayNotificationClickReceiver when the notification's play action
     * concerns this fragment's ring; the base version does nothing.
     */
    public void onClickNotificationPlay() {

    }

    /**
     * 设置需要在通知栏播放的铃声是否返回二级置标志
     */
    public void setPlayNotifiExitSecPgFlag() {
        // The notification player is asked to play only when its current ring matches this
        // fragment's item. The item is then forgotten, so a second call, or a notification now
        // owned by another screen, triggers nothing.
        RingPlayAtNotificationManager.RingInfo info = RingPlayAtNotificationManager.getInstance().getInfo();
        if (info != null && info.matches(mCurNotificationRingItem)) {
            RingPlayAtNotificationManager.getInstance().requestPlay();
            //记录
            mCurNotificationRingItem = null;
        }
    }

    /**
     * The shared notification manager is released only when its current ring is this fragment's,
     * so another screen's notification is left in place.
     */
    public void uninitPlayNotification() {
        RingPlayAtNotificationManager.RingInfo info = RingPlayAtNotificationManager.getInstance().getInfo();
        if (null != info && info.matches(mCurNotificationRingItem)) {
            RingPlayAtNotificationManager.release();
        }
    }

    /**
     * This returns false when the manager has no current ring, and otherwise reports whether it
     * matches mCurNotificationRingItem; a null mCurNotificationRingItem is passed to matches as
     * is.
     */
    public boolean isTheCurNotifiRingItem() {
        RingPlayAtNotificationManager.RingInfo info = RingPlayAtNotificationManager.getInstance().getInfo();
        return info == null ? false : info.matches(mCurNotificationRingItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are registered through mActivity, so BaseFragment must have set mActivity
        // before onCreate reaches this call.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers go first, then the preview is stopped only if the service still plays the
        // exact item this fragment started.
        unRegisterReceiver();
        stopPlayer2();
    }

    /**
     * The null tests make this method idempotent: a second call adds no second receiver of either
     * kind.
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
            filter.addAction("com.iflytek.ringdiy.buffering");
            filter.addAction("com.iflytek.ringdiy.streamdata_end");
            // LocalBroadcastManager delivers only broadcasts sent within this app process, which
            // is where the player service posts these actions.
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayerEventListener, filter);
        }

        if (null == mPlayNotificationClickReceiver) {
            mPlayNotificationClickReceiver = new PlayNotificationClickReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("RPNReceiver.post_play");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(mPlayNotificationClickReceiver, filter);
        }
    }

    /**
     * Each receiver is unregistered only if present and then nulled, so calling this twice does no
     * harm and registerReceiver can add them again.
     */
    protected void unRegisterReceiver() {
        if (mPlayerEventListener != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayerEventListener);
            mPlayerEventListener = null;
        }

        if (mPlayNotificationClickReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mPlayNotificationClickReceiver);
            mPlayNotificationClickReceiver = null;
        }
    }

    /**
     * This can return null when the player service is not available; most callers here check it,
     * but the gotoRingDetailActivity overloads call it directly.
     */
    protected final PlayerService getPlayer() {
        return PlayerHelper.getPlayerService(mActivity);
    }

    /**
     * The player's message is shown when given, otherwise the generic playback-error string with a
     * tag.
     */
    protected void onPlayerError(String msg) {
        if (msg != null) {
            toast(msg);
        } else {
            toast(R.string.playback_error, "BaseBLIFragment::2");
        }
    }

    /**
     * This hook is called only when playOrStop starts a network item, so a subclass can show
     * buffering on that row; cache hits skip it.
     */
    protected void onPlayerBufferStarted(Object playItem, int playCategory, int index, PlayableItem item) {

    }

    protected void onPlayerStarted() {
        // do nothing
    }

    protected void onPlayerStopped() {
        // do nothing
    }

    /**
     * @return 本次操作是播放还是停止，0表示停止，1表示播放，-1表示播放或停止失败
     */
    protected int playOrStop(Object playItem, int index) {
        // A category of -1 means the item belongs to no category, matching the meaning given on
        // mCurPlayCategory.
        return playOrStop(playItem, -1, index);
    }

    /**
     * @return 本次操作是播放还是停止，0表示停止，1表示播放，-1表示播放或停止失败
     */
    protected int playOrStop(Object playItem, int category, int index) {
        // This toggles playback for a row. If the service holds the same row (per
        // isTheSamePlayableItem) and is preparing or playing, it stops and returns 0. Otherwise it
        // starts the row and returns 1, or returns -1 when the item is null, no service is bound
        // or the subclass cannot build an item. Example: tapping row 3 while row 3 plays returns
        // 0; tapping row 5 next returns 1.
        PlayerService service;
        int returnValue = -1;
        String cacheFile = null;
        boolean cacheFileExist = false;
        PlayableItem item = null;
        PlayState state = null;

        if (playItem == null) {
            return returnValue;
        }

        service = getPlayer();
        if (service == null) {
            return returnValue;
        }

        // 停止当前正在播放的
        state = service.getState();
        item = service.getCurrentItem();
        // A same row that is paused or stopped does not match the state test, so tapping it starts
        // playback again rather than stopping.
        if (isTheSamePlayableItem(item, mCurPlayItem, category, index)
                && (state == PlayState.PREPARE || state == PlayState.PLAYING)) {
            service.stop();
            onPlayerStopped();
            returnValue = 0;
        } else {
            // The previous stream's paths are dropped before a new source is chosen, so only the
            // new stream's temp file can be renamed at its end.
            mAudioFilePath = null;
            mTempFilePath = null;
            // A null cache name leaves cacheFileExist false; the temp name derived from it is then
            // null too, and the stream is not tracked for renaming.
            cacheFile = formatAudioCacheFileName(playItem);
            if (cacheFile != null) {
                cacheFileExist = (new File(cacheFile).exists());
            }
            // Category and index are stored before playback starts so isTheSamePlayableItem and
            // the detail-page checks see the new row at once.
            mCurPlayIndex = index;
            mCurPlayCategory = category;
            if (cacheFileExist) {
                // On a cache hit a new LocalFileItem is played straight from disk, with no
                // buffering callback and no temp file.
                mCurPlayItem = new LocalFileItem(cacheFile);    // 新鲜的播放项
                returnValue = 1;
                CacheFileManager.addCacheFile(cacheFile);
                service.playItem(mCurPlayItem);
            } else {
                // For example, a cache path ending "abc.mp3" gives the temp path "abc.mp3.tmp";
                // the streamdata_end handler later renames it back to "abc.mp3".
                String tempFile = formatAudioTempFileName(cacheFile);
                mAudioFilePath = cacheFile;
                mTempFilePath = tempFile;
                // A leftover partial temp file from an earlier interrupted stream is deleted so
                // the new stream writes into an empty file.
                if (mTempFilePath != null) {
                    File file = new File(mTempFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                mCurPlayItem = createPlayableItem(playItem, tempFile);//自定义
                if (mCurPlayItem == null) {
                    service.stop();
                    onPlayerStopped();
                    return -1;
                }
                // The item's path is forced to the temp path, replacing whatever
                // createPlayableItem set, so streamed data lands where the end handler expects it.
                mCurPlayItem.setPath(mTempFilePath);//临时文件path
                returnValue = 1;
                service.playItem(mCurPlayItem);

                // A LocalFileItem returned by the createPlayableItemBy… helpers is not a network
                // item, so the buffering hook is skipped for it.
                if (mCurPlayItem.isNetwork()) {
                    onPlayerBufferStarted(playItem, category, index, mCurPlayItem);
                }
            }
        }

        return returnValue;
    }

    /**
     * This stops the service only if it holds this fragment's current row, tested with the
     * subclass rule and the stored category and index. It does not call onPlayerStopped itself;
     * the following broadcast or the next event does.
     */
    protected final void stopPlayer() {
        PlayerService service;
        PlayableItem item;

        service = getPlayer();
        if (null == service) {
            return;
        }

        item = service.getCurrentItem();
        if (isTheSamePlayableItem(item, mCurPlayItem, mCurPlayCategory, mCurPlayIndex)) {
            service.stop();
        }
    }

    /**
     * Unlike stopPlayer, this compares the service's item by reference with mCurPlayItem and
     * returns at once when nothing was started; onDestroy uses it.
     */
    protected void stopPlayer2() {
        PlayerService service;
        PlayableItem item;

        if (null == mCurPlayItem) {
            return;
        }

        service = getPlayer();
        if (null == service) {
            return;
        }

        item = service.getCurrentItem();
        if (null != item && item == mCurPlayItem) {
            service.stop();
        }
    }

    /**
     * 格式化临时文件的命名
     *
     * @param cacheFileName
     */
    protected String formatAudioTempFileName(String cacheFileName) {
        // This returns null for a null cache name, which turns off temp-file tracking in
        // playOrStop.
        String tempFile = null;
        if (cacheFileName != null) {
            tempFile = cacheFileName + ".tmp";
        }
        return tempFile;
    }

    /**
     * Subclasses decide whether the service's item and the stored item stand for the given
     * category and index. playOrStop and stopPlayer rely on it for the toggle decision.
     */
    protected abstract boolean isTheSamePlayableItem(PlayableItem item1,
                                                     PlayableItem item2, int paramCategory, int paramIndex);

    /**
     * This returns the cache path for a row object, or null when it cannot be cached. The static
     * formatPlayCacheFileBy… helpers below are ready-made versions.
     */
    protected abstract String formatAudioCacheFileName(Object playItem);

    /**
     * The source is chosen in this order. Without an AAC URL, a saved ring file for the audio URL
     * is used if present, else that URL is streamed. With an AAC URL, a saved file for the audio
     * URL wins, then a saved file for the AAC URL, else the AAC URL is streamed. When both URLs
     * are empty the result is null, which makes playOrStop return -1.
     */
    protected final PlayableItem createPlayableItemByDym(FriendsDymInfo dymInfo, String cacheFile) {
        PlayItemBase newPlayItem = null;
        String audioUrl = dymInfo.getAudioUrl();
        String aacUrl = dymInfo.getAACUrl();
        String ringPath = null;
        if (StringUtils.isEmpty(aacUrl)) {
            if (!StringUtils.isEmpty(audioUrl)) {
                // getRingPath builds the path a titled ring file for this URL would have under the
                // cache directory, or null when no title can be formed.
                ringPath = getRingPath(dymInfo, audioUrl);
                if (null != ringPath && (new File(ringPath)).exists()) {
                    newPlayItem = new LocalFileItem(ringPath);
                } else {
                    String url = FileNameHelper.getPlayableUrl(mActivity, audioUrl);
                    NetUrlItem item = new NetUrlItem(url, null);
                    // The stream also gets the cache path; playOrStop later sets its playback path
                    // to the temp file.
                    item.setCachePath(cacheFile);
                    newPlayItem = item;
                }
            }
        } else {
            if (StringUtils.isNotEmpty(audioUrl)) {
                ringPath = getRingPath(dymInfo, audioUrl);
                if (null != ringPath && (new File(ringPath)).exists()) {
                    newPlayItem = new LocalFileItem(ringPath);
                    // The early return makes a saved audio-URL copy win over both the saved and
                    // the streamed AAC versions.
                    return newPlayItem;
                }
            }

            ringPath = getRingPath(dymInfo, aacUrl);
            if (null != ringPath && (new File(ringPath)).exists()) {
                newPlayItem = new LocalFileItem(ringPath);
            } else {
                String url = FileNameHelper.getPlayableUrl(mActivity, aacUrl);
                NetUrlItem item = new NetUrlItem(url, null);
                item.setCachePath(cacheFile);
                // Audio format 4 is set only on streamed AAC items; streamed audio-URL items keep
                // the item's default format.
                item.setAudioFormat(4);
                newPlayItem = item;
            }
        }

        return newPlayItem;
    }

    /**
     * This follows the same source order as createPlayableItemByDym, but the file title comes from
     * the ring item's title and singer.
     */
    protected final PlayableItem createPlayableItemByRingItem(QueryRingResListResult.RingResItem ringItemInfo, String cacheFile) {
        PlayItemBase newPlayItem = null;
        String audioUrl = ringItemInfo.getAudioUrl();
        String aacUrl = ringItemInfo.getAACUrl();
        String ringPath = null;
        if (StringUtils.isEmpty(aacUrl)) {
            if (!StringUtils.isEmpty(audioUrl)) {
                ringPath = getRingPath(ringItemInfo, audioUrl);
                if (null != ringPath && (new File(ringPath)).exists()) {
                    newPlayItem = new LocalFileItem(ringPath);
                } else {
                    String url = FileNameHelper.getPlayableUrl(mActivity, audioUrl);
                    NetUrlItem item = new NetUrlItem(url, null);
                    item.setCachePath(cacheFile);
                    newPlayItem = item;
                }
            }
        } else {
            if (StringUtils.isNotEmpty(audioUrl)) {
                ringPath = getRingPath(ringItemInfo, audioUrl);
                if (null != ringPath && (new File(ringPath)).exists()) {
                    newPlayItem = new LocalFileItem(ringPath);
                    return newPlayItem;
                }
            }

            ringPath = getRingPath(ringItemInfo, aacUrl);
            if (null != ringPath && (new File(ringPath)).exists()) {
                newPlayItem = new LocalFileItem(ringPath);
            } else {
                String url = FileNameHelper.getPlayableUrl(mActivity, aacUrl);
                NetUrlItem item = new NetUrlItem(url, null);
                item.setCachePath(cacheFile);
                item.setAudioFormat(4);
                newPlayItem = item;
            }
        }

        return newPlayItem;
    }

    /**
     * This follows the same source order, but the path comes from the static getRingPath using
     * only the suit ring's mResName, not BaseBLIViewEntity's title rule.
     */
    protected final PlayableItem createPlayableItemBySuitRing(SuitItem.SuitRing suitRing, String cacheFile) {
        PlayItemBase newPlayItem = null;
        String audioUrl = suitRing.getAudioUrl();
        String aacUrl = suitRing.getAACUrl();
        String ringPath = null;
        if (StringUtils.isEmpty(aacUrl)) {
            if (!StringUtils.isEmpty(audioUrl)) {
                ringPath = getRingPath(suitRing.mResName, audioUrl);
                if (null != ringPath && (new File(ringPath)).exists()) {
                    newPlayItem = new LocalFileItem(ringPath);
                } else {
                    String url = FileNameHelper.getPlayableUrl(mActivity, audioUrl);
                    NetUrlItem item = new NetUrlItem(url, null);
                    item.setCachePath(cacheFile);
                    newPlayItem = item;
                }
            }
        } else {
            if (StringUtils.isNotEmpty(audioUrl)) {
                ringPath = getRingPath(suitRing.mResName, audioUrl);
                if (null != ringPath && (new File(ringPath)).exists()) {
                    newPlayItem = new LocalFileItem(ringPath);
                    return newPlayItem;
                }
            }

            ringPath = getRingPath(suitRing.mResName, aacUrl);
            if (null != ringPath && (new File(ringPath)).exists()) {
                newPlayItem = new LocalFileItem(ringPath);
            } else {
                String url = FileNameHelper.getPlayableUrl(mActivity, aacUrl);
                NetUrlItem item = new NetUrlItem(url, null);
                item.setCachePath(cacheFile);
                item.setAudioFormat(4);
                newPlayItem = item;
            }
        }

        return newPlayItem;
    }

    /**
     * The file name is title, app name and the URL's MD5, joined by underscores and appended to
     * the cache directory, with every "*" in the title replaced by "x". For example, title "a*b"
     * gives "axb_" + appName + "_" + md5(url). A null title or URL gives null.
     */
    public static final String getRingPath(String title, String fileUrl) {
        String ringPath = null;
        if (null != title && null != fileUrl) {
            String titleStr = title.replaceAll("[*]", "x") + "_" + MyApplication.appName + "_" + Md5Util.md5(fileUrl);
            ringPath = CachePathManager.getInstance().getCachePath() + titleStr;
        }
        return ringPath;
    }

    /**
     * 设置彩铃
     *
     * @param dymInfo
     */
    protected final void setColorRing(FriendsDymInfo dymInfo, boolean isUnCheck) {
        // The dynamic becomes the single recorded source and the other two are cleared. The
        // request is refused with a toast while the bound number has a ring or DIY-ring opening
        // task cached in RingStatusCache. The fee, deadline and operator text for the user's
        // operator are read when a config exists, then the private setColorRing runs with fee
        // detail and click reporting turned on.
        if (dymInfo != null) {
            mSetColorRingDym = dymInfo;
            mSetColoRingInfo = null;
            mSetColorRingSuitRing = null;
            String operator = null;
            String fee = null;
            String deadline = null;

            ConfigInfo config = SessionManager.getInstance().getConfig();
            if (null != config) {
                String caller = config.getCaller();
                if (caller != null && !"".equals(caller.trim())) {
                    // The pending task is looked up by the bound number; a blank or missing number
                    // skips the check.
                    QueryTaskStatusResult.TaskItem task = RingStatusCache.getTaskItem(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing())) {
                        //正在开通铃音，操作很多功能将受限，所以不允许操作
                        toast(R.string.opening_diyring_tip, "BaseBLIFragment::3");
                        return;
                    }
                }
            }

            if (config != null) {
                // Each value is chosen for the operator in the current config; with no config all
                // three stay null.
                operator = mSetColorRingDym.getOperatorInfo(config.getOperator());
                deadline = mSetColorRingDym.getDeadLine(config.getOperator());
                fee = mSetColorRingDym.getFee(config.getOperator());
            }
            // The raw operator field, not the chosen text, is what hasCRInfoAtOperator tests
            // later.
            mResOperatorInfo = mSetColorRingDym.mOperator;
            setColorRing(mSetColorRingDym.mWorkId,
                    mSetColorRingDym.mWorkType,
                    mSetColorRingDym.mName,
                    isUnCheck,
                    mSetColorRingDym.isNormalCR(),
                    fee,
                    deadline,
                    operator, true, true);
        }
    }

    /**
     * 设置彩铃
     *
     * @param ringItemInfo
     * @param isUnCheck
     */
    protected final void setColorRing(QueryRingResListResult.RingResItem ringItemInfo, boolean isUnCheck) {
        // This is the ring-list version of the same flow: the ring item becomes the recorded
        // source, the opening-task guard applies, and id, type and title feed the private
        // setColorRing.
        if (ringItemInfo != null) {
            mSetColorRingDym = null;
            mSetColoRingInfo = ringItemInfo;
            mSetColorRingSuitRing = null;
            String operator = null;
            String deadline = null;
            String fee = null;
            ConfigInfo config = SessionManager.getInstance().getConfig();
            if (null != config) {
                String caller = config.getCaller();
                if (caller != null && !"".equals(caller.trim())) {
                    QueryTaskStatusResult.TaskItem task = RingStatusCache.getTaskItem(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing())) {
                        //正在开通铃音，操作很多功能将受限，所以不允许操作
                        toast(R.string.opening_diyring_tip, "BaseBLIFragment::4");
                        return;
                    }
                }
            }

            if (config != null) {
                operator = mSetColoRingInfo.getOperatorInfo(config.getOperator());
                deadline = mSetColoRingInfo.getDeadLine(config.getOperator());
                fee = mSetColoRingInfo.getFee(config.getOperator());
            }
            mResOperatorInfo = mSetColoRingInfo.mOperator;
            setColorRing(mSetColoRingInfo.getId(),
                    mSetColoRingInfo.getType(),
                    mSetColoRingInfo.getTitle(),
                    isUnCheck,
                    mSetColoRingInfo.isNormalCR(),
                    fee,
                    deadline,
                    operator, true, true);
        }
    }

    /**
     * 设置套餐中的彩铃
     */
    protected final void setColorRing(SuitItem.SuitRing suitRing, String suitName, boolean isUncheck, boolean setColorringOnly) {
        // This is the suit version. With setColorringOnly the plain setColorRing runs; otherwise
        // setColorRingWithDlg runs with the suit name. Both get fee detail and click reporting
        // turned on.
        if (suitRing != null) {
            mSetColorRingDym = null;
            mSetColoRingInfo = null;
            mSetColorRingSuitRing = suitRing;
            String operator = null;
            String deadline = null;
            String fee = null;
            ConfigInfo config = SessionManager.getInstance().getConfig();
            if (null != config) {
                String caller = config.getCaller();
                if (caller != null && !"".equals(caller.trim())) {
                    QueryTaskStatusResult.TaskItem task = RingStatusCache.getTaskItem(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing())) {
                        //正在开通铃音，操作很多功能将受限，所以不允许操作
                        toast(R.string.opening_diyring_tip, "BaseBLIFragment::5");
                        return;
                    }
                }
            }
            if (config != null) {
                operator = mSetColorRingSuitRing.getOperatorInfo(config.getOperator());
                deadline = mSetColorRingSuitRing.getDeadLine(config.getOperator());
                fee = mSetColorRingSuitRing.getFee(config.getOperator());
            }

            mResOperatorInfo = mSetColorRingSuitRing.mOperator;

            // The flag is stored so every resume path (login, binding, free activity) takes the
            // same branch as this first call.
            mSetSuitOnlyColorring = setColorringOnly;
            if (setColorringOnly) {
                setColorRing(mSetColorRingSuitRing.mWorkId,
                        mSetColorRingSuitRing.mWorkType,
                        mSetColorRingSuitRing.mResName,
                        isUncheck,
                        mSetColorRingSuitRing.isNormalCR(),
                        fee,
                        deadline,
                        operator, true, true);
            } else {
                setColorRingWithDlg(mSetColorRingSuitRing.mWorkId,
                        mSetColorRingSuitRing.mWorkType,
                        mSetColorRingSuitRing.mResName,
                        isUncheck,
                        mSetColorRingSuitRing.isNormalCR(),
                        fee,
                        deadline,
                        operator, suitName, true, true);
            }
        }
    }

    /**
     * 套件设置彩铃时的弹框
     *
     * @param workId
     * @param workType
     * @param workName
     * @param isUnCheck
     * @param isNormlCRing
     * @param fee
     * @param deadline
     * @param operatorInfo
     * @param suitName
     * @param showCRfeeDetail
     * @param reportClick
     */
    private final void setColorRingWithDlg(String workId, String workType,
                                           String workName, boolean isUnCheck, boolean isNormlCRing,
                                           String fee, String deadline, String operatorInfo, String suitName, boolean showCRfeeDetail, boolean reportClick) {
        // This works like the private setColorRing but shows a wait dialog and hands it to the
        // opener before the request. It passes suitName in the argument slot that setColorRing
        // fills with a null mrcid. mBLIType is cleared first so no older pending command is
        // replayed after this one.
        mBLIType = -1;
        mWorkId = workId;
        mWorkType = workType;
        mName = workName;
        mSuitName = suitName;
        mIsUnCheck = isUnCheck;
        mIsNormlCR = isNormlCRing;
        mCRFee = fee;
        mCRDeadLine = deadline;
        mOperatorInfo = operatorInfo;
        // The resume paths pass reportClick false, so the statistic counts one event per user tap,
        // not one per retry.
        if (reportClick) {
            if (mIsNormlCR) {
                ActionStatistics.onEvent(mActivity, "click_optring_setcolorring"); // 点击普通彩铃的设置彩铃
            } else {
                ActionStatistics.onEvent(mActivity, "click_lvzuan_setcolorring");
            }
        }
        ConfigInfo config = SessionManager.getInstance().getConfig();
        // A missing config or no login leads to the login dialog; logged in without a bound number
        // leads to the bind dialog. Both record CMD_SET_COLORRING so the stored work is resent
        // afterwards.
        if (null != config && !config.isNotLogin()) {
            if (!config.hasCaller()) {
                // 设置彩铃没有号码时请先绑定手机号
                bindCallerAtSetColorring(CMD_SET_COLORRING);
            } else {
                // The opener comes from BusinessFactory and its callback and not-available
                // listener are reset to this fragment on each call, so results reach the fragment
                // that started the request.
                ColorringOpener opener = BusinessFactory.getInstance().getColorringOpener();
                opener.setCallback(this);
                opener.setNotAvailableListener(this);
                if (mIsNormlCR) {
                    // A normal colour ring needs information for the user's operator; without it
                    // the user gets a toast and notifySetColorRingAdapter lets the subclass
                    // refresh its rows.
                    if (!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo, config.getOperator())) {
                        toast(R.string.cannot_set_colorring_tip);
                        notifySetColorRingAdapter();
                    } else {
                        SetOperatorColorRingRequest req = new SetOperatorColorRingRequest(
                                config.getUserId(), mWorkId, MyApplication.getInstance().getSessionKey());
                        // The wait dialog is opened only when none is showing, so the opener is
                        // not given a second stacked dialog.
                        if (null == mWaitDialog || !mWaitDialog.isShowing()) {
                            showWaitDialog(true, -1, -10000);
                        }
                        opener.setProgressDialog(mWaitDialog);
                        opener.setColorringWithConfirm(mActivity, req, this.mName, mOperatorInfo, mCRFee, mCRDeadLine, suitName, true);
                    }
                } else {
                    if (null == mWaitDialog || !mWaitDialog.isShowing()) {
                        showWaitDialog(true, -1, -10000);
                    }
                    opener.setProgressDialog(mWaitDialog);
                    SetColorRingByIdRequest req = new SetColorRingByIdRequest(
                            config.getUserId(), mWorkId, mWorkType,
                            mName, null, mIsUnCheck,
                            mActivity.getString(R.string.support_free_use),
                            MyApplication.getInstance().getSessionKey());
                    // The request asks for the business to be opened unless the user is both a
                    // DIY-ring and a ring user and ringtone setting is allowed.
                    if (!config.isDiyRingUser2() || !config.isRingUser2() || !config.isRingtoneSetable()) {
                        req.setNeedOpenBusiness(true);
                    }
                    opener.setColorringByRingtone(mActivity, req, this.mName, mIsUnCheck, suitName, showCRfeeDetail);
                }
            }
        } else {
            //"需要先登录才能设置彩铃"
            loginWithCallerAtSetColorring(CMD_SET_COLORRING);
        }
    }

    /**
     * This sends the colour-ring request for the stored work without showing a wait dialog. For
     * the by-id request, the last argument is isDiyUser rather than showCRfeeDetail. The
     * normal-ring path gives the opener a null mrcid and showCRfeeDetail.
     */
    private final void setColorRing(String workId, String workType,
                                    String workName, boolean isUnCheck, boolean isNormlCRing,
                                    String fee, String deadline, String oermatorInfo, boolean showCRfeeDetail, boolean reportClick) {
        mBLIType = -1;
        mWorkId = workId;
        mWorkType = workType;
        mName = workName;
        mIsUnCheck = isUnCheck;
        mIsNormlCR = isNormlCRing;
        mCRFee = fee;
        mCRDeadLine = deadline;
        mOperatorInfo = oermatorInfo;
        if (reportClick) {
            if (mIsNormlCR) {
                ActionStatistics.onEvent(mActivity, "click_optring_setcolorring"); // 点击普通彩铃的设置彩铃
            } else {
                ActionStatistics.onEvent(mActivity, "click_lvzuan_setcolorring");
            }
        }
        ConfigInfo config = SessionManager.getInstance().getConfig();
        if (null != config && !config.isNotLogin()) {
            if (!config.hasCaller()) {
                // 设置彩铃没有号码时请先绑定手机号
                bindCallerAtSetColorring(CMD_SET_COLORRING);
            } else {
                ColorringOpener opener = BusinessFactory.getInstance().getColorringOpener();
                opener.setCallback(this);
                opener.setNotAvailableListener(this);
                // 设置彩铃
                String mrcid = null;
                if (mIsNormlCR) {
                    if (!QueryRingResListResult.RingResItem.hasCRInfoAtOperator(mResOperatorInfo, config.getOperator())) {
                        toast(R.string.cannot_set_colorring_tip);
                        notifySetColorRingAdapter();
                    } else {
                        SetOperatorColorRingRequest req = new SetOperatorColorRingRequest(
                                config.getUserId(), mWorkId, MyApplication.getInstance().getSessionKey());
                        opener.setColorringWithConfirm(mActivity, req, this.mName, mOperatorInfo, mCRFee, mCRDeadLine, mrcid, showCRfeeDetail);
                    }
                } else {
                    SetColorRingByIdRequest req = new SetColorRingByIdRequest(
                            config.getUserId(), mWorkId, mWorkType,
                            mName, mrcid, mIsUnCheck,
                            mActivity.getString(R.string.support_free_use),
                            MyApplication.getInstance().getSessionKey());
                    // isDiyUser is read before the needOpenBusiness test and passed to the opener
                    // as its last argument.
                    boolean isDiyUser = config.isDiyRingUser2();
                    if (!config.isDiyRingUser2() || !config.isRingUser2() || !config.isRingtoneSetable()) {
                        req.setNeedOpenBusiness(true);
                    }
                    opener.setColorringByRingtone(mActivity, req, this.mName, mIsUnCheck, mrcid, isDiyUser);
                }
            }
        } else {
            //"需要先登录才能设置彩铃"
            loginWithCallerAtSetColorring(CMD_SET_COLORRING);
        }
    }

    /**
     * Description: 设置彩铃时登录
     */
    public final void loginWithCallerAtSetColorring(int cmd) {
        // This records cmd, then shows the SMS phone-login dialog when the config supports SMS
        // uplink for the device number, else the plain login dialog. Both report to
        // mPhoneLoginStatusListener. SessionManager must hold a config, since it is used without a
        // null test.
        mBLIType = cmd;
        String phoneNum = PhoneInfoMgr.getInstance(mActivity).getPhoneNumber();
        boolean showSmsLogin = SessionManager.getInstance().getConfig().isSupportSMSUpLink(phoneNum);
        if (showSmsLogin) {
            PhoneLoginDialog dialog = new PhoneLoginDialog(mActivity,
                    5, mPhoneLoginStatusListener);
            dialog.setTipText(mActivity.getString(R.string.phone_login_changetype_normal_settip));
            dialog.showDialog();
        } else {
            // 弹出登录框
            new LoginDialog(mActivity, 0, mPhoneLoginStatusListener).showDialog();
        }
    }

    /**
     * Description: 带号码登录
     */
    public final void loginWithCaller(int cmd, String caller) {
        // This is the same as loginWithCallerAtSetColorring, but both dialogs are prefilled with
        // the given number.
        mBLIType = cmd;
        String phoneNum = PhoneInfoMgr.getInstance(mActivity).getPhoneNumber();
        boolean showSmsLogin = SessionManager.getInstance().getConfig().isSupportSMSUpLink(phoneNum);
        if (showSmsLogin) {
            PhoneLoginDialog dialog = new PhoneLoginDialog(mActivity,
                    5, mPhoneLoginStatusListener);
            dialog.setTipText(mActivity.getString(R.string.phone_login_changetype_normal_settip));
            dialog.setPhoneNumber(caller);
            dialog.showDialog();
        } else {
            // 弹出登录框
            LoginDialog dialog = new LoginDialog(mActivity, 0, mPhoneLoginStatusListener);
            dialog.setPhoneNumber(caller);
            dialog.showDialog();
        }
    }

    /**
     * On success, onPhoneLoginSuccess resumes the stored command. On failure, the server's
     * description or a generic login error is shown. Skip and cancel do nothing, so mBLIType keeps
     * the pending command until another action overwrites it.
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
            // A null result or a null description falls back to the login-failed string.
            String resultStr = null;
            if (result != null) {
                resultStr = result.getReturnDesc();
            }
            if (resultStr != null) {
                toast(resultStr);
            } else {
                toast(R.string.login_failed);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * 手机登录获取成功
     */
    protected void onPhoneLoginSuccess() {
        // Resumes the command stored before login. CMD_SET_COLORRING is cleared before its replay;
        // the DIY command is left set; the others go through onActivityResult.
        if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
            // For the DIY command mBLIType is left set; setDiyWorkColorRing reruns every check
            // with the stored dynamic and may open a login or bind dialog again.
            setDiyWorkColorRing(mSetColorRingDym);

        } else if (mBLIType == CMD_SET_COLORRING) {
            // The command is cleared before the replay so the replay's own login or bind path can
            // record it again if needed.
            mBLIType = -1;
            if (!mIsNormlCR) {
                ActionStatistics.onEvent(mActivity, "click_lvzuan_loginsuccess");
            }
            // With no config nothing is replayed; otherwise the opening-task guard runs again for
            // the now-known number.
            ConfigInfo config = SessionManager.getInstance().getConfig();
            if (null != config) {
                String caller = config.getCaller();
                if (caller != null && !"".equals(caller.trim())) {
                    QueryTaskStatusResult.TaskItem task = RingStatusCache.getTaskItem(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing())) {
                        //正在开通铃音，操作很多功能将受限，所以不允许操作
                        toast(R.string.opening_diyring_tip, "BaseBLIFragment::6");
                        return;
                    }
                }

                // 重新获取账号信息
                if (mSetColoRingInfo != null) {
                    // Fee, deadline and operator text are recalculated because the operator may
                    // only be known after login. The checks go ring item, dynamic, suit; the
                    // overloads keep only one non-null, so the first hit is the source.
                    mOperatorInfo = mSetColoRingInfo.getOperatorInfo(config.getOperator());
                    mCRDeadLine = mSetColoRingInfo.getDeadLine(config.getOperator());
                    mCRFee = mSetColoRingInfo.getFee(config.getOperator());
                } else if (mSetColorRingDym != null) {
                    mOperatorInfo = mSetColorRingDym.getOperatorInfo(config.getOperator());
                    mCRDeadLine = mSetColorRingDym.getDeadLine(config.getOperator());
                    mCRFee = mSetColorRingDym.getFee(config.getOperator());
                } else if (mSetColorRingSuitRing != null) {
                    mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(config.getOperator());
                    mCRDeadLine = mSetColorRingSuitRing.getDeadLine(config.getOperator());
                    mCRFee = mSetColorRingSuitRing.getFee(config.getOperator());
                }

                // The suit flag decides between the dialog variant and the plain one, as in the
                // first call, with click reporting off.
                if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
                    setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
                            mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, true, false);
                } else {
                    setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
                            mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
                }
            }
        } else {
            // the other commands go on as after the login screen
            onActivityResult(REQUEST_CODE_LOGIN, Activity.RESULT_OK, null);
        }
    }

    /**
     * 绑定手机号回调
     */
    private final PhoneLoginDialog.BindListener mPhoneBindListener = new PhoneLoginDialog.BindListener() {

        @Override
        public void onSuccess() {
            bindCallerSuccess();
        }

        public void onCallerChanged() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Description: 设置彩铃时绑定手机号
     */
    protected final void bindCallerAtSetColorring(int cmd) {
        // This records cmd and shows the bind variant of the SMS or plain login dialog, with no
        // login listener, so success reaches bindCallerSuccess through mPhoneBindListener.
        mBLIType = cmd;
        String phoneNum = PhoneInfoMgr.getInstance(mActivity).getPhoneNumber();
        boolean showSmsLogin = SessionManager.getInstance().getConfig().isSupportSMSUpLink(phoneNum);
        if (showSmsLogin) {
            PhoneLoginDialog dialog = new PhoneLoginDialog(
                    mActivity, 4, null);
            dialog.setBindListener(mPhoneBindListener);
            dialog.setTipText(mActivity.getString(R.string.phone_login_changetype_normal_settip));
            dialog.showDialog();
        } else {
            LoginDialog dialog = new LoginDialog(mActivity, 1, null);
            dialog.setBindListener(mPhoneBindListener);
            dialog.showDialog();
        }
    }

    /**
     * 绑定成功
     */
    protected void bindCallerSuccess() {
        // This mirrors onPhoneLoginSuccess, but a pending command other than the two colour-ring
        // ones is not forwarded anywhere and stays in mBLIType.
        if (mBLIType == CMD_SET_NEW_DIY_COLORRING) {
            setDiyWorkColorRing(mSetColorRingDym);
        } else if (mBLIType == CMD_SET_COLORRING) {
            mBLIType = -1;
            if (!mIsNormlCR) {
                ActionStatistics.onEvent(mActivity, "click_lvzuan_loginsuccess");
            }
            ConfigInfo config = SessionManager.getInstance().getConfig();
            if (null != config) {
                String caller = config.getCaller();
                if (caller != null && !"".equals(caller.trim())) {
                    QueryTaskStatusResult.TaskItem task = RingStatusCache.getTaskItem(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing())) {
                        //正在开通铃音，操作很多功能将受限，所以不允许操作
                        toast(R.string.opening_diyring_tip, "BaseBLIFragment::7");
                        return;
                    }
                }
                // 重新获取账号信息
                if (mSetColoRingInfo != null) {
                    // As after login, the operator-specific values are recalculated from whichever
                    // source item is set, with the ring item checked first.
                    mOperatorInfo = mSetColoRingInfo.getOperatorInfo(config.getOperator());
                    mCRDeadLine = mSetColoRingInfo.getDeadLine(config.getOperator());
                    mCRFee = mSetColoRingInfo.getFee(config.getOperator());
                } else if (mSetColorRingDym != null) {
                    mOperatorInfo = mSetColorRingDym.getOperatorInfo(config.getOperator());
                    mCRDeadLine = mSetColorRingDym.getDeadLine(config.getOperator());
                    mCRFee = mSetColorRingDym.getFee(config.getOperator());
                } else if (mSetColorRingSuitRing != null) {
                    mOperatorInfo = mSetColorRingSuitRing.getOperatorInfo(config.getOperator());
                    mCRDeadLine = mSetColorRingSuitRing.getDeadLine(config.getOperator());
                    mCRFee = mSetColorRingSuitRing.getFee(config.getOperator());
                }
                if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
                    setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
                            mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, true, false);
                } else {
                    setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
                            mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, true, false);
                }
            }
        }
    }

    @Override
    public void onBussnessNotAvailable() {
        // The dialog is built on the UI thread whichever thread the opener calls from.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new NoticeMeDialog(mActivity).show();
            }
        });
    }

    @Override
    public void onOpenRingtoneSuccess(BaseResult result) {
    }

    @Override
    public void onOrderRingtoneSuccess(final BaseResult result, final int ordertype) {
        // The result is shown on the handler's thread. TYPE_DEFAULT requires the result to be a
        // ShareResult, since its effect-time fields are read through a cast. FlagE is set for the
        // default and submit types but not for a plain order.
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (ordertype == ColorringOpener.TYPE_DEFAULT) {
                    MyApplication.getInstance().setFlagE(true);
                    new TipDialog(mActivity, result.getReturnDesc(), ((ShareResult) result).mEffecttimetips, ((ShareResult) result).mEffecttime).show();

                } else if (ordertype == ColorringOpener.TYPE_SUBMIT) {
                    MyApplication.getInstance().setFlagE(true);
                    toast(result.getReturnDesc());

                } else if (ordertype == ColorringOpener.TYPE_ORDER) {
                    toast(result.getReturnDesc());
                }
            }
        });
    }

    @Override
    public void onNoCaller() {
        // A missing number found by the opener leads to the bind dialog with CMD_SET_COLORRING, so
        // bindCallerSuccess resends the stored work.
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                bindCallerAtSetColorring(CMD_SET_COLORRING);
            }
        });
    }

    @Override
    public void onNeedRegRingtoneUser(int type, String opertorType) {
        // The opener's request to register the user goes to registerBussness with source 1.
        registerBussness(type, opertorType, 1);
    }

    @Override
    public void onRingTipError(final String msg) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                toast(msg);
            }
        });
    }

    /**
     * This shows the ringtone-opening dialog for the stored work, with this fragment as both
     * listeners, so its outcomes come back through the callbacks here.
     */
    private void registerBussness(final int type, final String opertorType, final int source) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                RingtoneDialogLauncher.showRingtoneDialog(mActivity, type, mWorkId, mWorkType, mName,
                        opertorType, mIsUnCheck, BaseBLIVFragment.this, BaseBLIVFragment.this);
            }
        });
    }

    @Override
    public void onShowFreeActivity(final int type, final FreeTips freeInfo) {
        // On a successful claim the stored work is resent right away, and on a failed claim it is
        // resent anyway; fee detail and click reporting are off in both cases. "Later" opens the
        // ringtone-opening dialog instead. The suit flag again selects the dialog variant.
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                BaseFreeActivityDialog.OnFreeActivityListener listener = new BaseFreeActivityDialog.OnFreeActivityListener() {
                    @Override
                    public void onOpenDiyringSuccess(String type) {

                    }

                    @Override
                    public void onGetFreeActivitySuccess(String workName, String operatorType) {
                        Toast.makeText(mActivity, "成功领取", Toast.LENGTH_SHORT).show();
                        if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
                            setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
                                    mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, false, false);

                        } else {
                            setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
                                    mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, false, false);
                        }
                    }

                    @Override
                    public void onGetFreeActivityLater(String opertorType) {
                        registerBussness(type, opertorType, 1);
                    }

                    @Override
                    public void onGetFreeFailed(String message) {
                        if (mSetColorRingSuitRing != null && !mSetSuitOnlyColorring) {
                            setColorRingWithDlg(mWorkId, mWorkType, mName, mIsUnCheck,
                                    mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, mSuitName, false, false);

                        } else {
                            setColorRing(mWorkId, mWorkType, mName, mIsUnCheck,
                                    mIsNormlCR, mCRFee, mCRDeadLine, mOperatorInfo, false, false);
                        }
                    }
                };

                FreeActivityDialog dialog = new FreeActivityDialog(mActivity, freeInfo, listener);
                dialog.showDialog();
            }
        });
    }

    @Override
    public void onShowFreeActivityExpire(final int type, final FreeTips freeInfo, final String operatorType) {
        // The expiry dialog gets the stored work details through setWorkInfo; its listener
        // callbacks are all empty, so nothing comes back to this fragment from it.
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                BaseFreeActivityDialog.OnFreeActivityListener listener = new BaseFreeActivityDialog.OnFreeActivityListener() {
                    @Override
                    public void onOpenDiyringSuccess(String type) {

                    }

                    @Override
                    public void onGetFreeActivitySuccess(String workName, String operatorType) {

                    }

                    @Override
                    public void onGetFreeActivityLater(String opertorType) {

                    }

                    @Override
                    public void onGetFreeFailed(String message) {

                    }
                };

                FreeActivityExpireDialog dialog = new FreeActivityExpireDialog(mActivity, freeInfo, listener);
                dialog.setWorkInfo(mWorkId, mWorkType, mName, operatorType, mIsUnCheck);
                dialog.showDialog();
            }
        });
    }

    /**
     * 设为铃声
     */
    protected final void setLocalRing(String setType, FriendsDymInfo info) {
        // The dynamic is remembered and its name cleaned of "*" for the file name before the
        // generic setLocalRing runs; info.mName must be non-null.
        if (info != null) {
            mSetLocalInfo = info;
            mLocalRingName = info.mName.replaceAll("[*]", "x");
            setLocalRing(info.mWorkId, info.mWorkType, setType, info.getAudioUrl(), true);
        }
    }

    /**
     * 设为铃声
     */
    protected final void setLocalRing(String setType, QueryRingResListResult.RingResItem info) {
        // A ring item without a title is ignored, because the title becomes the local file name.
        if (info != null && info.getTitle() != null) {
            mLocalRingName = info.getTitle().replaceAll("[*]", "x");
            setLocalRing(info.getId(), info.getType(), setType, info.getAudioUrl(), true);
        }
    }

    /**
     * This suit version takes the file name from mResName, which must be non-null.
     */
    protected final void setLocalRing(String setType, SuitItem.SuitRing suitRing) {
        if (suitRing != null) {
            mLocalRingName = suitRing.mResName.replaceAll("[*]", "x");
            setLocalRing(suitRing.mWorkId, suitRing.mWorkType, setType, suitRing.getAudioUrl(), true);
        }
    }

    /**
     * After the optional statistic, the request stops with a toast when no SD card is available.
     * Otherwise the work fields are stored for a replay through CMD_SET_LOCAL_RING in
     * onActivityResult, and the URL is handed to onDownloadRingring, which subclasses implement.
     */
    protected final void setLocalRing(String workId, String workType, String setType, String audioUrl, boolean reportClick) {
        if (reportClick) {
            ActionStatistics.onEvent(mActivity, "click_set_localring");
        }
        if (!CachePathManager.getInstance().isSdCardAvailable()) {
            //SD卡不存在
            toast(R.string.sd_inexistence_tips, "BaseBLIFragment::8");
            return;
        }
        // Any pending command is dropped, since this action needs no login at this point.
        mBLIType = -1;
        mWorkId = workId;
        mWorkType = workType;
        mSetType = setType;
        mAudioUrl = audioUrl;
        onDownloadRingring(audioUrl);
    }

    protected void onDownloadRingring(String audioUrl) {
    }

    /**
     * This returns the cache directory plus the BaseBLIViewEntity title, or null when no title can
     * be formed.
     */
    protected final String getRingPath(FriendsDymInfo dymInfo, String fileUrl) {
        String filePath = null;
        String fileTitle = getRingTitle(dymInfo, fileUrl);
        if (fileTitle == null) {
            filePath = null;
        } else {
            filePath = CachePathManager.getInstance().getCachePath() + fileTitle;
        }
        return filePath;
    }

    protected final String getRingPath(QueryRingResListResult.RingResItem ringItem,
                                       String fileUrl) {
        String filePath = null;
        String fileTitle = getRingTitle(ringItem, fileUrl);
        if (fileTitle == null) {
            filePath = null;
        } else {
            filePath = CachePathManager.getInstance().getCachePath() + fileTitle;
        }
        return filePath;
    }

    /**
     * 处理默认的铃音标题
     */
    protected final String getRingTitle(FriendsDymInfo dymInfo, String ringUrl) {
        // The dynamic's mAuthor must be non-null, because its formatted nickname becomes part of
        // the title.
        return BaseBLIViewEntity.getRingTitle(dymInfo.getTitle(), dymInfo.mAuthor.formatNickName(), ringUrl);
    }

    protected final String getRingTitle(QueryRingResListResult.RingResItem ringItem,
                                        String fileUrl) {
        // Ring items use their title and mSinger.
        return BaseBLIViewEntity.getRingTitle(ringItem.getTitle(), ringItem.mSinger, fileUrl);
    }

    protected final String getRingTitle(SuitItem.SuitRing suitRing, String fileUrl) {
        return BaseBLIViewEntity.getRingTitle(suitRing.mResName, suitRing.mSingerName, fileUrl);
    }

    /**
     * 增加评论
     */
    protected void addComment(String dymId, String workId, String type, String content) {
        // A logged-in user's comment is sent at once. Otherwise the draft is stored and the login
        // dialog opens with CMD_ADD_COMMENT, so onActivityResult resends it after login.
        ConfigInfo config = SessionManager.getInstance().getConfig();
        if (null != config && !config.isNotLogin()) {
            String userId = config.getUserId();
            AddCommentRequest req = new AddCommentRequest(userId, dymId, workId, type, content);
            String reqName = req.getRequestName();
            // The request handle is kept for cancellation, and the wait dialog carries the
            // request's type id. onCancel, onTimeout and HttpReqListener treat id 134 as this
            // request: they cancel it or call onAddCommentOK.
            mReqHandler = RequestFactory.createRequest(req, mReqListener, reqName, mActivity);
            showWaitDialog(true, 0, req.getRequestTypeId());
        } else {
            mDymId = dymId;
            mCommentWorkId = workId;
            mDymType = type;
            mComentContent = content;
            login(CMD_ADD_COMMENT);
        }
    }

    /**
     * This hook is called on the handler's thread after the comment request succeeds and the wait
     * dialog is closed.
     */
    protected void onAddCommentOK() {

    }

    /**
     * This opens the detail page with the work id, name and origin extras. "is_play" is added only
     * when the given category and index are the stored row and the service is playing that same
     * item object. The player service must be available, since getPlayer() is dereferenced
     * directly.
     */
    protected void gotoRingDetailActivity(FriendsDymInfo dymInfo, int category, int index, boolean fromPlayList,
                                          boolean getComment, String fromType, String fromActId, String fromActName) {
        Intent intent = new Intent(mActivity,
                RingDetailActivity.class);
        intent.putExtra("workid", dymInfo.mWorkId);
        intent.putExtra("ringname", dymInfo.mName);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        if (getComment) {
            intent.putExtra("reqforcomment", true);
        }
        PlayState state = getPlayer().getState();
        PlayableItem item = getPlayer().getCurrentItem();

        if (mCurPlayCategory == category && mCurPlayIndex == index
                && state == PlayState.PLAYING && item == mCurPlayItem) {
            intent.putExtra("is_play", true);
        }

        startActivityForResult(intent,
                REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    protected void gotoRingDetailActivity(QueryRingResListResult.RingResItem ringplayItem, int category, int index,
                                          boolean getComment, String fromType, String fromActId, String fromActName) {
        // This overload returns early for a missing activity or item and null-checks the state and
        // item before the playing test.
        if (mActivity == null || ringplayItem == null) {
            return;
        }

        String id = ringplayItem.getId();
        Intent intent = new Intent(mActivity,
                RingDetailActivity.class);
        intent.putExtra("workid", id);
        intent.putExtra("ringname", ringplayItem.getTitle());
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        if (getComment) {
            intent.putExtra("reqforcomment", true);
        }

        PlayState state = getPlayer().getState();
        PlayableItem item = getPlayer().getCurrentItem();

        if (mCurPlayCategory == category && mCurPlayIndex == index
                && state != null && state == PlayState.PLAYING && item != null
                && item == mCurPlayItem) {
            intent.putExtra("is_play", true);
        }

        startActivityForResult(intent,
                REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /**
     * This overload sends no ring name, only the work id and origin extras; the type argument is
     * not put into the intent.
     */
    protected void gotoRingDetailActivity(String workId, String type, boolean isReqForComment, String fromType, String fromActId, String fromActName, int category, int index) {
        Intent intent = new Intent(mActivity,
                RingDetailActivity.class);
        intent.putExtra("workid", workId);
        intent.putExtra("from_type", fromType);
        intent.putExtra("from_actid", fromActId);
        intent.putExtra("from_actname", fromActName);
        if (isReqForComment) {
            intent.putExtra("reqforcomment", true);
        }

        PlayState state = getPlayer().getState();
        PlayableItem item = getPlayer().getCurrentItem();

        if (mCurPlayCategory == category && mCurPlayIndex == index
                && state == PlayState.PLAYING && item == mCurPlayItem) {
            intent.putExtra("is_play", true);
        }

        startActivityForResult(intent,
                REQUEST_CODE_ACTIVITYRESULT_QUERY_DETAIL, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    /**
     * Description: 登录
     */
    protected final void login(int cmd) {
        // Any command can reuse the colour-ring login dialogs; the command number decides what is
        // resumed.
        loginWithCallerAtSetColorring(cmd);
    }

    /**
     * QQ授权
     */
    public void authorizeQQ() {
    }

    /**
     * 腾讯微博授权
     */
    public void authorizeTencentWeibo() {
    }

    /**
     * 新浪微博授权
     */
    public void authorizeSinaWeibo() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the login screen is handled. The pending command is read
        // and cleared before anything runs, so a replay can record a new one. If the user still is
        // not logged in, the command is dropped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    // 获取之前的命令
                    int cmd = mBLIType;
                    mBLIType = -1;

                    // 是否登录
                    boolean isLogin = SessionManager.getInstance().getConfig()
                            .isLogin();
                    if (isLogin) {
                        if (CMD_SET_LOCAL_RING == cmd) {
                            // 设置本地铃声
                            setLocalRing(mWorkId, mWorkType, mSetType, mAudioUrl, false);
                        } else if (cmd == CMD_ADD_COMMENT) {
                            addComment(mDymId, mCommentWorkId, mDymType, mComentContent);

                        } else {
                            handleOtherCommand(cmd);

                        }

                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Subclasses resume the commands this base does not handle, such as sharing or liking, after a
     * successful login.
     */
    protected void handleOtherCommand(int cmd) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancelled progress dialog is matched by its request id: the contacts fetch, the
        // add-comment request (134) or the Volley requests (229 and 234) are cancelled. Other
        // dialogs and ids are ignored.
        if (dialog != null && dialog instanceof CustomProgressDialog) {
            int requestId = ((CustomProgressDialog) dialog).getRequestId();
            switch (requestId) {
                case GET_CONTACTS_DIALOGID:
                    if (null != mContactsFetcherHelper) {
                        mContactsFetcherHelper.cancel();
                        mContactsFetcherHelper = null;
                    }
                    break;
                case 134:
                    cancelReq();
                    break;
                case 229:
                case 234:
                    if (mRequestQueue != null) {
                        mRequestQueue.cancelAll(requestId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dialog, int requestId) {
        // The same cancellation as onCancel, each followed by the matching failure toast.
        switch (requestId) {
            case GET_CONTACTS_DIALOGID:
                if (null != mContactsFetcherHelper) {
                    mContactsFetcherHelper.cancel();
                    mContactsFetcherHelper = null;
                }
                toast(R.string.getcontacts_failed);
                break;
            case 134:
                cancelReq();
                toast(R.string.network_timeout, "BaseBLIFragment::9");
                break;
            case 229:
            case 234:
                if (mRequestQueue != null) {
                    mRequestQueue.cancelAll(requestId);
                }
                toast(R.string.network_timeout);
                break;
            default:
                break;
        }
    }

    /**
     * 取消当前的网络请求
     */
    private void cancelReq() {
        // The handle is nulled after cancelling, so a second cancel does nothing.
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * The footer is inflated without a parent, hidden, and added to the list. The list's scroll
     * listener is replaced, so a list set up this way keeps only this LoadMoreScrollListener.
     * initLoadingLayout2 does the same for a second list with its own footer field.
     */
    protected final void initLoadingLayout(ListView lv, LoadMoreScrollListener.LoadMoreCallback callback) {
        mGetMoreView = LayoutInflater.from(mActivity).inflate(
                R.layout.getmore_progressbar, null);
        mGetMoreView.setVisibility(View.GONE);
        lv.addFooterView(mGetMoreView);
        lv.setOnScrollListener(new LoadMoreScrollListener(callback));
    }

    protected final void addLoadingLayout() {
        if (null != mGetMoreView) {
            mGetMoreView.setVisibility(View.VISIBLE);
        }
    }

    protected final void removeLoadingLayout() {
        if (null != mGetMoreView) {
            mGetMoreView.setVisibility(View.GONE);
        }
    }

    protected final void initLoadingLayout2(ListView lv, LoadMoreScrollListener.LoadMoreCallback callback) {
        mGetMoreView2 = LayoutInflater.from(mActivity).inflate(
                R.layout.getmore_progressbar, null);
        mGetMoreView2.setVisibility(View.GONE);
        lv.addFooterView(mGetMoreView2);
        lv.setOnScrollListener(new LoadMoreScrollListener(callback));
    }

    protected final void addLoadingLayout2() {
        if (null != mGetMoreView2) {
            mGetMoreView2.setVisibility(View.VISIBLE);
        }
    }

    protected final void removeLoadingLayout2() {
        if (null != mGetMoreView2) {
            mGetMoreView2.setVisibility(View.GONE);
        }
    }

    /**
     * This starts a ContactsFetcher and opens a 30-second wait dialog on the UI thread. The fetch
     * callback keeps 11-digit numbers not starting with "0", stores them as phone friends and
     * notifies the subclass. Example: a 10-digit number or one starting with "0" is skipped.
     */
    public final void getContacts() {
        mContactsFetcherHelper = new ContactsFetcher();
        mContactsFetcherHelper.fetchContacts(mActivity, true, new ContactsFetcher.FetchListener() {
            @Override
            public void onFetcherSingleNubContactsComplete(
                    final List<SingleNumContactInfo> list) {
                // An empty or null list only closes the wait dialog and shows "no contacts";
                // onGetContactsSuccess is not called on this path.
                if (null != list && list.size() > 0) {
                    final WeiboFriends friends = new WeiboFriends();

                    for (SingleNumContactInfo info : list) {
                        if (!info.getPhoneNumber().startsWith("0") && info.getPhoneNumber().length() == 11) {
                            WeiboFriends.WeiboFriend wbFriend = new WeiboFriends.WeiboFriend();
                            wbFriend.setAccount(info.getPhoneNumber());
                            wbFriend.setNickName(info.getContactName());
                            friends.addFriends(wbFriend);
                        }
                    }

                    // The friends list is saved only when at least one number passed the filter.
                    if (friends.hasFdsList()) {
                        friends.setAccType("1");
                        RingStatusCache.saveFriends(friends, "list_type_phonefds");
                    }

                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dismissWaitDialog();
                            if (friends != null && friends.hasFdsList()) {
                                // The success toast appears only before the contacts have ever
                                // been marked as uploaded; the no-contacts toast appears when none
                                // passed the filter.
                                if (!ContactsUploadPrefs.getInstance().isUploaded(mActivity)) {
                                    toast(R.string.start_getcontacts_success, "BaseBLIFragment::11");
                                }
                            } else {
                                toast(R.string.no_contacts, "BaseBLIFragment::12");
                            }
                            // The subclass is notified even when no contact passed the filter, and
                            // the fetcher reference is dropped afterwards.
                            onGetContactsSuccess(friends);
                            mContactsFetcherHelper = null;
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitDialog();
                            toast(R.string.no_contacts, "BaseBLIFragment::10");
                        }
                    });
                }
                // Contacts are marked as uploaded in both branches, including when none were
                // found.
                ContactsUploadPrefs.getInstance().setUploaded(mActivity, true);
            }

            @Override
            public void onFetcherContactsComplete(List<ContactInfo> list) {
            }
        });

        // The dialog's id lets onCancel and onTimeout stop the fetcher; 30000 is passed as the
        // dialog's timeout argument.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                showWaitDialog(true, 30000, GET_CONTACTS_DIALOGID);
            }
        });
    }

    public void onGetContactsSuccess(WeiboFriends friends) {
    }

    @Override
    protected void cancelAllRequest() {
        // The add-comment request is cancelled along with whatever BaseFragment cancels.
        super.cancelAllRequest();
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * Without an AAC URL the audio URL's cache path is returned. Otherwise the AAC cache file is
     * used if it exists, the audio URL's cache file if only that exists, and the AAC path when
     * neither exists. Example: only the MP3 copy cached gives the MP3 path.
     */
    protected static final String formatPlayCacheFileByRingItem(QueryRingResListResult.RingResItem ringItem) {
        String cacheFile = null;
        String playUrl = ringItem.getAudioUrl();
        String aacPlayUrl = ringItem.getAACUrl();
        if (StringUtils.isEmpty(aacPlayUrl)) {
            cacheFile = CachePathManager.getInstance().getCacheFilePath(playUrl);
        } else {
            cacheFile = CachePathManager.getInstance().getCacheFilePath(aacPlayUrl);
            String cacheMp3File = CachePathManager.getInstance().getCacheFilePath(playUrl);
            File file = new File(cacheFile);
            if (!file.exists()) {
                file = new File(cacheMp3File);
                if (file.exists()) {
                    cacheFile = cacheMp3File;
                } else {
                    cacheFile = CachePathManager.getInstance().getCacheFilePath(aacPlayUrl);
                }
            }
        }
        return cacheFile;
    }

    /**
     * This applies the same cache-path choice to a suit ring.
     */
    protected static final String formatPlayCacheFileBySuitRing(SuitItem.SuitRing suitRing) {
        String cacheFile = null;
        String playUrl = suitRing.getAudioUrl();
        String aacPlayUrl = suitRing.getAACUrl();
        if (StringUtils.isEmpty(aacPlayUrl)) {
            cacheFile = CachePathManager.getInstance().getCacheFilePath(playUrl);
        } else {
            cacheFile = CachePathManager.getInstance().getCacheFilePath(aacPlayUrl);
            String cacheMp3File = CachePathManager.getInstance().getCacheFilePath(playUrl);
            File file = new File(cacheFile);
            if (!file.exists()) {
                file = new File(cacheMp3File);
                if (file.exists()) {
                    cacheFile = cacheMp3File;
                } else {
                    cacheFile = CachePathManager.getInstance().getCacheFilePath(aacPlayUrl);
                }
            }
        }
        return cacheFile;
    }

    /**
     * This applies the same choice to a dynamic, but returns null when both URLs are empty, which
     * tells playOrStop there is no cache file.
     */
    protected static final String formatPlayCacheFileByDym(FriendsDymInfo friendsDymInfo) {
        String cacheFile = null;
        String playUrl = friendsDymInfo.getAudioUrl();
        String aacPlayUrl = friendsDymInfo.getAACUrl();
        if (StringUtils.isEmpty(aacPlayUrl)) {
            if (StringUtils.isEmpty(playUrl)) {
                return null;
            } else {
                cacheFile = CachePathManager.getInstance().getCacheFilePath(playUrl);
            }
        } else {
            cacheFile = CachePathManager.getInstance().getCacheFilePath(aacPlayUrl);
            String cacheMp3File = CachePathManager.getInstance().getCacheFilePath(playUrl);
            File file = new File(cacheFile);
            if (!file.exists()) {
                file = new File(cacheMp3File);
                if (file.exists()) {
                    cacheFile = cacheMp3File;
                } else {
                    cacheFile = CachePathManager.getInstance().getCacheFilePath(aacPlayUrl);
                }
            }
        }
        return cacheFile;
    }

    /**
     * This chooses which URL to download. Without an AAC URL it returns the audio URL. Otherwise
     * it checks, in order, the AAC cache file, the AAC ring file, the audio cache file and the
     * audio ring file, and returns the URL of the first that exists. When none exist it returns
     * the AAC URL.
     */
    protected final String getDownloadUrl(QueryRingResListResult.RingResItem info) {
        String url = null;
        if (null == info) {
            return url;
        }

        url = info.getAudioUrl();
        String aacAudioUrl = info.getAACUrl();
        if (StringUtils.isEmpty(aacAudioUrl)) {
            return url;
        }
        String audioUrlRingPath = getRingPath(info, url);
        String aacAudioUrlRingPath = getRingPath(info, aacAudioUrl);
        String aacAudioUrlCachePath = CachePathManager.getInstance().getCacheFilePath(aacAudioUrl);
        String audioUrlCachePath = CachePathManager.getInstance().getCacheFilePath(url);
        File file = new File(aacAudioUrlCachePath);
        if (file.exists()) {
            return aacAudioUrl;
        } else {
            file = new File(aacAudioUrlRingPath);
            if (file.exists()) {
                return aacAudioUrl;
            }
            file = new File(audioUrlCachePath);
            if (file.exists()) {
                return url;
            } else {
                file = new File(audioUrlRingPath);
                if (file.exists()) {
                    return url;
                }
                url = aacAudioUrl;
            }
        }
        return url;
    }

    /**
     * This applies the same four-step choice to a dynamic, with ring-file names from its title and
     * author.
     */
    protected final String getDownloadUrl(FriendsDymInfo info) {
        String url = null;
        if (null == info) {
            return url;
        }

        url = info.getAudioUrl();
        String aacAudioUrl = info.getAACUrl();
        if (StringUtils.isEmpty(aacAudioUrl)) {
            return url;
        }

        String audioUrlRingPath = getRingPath(info, url);
        String aacAudioUrlRingPath = getRingPath(info, aacAudioUrl);
        String aacAudioUrlCachePath = CachePathManager.getInstance().getCacheFilePath(aacAudioUrl);
        String audioUrlCachePath = CachePathManager.getInstance().getCacheFilePath(url);
        File file = new File(aacAudioUrlCachePath);
        if (file.exists()) {
            return aacAudioUrl;
        } else {
            file = new File(aacAudioUrlRingPath);
            if (file.exists()) {
                return aacAudioUrl;
            }
            file = new File(audioUrlCachePath);
            if (file.exists()) {
                return url;
            } else {
                file = new File(audioUrlRingPath);
                if (file.exists()) {
                    return url;
                }
                url = aacAudioUrl;
            }
        }
        return url;
    }

    /**
     * This applies the same choice to a suit ring, with ring-file names from the static
     * getRingPath and mResName.
     */
    protected final String getDownloadUrl(SuitItem.SuitRing info) {
        String url = null;
        if (null == info) {
            return url;
        }

        url = info.getAudioUrl();
        String aacAudioUrl = info.getAACUrl();
        if (StringUtils.isEmpty(aacAudioUrl)) {
            return url;
        }

        String audioUrlRingPath = getRingPath(info.mResName, url);
        String aacAudioUrlRingPath = getRingPath(info.mResName, aacAudioUrl);
        String aacAudioUrlCachePath = CachePathManager.getInstance().getCacheFilePath(aacAudioUrl);
        String audioUrlCachePath = CachePathManager.getInstance().getCacheFilePath(url);
        File file = new File(aacAudioUrlCachePath);
        if (file.exists()) {
            return aacAudioUrl;
        } else {
            file = new File(aacAudioUrlRingPath);
            if (file.exists()) {
                return aacAudioUrl;
            }
            file = new File(audioUrlCachePath);
            if (file.exists()) {
                return url;
            } else {
                file = new File(audioUrlRingPath);
                if (file.exists()) {
                    return url;
                }
                url = aacAudioUrl;
            }
        }
        return url;
    }


    @Override
    public void onSetColorring(String message) {
    }

    @Override
    public void onCancelSet(String message) {
    }

    /**
     * This is called when a normal colour ring cannot be set at the user's operator, so the
     * subclass can refresh the row that started the request.
     */
    public abstract void notifySetColorRingAdapter();

    /**
     * 获取彩铃状态成功
     *
     * @param result
     */
    private void onQueryRingstatusComplte(QueryUserRingStatusResultV5 result) {
        // The fresh statuses are written into the account info. With both DIY ring and ring
        // opened, the DIY work is saved. Otherwise the wait dialog closes and the ringtone-opening
        // dialog gets type 3 when both are missing, 1 when only the ring service is missing, and 2
        // when only DIY is missing. Example: DIY open and ring closed gives type 1.
        ConfigInfo config = SessionManager.getInstance().getConfig();
        if (null != config) {
            AccountInfo accountInfo = config.getAccountInfo();
            accountInfo.setUserDIYRingStatus2(result.mDiyRingStatus, true, mActivity);
            accountInfo.setUserRingStatus2(result.mCRingStatus, true);
            if (accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
                SaveWorkRequest(mSetColorRingDym);
            } else {
                dismissWaitDialog();
                int type = -1;
                if (!accountInfo.isDiyRingUser2() && !accountInfo.isRingUser2()) {
                    type = 3;
                } else if (!accountInfo.isRingUser2()) {
                    type = 1;
                } else if (!accountInfo.isDiyRingUser2()) {
                    type = 2;
                }
                if (type != -1) {
                    RingtoneDialogLauncher.showRingtoneDialog(mActivity, type, null, null, mSetColorRingDym.mName, null, true, this, this);
                }
            }
        }
    }

    /**
     * 设置个人作品彩铃
     *
     * @param info
     */
    protected void setDiyWorkColorRing(FriendsDymInfo info) {
        // This sets a personal work as colour ring. It applies the opening-task guard, login and
        // bound-number checks, and the region check. A user with both services cached as open
        // saves the work at once; otherwise the ring status is queried first and handled under
        // 234. Login and bind dialogs record CMD_SET_NEW_DIY_COLORRING so the flow restarts after
        // them.
        if (info != null) {
            mSetColorRingDym = info;
            mSetColoRingInfo = null;

            ConfigInfo config = SessionManager.getInstance().getConfig();
            if (null != config) {
                String caller = config.getCaller();
                if (caller != null && !"".equals(caller.trim())) {
                    QueryTaskStatusResult.TaskItem task = RingStatusCache.getTaskItem(caller);
                    if (task != null && (task.openingDiyRing() || task.openingRing())) {
                        //正在开通铃音，操作很多功能将受限，所以不允许操作
                        toast(R.string.opening_diyring_tip, "BaseBLIViewEntity::3");
                        return;
                    }
                }
            }
            if (info.isCoolRingRes()) {
                // Only cool-ring resources are counted in this statistic.
                ActionStatistics.onEvent(mActivity, "click_lvzuan_setcolorring"); // 点击精品彩铃的设置彩铃
            }
            if (null != config && !config.isNotLogin()) {
                if (!config.hasCaller()) {
                    // 设置彩铃没有号码时请先绑定手机号
                    bindCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
                } else {
                    // The region must allow both ringtone setting and DIY opening; otherwise a
                    // toast explains and nothing is sent.
                    if (cheackSetColorRingAbleWithHint()) {
                        AccountInfo accountInfo = config.getAccountInfo();
                        // The cached account status decides whether the extra status query can be
                        // skipped.
                        if (null != accountInfo && accountInfo.isDiyRingUser2() && accountInfo.isRingUser2()) {
                            SaveWorkRequest(mSetColorRingDym);
                        } else {
                            //重新获取一次用户开通状态
                            QueryUserRingStatusRequest req = new QueryUserRingStatusRequest(
                                    config.getCaller(), "3");
                            // The response arrives in mVolleyRequestListener and goes on to
                            // onQueryRingstatusComplte.
                            mRequestQueue.add(ProtocolResponseListener.createRequest(req, mVolleyRequestListener));
                            showWaitDialog(true, 0, req.getRequestTypeId());
                        }
                    }
                }
            } else {
                //"需要先登录才能设置彩铃"
                loginWithCallerAtSetColorring(CMD_SET_NEW_DIY_COLORRING);
            }
        }
    }

    /**
     * The save-work request is built from the dynamic's audio URL, name and work id, and its
     * result is handled under 229. An existing wait dialog is reused by restarting its timer and
     * showing it again rather than creating a second one.
     */
    private void SaveWorkRequest(FriendsDymInfo info) {
        SaveWorkHttpRequest request = new SaveWorkHttpRequest(
                info.getAudioUrl(), info.mName, "2", "2");
        request.setWorkParams("", "", "", info.mWorkId);
        mRequestQueue.add(ProtocolResponseListener.createRequest(request, mVolleyRequestListener));
        if (mWaitDialog != null) {
            mWaitDialog.startTimer(0);
            mWaitDialog.show();
        } else {
            showWaitDialog(true, 0, request.getRequestTypeId());
        }
    }

    /**
     * This returns true only when a config exists and it allows both ringtone setting and DIY
     * opening; each refusal shows the same toast, and a missing config returns false silently.
     */
    private boolean cheackSetColorRingAbleWithHint() {
        boolean result = false;

        ConfigInfo config = SessionManager.getInstance().getConfig();
        if (config != null) {
            if (!config.isRingtoneSetable()) {
                toast("很抱歉，你所在的地市暂不支持");

            } else if (!config.isCanOpenDiyRing()) {
                toast("很抱歉，你所在的地市暂不支持");

            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * The wait dialog is closed first for every response. Cached or null results count as a
     * network error. A successful result is dispatched by request code to the ring-status or
     * save-work handler, and a failed one shows the server's description.
     */
    private ProtocolResponseListener.VolleyCallback mVolleyRequestListener = new ProtocolResponseListener.VolleyCallback() {
        @Override
        public void onVolleyResponse(BaseResult result, int requestCode,
                                     boolean isCache) {
            dismissWaitDialog();
            if (isCache || result == null) {
                toast(R.string.network_exception_retry_later);
            } else {
                if (result.requestSuccess()) {
                    switch (requestCode) {
                        case 234:
                            onQueryRingstatusComplte((QueryUserRingStatusResultV5) result);
                            break;

                        case 229:
                            dismissWaitDialog();
                            onSetColorRingComplte((SaveWorkResult) result);
                            break;

                        default:
                            break;
                    }
                } else {
                    toast(result.getReturnDesc());
                }
            }
        }
    };

    /**
     * A null or failed result shows a failure toast; success shows a tip dialog naming the work.
     * mSetColorRingDym must still be set at this point.
     */
    private void onSetColorRingComplte(SaveWorkResult result) {
        if (result == null) {
            toast("彩铃设置提交失败,请稍后再试");
        } else {
            if (result.requestFailed()) {
                toast("彩铃设置失败,请稍后再试");
            } else {
                new TipDialog(mActivity, "正在为你设置彩铃", "正在为你设置彩铃" + "《" + mSetColorRingDym.mName + "》" + ",预计4小时后生效", "4小时").show();
            }
        }
    }

    @Override
    public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult taskResult, int orderType) {
    }

    @Override
    public void onOpenRingTaskSuccess(SubmitColorringTaskResult taskResult, int orderType) {
    }

    /**
     * After either service is opened through the dialogs, the selected DIY work is saved, if one
     * was selected.
     */
    @Override
    public void onOpenDiyRingSuccess(int orderType) {
        if (mSetColorRingDym != null) {
            SaveWorkRequest(mSetColorRingDym);
        }
    }

    @Override
    public void onOpenRingSuccess() {
        if (mSetColorRingDym != null) {
            SaveWorkRequest(mSetColorRingDym);
        }
    }

    @Override
    public void onOpenDiyRingClickOK(int ordertype) {
    }

    @Override
    public void onOpenDiyRingClickCancel(int ordertype) {
    }

    @Override
    public void onOpenDiyRingEnter(int ordertype) {
    }

    /**
     * The receiver is public and its onReceive is final, so subclasses change behaviour by
     * overriding onReceivePlayerEvent.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            onReceivePlayerEvent(context, intent);
        }
    }

    /**
     * This receives the add-comment result. A null result goes to the error path; success for 134
     * closes the wait dialog and calls onAddCommentOK; success for other ids does nothing; a
     * failed result shows its description. All UI work runs through mHandler.
     */
    private class HttpReqListener implements HttpRequestListener {

        @Override
        public void onHttpRequestCompleted(final BaseResult result,
                                           final int requestTypeId) {
            if (result == null) {
                onHttpRequestError(-1,
                        requestTypeId, null);
                return;
            }

            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    if (result.requestSuccess()) {
                        switch (requestTypeId) {
                            case 134:
                                dismissWaitDialog();
                                onAddCommentOK();
                                break;
                        }
                    } else {
                        toast(result.getReturnDesc());
                    }
                }
            });
        }

        @Override
        public void onHttpRequestError(final int errorCode,
                                       final int requestTypeId, final String failDesc) {
            // Every error closes the wait dialog and shows a generic retry message, whatever the
            // error code or description.
            mHandler.postEvent(new Runnable() {
                @Override
                public void run() {
                    dismissWaitDialog();
                    toast(R.string.network_exception_retry_later, "BaseBLIFragment::1");
                }
            });
        }
    }

    public void toastAfterDownloadComplete() {
        // The download-complete string gets the cache directory and the local-ring page label as
        // its two format arguments.
        toast(String.format(mActivity
                        .getString(R.string.download_complete_tips), CachePathManager.getInstance()
                        .getCachePath(),
                mActivity.getString(R.string.mypage_local_ring)));
    }

    /**
     * 播放的二级列表数据
     */
    public static class PlayDetailData {
        /**
         * This is a plain holder: the constructor copies its four arguments into public fields.
         */
        public int mCurPlayCat;
        public int mCurPlayIndex;
        public BaseAdapter mCurPlayAdatper;
        public RingPlayAtNotificationManager.RingInfo mPlayNotiItem;

        public PlayDetailData(
                int curPlayCat,
                int curPlayIndex,
                BaseAdapter curPlayAdapter,
                RingPlayAtNotificationManager.RingInfo playNotificationItem) {
            this.mCurPlayCat = curPlayCat;
            this.mCurPlayIndex = curPlayIndex;
            this.mCurPlayAdatper = curPlayAdapter;
            this.mPlayNotiItem = playNotificationItem;
        }
    }

    /**
     * 接收点击通知栏播放对象
     *
     */
    private class PlayNotificationClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must match and the notification's current ring must be this fragment's,
            // so other fragments registered for the same broadcast stay silent.
            String action = intent.getAction();
            if ("RPNReceiver.post_play".equals(action) && isTheCurNotifiRingItem()) {
                onClickNotificationPlay();
            }
        }
    }
}
