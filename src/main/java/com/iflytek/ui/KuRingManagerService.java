/*
 * Runs the client's long-lived background work. Other components call the static helpers, which
 * start this service with a "method" extra. onStart passes that extra first to the local download
 * handling and then to deviceTaskManager. onCreate builds deviceTaskManager from the telephony IDs
 * and the alarm service, registers three receivers, and starts an SdCardWatcher plus a thread that
 * adds top-level .mp3 files under scanPaths to LocalMusicHelper. mediaReceiver stops that watcher
 * and scan on media eject and starts new ones on mount, while downloadAppMgr is created by the
 * first upgrade or download request and reused by later intents.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.iflytek.http.appdownload.DownloadAppMgr;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.helper.InitHelper;
import com.iflytek.upgrade.DownloadService;
import com.iflytek.utility.LocalMusicHelper;
import com.iflytek.utility.Logger;
import com.iflytek.utility.SdCardWatcher;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 酷铃客户端的后台服务类
 */
public class KuRingManagerService extends Service {

    /**
     * Scan thread for the current mount; it is set to null on eject, so a later mount starts a
     * fresh one.
     */
    private Thread sdScanThread;
    /**
     * Static, so it outlives any one service instance; once it is non-null, startInitThread does
     * nothing.
     */
    private static Thread initThread = null;
    /**
     * Created once in onCreate; it receives every non-null method action in onStart and is
     * cancelled in onDestroy.
     */
    private BackgroundRequestManager deviceTaskManager;
    /**
     * Null until the first upgrade_app or add_downloadtask request; rm_appid, install_appid and
     * stop requests do nothing while it is null.
     */
    private DownloadAppMgr downloadAppMgr;

    /**
     * 查询业务状态广播接收类
     */
    private BroadcastReceiver businessStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires on the query_business_status_task broadcast registered in registerReceivers.
            if (deviceTaskManager != null) {
                deviceTaskManager.tickBusinessStatus();
            }
        }
    };

    /**
     * 百度 PUSH广播接收类
     */
    private BroadcastReceiver baiduPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to the update_baidu_push_account broadcast by calling onStop on
            // deviceTaskManager.
            if (deviceTaskManager != null) {
                deviceTaskManager.onStop();
            }
        }
    };
	/**
	 *  查询bli状态
	 */
	public final static void queryBliStatus(Context ctx) {
		// Unlike the other helpers, this one sends nothing when the context is null instead of
		// passing it to new Intent.
		if (ctx != null) {
			Intent intent = new Intent(ctx, KuRingManagerService.class);
			// Each helper puts a command name in the method extra; onStart hands it to
			// deviceTaskManager.handleAction, after first handling upgrade_app, add_downloadtask
			// and stop_downloadtask itself.
			intent.putExtra("method", "query_bli_status");
			ctx.startService(intent);
		}
	}
	/**
	 * 查询用户信息
	 * @param loginOrbind
	 */
	public final static void queryUserInfo(Context ctx, String loginOrbind) {
		Intent intent = new Intent(ctx, KuRingManagerService.class);
		intent.putExtra("method", "query_user_info");
		// onStart never reads loginorbind, so only deviceTaskManager.handleAction can make use of
		// it.
		intent.putExtra("loginorbind", loginOrbind);
		ctx.startService(intent);
	}

    /**
     * 不做任何处理
     * @param ctx
     */
    public final static void doNothing(Context ctx) {
    }

    /**
     * 取消免费DIY铃声活动
     * @param ctx
     */
    public final static void cancelFreeDiyRingActivity(Context ctx) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "cancel_freediyring_activity");
        ctx.startService(intent);
    }

    /**
     * 开始查询业务状态
     * @param context
     */
    public final static void startQueryBusinessStatus(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "start_query_business_status");
        context.startService(intent);
    }

    /**
     * 取消查询业务状态
     * @param context
     */
    public final static void cancelQueryBusinessStatus(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "cancel_query_business_status");
        context.startService(intent);
    }

    /**
     * 更新百度推送账号
     * @param context
     */
    public final static void updateBaiduPushAccount(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "update_baidu_push_account");
        context.startService(intent);
    }

    /**
     * 启动升级应用
     * @param context
     * @param upgradeUrl
     */
    public final static void upgradeApp(Context context, String upgradeUrl) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "upgrade_app");
        intent.putExtra("upgrade_url", upgradeUrl);
        context.startService(intent);
    }

    /**
     * 启动客户端升级下载: DownloadService downloads the url and path its caller set on it.
     * @param context
     * @param savedName the name the download is saved under
     */
    public final static void startUpgradeDownload(Context context, String savedName) {
        // savedName only reaches the log, because the intent sent to DownloadService carries no
        // extras.
        Logger.info("upgradelog", "upgrade download " + savedName);
        context.startService(new Intent(context, DownloadService.class));
    }

    /**
     * 停止客户端升级下载
     * @param context
     */
    public final static void stopUpgradeDownload(Context context) {
        context.stopService(new Intent(context, DownloadService.class));
    }

    /**
     * 启动升级应用
     * @param upgradeUrl
     */
    private void startUpgrade(String upgradeUrl) {
        if (downloadAppMgr == null) {
            // Built from the application context rather than from this service.
            downloadAppMgr = new DownloadAppMgr(MyApplication.getInstance().getApplicationContext());
        }
        downloadAppMgr.addKuringAppTask(upgradeUrl);
    }

    /**
     * 启动下载应用任务
     * @param context
     * @param appItem
     */
    public final static void addDownloadTask(Context context, AppItem appItem) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "add_downloadtask");
        // The AppItem travels as a Serializable extra and is read back with getSerializableExtra
        // in onStart.
        intent.putExtra("add_appitem", appItem);
        context.startService(intent);
    }

    /**
     * 增加下载任务
     * @param appItem
     */
    private void enqueueDownload(AppItem appItem) {
        if (downloadAppMgr == null) {
            downloadAppMgr = new DownloadAppMgr(MyApplication.getInstance().getApplicationContext());
        }
        downloadAppMgr.addTask(appItem);
    }

    /**
     * 停止下载任务
     * @param context
     */
    public final static void stopDownloadTask(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "stop_downloadtask");
        context.startService(intent);
    }

    /**
     * 查询服务器配置
     * @param context
     */
    public final static void queryServerConfigs(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "query_server_configs");
        context.startService(intent);
    }

    /**
     * 停止下载任务
     */
    private void stopDownload() {
        // Does nothing when no upgrade or download has been requested yet.
        if (downloadAppMgr != null) {
            downloadAppMgr.stopAll();
        }
    }

    /**
     * 启动初始化线程
     */
    public static void startInitThread() {
        // The Thread object is created and started only once; later calls find it and do nothing.
        if (initThread == null) {
            initThread = new Thread(InitHelper.getInitTask());
            initThread.start();
        }
    }

    /** 本地化Binder */
    public class LocalBinder extends Binder {
    }

    private LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent arg0) {
        // Bound clients get a LocalBinder, which declares no methods of its own.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("yudeng", "SMSHelperService oncreate");
        // The subscriber and device IDs are read once here and handed to deviceTaskManager.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String IMSI = tm.getSubscriberId();
        String DID = tm.getDeviceId();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (deviceTaskManager == null) {
            deviceTaskManager = new BackgroundRequestManager(this, IMSI, DID, alarmManager);
        }
        // The receivers are registered before the scan starts, so an eject during the first scan
        // can already interrupt it.
        registerReceivers();
        sdCardWatcher = new SdCardWatcher(scanPaths);
        sdCardWatcher.start();
        // Scanning runs on its own thread rather than on the main thread that calls onCreate; a
        // path is skipped when an interrupt is seen at its turn.
        sdScanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String scanPath : scanPaths) {
                    if (!Thread.interrupted()) { // 判断是否中断
                        scanDirectory(scanPath);
                    }
                }
            }
        });
        sdScanThread.start();
    }

    /**
     * Adds to LocalMusicHelper each direct entry of sdDir whose absolute path ends in .mp3,
     * ignoring case and outer spaces. Subfolders are not entered, so /x/Music/a.mp3 is missed when
     * scanning /x. Every path returns true, including a missing folder and an unreadable listing.
     */
    private boolean scanDirectory(String sdDir) {
        File mFile = new File(sdDir);
        if (!mFile.exists() || !mFile.isDirectory()) {
            return true;
        }
        File[] list = mFile.listFiles();
        // listFiles gives null when the folder cannot be listed, for example after the card is
        // removed.
        if (list == null) {
            return true;
        }

        for (File file : list) {
            // 判断是否中断
            if (Thread.interrupted()) {
                // An interrupt from mediaReceiver on eject skips the entry at which it is noticed.
                continue;
            }

            String fileName = file.getAbsolutePath();
            if (fileName != null && fileName.trim().toLowerCase().endsWith(".mp3")) {
                LocalMusicHelper.addMusicFile(fileName);
            }
        }
        return true;
    }

    private void registerReceivers() {
        registerReceiver(businessStatusReceiver, new IntentFilter("query_business_status_task"));
        registerReceiver(baiduPushReceiver, new IntentFilter("update_baidu_push_account"));
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file: URI as their data, so without this scheme the filter
        // would not match them.
        intentFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, intentFilter);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.info("somusic", "SMSHelperService Started");
        if (intent != null) {
            String rmAppId = intent.getStringExtra("rm_appid");
            // rm_appid wins over install_appid when both are present, and either one is ignored
            // while downloadAppMgr is null.
            if (rmAppId != null) {
                if (downloadAppMgr != null) {
                    downloadAppMgr.removeTask(rmAppId);
                }
            } else {
                String installAppId = intent.getStringExtra("install_appid");
                if (installAppId != null) {
                    if (downloadAppMgr != null) {
                        downloadAppMgr.installApp(installAppId);
                    }
                }
            }
            String action = intent.getStringExtra("method");
            if (action != null) {
                if (action.equalsIgnoreCase("upgrade_app")) {
                    String upgradeUrl = intent.getStringExtra("upgrade_url");
                    // An empty url returns at once, so deviceTaskManager.handleAction is not
                    // called for that intent.
                    if (StringUtils.isEmpty(upgradeUrl)) {
                        return;
                    }
                    startUpgrade(upgradeUrl);
                } else if (action.equalsIgnoreCase("add_downloadtask")) {
                    final AppItem appItem = (AppItem) intent.getSerializableExtra("add_appitem");
                    enqueueDownload(appItem);
                } else if (action.equalsIgnoreCase("stop_downloadtask")) {
                    stopDownload();
                }
                // Reached for every non-null method, including the three handled above, so
                // deviceTaskManager sees each command.
                deviceTaskManager.handleAction(intent, action);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers are unregistered first, so no broadcast reaches deviceTaskManager after
        // cancelAll.
        unregisterReceivers();
        stopDownload();
        deviceTaskManager.cancelAll();
    }

    private void unregisterReceivers() {
        unregisterReceiver(businessStatusReceiver);
        unregisterReceiver(baiduPushReceiver);
        unregisterReceiver(mediaReceiver);
    }

    private SdCardWatcher sdCardWatcher = null;

    /**
     * Built at construction, before onCreate, and shared by the watcher and both scan threads.
     */
    @SuppressLint("SdCardPath")
    private String[] scanPaths = onStorage(new String[] { "/sdcard", "/sdcard/UCDownloads", "/sdcard/qqmusic/song",
            "/sdcard/ttpod/song", "/sdcard/DUOMI/down", "/sdcard/kgmusic/download", "/sdcard/Baidu_music/download" });

    /** The folders on the external storage, which /sdcard names on a device. */
    private static String[] onStorage(String[] paths) {
        String root = Environment.getExternalStorageDirectory().getPath();
        for (int i = 0; i < paths.length; i++) {
            // Example: with the root /storage/emulated/0, /sdcard/qqmusic/song becomes
            // /storage/emulated/0/qqmusic/song and /sdcard becomes the root itself; the passed
            // array is rewritten in place and returned.
            paths[i] = root + paths[i].substring("/sdcard".length());
        }
        return paths;
    }

    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Logger.debug("liangma", "PlayerService SD card action: " + intent.getAction());
            String action = intent.getAction();
            // An eject stops the watcher and interrupts the scan, then nulls both so the mount
            // branch creates new ones.
            if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                if (sdCardWatcher != null) {
                    sdCardWatcher.stop();
                    sdCardWatcher = null;
                }
                if (sdScanThread != null) {
                    sdScanThread.interrupt();
                    sdScanThread = null;
                }
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                // A mount rebuilds the watcher and a scan thread over the same scanPaths that
                // onCreate uses.
                sdCardWatcher = new SdCardWatcher(scanPaths);
                sdCardWatcher.start();

                sdScanThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (String scanPath : scanPaths) {
                            if (!Thread.interrupted()) { // 判断是否中断
                                scanDirectory(scanPath);
                            }
                        }
                    }
                });
                sdScanThread.start();
            }
        }
    };
}
