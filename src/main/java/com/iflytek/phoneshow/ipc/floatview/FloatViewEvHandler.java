/*
 * Drives the incoming-call float view for one call: it looks up the caller, shows a theme view,
 * and replaces that view when a network show arrives. showPhoneShowWindow runs an AsyncTask that
 * fills a SearchResultEvent; when the task is done, it sends a batch card request and schedules a
 * plain theme view. onRequestResponse decides whether the card's show needs downloading and, if
 * so, starts the full-show download in UpdatePhoneShowService and a thumbnail download. The
 * thumbnail is shown unless DownloadReceiver has already shown the full show. dismissFloatView
 * sets mStop, which each pending step checks.
 */
package com.iflytek.phoneshow.ipc.floatview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.ConnectionChecker;
import com.iflytek.common.util.DeviceUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.log.Logger;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.http.downloader.DownloadCallback;
import com.iflytek.http.downloader.DownloadGroup;
import com.iflytek.http.downloader.DownloadManager;
import com.iflytek.http.downloader.DownloadParams;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.data.TelNoDB;
import com.iflytek.phoneshow.domain.TelNoItem;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.display.model.QBatchNetcardResult;
import com.iflytek.phoneshow.module.display.model.SmartCallFriend;
import com.iflytek.phoneshow.module.display.model.q_batch_netcard;
import com.iflytek.phoneshow.module.update.PhoneShowUpdateItem;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.netshow.StrangerNetShowDao;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;
import com.iflytek.phoneshow.services.PhoneShowAlertWindowManager;
import com.iflytek.phoneshow.services.UpdatePhoneShowService;
import com.iflytek.phoneshow.services.download.PhoneShowDownAble;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.iflytek.phresanduser.R2;

import java.util.ArrayList;
import java.util.List;

/**
 * 来电浮层事件处理类：查询号码信息，展示主题，下载网络秀
 *
 * @see PhoneShowAlertWindowManager
 */

public class FloatViewEvHandler implements RequestCallback,DownloadCallback {

    /**
     * Broadcast when the user taps the view's close listener; CallShowService2 receives it and
     * dismisses the float view.
     */
    public static final String INTENT_ACTION_DISMISS_FLOATVIEW = "com.iflytek.floatview.dismiss";
    private static final  String TAG_LOG = "FloatViewEvHandler";
    private Context mContext;
    private Handler handler;
    /**
     * The current card request; onRequestResponse matches responses against it by identity, and
     * dismissFloatView cancels and clears it.
     */
    private SmartCallPostRequest<q_batch_netcard> batchNetcardRequest;
    /**
     * Set only by dismissFloatView and never cleared, so after dismissal this instance shows
     * nothing more.
     */
    private boolean mStop;
    /**
     * Replaced by each startSearch and filled on the AsyncTask's background thread; read when a
     * view is shown and when the card response arrives.
     */
    private SearchResultEvent event;
    private DownloadManager downloadManager;
    /**
     * 单项下载完成的广播接收器
     */
    protected DownloadReceiver broadcastReceiver;
    /**
     * 是否正在展示主题
     */
    private boolean isShow;
    /**
     * 完整的网络秀是否已展示（之后不再展示缩略图）
     */
    private boolean fullShowUp;

    /**
     * Delayed shows and thumbnail completion are posted to this handler.
     */
    public FloatViewEvHandler(Context con, Handler handler) {
        mContext = con;
        this.handler = handler;
    }

    public void showFloatView(Context con, String phoneNumber) {
        showPhoneShowWindow(con, phoneNumber);
    }

    /**
     * Cancels the pending card request, stops further shows and unregisters the full-show
     * receiver. When onRequestResponse chose a card for download, it sends that single-item
     * download to the service again. It then clears the top window and calls updateDB with state
     * 0.
     */
    public void dismissFloatView(Context con, String phoneNumber) {
        if (batchNetcardRequest != null) {
            batchNetcardRequest.cancelReq();
            batchNetcardRequest = null;
        }
        mStop = true;
        if (broadcastReceiver != null) {
            // Unregistered through mContext, the same context onRequestResponse registered it on.
            mContext.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (smartCallFriend != null) {
            PhoneShowUpdateItem item = new PhoneShowUpdateItem(smartCallFriend);
            item.creator = "2222";
            Intent intent = new Intent(mContext, UpdatePhoneShowService.class);
            intent.setAction("download_single_item");
            intent.putExtra("update_item", item);
            mContext.startService(intent);
        }
        //关闭展示窗口
        AnalyseEventPlatformManager.addUserOptStat(con, "1005", null, null, null, null, "7", "69", 0, null);//采集统计
        PhoneShowAlertWindowManager.clearCurrentTopWindow(con, phoneNumber);
        updateDB(0,con);
    }

    /**
     * Number of the current call; DownloadReceiver matches incoming beans against it, and
     * thumbnail completion shows a view for it.
     */
    private String phoneNumber;


    /**
     * Non-null only after onRequestResponse decided the show needs downloading, even when no
     * download was started because the device was offline.
     */
    private SmartCallFriend smartCallFriend;

    /**
     * 展示入口，查询号码信息后展示主题
     */
    public void showPhoneShowWindow(final Context con,
                                    final String phoneNumber) {
        Logger.getDefaultLogger().info("展示", "开始展现秀");
        // Nothing is shown while the screen is rotated 90 or 270 degrees; phoneNumber and event
        // are then left unchanged.
        int rotation = DeviceUtil.getScreenRotation(con);
        if (rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_270) {
            return;
        }
        this.phoneNumber = phoneNumber;
        // The card request and the first view wait for the lookup, so event's name and city are
        // set before onRequestResponse and the show runnable read them.
        startSearch(phoneNumber, con, new ShowThemeInterface() {
            @Override
            public void showTheme() {
                q_batch_netcard request = new q_batch_netcard();
                SmartCallReqParamsUtils.setCommonParams(request,con);
                List<String> phoneNumbers = new ArrayList<String>();
                phoneNumbers.add(phoneNumber);
                request.phones = phoneNumbers;
                // Built with the session id and this object as callback, so the result arrives in
                // onRequestResponse.
                batchNetcardRequest = new SmartCallPostRequest<q_batch_netcard>(SIDManager.getSID(con),
                        FloatViewEvHandler.this, request);
                batchNetcardRequest.startRequest(con);
                // A null bean shows the view without a network show; a thumbnail or the full show
                // later calls showThemeView again to replace it.
                showThemeView(con, phoneNumber, null);
            }
        });
    }

    /**
     * 展示主题
     */
    private void showThemeView(final Context con,
                               final String phoneNumber, final NetShowBean showBean) {
        final ThemeShowView themeShowView = new ThemeShowView(con);
        boolean re = themeShowView.initAndPlay(1, null, showBean, phoneNumber,
                "", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 关闭展示窗口
                        //采集统计
                        AnalyseEventPlatformManager.addUserOptStat(con, "1005", null, null, null, null, "7", "70", 0, null);
                        PhoneShowAlertWindowManager.clearCurrentTopWindow(con, "主动取消");
                        mContext.sendBroadcast(new Intent(INTENT_ACTION_DISMISS_FLOATVIEW));
                    }
                });
        // Nothing is scheduled after dismissal or when initAndPlay fails.
        if (!mStop && re) {
            long delay = 0;
            // The delay is 500 ms normally and 3000 ms when PhoneShowAPIImpl reports another phone
            // show; both branches set isShow, so any successful init schedules a show.
            if (re && !PhoneShowAPIImpl.getHaveOtherPhoneShow()) {
                delay = 500;//设置来电秀延迟显示时间
                isShow = true;
            } else if (re && PhoneShowAPIImpl.getHaveOtherPhoneShow()) {
                delay = 3000;
                isShow = true;
            }
            if (isShow) {
                Runnable showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // mStop is checked again at run time because the call can be dismissed
                        // during the delay.
                        if (mStop) {
                            return;
                        }
                        // Clearing first makes each show replace the previous window: the plain
                        // view, then a thumbnail, then the full show.
                        PhoneShowAlertWindowManager.clearCurrentTopWindow(con, "主动取消");
                        // The name, or else the number, and the location are written into the view
                        // just before it is shown.
                        if (event != null)
                            updatePhoneNumberAndLocation(con, themeShowView, event);
                        PhoneShowAlertWindowManager.showTopWindow(con,
                                themeShowView, PhoneShowAPIImpl.isPhoneShowWindowDraggable(), createShowAnimation());
                    }
                };
                handler.postDelayed(showRunnable, delay);
            }
        }
    }

    private Animation createShowAnimation() {
        // Fades the window in from transparent to opaque over 200 ms.
        AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(200);
        return animation;
    }

    private interface ShowThemeInterface {
        public void showTheme();
    }

    /**
     * 根据传入的号码查找归属地和联系人名字
     *
     */
    public void startSearch(String phoneNumber, final Context con, final ShowThemeInterface showThemeInterface) {
        // A fresh event per search; only number is set here, and the background task fills in the
        // rest.
        event = new SearchResultEvent();
        event.number = phoneNumber;

        AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {

            @Override
            protected Void doInBackground(String... params) {
                try {
                    String number = params[0];
                    // Location uses only the first 7 characters as the prefix, so an 11-digit
                    // number keeps 7; shorter or null numbers skip it, leaving city null and type
                    // 0.
                    if (number != null && number.length() >= 7) {
                        TelNoItem item = new TelNoItem();
                        item.setTelNo((String) number.subSequence(0, 7));
                        TelNoDB.getInstance(con).findCity(item);
                        String city = item.getTelCity();
                        // An empty city is not stored, so city stays null and
                        // updatePhoneNumberAndLocation then writes no location.
                        if (!TextUtils.isEmpty(city)) {
                            event.setCity(city);
                        }
                        event.setType(item.getTelType());
                    }
                } catch (Exception ex) {
                    // Location failures are only printed, and the contact lookup below still runs.
                    ex.printStackTrace();
                }

                Cursor cur = null;
                try {

                    // The raw number is appended to the phone filter URI; the first matching row's
                    // display_name becomes the name, and no match leaves it null.
                    Uri uri = Uri.parse(ContactPath + params[0]);
                    cur = con.getContentResolver().query(
                            uri,
                            new String[] { "display_name" },
                            null,
                            null,
                            null);
                    if (cur != null && cur.moveToFirst()) {
                        String name = cur.getString(0);
                        Logger.getDefaultLogger().debug(TAG_LOG, "name : " + name);
                        event.setName(name);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The cursor is closed whether or not the query threw.
                    if (cur != null) {
                        cur.close();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // If the call was dismissed during the lookup, neither the card request nor the
                // view is started.
                if (mStop) {
                    return;
                }
                showThemeInterface.showTheme();
            }
        };

        // The lookup runs in the background, and onPostExecute runs on the main thread.
        task.execute(phoneNumber);
    }

    private final static String ContactPath = "content://com.android.contacts/data/phones/filter/";

    /**
     * Lookup result for one call: contact name, location city, carrier type code for
     * getTelOperator, and the incoming number.
     */
    public class SearchResultEvent {
        public SearchResultEvent() {
        }

        public SearchResultEvent(String name, String city) {
            this.name = name;
            this.city = city;
        }

        public SearchResultEvent(String name, String city, int type) {
            this.name = name;
            this.city = city;
            this.type = type;
        }

        private String name;// 联系人名字
        private String city;// 号码城市

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * 0 when no location lookup ran; values 1 to 3 map to carrier strings in getTelOperator.
         */
        private int type;// 号码类型

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String number;// 拨打进来的电话号码

        @Override
        public String toString() {
            return "SearchResultEvent [name=" + name + ", city=" + city
                    + ", type=" + type + "]";
        }

    }

    @Override
    public void onRequestResponse(HttpResponse2 httpResponse, int errorCode) {
        // Only the response to the current request with error code 0 is handled; a response from a
        // cancelled or replaced request fails the identity check.
        if (httpResponse != null
                && batchNetcardRequest == httpResponse.getHttpRequest()
                && errorCode == 0) {
            QBatchNetcardResult batchResult = (QBatchNetcardResult) httpResponse;
            if (batchResult.requestSuc()
                    && CollectionUtil.isNotEmpty(batchResult.data)) {
                // Only the first card is used, as the request carried one number.
                SmartCallFriend friend = batchResult.data.get(0);
                if (StringUtils.isNotBlank(friend.scid)) {
                    boolean startCheck = false;
                    // A known contact name selects NetShowDao, otherwise StrangerNetShowDao. A
                    // stored bean with the same scid (case ignored) needs a download only when
                    // isLocalShowExists is false; a missing bean or another scid always needs one.
                    if (StringUtils.isNotBlank(event.getName())) {
                        NetShowDao dao = new NetShowDao(mContext);
                        NetShowBean showBean = dao.queryByPhoneNumber(friend.phone);
                        if (showBean != null && showBean.scid != null && showBean.scid.equalsIgnoreCase(friend.scid)) {
                            startCheck = !showBean.isLocalShowExists();
                        } else {
                            startCheck = true;
                        }
                    } else {
                        StrangerNetShowDao strDao = new StrangerNetShowDao(mContext);
                        NetShowBean showBean = strDao.queryByPhoneNumber(friend.phone);
                        if (showBean != null && showBean.scid != null && showBean.scid.equalsIgnoreCase(friend.scid)) {
                            startCheck = !showBean.isLocalShowExists();
                        } else {
                            startCheck = true;
                        }
                    }
                    if (startCheck) {
                        this.smartCallFriend = friend;
                        // smartCallFriend is set before the connection check, so even offline
                        // dismissFloatView still requests the item download.
                        if (ConnectionChecker.getInstance(mContext).isConnected()) {
                            // 开始更新
                            PhoneShowUpdateItem item = new PhoneShowUpdateItem(
                                    smartCallFriend);
                            item.creator = "2222";
                            Intent intent = new Intent(mContext, UpdatePhoneShowService.class);
                            intent.setAction("download_single_item");
                            intent.putExtra("update_item", item);
                            mContext.startService(intent);
                            // Waits for the service's down.item.succ broadcast that carries the
                            // full show bean.
                            broadcastReceiver = new DownloadReceiver();
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("down.item.succ");
                            mContext.registerReceiver(broadcastReceiver, filter);

                            // The thumbnail is fetched separately as a one-URL item with reset
                            // progress counters; DownloadManager reports back through this
                            // object's onComDownload callbacks.
                            if (StringUtils.isNotBlank(friend.thumbnail)) {
                                PhoneShowUpdateItem thumbnailItem = new PhoneShowUpdateItem(friend);
                                thumbnailItem.rsurl = new ArrayList<String>();
                                thumbnailItem.rsurl.add(friend.thumbnail);
                                downloadManager = DownloadManager.getInstance();
                                PhoneShowDownAble phoneShowDownAble = new PhoneShowDownAble(
                                        thumbnailItem);
                                thumbnailItem.downloadStatus = 1;
                                thumbnailItem.current = 0;
                                thumbnailItem.total = 0;
                                downloadManager.startDownload(mContext,
                                        phoneShowDownAble, this);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onComDownloadStart(DownloadGroup group, DownloadParams params) {

    }

    @Override
    public void onComDownloadProgress(DownloadGroup group, long current, long total, DownloadParams params) {

    }

    @Override
    public void onComDownloadComplete(DownloadGroup group, DownloadParams params) {
        // Casts the group back to the PhoneShowDownAble created in onRequestResponse to recover
        // the thumbnail URL list.
        final PhoneShowUpdateItem item = ((PhoneShowDownAble) group).getPhoneShowUpdateItem();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // the thumbnail only stands in until the full show is up
                if (fullShowUp) {
                    return;
                }
                NetShowBean netShowBean = new NetShowBean();
                // The bean carries only resType and the thumbnail URL list; its other fields keep
                // their defaults.
                netShowBean.resType = "2";
                netShowBean.url = new ArrayList<String>(1);
                netShowBean.url.addAll(item.rsurl);
                showThemeView(mContext, phoneNumber, netShowBean);
            }
        });
    }

    @Override
    public void onComDownloadError(DownloadGroup group, int errorCode, DownloadParams params)   {

    }

    /**
     * 更新电话号码和号码归属地资料
     *
     * @param root
     * @param event
     */
    private void updatePhoneNumberAndLocation(Context con, ThemeShowView root,
                                              SearchResultEvent event) {
        if (root != null) {
            // The shown text is the contact name if set, else the raw number, else the
            // unknown-number string.
            if (!TextUtils.isEmpty(event.getName())) {
                root.setPhoneNumber(event.getName());
            } else if (!TextUtils.isEmpty(event.number)) {
                root.setPhoneNumber(event.number);
            } else {
                root.setPhoneNumber(con.getString(R2.String.phone_num_unknow));
            }
            // A location is written only when a city was found; the carrier name is appended with
            // no separator, so type 2 adds the telecom string after the city and an unknown type
            // adds nothing.
            if (event.getCity() != null) {
                StringBuffer sb = new StringBuffer(event.getCity());
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(getTelOperator(event.getType(), con));
                }
                root.setPhoneNumberLocation(sb.toString());
            }
        }
    }

    /**
     * Any type other than 1, 2 or 3, including 0 from a skipped lookup, gives an empty string.
     */
    private String getTelOperator(int type, Context con) {
        String telOperator = "";
        switch (type) {
            case 1:// 移动
                telOperator = con.getString(R2.String.phone_num_type_china_mobile);
                break;
            case 2:// 电信
                telOperator = con.getString(R2.String.phone_num_type_china_telecom);
                break;
            case 3:// 联通
                telOperator = con.getString(R2.String.phone_num_type_china_unicom);
                break;
            default:
                break;
        }
        return telOperator;
    }

    /**
     * 检查并更新号码归属地库
     */
    private void updateDB(final int prePhoneState, Context con) {
        Logger.getDefaultLogger().info(TAG_LOG, "update db");
        // The check runs only with an available connection and prePhoneState 0, which is what
        // dismissFloatView passes.
        if (ConnectionChecker.getInstance(con).isAvailable()
                && prePhoneState == 0) {
            PhoneNumberLocManager.getInstance(con).checkAndUpdate(
                    new PhoneNumberLocManager.Callback() {

                        @Override
                        public void callback(boolean succ) {
                            if (prePhoneState != -1
                                    && prePhoneState == 0) {
                            }
                        }
                    });
        }
    }

    private  class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a bean whose phoneNumber matches the current call (case ignored) is shown;
            // fullShowUp is set first so that a later thumbnail completion is ignored.
            if (intent.getAction().equalsIgnoreCase("down.item.succ")) {
                NetShowBean showBean = (NetShowBean) intent
                        .getSerializableExtra("item.showbean");
                if (showBean != null
                        && showBean.phoneNumber.equalsIgnoreCase(phoneNumber)) {
                    fullShowUp = true;
                    showThemeView(mContext, phoneNumber, showBean);
                }
            }
        }

    }

}
