/*
 * Abstract Android service that queues statistic events and uploads them in batches of at most
 * 100, one request at a time. Events go into mSaveList; a check moves a batch to mUploadingList
 * and calls the subclass's startUpload, whose callback mRequestListener either clears the batch
 * and schedules the next check or, on failure, sends message 2 to put the batch back at the head
 * and retry after a minute. A cache filled by saveToCache and drained once by loadFromCache is put
 * ahead of newer events so time order holds. A non-null mUploadingList means a request is in
 * flight.
 */
package com.iflytek.kystatistic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.iflytek.common.system.ApnUtils;
import com.iflytek.common.util.log.Logger;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.framework.http.bean.BaseResult;
import com.iflytek.kystatistic.domain.BaseStat;

import java.util.ArrayList;
import java.util.Random;

/**
 * <p>类描述：统计上报管理器</p>
 */
public abstract class AnalyseEventManager extends Service {
    
    
    protected Context mContext;


    /**
     * 上传成功后再次检测的随机延迟秒数上限
     */
    public static final int MAX_SECONDS_DELAY = 30;
    /**
     * 再次检测的最小延迟（毫秒）
     */
    public static final int POST_LOG_MIN_DELAY = 5000;
    
    /**
     * 当前是否有保存的数据在cache
     */
    protected boolean mHasCache = true;
    
    /**
     * Supplies the random part of the delay before the next check after a successful upload.
     */
    private Random mRandom = new Random();
    public static final int MAX_SIZE_FOR_POST = 1;
    
    public static final int SEND_FAILED_RETRY_DELAY = 1000 * 60; // 1min
    protected ArrayList<BaseStat> mSaveList;
    /**
     * Batch currently being sent; while non-null, checkAndUpload and addEventV1 start no new batch
     * until the callback clears it or message 2 moves it back.
     */
    protected ArrayList<BaseStat> mUploadingList;
    /**
     * What saveToCache keeps until loadFromCache hands it back.
     */
    private ArrayList<BaseStat> mCacheList;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the service object.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // 先检测cache，如果cache为空，检测saveList。如正在发送请求，直接忽略
                removeMessages(1);
                checkAndUpload();
                break;
            // A failed batch goes back to the head of the save list to keep time order. Over 500
            // pending events, saveToCache keeps the newest 1000 for the next upload and the save
            // list starts again. The retry comes after one minute.
            case 2:
                // 发送失败，则延迟n秒后再次尝试发送
                if (mUploadingList != null && !mUploadingList.isEmpty()) {
                    if (mSaveList == null) {
                        mSaveList = mUploadingList;
                    } else {
                        mSaveList.addAll(0, mUploadingList); // 插入到head
                    }
                    mUploadingList = null;
                    if (mSaveList != null && mSaveList.size() > MAX_SIZE_FOR_DISK_CACHE) {
                        saveToCache();
                        mSaveList = null;
                    }
                    sendEmptyMessageDelayed(1, SEND_FAILED_RETRY_DELAY);
                }
                break;

            }
        };
    };
    
    public RequestCallback mRequestListener = new RequestCallback() {
        public void onRequestResponse(HttpResponse2 resultObj, int errorType) {
            // Error types 1 and 2 both count as failed sends; type 0 means a response arrived and
            // its result decides success.
            switch (errorType) {
            case 1:
            case 2:
                mHandler.sendEmptyMessage(2);
                break;
            case 0:
                BaseResult result = (BaseResult) resultObj;
                if (result != null && result.requestSuc()) {
                    // 发送成功
                    mUploadingList = null;
                    if (mSaveList != null && mSaveList.size() >= MAX_SIZE_FOR_POST) { // 缓存list中还有数据，
                        // 立即发送检测信息。即args为1
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // nextInt(30) gives 0 to 29, so the next check waits 5 to 34 seconds; e.g.
                        // 12 gives 12*1000+5000 = 17000 ms.
                        long delay = mRandom.nextInt(MAX_SECONDS_DELAY) * 1000 + POST_LOG_MIN_DELAY;
                        mHandler.sendEmptyMessageDelayed(1, delay);
                    }

                } else {
                    // 发送失败，则延迟n秒后再次尝试发送
                    mHandler.sendEmptyMessage(2);
                }
            default:
                break;
            }
        };
    };
    
    public static final int MAX_CACHE = 1000;
    public static final int MAX_SIZE_FOR_DISK_CACHE = 500;
    public static final int MAX_UPLOAD_NUM = 100;
    
    public AnalyseEventManager() {
        mHasCache = true;
    }
    
    public void saveToCache() {
        mHasCache = true;
        // Keeps only the newest MAX_CACHE events: with 1200 pending, positions 200 to 1199
        // survive. The cache holds this same list object, so the caller must drop its own
        // reference, as message 2 does.
        if (mSaveList != null && mSaveList.size() > MAX_CACHE) {
            int size = mSaveList.size();
            mSaveList = new ArrayList<BaseStat>(mSaveList.subList(size - MAX_CACHE, size));
        }
        mCacheList = mSaveList;
    }
    
    /**
     * Hands back what saveToCache kept, once; doUpload and addEventV1 put it before newer events.
     */
    public ArrayList<BaseStat> loadFromCache() {
        ArrayList<BaseStat> cacheList = mCacheList;
        mCacheList = null;
        return cacheList;
    }
    public abstract void startUpload();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    public final synchronized void addEventV2(BaseStat baseStat) {
        if (mSaveList == null) {
            mSaveList = new ArrayList<BaseStat>();
        }
        mSaveList.add(baseStat);
        // Clearing queued check messages first means a burst of events leaves one pending check.
        // With MAX_SIZE_FOR_POST at 1 the list always holds at least one event here, so the check
        // is sent at once.
        mHandler.removeMessages(1);
        if (mSaveList.size() >= MAX_SIZE_FOR_POST) { // 缓存list中还有数据，
            // 立即发送检测信息。即args为1
            mHandler.sendEmptyMessage(1);
        } else {
            long delay = mRandom.nextInt(MAX_SECONDS_DELAY) * 1000 + POST_LOG_MIN_DELAY;
            mHandler.sendEmptyMessageDelayed(1, 100);
        }

    }

    /**
     * 检测当前状态，发起上传
     */
    private synchronized void checkAndUpload() {
        if (mSaveList != null) {
            Logger.getDefaultLogger().error("addEventV2 size = " + mSaveList.size());
        }
        // A batch still in flight makes this a no-op; new events wait in mSaveList until the
        // callback schedules another check.
        if (mUploadingList == null) {
            updateUploadingList();
            doUpload();
        }
    }
    
    private void doUpload() {
        ArrayList<BaseStat> cacheList = null;
        // Cached events go before the batch, so one request can carry up to 1000 cached events
        // plus the 100-event batch.
        if (mHasCache) { // 如果有保存的数据在cache中,将之和上传list合并即 保持时间先后顺序
            cacheList = loadFromCache();
        }
        if (cacheList != null) {
            if (mUploadingList == null) {
                mUploadingList = cacheList;
            } else {
                mUploadingList.addAll(0, cacheList);
            }
        }
        // Only a non-empty batch starts a request.
        if (mUploadingList != null && !mUploadingList.isEmpty()) {
            startUpload();
        }
    }
    
    public synchronized void addEventV1(final BaseStat baseStat) {
        // The list work is posted to mHandler, so off wifi it runs on the handler's thread rather
        // than the caller's; the synchronized modifier only covers the post itself.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                if (mSaveList == null) {
                    mSaveList = new ArrayList<BaseStat>();
                }
                mSaveList.add(baseStat);
                Logger.getDefaultLogger().error("addEventV1 size = " + mSaveList.size());
                // Only when nothing is in flight are cached events put ahead of the save list and
                // a batch started at once; otherwise the event waits for the next check.
                if (mUploadingList ==null) {
                    ArrayList<BaseStat> cacheList = null;
                    if (mHasCache) { // 如果有保存的数据在cache中,将之和上传list合并即
                        cacheList = loadFromCache();
                    }
                    if (cacheList != null) {
                        mSaveList.addAll(0, cacheList);
                    }
                    if (mSaveList != null && mSaveList.size() >= MAX_SIZE_FOR_POST) { // 缓存list中还有数据，
                        updateUploadingList();
                        startUpload();
                    }
                }
            }
            
        });
        
    }
    
    private void updateUploadingList() {
        try {
            // Splits off at most MAX_UPLOAD_NUM events: 250 pending give a batch of the first 100
            // and a new save list of the other 150; 100 or fewer move the whole list and leave
            // mSaveList null.
            if (mSaveList != null && mSaveList.size() > MAX_UPLOAD_NUM) { // 需要分成两个集合来操作
                mUploadingList = new ArrayList<BaseStat>(MAX_UPLOAD_NUM);
                mUploadingList.addAll(mSaveList.subList(0, MAX_UPLOAD_NUM));
                ArrayList<BaseStat> tempList = new ArrayList<BaseStat>();
                tempList.addAll(mSaveList.subList(MAX_UPLOAD_NUM, mSaveList.size()));
                mSaveList.clear();
                mSaveList = null;
                mSaveList = tempList;
            } else {
                mUploadingList = mSaveList;
                mSaveList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addEvent(BaseStat baseStat) {
		// On wifi, events go through the handler's check message; on any other network, through
		// the posted runnable. The subclass must set mContext before the first event.
		if ("wifi".equalsIgnoreCase(ApnUtils.getApnName(mContext))) {
			addEventV2(baseStat);
		} else {
			addEventV1(baseStat);
		}
	}
}
