/*
 * Runs as a sticky background service that drives periodic update work and exposes theme download
 * control to other processes. onCreate hands every loop task, and the separate phone-show update
 * task, the same Random, then registers a receiver for connectivity changes and a
 * contact-permission broadcast. Start intents choose between starting the update loop, a forced
 * update, or downloading one passed item. Each loop tick from the base class is sent to every
 * task. The binder forwards each call to the DownloadPhoneShowResManager singleton, which holds
 * the download state.
 */
package com.iflytek.phoneshow.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.common.system.NetworkUtils;
import com.iflytek.libframework.periodic.AbstractLoopService;
import com.iflytek.libframework.periodic.PeriodicTask;
import com.iflytek.phoneshow.module.update.PhoneShowUpdateItem;
import com.iflytek.phoneshow.service.IPhoneShowUpdater;
import com.iflytek.phoneshow.services.task.UpdateContactTask;
import com.iflytek.phoneshow.services.task.UpdatePhoneShowTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UpdatePhoneShowService extends AbstractLoopService {

    private static final String SERVICE_NAME = UpdatePhoneShowService.class.getName();

    public static final String ACTION_DOWNLOAD_SINGLE_ITEM = "download_single_item";
    public static final String ACTION_UPDATE = "update";
    public static final String KEY_UPDATEITEM = "update_item";
    /**
     * Element 0 must stay an UpdateContactTask, because the receiver casts loopTasks[0] to that
     * type when the permission broadcast arrives.
     */
    private PeriodicTask[] loopTasks = new PeriodicTask[]{new UpdateContactTask()};
    private static final String ACTION_START_UPDATE_LOOP = "start_loop";
    private Random random;
    private UpdatePhoneShowTask updatePhoneShowTask;
    /**
     * Network changes are reported to the download manager by network name, and a granted contact
     * permission runs the contact task once without waiting for the next loop tick.
     */
    private BroadcastReceiver networkMonitorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        String netWorkStatus = NetworkUtils.getNetworkName(UpdatePhoneShowService.this);
                        DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).onNetworkChanged(netWorkStatus);
                    } else {
                        if ("action.verify.contact.permission.success".equals(action)) {
                            UpdateContactTask contactTask = (UpdateContactTask) loopTasks[0];
                            Log.d("ContactPermission", "收到ACTION_VERIFY_CONTACT_PERMISSION_SUCCESS广播");
                            // Loop type 0 is passed directly, so the contact task runs outside the
                            // intervals from getLoopInterval.
                            contactTask.onLoop(0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Only the objects are built here; the tasks receive the Random and their init calls in
     * onCreate.
     */
    public UpdatePhoneShowService() {
        updatePhoneShowTask = new UpdatePhoneShowTask(UpdatePhoneShowService.this);
        random = new Random();

    }

    /**
     * Starts the service with the start_loop action, which onStartCommand maps to
     * startUpdateLoop(0).
     */
    public static final void startUpdateLoop(Context context) {
        Intent intent = new Intent(context, UpdatePhoneShowService.class);
        intent.setAction(ACTION_START_UPDATE_LOOP);
        context.startService(intent);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All tasks share one Random instance, created in the constructor.
        for (PeriodicTask run : loopTasks) {
            run.init(this, random);
        }
        registerNetworkMonitor();
        updatePhoneShowTask.init(this, random);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterNetworkMonitor();
        // After unregistering, the service starts itself again with an intent that has no action,
        // so onStartCommand runs none of its branches for that intent.
        Intent intent = new Intent(this, UpdatePhoneShowService.class);
        startService(intent);
    }

    private void registerNetworkMonitor() {
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.addAction("action.verify.contact.permission.success");
        registerReceiver(networkMonitorReceiver, netFilter);
    }

    private void unRegisterNetworkMonitor() {
        unregisterReceiver(networkMonitorReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system recreate the service with a null intent, which this check
        // skips.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_START_UPDATE_LOOP.equals(action)) {
                // start_loop passes 0 and update passes 1 to startUpdateLoop.
                updatePhoneShowTask.startUpdateLoop(0);
            } else if (ACTION_UPDATE.equals(action)) {
                updatePhoneShowTask.startUpdateLoop(1);
            } else if (ACTION_DOWNLOAD_SINGLE_ITEM.equalsIgnoreCase(action)) {
                // download the single item passed in the intent
                PhoneShowUpdateItem updateItem = intent.getParcelableExtra(KEY_UPDATEITEM);
                if (updateItem != null) {
                    List<PhoneShowUpdateItem> list = new ArrayList<PhoneShowUpdateItem>();
                    list.add(updateItem);
                    // The single item is wrapped in a one-element list because the manager's
                    // download takes a list.
                    DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).download("ime_download", 3, 2, list);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    protected String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    protected void onLoop(int loopType) {
        Log.d("LOOP","UpdatePhoneShowService is runnning");
        // loopNames comes from the base class; an out-of-range type is only logged as unknown, and
        // the tasks are still called.
        if (loopType >= 0 && loopType < loopNames.length) {
            Log.d("LOOP","onLoop: " + loopNames[loopType]);
        } else {
            Log.d("LOOP","onLoop: 未知类型");
        }
        // Every contact-style loop task runs before the phone-show update task on each tick.
        for (PeriodicTask run : loopTasks) {
            run.onLoop(loopType);
        }
        updatePhoneShowTask.onLoop(loopType);
    }

    @Override
    protected long getLoopInterval(int loopType) {
        long interval = 0;
        // Intervals are in milliseconds: type 2 is 1000*60*60 = 3,600,000 (one hour), type 4 is
        // 300,000 (five minutes), type 5 is 1,800,000 (thirty minutes); any other type throws.
        switch (loopType) {
            case 2:
                interval = 1000 * 60 * 60;
                break;
            case 4:
                interval = 1000 * 60 * 5;
                break;
            case 5:
                interval = 1000 * 60 * 30;
                break;
            default:
                throw new IllegalArgumentException("不合法的参数");
        }
        return interval;
    }

    /**
     * Every remote call, apart from download, runs the manager method directly on the calling
     * binder thread and returns its result.
     */
    private IPhoneShowUpdater.Stub binder = new IPhoneShowUpdater.Stub() {
        private Object lock = new Object();

        @Override
        public void setIsInFriendActivity(boolean isInFriendActivity) throws RemoteException {
            DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).setInFriendActivity(isInFriendActivity);
        }

        @Override
        public boolean isInFriendActivity() throws RemoteException {
            return DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).isInFriendActivity();
        }

        @Override
        public void forceDownloadManal(String sopt, PhoneShowUpdateItem item) throws RemoteException {
            DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).forceDownloadManal(sopt, item);
        }

        @Override
        public boolean addDownloadItem(PhoneShowUpdateItem item, boolean isAutoDownload) {
            return DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).addDownloadItem(item, isAutoDownload);
        }

        @Override
        public void download(final String sid, final int optType, final int who, final List<PhoneShowUpdateItem> downloadItems) throws RemoteException {
            // The lock only serializes posting; the download itself runs later on the manager's
            // handler, so this call returns before it starts.
            synchronized (lock) {
                DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).download(sid, optType, who, downloadItems);
                    }
                });
            }
        }

        @Override
        public PhoneShowUpdateItem getCurDownloadItem() throws RemoteException {
            return DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).getCurrentUpdateItem();
        }

        @Override
        public List<PhoneShowUpdateItem> getDownloadItems() throws RemoteException {
            return DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).getDownloadList();
        }

        @Override
        public List<PhoneShowUpdateItem> getManulDownloadItems() throws RemoteException {
            return DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).getManulDownloadList();
        }

        @Override
        public int getListStatus() throws RemoteException {
            return DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).getListStatus();
        }

        @Override
        public void stopDownloadAndClear() throws RemoteException {
            DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).stopAndClear();

        }

        @Override
        public boolean isDownloading() throws RemoteException {
            return DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).isDownloading();
        }

        @Override
        public void setCheckNetworkForManualDownload(boolean checkNetworkForManualDownload) throws RemoteException {
            DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).setCheckNetworkForManualDownload(checkNetworkForManualDownload);
        }

        @Override
        public boolean isCheckNetworkForManualDownload() throws RemoteException {
            return DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).isCheckNetworkForManualDownload();
        }

        @Override
        public void startAllDownload(boolean autoDownloadThemes, List<PhoneShowUpdateItem> updateItems) throws RemoteException {
            DownloadPhoneShowResManager.getInstance(UpdatePhoneShowService.this).startAllDownload(autoDownloadThemes, updateItems);
        }
    };
}
