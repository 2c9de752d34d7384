/*
 * Applies a call show as the local show, optionally setting its ringtone too, from either a
 * SmartCallInfo resource or a NetShowBean. The NetShowBean overload of setLocalShow calls
 * doTaskWhenLogin directly; the SmartCallInfo overload goes through the inherited checkAndLogin.
 * doTaskWhenLogin puts unpaid charged items behind a pay dialog. doAfterPayed then either sets the
 * show from cached files or builds a download list, and that list runs as one DownloadGroup. On
 * completion, a background task sets the ringtone and builds the NetShowBean that UserManager
 * saves. It reads saveFiles, ringSaveFile and thumbSaveFile, which the list builders filled
 * earlier.
 */
package com.iflytek.phoneshow.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.common.system.FileCacheManager;
import com.iflytek.common.system.NetworkUtils;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.FileUtil;
import com.iflytek.common.util.Md5Util;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.ringsetter.settermanager.RingtoneSetListener;
import com.iflytek.common.util.ringsetter.settermanager.RingtoneSetTask;
import com.iflytek.http.downloader.DownloadCallback;
import com.iflytek.http.downloader.DownloadGroup;
import com.iflytek.http.downloader.DownloadItem;
import com.iflytek.http.downloader.DownloadManager;
import com.iflytek.http.downloader.DownloadParams;
import com.iflytek.phoneshow.dialog.BaseDialog;
import com.iflytek.phoneshow.dialog.PayDialogLogic;
import com.iflytek.phoneshow.dialog.TwoSelectionDialog;
import com.iflytek.phoneshow.helper.FrescoCompatThirdImageLoaderCache;
import com.iflytek.phoneshow.helper.ThemeShowHelper;
import com.iflytek.phoneshow.helper.ThumbHelper;
import com.iflytek.phoneshow.module.pay.MVOrderInfo;
import com.iflytek.phoneshow.module.pay.MVOrderInfoResult;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.pay.BasePayPresenter;
import com.iflytek.phoneshow.pay.PayPresenterFactory;
import com.iflytek.phoneshow.services.download.PhoneShowResDownloadItem;
import com.iflytek.phresanduser.R2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Serves as both the download callback and the pay listener for its own requests. Each
 * setLocalShow call resets the per-request fields below and cancels any group still running, so
 * one instance tracks one request at a time.
 */
public class SetLocalShowPresenter extends BaseNeedLoginPresenter implements DownloadCallback, BasePayPresenter.OnPayListener
{
    /**
     * Created on the main looper in the constructor. Download callbacks post through it so that
     * listener calls run on the main thread.
     */
    private Handler             handler;
    /**
     * Local files of the SmartCallInfo resources. initSmartCallDownloadList appends to it, and the
     * completion task reads it to build the saved show. Cleared by cancel and by the SmartCallInfo
     * overload of setLocalShow.
     */
    private List<File>          saveFiles             = new ArrayList<File>();
    /**
     * Target of the ringtone download. It is non-null only when a ring item was planned, and at
     * completion it decides whether a ringtone is set at all.
     */
    private File                ringSaveFile          = null;
    /**
     * Target of the size-adjusted thumbnail download. Its path becomes the saved show's thumbnail.
     */
    private File                thumbSaveFile         = null;
    /**
     * Whether the ringtone is set as well as the show. It also picks set type "1" (with ring) or
     * "2" (without) in order and set requests.
     */
    private boolean             setRing               = false;
    /**
     * Keeps onDownloadStarted to a single call per request even if the group reports several
     * starts. Reset by each setLocalShow.
     */
    private boolean             hasNotifyStart        = false;

    private SmartCallInfo       smartCallInfo;
    /**
     * Assigned only in clean; doTask relies on it to start the group.
     */
    private DownloadManager     downloadManager;
    /**
     * The group currently downloading. Callbacks carrying any other group fail the identity check
     * and are ignored.
     */
    private DownloadGroup       curDownloadAble       = null;
    private NetShowBean         netShowBean;
    /**
     * Highest percentage reported so far, so the progress shown never moves backwards. clean
     * resets it to 0.
     */
    private int                 downloadPercent       = 0;
    private FragmentActivity    activity;
    /**
     * Held weakly. When the listener has been collected, download callbacks cancel the download
     * instead of reporting.
     */
    private WeakReference<OnSetLocalShowListener>   lRef;
    private Object              userData;
    /**
     * Directory that every resource, ring and thumbnail file is saved to and predicted under.
     */
    private String              path;
    private boolean             isMyWork;
    private String              ip;
    /**
     * Copied from the SmartCallInfo type and handed to createLocalShowWithFile at completion.
     */
    private String              localShowType;
    /**
     * True when a NetShowBean's own resource files must be fetched as well as its ring. False for
     * a work made on this device, where only the ring may be downloaded.
     */
    private boolean             netshowDownloadRes;
    private PostSetPresenter    postSetPresenter;
    private BasePayPresenter payPresenter;

    /**
     * Callbacks to the UI. Download progress, success and error are posted to the main looper; the
     * pay callbacks arrive as the pay presenter reports them.
     */
    public interface OnSetLocalShowListener
    {
        void onDownloadStarted(SetLocalShowPresenter presenter, Object userData);

        void onDownloadSuccess(SetLocalShowPresenter presenter, Object userData);

        void onDownloadProgress(SetLocalShowPresenter presenter, Object userData, int progress);

        /**
         * isError is true only after a download failure. In the direct-set path, success means the
         * show was saved and the ringtone task did not report failure; after a download, it
         * reflects only the save. setCall echoes setRing.
         */
        void onSetLocalShowResult(SetLocalShowPresenter presenter, Object userData, boolean isError, boolean success, boolean setCall);

        void onGetOrderInfo(SetLocalShowPresenter presenter, MVOrderInfo info);

        void onPaySuccess(SetLocalShowPresenter presenter, MVOrderInfo info);

        void onConfirmPay(String payType);
    }

    @Override
    public void onQueryPrePayResult(MVOrderInfo info, int resCode) {
    }

    @Override
    public void onGetOrderInfo(MVOrderInfo info) {
        OnSetLocalShowListener l = lRef.get();
        if (l != null) {
            l.onGetOrderInfo(this, info);
        }
    }

    /**
     * Reports the paid order to the listener, then continues through doAfterPayed, the step that
     * follows the pay gate in doTaskWhenLogin.
     */
    @Override
    public void onPaySuccess(MVOrderInfoResult result, int resCode) {
        final MVOrderInfo orderInfo = result.data;
        OnSetLocalShowListener l = lRef.get();
        if (l != null) {
            l.onPaySuccess(this, orderInfo);
        }
        doAfterPayed();
    }

    /**
     * path is the save directory and from goes to the base presenter. isMyWork lets
     * doTaskWhenLogin skip the pay gate, and it is sent with ip in order requests.
     */
    public SetLocalShowPresenter(String path, OnSetLocalShowListener l, Object userData, String from, boolean isMyWork, String ip)
    {
        super(from);
        this.path = path;
        this.ip = ip;
        this.handler = new Handler(Looper.getMainLooper());
        this.lRef = new WeakReference<SetLocalShowPresenter.OnSetLocalShowListener>(l);
        this.userData = userData;
        this.isMyWork = isMyWork;
    }

    public void setLocalShow(FragmentActivity activity, SmartCallInfo smartCall, boolean setRing)
    {
        // A missing or empty resource list ends the call. Later code relies on this:
        // checkVideoSmartcallExists reads rsurl.get(0) unchecked.
        if (smartCall == null || CollectionUtil.isEmpty(smartCall.rsurl))
        {
            return;
        }
        // Destroys any pay presenter and the base presenter state from an earlier request before
        // the per-request fields are reset.
        onDestroy();
        saveFiles.clear();
        ringSaveFile = null;
        thumbSaveFile = null;
        this.activity = activity;
        this.smartCallInfo = smartCall;
        this.netShowBean = null;
        this.setRing = setRing;
        hasNotifyStart = false;
        localShowType = smartCall.type;
        // A group still running from an earlier request is cancelled through the singleton,
        // because downloadManager may not be assigned yet.
        if (curDownloadAble != null)
        {
            DownloadManager.getInstance().cancelGroup(curDownloadAble);
            curDownloadAble = null;
        }
        checkAndLogin();
    }

    /**
     * Unlike the SmartCallInfo overload, this one neither clears saveFiles nor checks login; it
     * calls doTaskWhenLogin directly.
     */
    public void setLocalShow(FragmentActivity activity, NetShowBean netShowBean, boolean setRing) {
        if (netShowBean == null || activity == null) {
            return;
        }
        onDestroy();
        ringSaveFile = null;
        thumbSaveFile = null;
        this.activity = activity;
        this.smartCallInfo = null;
        this.netShowBean = netShowBean;
        this.setRing = setRing;
        hasNotifyStart = false;
        OnSetLocalShowListener l = lRef.get();
        // A blank scid marks a work made on this device: its files must already exist, and at most
        // the ring is downloaded. Any other bean may also need its resource files fetched.
        if (StringUtils.isBlank(netShowBean.scid))
        {
            if (!netShowBean.isLocalShowExists()) {
                Toast.makeText(activity, "作品文件已经被删除", Toast.LENGTH_LONG).show();
                return;
            }
            // With no ring wanted nothing has to be downloaded, so the show is saved at once and
            // reported.
            if (!setRing) {
                boolean success = UserManager.getInstance(getContext()).setLocalShow(netShowBean);
                l.onSetLocalShowResult(this, userData, false, success, setRing);
            } else {
                netshowDownloadRes = false;
                doTaskWhenLogin(false);
            }
        } else {
            netshowDownloadRes = true;
            doTaskWhenLogin(false);
        }
    }

    /**
     * Saves the bean as the local show. If setRing is on and ringPath names an existing file, it
     * also runs the ringtone task in the calling thread before reporting. resultCode starts at 0,
     * so the ring counts as set unless onRingtoneSetFailed has run by the time run() returns.
     * Without a usable ring file, only the save result is reported.
     */
    private void setLocalShowAndRingUseNetshowBean(NetShowBean netShowBean, boolean setRing) {
        String ringPath = netShowBean.ringPath;
        final int[] resultCode = new int[1];
        OnSetLocalShowListener l = lRef.get();
        if (setRing && ringPath != null && new File(ringPath).exists()) {
            boolean success = UserManager.getInstance(getContext()).setLocalShow(netShowBean);
            String ringName = netShowBean.name;
            // A blank show name falls back to the default ringtone title.
            if (StringUtils.isBlank(ringName)) {
                ringName = "来电秀";
            }
            RingtoneSetTask ringSetTask = new RingtoneSetTask(1, activity, ringPath, ringName, true, new RingtoneSetListener() {
                @Override
                public void onRingtoneSetSuccess(int type, String ringFilePath, String title) {
                    resultCode[0] = 0;
                }

                @Override
                public void onRingtoneSetFailed(int type, String ringFilePath, String title) {
                    resultCode[0] = 1;
                }
            });
            ringSetTask.run();
            // Reports the field setRing, which equals the argument in every call made in this
            // class.
            l.onSetLocalShowResult(this, userData, false, success && (resultCode[0] == 0) , SetLocalShowPresenter.this.setRing);
        } else {
            boolean success = UserManager.getInstance(getContext()).setLocalShow(netShowBean);
            l.onSetLocalShowResult(this, userData, false, success, SetLocalShowPresenter.this.setRing);
        }
    }

    /**
     * The activity of the current request; it stays null until a setLocalShow call assigns it.
     */
    @Override
    protected Context getContext()
    {
        return activity;
    }

    /**
     * Cancels the current group and any pending set request, then clears the ring file, thumbnail
     * file and progress state. On the first call it only fetches the DownloadManager singleton,
     * and this is the only place downloadManager is assigned.
     */
    @Override
    protected void clean()
    {
        if (downloadManager != null)
        {
            downloadManager.cancelGroup(curDownloadAble);
        }
        else
        {
            downloadManager = DownloadManager.getInstance();
        }
        if (postSetPresenter != null) {
            postSetPresenter.cancel();
        }
        ringSaveFile = null;
        thumbSaveFile = null;
        downloadPercent = 0;
    }

    /**
     * Names a thumbnail by the MD5 of its size-adjusted URL plus .jpg. The same image at other
     * thumb dimensions therefore maps to a different file.
     */
    private static final String getThumbSaveName(Context ctx, String thumbUrl)
    {
        return Md5Util.md5(getThumbUrl(ctx, thumbUrl)) + ".jpg";
    }

    /**
     * Returns the thumbnail URL adjusted to this device's thumb width and height. This form is the
     * one downloaded and the one looked up in the cache first.
     */
    private static final String getThumbUrl(Context ctx, String thumbUrl)
    {
        return com.daimajia.slider.library.c.FrescoImageLoader.getSizedUrl(thumbUrl, ThumbHelper.getThumbWidth(ctx), ThumbHelper.getThumbHeight(ctx));
    }

    /**
     * Builds a NetShowBean from predicted paths under path without checking that the resource
     * files exist. Only ringPath is checked: it stays null unless initSmartCallDownloadList set
     * ringSaveFile and that file exists.
     */
    private NetShowBean convert(SmartCallInfo smartCallInfo) {
        String name = smartCallInfo.name;
        String thumbPath = null;
        String thumbUrl = smartCallInfo.thumbnail;
        if (!TextUtils.isEmpty(thumbUrl))
        {
            String thumbFileName = getThumbSaveName(getContext(), thumbUrl);
            File file = new File(path, thumbFileName);
            thumbPath = file.getAbsolutePath();
        }
        List<String> fileNameList = initSmartCallFileListWithoutThumbAndRing(smartCallInfo);
        NetShowBean netShow = ThemeShowHelper.createLocalShow(name, thumbPath, smartCallInfo.type, fileNameList);
        netShow.ringurl = smartCallInfo.ringurl;
        netShow.scid = smartCallInfo.id;
        netShow.ringPath = ringSaveFile == null ? null : (ringSaveFile.exists() ? ringSaveFile.getAbsolutePath() : null);
        return netShow;
    }

    /**
     * A call with fromLoginBtn set to true stops here. For a SmartCallInfo that is not the user's
     * own work, an unpaid charged item (ispay "0") opens the pay dialog and a free item requests
     * order info directly. Both return without downloading, and onPaySuccess is what then calls
     * doAfterPayed. Every other case goes straight to doAfterPayed.
     */
    @Override
    protected void doTaskWhenLogin(boolean fromLoginBtn) {
        if (fromLoginBtn)
        {
            return;
        }
        if (smartCallInfo != null && !isMyWork)
        {
            if (!smartCallInfo.isFree() && "0".equalsIgnoreCase(smartCallInfo.ispay)){
                BaseDialog dialog = new BaseDialog(getContext(), R2.Layout.pay_select_layout,
                        new PayDialogLogic(getContext(), new PayDialogLogic.OnConfirmClickListener() {
                            @Override
                            public void onConfirm(String payType) {
                                // The existing pay presenter is reused unless the chosen pay type
                                // differs from its own. In that case it is destroyed and a new one
                                // is created.
                                if (payPresenter == null) {
                                    payPresenter = PayPresenterFactory.createPayPresenter(activity, SetLocalShowPresenter.this);
                                } else if (!payType.equals(payPresenter.getPayType())) {
                                    payPresenter.onDestroy();
                                    payPresenter = PayPresenterFactory.createPayPresenter(activity, SetLocalShowPresenter.this);
                                }
                                if (payPresenter != null) {
                                    // The set type sent with the order follows setRing: "1" when
                                    // the ring is set, "2" otherwise.
                                    payPresenter.requestOrderInfo(smartCallInfo.id,
                                            setRing ? "1" : "2", smartCallInfo.ressrc, isMyWork, ip);
                                }
                                OnSetLocalShowListener l = lRef.get();
                                if (l != null) {
                                    l.onConfirmPay(payType);
                                }
                            }
                        }), R2.Style.PSRES_AnimationStyleDialogPopwindow_frombottom);
                dialog.show();
                return;
            }  else if (smartCallInfo.isFree()) {
                // A free item still goes through an order request, just without the dialog.
                if (payPresenter == null) {
                    payPresenter = PayPresenterFactory.createPayPresenter(activity, this);
                }
                if (payPresenter != null) {
                    payPresenter.requestOrderInfo(smartCallInfo.id,
                            setRing ? "1" : "2", smartCallInfo.ressrc, isMyWork, ip);
                }
                return;
            }
        }
        doAfterPayed();
    }

    /**
     * Chooses between setting at once and downloading. For a SmartCallInfo the list always holds
     * at least one resource item, so the cache check decides. For a NetShowBean,
     * downloadItemChecked stays false: an empty or null list sets directly and any other list is
     * downloaded.
     */
    private void doAfterPayed() {
        List<DownloadItem> downloadList = null;
        boolean downloadItemChecked = false;
        if (smartCallInfo != null) {
            // Marked paid before the list is built, so requestSet reports ispay "1".
            smartCallInfo.ispay = "1";
            downloadList = initSmartCallDownloadList();
            //判断所有文件都存在了，直接设置
            if ("1".equals(smartCallInfo.type)) {
                downloadItemChecked = checkVideoSmartcallExists(smartCallInfo);
            } else {
                downloadItemChecked = checkImageSmartcallExists(smartCallInfo);
            }
        } else if (netShowBean != null) {
            downloadList = initNetshowBeanDownloadList();
            if (downloadList != null) {
                Iterator<DownloadItem> iterator = downloadList.iterator();
                while (iterator.hasNext() && iterator.next().isFileExist()) {
                }
            }
        }
        // A null list comes from a NetShowBean that wants a ring but has no ringurl, or whose
        // resources are needed but has no URLs. An empty list means nothing is missing and no ring
        // is wanted.
        if (CollectionUtil.isEmpty(downloadList)) {
            //铃声和壁纸文件都有不需要下载
            if (netShowBean != null) {
                setLocalShowAndRingUseNetshowBean(netShowBean, setRing);
            }
        } else {
            if (downloadItemChecked){
                //直接设置
                if (smartCallInfo != null) {
                    // Every part was found in the cache, so the set is recorded and the show saved
                    // without downloading.
                    NetShowBean netShow = convert(smartCallInfo);
                    requestSet();
                    setLocalShowAndRingUseNetshowBean(netShow, setRing);
                } else if (netShowBean != null) {
                    setLocalShowAndRingUseNetshowBean(netShowBean, setRing);
                }
            } else {
                // At least one part is missing, so everything in the list is queued, after a
                // network check.
                downloadAskNetwork(downloadList);
            }
        }
    }

    /**
     * Returns true only when all of these are in FileCacheManager: every resource image, the
     * thumbnail (size-adjusted URL first, then the raw URL) and, when a ring is wanted, the audio.
     * Results of type 2 are copied into the file FileCacheManager names for that URL. Resource
     * copies happen only after every resource was found, so a miss part-way copies nothing. An
     * empty rsurl counts as found.
     */
    private boolean checkImageSmartcallExists(SmartCallInfo smartCallInfo) {
        boolean success = true;
        if (CollectionUtil.isNotEmpty(smartCallInfo.rsurl)) {
            List<FileCacheManager.CacheResult> cacheResultList = new ArrayList<>(smartCallInfo.rsurl.size());
            for (String url : smartCallInfo.rsurl) {
                FileCacheManager.CacheResult cacheResult = FileCacheManager.getInstance().getCachedImage(url, FrescoCompatThirdImageLoaderCache.getInstance());
                if (cacheResult == null) {
                    success = false;
                    break;
                } else {
                    // The target file is stored in extra so the copy loop below does not have to
                    // look it up again.
                    cacheResult.extra = FileCacheManager.getInstance().getImageCacheFile(url);
                    cacheResultList.add(cacheResult);
                }
            }
            if (success) {
                for (FileCacheManager.CacheResult rst : cacheResultList) {
                    if (rst.type == 2) {
                        rst.copyTo((File)rst.extra);
                    }
                }
            }
        }
        boolean downloadItemChecked = false;
        if (success) {
            String thumbUrl = smartCallInfo.thumbnail;
            String compatThumbUrl = getThumbUrl(getContext(), thumbUrl);
            FileCacheManager.CacheResult cacheResult = FileCacheManager.getInstance().getCachedImage(compatThumbUrl, FrescoCompatThirdImageLoaderCache.getInstance());
            if (cacheResult == null) {
                // Falls back to the thumbnail cached under its raw, unsized URL.
                cacheResult = FileCacheManager.getInstance().getCachedImage(thumbUrl, FrescoCompatThirdImageLoaderCache.getInstance());
            }
            if (cacheResult != null) {
                if (cacheResult.type == 2) {
                    // The copy goes to the file for the size-adjusted URL even when the raw URL
                    // matched, since that is the name later code uses.
                    cacheResult.copyTo(FileCacheManager.getInstance().getImageCacheFile(compatThumbUrl));
                }
                // The ring is required only when setRing is on and ringurl is not blank; otherwise
                // the thumbnail is enough.
                if (this.setRing && StringUtils.isNotBlank(smartCallInfo.ringurl)) {
                    FileCacheManager.CacheResult ringCacheResult = FileCacheManager.getInstance().getCachedAudio(smartCallInfo.ringurl);
                    if (ringCacheResult == null) {
                        downloadItemChecked = false;
                    } else {
                        if (ringCacheResult.type == 2) {
                            ringCacheResult.copyTo(FileCacheManager.getInstance().getAudioFile(smartCallInfo.ringurl));
                        }
                        downloadItemChecked = true;
                    }
                } else {
                    downloadItemChecked = true;
                }
            } else {
                downloadItemChecked = false;
            }
        }
        return downloadItemChecked;
    }

    /**
     * Checks only the first resource URL, and its cache result must be of type 1; any other type,
     * or no result, means a download. The thumbnail and ring checks then match
     * checkImageSmartcallExists.
     */
    private boolean checkVideoSmartcallExists(SmartCallInfo smartCallInfo) {
        boolean downloadItemChecked;
        String videoUrl = smartCallInfo.rsurl.get(0);
        FileCacheManager.CacheResult cacheResult = FileCacheManager.getInstance().getCachedVideo(videoUrl);
        if (cacheResult != null && cacheResult.type == 1) {
            String thumbUrl = smartCallInfo.thumbnail;
            String compatThumbUrl = getThumbUrl(getContext(), thumbUrl);
            cacheResult = FileCacheManager.getInstance().getCachedImage(compatThumbUrl, FrescoCompatThirdImageLoaderCache.getInstance());
            if (cacheResult == null) {
                cacheResult = FileCacheManager.getInstance().getCachedImage(thumbUrl, FrescoCompatThirdImageLoaderCache.getInstance());
            }
            if (cacheResult != null) {
                if (cacheResult.type == 2) {
                    cacheResult.copyTo(FileCacheManager.getInstance().getImageCacheFile(compatThumbUrl));
                }
                if (this.setRing && StringUtils.isNotBlank(smartCallInfo.ringurl)) {
                    FileCacheManager.CacheResult ringCacheResult = FileCacheManager.getInstance().getCachedAudio(smartCallInfo.ringurl);
                    if (ringCacheResult == null) {
                        downloadItemChecked = false;
                    } else {
                        if (ringCacheResult.type == 2) {
                            ringCacheResult.copyTo(FileCacheManager.getInstance().getAudioFile(smartCallInfo.ringurl));
                        }
                        downloadItemChecked = true;
                    }
                } else {
                    downloadItemChecked = true;
                }
            } else {
                downloadItemChecked = false;
            }
        } else {
            downloadItemChecked = false;
        }
        return downloadItemChecked;
    }

    /**
     * On any connection other than Wi-Fi the user is asked first, and the download starts only
     * from the dialog's select listener. If the activity is finishing, no dialog is shown and
     * nothing starts.
     */
    private void downloadAskNetwork(final List<DownloadItem> downloadList) {
        boolean wifiConnected = NetworkUtils.isWifiConnected(activity);
        if (!wifiConnected) {
            if (!activity.isFinishing()) {
                TwoSelectionDialog.showRightClickDialog(activity, "您在移动网络环境下，设置电话秀需要下载消耗流量，是否确认下载?", "否", "是",
                        new TwoSelectionDialog.IOnSelectListener() {
                            @Override
                            public void onSelected(TwoSelectionDialog dialog) {
                                dialog.dismissAllowingStateLoss();
                                doTask(downloadList);
                            }
                        });
            }
        } else {
            doTask(downloadList);
        }
    }

    /**
     * Records the set through a PostSetPresenter created once and then reused. Only SmartCallInfo
     * requests are recorded. The set type is "1" with ring and "2" without.
     */
    private void requestSet() {
        if (postSetPresenter == null) {
            postSetPresenter = new PostSetPresenter();
        }
        String currentSetType = "2";
        if (setRing) {
            currentSetType = "1";
        }
        if (smartCallInfo != null) {
            postSetPresenter.request(activity, smartCallInfo.id, smartCallInfo.ispay, currentSetType, null);
        }
    }

    /**
     * The set is recorded before the download begins. The group is kept in curDownloadAble so
     * callbacks can be matched to it. downloadManager must already have been assigned by clean.
     */
    private void doTask(final List<DownloadItem> downloadList) {
        requestSet();
        curDownloadAble = new DownloadGroup() {
            @Override
            public List<DownloadItem> getDownloadItemList() {
                return downloadList;
            }
        };
        downloadManager.startDownload(activity, curDownloadAble, SetLocalShowPresenter.this);
    }



    /**
     * When resources are needed, names from splitFileName1 are paired with url by index. Only
     * missing files are queued, saved under path with their base name. subType is 1 for resType
     * "2" and 3 otherwise. With setRing on, the ring is always queued under the MD5 of ringurl
     * plus its extension.
     */
    private List<DownloadItem> initNetshowBeanDownloadList() {
        List<DownloadItem> downloadList = new ArrayList<DownloadItem>();
        if (netshowDownloadRes) {
            int originUrlCount = CollectionUtil.size(netShowBean.url);
            if (originUrlCount == 0) {
                return null;
            }
            List<String> splitFileName = NetShowBean.splitFileName1(netShowBean.fileName);
            int subType = "2".equals(netShowBean.resType) ? 1 : 3;
            for (int i = 0; i < originUrlCount; ++i) {
                // Assumes splitFileName1 yields at least one name for each URL.
                String fileName = splitFileName.get(i);
                File file = new File(fileName);
                if (!new File(fileName).exists()) {
                    if (originUrlCount != CollectionUtil.size(netShowBean.url)) {
                        return null;
                    }
                    downloadList.add(new PhoneShowResDownloadItem(netShowBean.url.get(i), file.getName(), path, subType));
                }
            }
        }
        if (setRing) {
            if (netShowBean.ringurl == null) {
                downloadList = null;
            } else {
                // When the URL has no extension, the lowercased URL is searched for .aac. For
                // example, a URL containing "X.AAC" gives .aac; anything else gives .mp3.
                String extension = FileUtil.getUrlExtension(netShowBean.ringurl);
                if (TextUtils.isEmpty(extension)) {
                    if (netShowBean.ringurl.toLowerCase().contains(".aac")) {
                        extension = ".aac";
                    } else {
                        extension = ".mp3";
                    }
                }
                String fileName = Md5Util.md5(netShowBean.ringurl) + extension;
                ringSaveFile = new File(path, fileName);
                downloadList.add(new PhoneShowResDownloadItem(netShowBean.ringurl, fileName, path, 2));
            }
        }
        return downloadList;
    }

    /**
     * Predicts absolute paths under path for each distinct resource URL, named by the MD5 of the
     * URL plus its extension. convert uses it when the files come from the cache. Duplicate URLs
     * are kept once, in first-seen order.
     */
    private List<String> initSmartCallFileListWithoutThumbAndRing(SmartCallInfo smartCallInfo) {
        int listSize = smartCallInfo.rsurl.size();
        Set<String> existUrlSet = new HashSet<String>(listSize);
        List<String> fileNameList = new ArrayList<String>(listSize);
        for (String url : smartCallInfo.rsurl) {
            if (existUrlSet.contains(url)) {
                continue;
            }
            existUrlSet.add(url);
            String extension = FileUtil.getUrlExtension(url);
            // No extension in the URL: type "1" gives .mp4, "2" gives .jpg, and anything else
            // gives .unknown.
            if (TextUtils.isEmpty(extension)) {
                if ("1".equals(smartCallInfo.type)) {
                    extension = ".mp4";
                } else if ("2".equals(smartCallInfo.type)) {
                    extension = ".jpg";
                } else {
                    extension = ".unknown";
                }
            }
            String fileName = Md5Util.md5(url) + extension;
            File file = new File(path, fileName);
            fileNameList.add(file.getAbsolutePath());
        }
        return fileNameList;
    }

    /**
     * Queues every distinct resource URL, then the ring and the size-adjusted thumbnail. Each save
     * file is recorded in saveFiles, ringSaveFile or thumbSaveFile for the completion task. The
     * two extra slots in the initial capacities cover the ring and the thumbnail.
     */
    private List<DownloadItem> initSmartCallDownloadList()
    {
        int listSize = smartCallInfo.rsurl.size();
        Set<String> existUrlSet = new HashSet<String>(listSize + 2);
        List<DownloadItem> downloadList = new ArrayList<DownloadItem>(listSize + 2);
        for (String url : smartCallInfo.rsurl)
        {
            if (existUrlSet.contains(url))
            {
                continue;
            }
            existUrlSet.add(url);
            String extension = FileUtil.getUrlExtension(url);
            if (TextUtils.isEmpty(extension))
            {
                if ("1".equals(smartCallInfo.type))
                {
                    extension = ".mp4";
                }
                else if ("2".equals(smartCallInfo.type))
                {
                    extension = ".jpg";
                }
                else
                {
                    extension = ".unknown";
                }
            }
            String fileName = Md5Util.md5(url) + extension;
            File file = new File(path, fileName);
            saveFiles.add(file);
            // Image shows (type "2") use subType 1; every other type uses 3.
            int subType = "2".equals(smartCallInfo.type) ? 1 : 3;
            downloadList.add(new PhoneShowResDownloadItem(url, fileName, path, subType));
        }
        if (!TextUtils.isEmpty(smartCallInfo.ringurl) && setRing)
        {
            String extension = FileUtil.getUrlExtension(smartCallInfo.ringurl);
            if (TextUtils.isEmpty(extension))
            {
                if (smartCallInfo.ringurl.toLowerCase().contains(".aac"))
                {
                    extension = ".aac";
                }
                else
                {
                    extension = ".mp3";
                }
            }
            String fileName = Md5Util.md5(smartCallInfo.ringurl) + extension;
            // ringSaveFile is set even when the ring URL already appears among the resources and
            // so is not queued a second time.
            ringSaveFile = new File(path, fileName);
            if (!existUrlSet.contains(smartCallInfo.ringurl))
            {
                downloadList.add(new PhoneShowResDownloadItem(smartCallInfo.ringurl, fileName, path, 2));
            }
        }
        if (!TextUtils.isEmpty(smartCallInfo.thumbnail))
        {
            String fileName = getThumbSaveName(getContext(), smartCallInfo.thumbnail);
            String compatThumbUrl = getThumbUrl(getContext(), smartCallInfo.thumbnail);
            thumbSaveFile = new File(path, fileName);
            // Compared in its size-adjusted form, because that is the form that is downloaded.
            if (!existUrlSet.contains(compatThumbUrl))
            {
                downloadList.add(new PhoneShowResDownloadItem(compatThumbUrl, fileName, path, 1));
            }
        }
        return downloadList;
    }

    /**
     * Cancels the current group, if a manager was assigned, and forgets it, so any later callbacks
     * for it fail the identity check. saveFiles is cleared either way.
     */
    public void cancel()
    {
        if (downloadManager != null)
        {
            downloadManager.cancelGroup(curDownloadAble);
            curDownloadAble = null;
        }
        saveFiles.clear();
    }

    /**
     * Posts cancel to the main looper, queued behind callbacks already posted through the same
     * handler.
     */
    private void cancelAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        });
    }

    @Override
    public void onComDownloadStart(DownloadGroup group, DownloadParams params)
    {
        if (curDownloadAble == group)
        {
            final SetLocalShowPresenter presenter = this;
            final OnSetLocalShowListener l = lRef.get();
            if (l != null)
            {
                // Only the first start of each request reaches the listener.
                if (!hasNotifyStart)
                {
                    hasNotifyStart = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            l.onDownloadStarted(presenter, userData);
                        }
                    });
                }
            } else {
                // The listener is gone and no one is waiting for the result, so the download is
                // stopped.
                cancelAsync();
            }
        }
    }

    @Override
    public void onComDownloadProgress(final DownloadGroup group, final long bytesRead, final long contentLength, final DownloadParams params)
    {
        if (curDownloadAble == group)
        {
            final SetLocalShowPresenter presenter = this;
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    OnSetLocalShowListener l = lRef.get();
                    if (l != null)
                    {
                        // Example: 300 of 1200 bytes gives 25. A zero contentLength gives 0. A
                        // value below an earlier 40 still reports 40.
                        int nextProgress = (int) (contentLength != 0 ? bytesRead * 100 / contentLength : 0);
                        if (nextProgress > downloadPercent)
                        {
                            downloadPercent = nextProgress;
                        }
                        l.onDownloadProgress(presenter, userData, downloadPercent);
                    }
                    else
                    {
                        cancelAsync();
                    }
                }
            });
        }
    }

    @Override
    public void onComDownloadComplete(DownloadGroup group, DownloadParams params)
    {
        if (curDownloadAble == group)
        {
            final SetLocalShowPresenter presenter = this;
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    // Success is reported on the main looper. Ringtone setting and show building
                    // then run on TaskExecutor, and the save result is posted back to the main
                    // looper.
                    OnSetLocalShowListener l = lRef.get();
                    if (l != null)
                    {
                        l.onDownloadSuccess(presenter, userData);
                    }
                    final List<NetShowBean> results = new ArrayList<NetShowBean>(1);
                    final int[] resultCode = new int[1];
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run()
                        {
                            // resultCode becomes 1 when the planned ring file is missing or the
                            // ringtone task fails, 0 when it succeeds, and 2 when no ring was
                            // planned.
                            if (ringSaveFile != null)
                            {
                                if (!ringSaveFile.exists()) {
                                    resultCode[0] = 1;
                                } else {
                                    // The ringtone title comes from the source item's name, with a
                                    // default when that name is blank.
                                    String name = "铃声";
                                    if (smartCallInfo != null) {
                                        name = smartCallInfo.name;
                                    } else if (netShowBean != null) {
                                        name = netShowBean.name;
                                    }
                                    if (StringUtils.isBlank(name)) {
                                        name = "来电秀";
                                    }
                                    String path = ringSaveFile.getAbsolutePath();
                                    RingtoneSetTask ringSetTask = new RingtoneSetTask(1, activity, path, name, true, new RingtoneSetListener() {
                                        @Override
                                        public void onRingtoneSetSuccess(int type, String ringFilePath, String title) {
                                            resultCode[0] = 0;
                                        }

                                        @Override
                                        public void onRingtoneSetFailed(int type, String ringFilePath, String title) {
                                            resultCode[0] = 1;
                                        }
                                    });
                                    ringSetTask.run();
                                }
                            } else {
                                resultCode[0] = 2;
                            }
                            if (smartCallInfo != null)
                            {
                                // Built from the downloaded saveFiles and thumbSaveFile. ringPath
                                // is kept only if the ring file exists.
                                NetShowBean netShow = ThemeShowHelper.createLocalShowWithFile(smartCallInfo.name,
                                        thumbSaveFile == null ? null : thumbSaveFile.getAbsolutePath(), localShowType, saveFiles);
                                netShow.scid = smartCallInfo.id;
                                netShow.ringurl = smartCallInfo.ringurl;
                                netShow.scid = smartCallInfo.id;
                                netShow.ringPath = ringSaveFile == null ? null : (ringSaveFile.exists() ? ringSaveFile.getAbsolutePath() : null);
                                results.add(netShow);
                            } else if (netShowBean != null) {
                                // The bean that was passed in is updated in place and saved as it
                                // is.
                                netShowBean.ringPath = ringSaveFile == null ? null : (ringSaveFile.exists() ? ringSaveFile.getAbsolutePath() : null);
                                results.add(netShowBean);
                            }
                        }
                    }, new TaskExecutor.OnExecuteCompleteListener()
                    {
                        @Override
                        public void onExecuteComplete()
                        {
                            // Read again from the weak reference. If the listener is gone, the
                            // show is not saved either.
                            final OnSetLocalShowListener currentListener = lRef.get();
                            if (currentListener != null)
                            {
                                boolean success = false;
                                // results holds one bean unless neither smartCallInfo nor
                                // netShowBean was set; in that case success stays false.
                                if (results.size() == 1)
                                {
                                    NetShowBean netShow = results.get(0);
                                    success = UserManager.getInstance(getContext()).setLocalShow(netShow);
                                }
                                final boolean finalSuccess = success;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        currentListener.onSetLocalShowResult(presenter,
                                                userData, false, finalSuccess, setRing);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onComDownloadError(DownloadGroup group, int errorCode, DownloadParams params)
    {
        // A download error reports isError true and success false, and nothing is saved as the
        // show.
        if (curDownloadAble == group)
        {
            final SetLocalShowPresenter presenter = this;
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    OnSetLocalShowListener l = lRef.get();
                    if (l != null)
                    {
                        l.onSetLocalShowResult(presenter, userData, true, false, setRing);
                    }
                }
            });
        }
    }

    /**
     * Forwards the lifecycle call to the pay presenter, if one was created.
     */
    @Override
    public void onResume() {
        if (payPresenter != null) {
            payPresenter.onResume();
        }
    }

    /**
     * Also called at the start of every setLocalShow, so a pay presenter from an earlier request
     * is destroyed there as well.
     */
    @Override
    public void onDestroy() {
        if (payPresenter != null) {
            payPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
