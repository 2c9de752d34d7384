/*
 * The Android application object for every process of the app. onCreate reads package info, the
 * tab config and the app and channel ids, binds the player service, starts the caches and session
 * config, and then does per-process setup chosen by the process name. One Handler carries deferred
 * work by message code: 0 tab colour, 1 kill the process, 2 SMS state, 3 apply do-not-disturb, 4
 * and 5 save to cache, 6 the no-wifi toast, and 11 to 100 page timeouts. Background loads run
 * through CacheForEverHelper.execute and pass results back through fields or handler messages.
 */
package com.iflytek.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheStore;
import com.iflytek.cache.PraiseWork;
import com.iflytek.config.TabConfig;
import com.iflytek.control.ThemeHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.kystatistic.GlobalConfig;
import com.iflytek.phoneshow.api.IAppInfo;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.ipc.callshow.CallShowLocalManager;
import com.iflytek.phoneshow.ipc.callshow.CallShowService2;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.player.PlayerService;
import com.iflytek.services.Receiver1;
import com.iflytek.services.Receiver2;
import com.iflytek.services.Service2;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.UiHelper;
import com.iflytek.utility.ActivityHelper;
import com.iflytek.utility.ActivityHelper2;
import com.iflytek.utility.ConfigLoader;
import com.iflytek.utility.DeviceIdHelper;
import com.iflytek.utility.ImageCacheSetting;
import com.iflytek.utility.Logger;
import com.iflytek.common.system.ConnectivityHelper;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.RequestExecutor;
import com.iflytek.utility.SmsObserver;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.AppIdReader;
import com.iflytek.common.system.NetworkUtils;
import com.iflytek.bli.ChannelHelper;
import com.iflytek.common.system.ForegroundActivityTracker;
import com.iflytek.ipc.ProcessUtils;
import com.iflytek.libdaemonprocess.CrashHandler;
import com.iflytek.ui.helper.CacheInitHelper;
import com.iflytek.ui.helper.CacheWarmupHelper;
import com.iflytek.ui.bussness.PageTagNames;
import com.iflytek.voiceshow24.R;
import com.marswin89.marsdaemon.DaemonApplication;
import com.marswin89.marsdaemon.DaemonConfigurations;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyApplication extends DaemonApplication implements IAppInfo {
    /**
     * packageName, appName and versionName are filled by initPackageInfo during onCreate and stay
     * null until then, or for good if the package lookup throws.
     */
    public static String packageName;
    private static MyApplication instance = null;
    public static String appName;
    public static String versionName;
    public static String appCode;

    private QueryCategoryListResult categoryList;
    private UiHelper uiHelper;

    /**
     * Filled by parseTabConfig in document order; parsing only appends, so a second parse would
     * add duplicate tabs.
     */
    public static List<TabConfig> tabConfigs = new ArrayList<TabConfig>();
    /**
     * The colour from the tabscolor element of the tab config, or the fixed fallback colour when
     * that value cannot be parsed.
     */
    public static int tabsColor;

    private PhoneNoDisturb noDisturb;

    /**
     * Static, so the observer is built once and reused by every registration.
     */
    private static SmsObserver smsObserver;

    private CheapMP3 mp3File;

    /**
     * Set by initAppIds from the reader or from the built-in defaults.
     */
    public static String appId;
    public static String channelId;

    private QueryConfigsResult configsResult;
    private edu.mit.mobile.android.imagecache.b imageCache;
    private ActivityHelper.Info activityInfo;
    private RequestExecutor taskManager;

    /**
     * Set when the start audio should play before the player service has connected;
     * onServiceConnected plays it once and clears it.
     */
    private boolean pendingClientAudio = false;

    /**
     * On connect it keeps the service, reloads do-not-disturb (whose loader later posts code 3 to
     * apply it) and plays any pending start audio. On disconnect it drops the reference, so the
     * next getPlayerService call rebinds.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Only a LocalBinder yields a service object; any other binder is ignored and
            // playerService stays null.
            if (binder instanceof PlayerService.LocalBinder) {
                PlayerService.LocalBinder localBinder = (PlayerService.LocalBinder) binder;
                playerService = localBinder.getService();
                loadNoDisturb();

                if (pendingClientAudio) {
                    pendingClientAudio = false;
                    Logger.log("NotifyPlayer", "MyApplication::onServiceConnected");
                    playerService.playNotification(getString(R.string.START_CLIENT_AUDIO));
                }

            }
        }
    };
    private PlayerService playerService = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the application, so
     * every case below runs on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // The sender packs the colour int into arg1.
                    int tabsColor = msg.arg1;
                    ThemeHelper.applyTabsColor(MyApplication.this, tabsColor);
                    break;
                }

                case 1: {
                    // Ends this process at once; nothing after this line runs.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                break;
                case 2:
                    // Posted by onCreate so the SMS state is read after onCreate returns.
                    updateSmsState();
                    break;
                // loadNoDisturb and setNoDisturbWorking post this code only after noDisturb has been
                // set. That is why noDisturb is read here without a null check.
                case 3:
                    if (null != getPlayerService())
                        getPlayerService().setNoDisturb(noDisturb);
                    if (noDisturb.mWorking) {
                        registerSmsObserver();
                    }
                    break;
                case 4:
                    // Posted by setNoDisturbWorking ahead of code 3, so the new state is saved
                    // before it is applied.
                    CacheForEverHelper.saveNoDisturb(MyApplication.this.noDisturb);
                    break;
                case 5:
                    // Saves the praiseWork field as it stands, null included.
                    CacheForEverHelper.savePraiseWork(MyApplication.this.praiseWork);
                    break;
                case 6:
                    // The flag is set before the toast, so checkNetworkForPlay posts no further
                    // toast until onSplashCreated clears it.
                    wifiTipShown = true;
                    Toast.makeText(MyApplication.this, R.string.nowifi_play_audio_tip, Toast.LENGTH_LONG).show();
                    break;
                default:
                    // 页面超时
                    if (msg.what >= 11 && msg.what <= 100) {
                        WeakReference<PageTimeoutListener> weak = pageCallbacks.get(msg.what);
                        if (weak != null) {
                            PageTimeoutListener onTimeout = weak.get();
                            if (onTimeout != null) {
                                Logger.log("TTT", "页面：" + onTimeout.getClass().getSimpleName() + "超时了");
                                onTimeout.onTimeout();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The result of isMainProcess(), taken in onCreate.
     */
    private boolean isMainProcess = true;

    /**
     * True only when bindService reported success; it stops a second bind and stops unbind when
     * nothing is bound.
     */
    private boolean serviceBound = false;

    private String sessionKey = PageTagNames.getDefaultTag();

    /**
     * -1 means not yet loaded; incrementUserCounter then reads the saved count before adding one.
     */
    private int userCounter = -1;

    private boolean stateFlag = false;

    /**
     * -1 until setUserLevel is called.
     */
    private int userLevel = -1;

    private boolean updating = false;

    private boolean marked = false;

    private int lastIndex = -1;

    private int counter = 0;

    private boolean blocked = false;

    private boolean paused = false;

    private boolean busy = false;
    private boolean visibleFlag = false;
    private boolean loginFlag = false;

    private boolean needLogin = false;

    private boolean holding = false;

    /**
     * The number of adjustPendingCount(false) calls not yet matched by a true; while it is above
     * zero, setHolding cannot clear holding.
     */
    private int pendingCount = 0;
    private AppListener appListener = null;
    private List<Activity> activityStack = new LinkedList<Activity>();
    public static String altAppId;

    /**
     * Built on the first addNotificationId call; null until then.
     */
    private ArrayList<Integer> notificationIds = null;

    private Bitmap cachedBitmap = null;

    private int bitmapCount = 0;

    private Bitmap firstBitmap = null;
    private Bitmap secondBitmap = null;

    private boolean wifiTipShown = false;
    /**
     * Keyed by the handler message code (11 to 100) that fires the timeout.
     */
    private final SparseArray<WeakReference<PageTimeoutListener>> pageCallbacks = new SparseArray<WeakReference<PageTimeoutListener>>();

    private String cachedDeviceId = null;
    /**
     * Counts getClientId calls; every tenth call saves the id again and resets the count.
     */
    private int deviceIdCounter = 0;
    private HashMap<String, Object> valueMap = new HashMap<String, Object>();

    /**
     * A running total built by addMoney and never reset here.
     */
    private int money = 0;
    private boolean flagE = false;
    private boolean flagG = false;
    private int downloadTimes = 0;
    private int cancelTimes = 0;
    private boolean colorRingRecent = false;

    private boolean smsStateOn = false;
    private PraiseWork praiseWork = null;

    private boolean smsObserverRegistered = false;
    private boolean checked = false;
    private int checkCount = 0;

    /**
     * One shared task, so each loadConfigsAsync call reloads the cached configs into
     * configsResult.
     */
    private Runnable loadConfigsTask = new Runnable() {

        @Override
        public void run() {
            configsResult = CacheForEverHelper.loadConfigsResult();// 加载配置结果集
        }
    };

    @Override
    protected DaemonConfigurations getDaemonConfigurations() {
        // Each configuration pairs a process name with a service and a receiver class name. The
        // first names the same kybg_service process that onCreate gives its statistics setup.
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                "com.iflytek.voiceshow24:kybg_service",
                CallShowService2.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                "com.iflytek.voiceshow24:process2",
                Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());
        DaemonConfigurations.DaemonListener listener = new DaemonEventListener();
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }


    /**
     * 后台守护进程回调
     */
    class DaemonEventListener implements DaemonConfigurations.DaemonListener {
        @Override
        public void onPersistentStart(Context context) {
        }

        @Override
        public void onDaemonAssistantStart(Context context) {
        }

        @Override
        public void onWatchDaemonDead() {
        	
        }
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getChannelId() {
        return MyApplication.channelId;
    }
    /**
     * A fixed value returned to PhoneShowAPI through IAppInfo; onCreate passes this object to
     * PhoneShowAPI.init.
     */
    @Override
    public String getProductId() {
        return "003";
    }
    @Override
    public String getAn() {
        return "YOUR_APP_NUMBER";
    }
    @Override
    public String getBaseUrl() {
        return "http://client.ringapp.example";
    }
    @Override
    public boolean supportLogin() {
        return true;
    }
    @Override
    public void loginImpl(Context context) {
    }
    
    /**
     * Order matters: package info, tab config and ids come first because later setup reads them
     * (GlobalConfig.init reads channelId). The caches are started before loadConfigs, which runs
     * on CacheForEverHelper's executor.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initPackageInfo();//初始化包信息
        parseTabConfig();//解析tab配置

        initAppIds();//初始化appIds--- appId 渠道号
        isMainProcess = isMainProcess();//判断是主进程吗？
        bindPlayerService();//绑定播放服务

        CacheStore.init(this);
        CacheForEverHelper.init(this);
        SessionManager.getInstance().init(getApplicationContext());

        loadConfigs();
        // Created here for the life of the process; getTaskManager only builds one if this is
        // still null.
        taskManager = new RequestExecutor(handler);
        handler.sendEmptyMessage(2);
        ConfigLoader.getInstance().load();
        CacheInitHelper.init();
        CacheWarmupHelper.init();

        // The process name selects the setup below. PhoneShowAPI.init gets 1 for the main process,
        // 3 for the floating process and 0 for every other process.
        String processName = ProcessUtils.getCmdlineName();

        System.currentTimeMillis();
        CrashHandler.getInstance().init(this);

        if ("com.iflytek.voiceshow24".equalsIgnoreCase(processName)) {//主进程
            PhoneShowAPI.init(getApplicationContext(), 1, this);
            ForegroundActivityTracker.getInstance().register(this);
            // One receiver for the whole process, so that it keeps the call state between broadcasts.
            registerReceiver(new com.iflytek.utility.CallInterceptReceiver(), new android.content.IntentFilter(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED));

            ConfigInfo configInfo = SessionManager.getInstance().getConfig();
            // The caller is passed on only when the session config holds a non-empty one.
            if (StringUtils.isNotEmpty(configInfo.getCaller())) {
                PhoneShowAPI.setCaller(configInfo.getCaller(), MyApplication.this.getApplicationContext());
            }
        } else if ("com.iflytek.voiceshow24:floating".equalsIgnoreCase(processName)) {
            PhoneShowAPI.init(getApplicationContext(), 3, this);
        } else if ("com.iflytek.voiceshow24:kybg_service".equalsIgnoreCase(processName)) {
            // The statistics setup runs only in the kybg_service process, with the builder
            // initialised before GlobalConfig takes it.
            DeviceLogBuilder builder = new DeviceLogBuilder();
            builder.init(this);
            GlobalConfig.getInstance();
            GlobalConfig.init(this, SIDManager.getSID(this), ChannelHelper.getInstance().getChannel(), channelId, true, builder);
            PhoneShowAPI.init(getApplicationContext(), 0, this);
        } else {
            PhoneShowAPI.init(getApplicationContext(), 0, this);
        }
        CallShowLocalManager.getInstance();
    }

    /**
     * Stores the instance the platform creates, so getInstance returns it and does not build a new
     * one.
     */
    public MyApplication() {
        instance = this;
    }

    /**
     * Takes effect only when a config exists and reports a login; otherwise loginFlag keeps its
     * old value.
     */
    public void setLoggedInFlag(boolean login) {
        ConfigInfo configInfo = SessionManager.getInstance().getConfig();
        if (configInfo != null && configInfo.isLogin()) {
            loginFlag = login;
        }

    }

    public void setNeedLogin(boolean need) {
        needLogin = need;
    }

    public void setVisibleFlag(boolean visible) {
        visibleFlag = visible;
    }

    /**
     * A count of pending work overrides the argument; for example, with pendingCount 2,
     * setHolding(false) still leaves holding true.
     */
    public void setHolding(boolean hold) {
        holding = hold;
        if (pendingCount > 0) {
            holding = true;
        }

    }

    /**
     * false counts one more pending item and true counts one fewer, never below zero; after one
     * false and two trues the count is 0, not -1.
     */
    public void adjustPendingCount(boolean done) {
        if (!done) {
            ++pendingCount;
        } else {
            if (pendingCount > 0) {
                --pendingCount;
            }
        }
    }

    public void setPendingClientAudio(boolean paramBoolean) {
        this.pendingClientAudio = paramBoolean;
    }

    /**
     * A new launch starts from the splash: the no-wifi tip may show once again and no start audio
     * is pending from an earlier launch in this process.
     */
    public void onSplashCreated() {
        wifiTipShown = false;
        pendingClientAudio = false;
    }

    /** Loads the cached category list and server configs in the background. */
    public void initComponents() {
        loadCategoryList();
        loadConfigsAsync();
    }

    /** Makes sure the player service is bound and the no-disturb state applied to it. */
    public void startComponents() {
        if (getPlayerService() != null) {
            loadNoDisturb();
        }
    }

    /** Credit the server added for the last request (BaseRequest passes result.mAddMoney). */
    public void addMoney(int money) {
        this.money += money;
    }

    /** Set when a colour ring was set or submitted successfully. */
    public void setFlagE(boolean flag) {
        flagE = flag;
    }

    /** Set when a work was uploaded successfully. */
    public void setFlagG(boolean flag) {
        flagG = flag;
    }

    public void setDownloadTimes(int times) {
        downloadTimes = times;
    }

    public void setCancelTimes(int times) {
        cancelTimes = times;
    }

    public void setColorRingRecent(boolean recent) {
        colorRingRecent = recent;
    }

    /** Keeps the user's download/cancel counts and recent colour-ring flag for good. */
    public void saveDownloadStatus() {
        // Saved under the user id of the current session config, so the counts belong to that
        // user.
        CacheForEverHelper.saveDownloadStatus(SessionManager.getInstance().getConfig().getUserId(),
                downloadTimes, cancelTimes, colorRingRecent);
    }

    /**
     * Synchronized so that at most one instance is made when calls race before the constructor has
     * run.
     */
    public synchronized static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    private void initPackageInfo() {
        try {
            // If this lookup throws, packageName, appName and versionName stay unset, but appCode
            // is still read below.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            packageName = getPackageName();
            appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read from the manifest meta-data key appcode.
        appCode = getMetaData("appcode");
    }

    /**
     * The id read is expected as appId and channel joined by one underscore. For example, XMSC_12
     * gives appId XMSC, channelId 12 and altAppId X999, since replace changes every MSC. Any other
     * number of parts changes nothing. An empty read uses the defaults, whose appId ends in MSC,
     * so that branch always sets altAppId.
     */
    private void initAppIds() {
        String id = AppIdReader.read(this);
        if (StringUtils.isEmpty(id)) {
            appId = "YOUR_APP_ID_MSC";
            channelId = "7061";
            if (appId.endsWith("MSC")) {
                altAppId = appId.replace("MSC", "999");
            }
        } else {
            String[] strs = id.split("_");
            if (strs.length == 2) {
                appId = strs[0];
                channelId = strs[1];
                if (appId.endsWith("MSC")) {
                    altAppId = appId.replace("MSC", "999");
                }
            }
        }
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    public String getMetaData(String key) {
        ApplicationInfo appInfo;
        String value = "";
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 解析tab配置文件
     */
    private void parseTabConfig() {
        // Pull-parses the tab_config resource. The first attribute of tabscolor is read as the
        // colour, and each tab element takes its first attribute as the key and its text as the
        // name. Any exception stops parsing but keeps the tabs added so far.
        XmlResourceParser parser = getResources().getXml(R.xml.tab_config);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("tabscolor".equalsIgnoreCase(name)) {
                            try {
                                String tabsColorStr = parser.getAttributeValue(0);
                                tabsColor = Color.parseColor(tabsColorStr);

                            } catch (Exception e) {
                                tabsColor = Color.parseColor("#f7455d");
                                e.printStackTrace();
                            }

                        } else if ("tab".equalsIgnoreCase(name)) {
                            TabConfig tab = new TabConfig();
                            tab.tabKey = parser.getAttributeValue(0);
                            // nextText leaves the parser on the tab's end tag, so the next() at
                            // the bottom moves past it.
                            tab.tabName = parser.nextText();
                            tabConfigs.add(tab);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("config".equalsIgnoreCase(name)) {
                            // Parsing ends at the closing config tag, and anything after it is
                            // ignored.
                            return;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadCategoryList() {
        loadCategoryList();
    }

    public QueryCategoryListResult getCategoryList() {
        return categoryList;
    }

    /**
     * Runs on CacheForEverHelper's executor; getCategoryList returns null or the old list until
     * the load finishes.
     */
    public void loadCategoryList() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                categoryList = CacheForEverHelper.loadCategoryList();
            }
        });
    }

    /**
     * Loads the local config, makes it the session config and saves it back. On a parse or read
     * failure only a log is written and the session config stays unchanged.
     */
    public void loadConfigs() {
        CacheForEverHelper.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    ConfigInfo file = ConfigInfo
                            .load(MyApplication.this);
                    SessionManager.getInstance()
                            .setConfig(file, false);
                    ConfigInfo.save(MyApplication.this,
                            file);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    Logger.log("RingDiy", "本地cofig解析xml失败");
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.log("RingDiy", "本地config文件读取失败");
                }
            }
        });
    }

    /**
     * Finds this process's entry by pid and compares its name with a fixed process name; it
     * returns false when no entry matches.
     */
    private boolean isMainProcess() {
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        boolean isMain = false;
        for (ActivityManager.RunningAppProcessInfo info : procList) {
            if (info.pid == myPid) {
                if (info.processName.equalsIgnoreCase("com.iflytek.ringdiyclient")) {
                    isMain = true;
                    break;
                }
            }
        }
        return isMain;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Shuts down the executor, then unbinds and stops the player service, then releases
        // CacheStore.
        taskManager.shutdown();
        unbindPlayerService();
        CacheStore.release();

        super.onTerminate();
    }

    /**
     * The service is started as well as bound, so it keeps running after an unbind until
     * unbindPlayerService stops it.
     */
    private void bindPlayerService() {
        if (!serviceBound) {
            Intent localIntent = new Intent(this, PlayerService.class);
            startService(localIntent);
            serviceBound = bindService(localIntent, playerConnection, BIND_AUTO_CREATE);
        }
    }

    private void unbindPlayerService() {
        if (serviceBound) {
            unbindService(playerConnection);
            serviceBound = false;
            Intent localIntent = new Intent(this, PlayerService.class);
            stopService(localIntent);
        }
    }

    /**
     * When no service is connected this rebinds, but the connection arrives later, so this call
     * can still return null and callers must check for it.
     */
    public PlayerService getPlayerService() {
        if (null == playerService) {
            unbindPlayerService();
            bindPlayerService();
        }
        return playerService;
    }

    /**
     * Reads the field directly with no rebind; null until onServiceConnected has run.
     */
    public static PlayerService getPlayerServiceStatic() {
        return getInstance().playerService;
    }

    /**
     * Built once on first use and reused. The bitmap config depends on memory: RGB_565 only when
     * the system reports low memory and at most 400 MiB (419430400 bytes) is free. With 300 MiB
     * free, lowMemory true gives RGB_565 and lowMemory false gives ARGB_8888.
     */
    public edu.mit.mobile.android.imagecache.b getImageCache() {
        if (imageCache == null) {
            imageCache = edu.mit.mobile.android.imagecache.b.a(this);
            imageCache.b(4194304);
            imageCache.a(Bitmap.CompressFormat.JPEG);
            imageCache.a(80);
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(mi);
            if (mi.availMem <= (400 * 1024 * 1024) && mi.lowMemory) {
                imageCache.a(Bitmap.Config.RGB_565);
            } else {
                imageCache.a(Bitmap.Config.ARGB_8888);
            }
            imageCache.a(new ImageCacheSetting());
            imageCache.c(200 * 1024);
        }
        return imageCache;
    }

    /**
     * Built from the first activity passed and then kept; later calls with other activities return
     * the same Info until setActivityHelper replaces it.
     */
    public ActivityHelper.Info getActivityHelper(Activity activity) {
        if (activityInfo == null) {
            activityInfo = ActivityHelper.from(activity);
        }
        return activityInfo;
    }

    public ActivityHelper.Info getActivityHelper() {
        return activityInfo;
    }

    public void setActivityHelper(Activity activity) {
        activityInfo = ActivityHelper.from(activity);
    }

    public RequestExecutor getTaskManager() {
        if (taskManager == null) {
            taskManager = new RequestExecutor(handler);
        }
        return taskManager;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    /**
     * Keeps the value in memory and saves it under the current session user id.
     */
    public void setUserCounter(int counter) {
        this.userCounter = counter;
        CacheForEverHelper.saveUserCounter(SessionManager
                .getInstance().getConfig()
                .getUserId(), counter);
    }

    /**
     * The -1 marker makes the first call load the saved count; for example, a saved 5 becomes 6
     * and 6 is saved. Later calls only add one to the in-memory value and save it.
     */
    public void incrementUserCounter() {
        String userId = SessionManager.getInstance()
                .getConfig().getUserId();
        if (userCounter == -1) {
            userCounter = CacheForEverHelper.loadUserCounter(userId);
        }
        userCounter++;
        CacheForEverHelper.saveUserCounter(userId, userCounter);
    }

    public void setUserLevel(int level) {
        userLevel = level;
        CacheForEverHelper.saveUserLevel(SessionManager
                .getInstance().getConfig()
                .getUserId(), userLevel);
    }

    public void mark() {
        marked = true;
    }

    public void setUpdating(boolean value) {
        updating = value;
    }

    public void setCount(int paramInt) {
    }

    /**
     * Posts the toast (code 6) only when no tip has shown since the last splash, the network type
     * is non-empty and not wifi, and ConnectivityHelper reports enabled.
     */
    public void checkNetworkForPlay() {
        if (!wifiTipShown) {
            String netType = NetworkUtils.getNetworkTypeName(this);
            if (!"wifi".equalsIgnoreCase(netType)) {
                if (!StringUtils.isEmpty(netType) && ConnectivityHelper.getInstance(this).isEnabled())
                    handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Takes the id from memory, then from the cache, and creates and saves a new one only when
     * both are missing. The result is null when the first character is not a letter or digit; for
     * example, -abc gives null but stays cached. An empty id is returned as it is.
     */
    public String getClientId() {
        if (cachedDeviceId == null) {
            cachedDeviceId = CacheForEverHelper.loadDeviceId();
        }

        ++deviceIdCounter;

        if (cachedDeviceId == null) {
            cachedDeviceId = DeviceIdHelper.create(this);
            CacheForEverHelper.saveDeviceId(cachedDeviceId);
        } else {
            if (deviceIdCounter == 10) {
                deviceIdCounter = 0;
                CacheForEverHelper.saveDeviceId(cachedDeviceId);
            }
        }

        // 首字符必须是字母或数字
        if (StringUtils.isNotEmpty(cachedDeviceId)) {
            String temp = cachedDeviceId.substring(0, 1);
            Matcher matcher = Pattern.compile("[a-zA-Z0-9]").matcher(temp);
            if (!matcher.find()) {
                return null;
            }
        }
        return cachedDeviceId;
    }

    public void clearActivities() {
        if (activityStack != null) {
            activityStack.clear();
        }
    }

    public void addActivity(Activity a) {
        if (activityStack == null) {
            activityStack = new LinkedList<Activity>();
        }
        activityStack.add(a);
    }

    public void removeActivity(Activity ac) {
        if (activityStack != null) {
            activityStack.remove(ac);
        }
    }

    /**
     * Calls finish on each tracked activity but leaves the list as it is; entries leave only
     * through removeActivity or clearActivities.
     */
    public void finishActivities() {
        if (activityStack != null && !activityStack.isEmpty()) {
            Iterator<Activity> it = activityStack.iterator();

            while (it.hasNext()) {
                Activity activity = it.next();
                activity.finish();
            }
        }
    }

    private void updateSmsState() {
        smsStateOn = ActivityHelper2.check();
    }

    public boolean isSmsStateOn() {
        return smsStateOn;
    }

    public void addNotificationId(int id) {
        if (notificationIds == null) {
            notificationIds = new ArrayList<Integer>();
        }

        notificationIds.add(id);
    }

    /**
     * Cancels every recorded id without clearing the list, so later calls cancel the same ids
     * again. Any exception is printed and ends the loop.
     */
    public void cancelNotifications() {
        try {
            if (notificationIds != null && !notificationIds.isEmpty()) {
                NotificationManager notMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Iterator<Integer> it = notificationIds.iterator();

                while (it.hasNext()) {
                    int id = it.next().intValue();
                    notMgr.cancel(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUiHelper(UiHelper uiHelper) {
        this.uiHelper = uiHelper;
    }

    /**
     * Loads the saved setting in the background, uses the same default as getNoDisturb when
     * nothing is saved, and then posts code 3 so the setting is applied on the handler's thread.
     */
    public void loadNoDisturb() {
        CacheForEverHelper.execute(new Runnable() {

            @Override
            public void run() {
                noDisturb = CacheForEverHelper.loadNoDisturb();// 免打扰
                if (null == noDisturb) {
                    noDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
                }
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Switches do-not-disturb on or off (its window stays as it is): code 4 saves it, code 3
     * applies it.
     */
    public void setNoDisturbWorking(boolean working) {
        // getNoDisturb makes sure the object exists before it is changed and before codes 4 and 3
        // read the field.
        getNoDisturb().mWorking = working;
        handler.sendEmptyMessage(4);
        handler.sendEmptyMessage(3);
    }

    public PhoneNoDisturb getNoDisturb() {
        if (null == noDisturb) {
            noDisturb = new PhoneNoDisturb(null, 23, 0, 7, 0);
        }
        return noDisturb;
    }

    public void registerSmsObserver() {
        if (!smsObserverRegistered) {
            if (smsObserver == null) {
                SmsObserver localName = new SmsObserver(new Handler(), getInstance());
                smsObserver = localName;
            }
            getContentResolver().registerContentObserver(
                    Uri.parse("content://sms/"),
                    true, smsObserver);
            smsObserverRegistered = true;
        }

    }

    public void setMp3File(CheapMP3 mp3File) {
        this.mp3File = mp3File;
    }

    /**
     * The stored CheapMP3 is returned as its CheapSoundFile type.
     */
    public CheapSoundFile getMp3File() {
        return mp3File;
    }

    /**
     * Clears the file's data before dropping the reference; it does nothing when no file is held.
     */
    public void releaseMp3File() {
        if (null != mp3File) {
            mp3File.clear();
            mp3File = null;
        }
    }

    public void setConfigsResult(QueryConfigsResult configsResult) {
        this.configsResult = configsResult;
    }

    /**
     * Tries memory first, then the cache, then a new empty result, so it never returns null.
     */
    public QueryConfigsResult getConfigsResult() {
        if (configsResult == null) {
            configsResult = CacheForEverHelper.loadConfigsResult();
        }
        if (configsResult == null) {
            configsResult = new QueryConfigsResult();
        }
        return configsResult;
    }

    public void loadConfigsAsync() {
        CacheForEverHelper.execute(loadConfigsTask);
    }

    /**
     * Implemented by pages that want a callback when the handler receives their timeout code.
     */
    public interface PageTimeoutListener {
        public void onTimeout();
    }

    public interface AppListener {
    }

}
