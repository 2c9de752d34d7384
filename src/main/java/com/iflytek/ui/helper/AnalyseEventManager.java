/*
 * Buffers analytics events in memory and sends them in batches through the subclass's sendBatch,
 * moving each batch from pendingEvents to sendingEvents while it is in flight. Events enter
 * through addEvent, addEventAsync or addEventByNetwork, and a MSG_TRYSEND message on the Handler
 * flushes them at once when five are queued, or after a random 5 to 34 second delay otherwise.
 * When httpListener gets a successful result it clears the in-flight batch and schedules the next
 * flush. When it gets a failure, the batch goes back to the head of the queue and a retry follows
 * five minutes later. Events can be written to a cache store and read back, and cacheEnabled marks
 * when a cached copy may still need to be merged into the next batch.
 */
package com.iflytek.ui.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.system.NetworkUtils;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

/**
 * 不同的接口，不同的事件数据管理
 *
 */
public abstract class AnalyseEventManager
{
    // 待发送的事件数据
    protected ArrayList<BaseEvtData> pendingEvents;
    // 正在发送的事件数据
    protected ArrayList<BaseEvtData> sendingEvents;

    /**
     * Until one of these callbacks runs, sendingEvents stays non-null, so neither
     * flushPendingEvents nor addEventAsync starts another batch.
     */
    public HttpRequestListener httpListener = new HttpRequestListener()
    {

        @Override
        public void onHttpRequestError( int statusCode, int errorType,
                                        String message )
        {
            // The in-flight batch is requeued by the MSG_FAILED branch of the handler rather than
            // here.
            handler.sendEmptyMessage( MSG_FAILED );
        }

        @Override
        public void onHttpRequestCompleted( BaseResult result, int taskid )
        {
            if ( result != null && result.requestSuccess() )
            {
                // Clearing the in-flight batch marks the send as done, so the next flush can take
                // pendingEvents.
                sendingEvents = null;
                if (pendingEvents != null && pendingEvents.size() >= 5) {
                    handler.sendEmptyMessage(MSG_TRYSEND);
                } else {
                    // The delay is 5000 ms plus a whole number of seconds from 0 to 29, so 5 to 34
                    // seconds; nextInt returning 12 gives 17000 ms.
                    int dt = 5000 + random.nextInt(30) * 1000;
                    handler.sendEmptyMessageDelayed(MSG_TRYSEND, dt);
                }
            }
            else
            {
                handler.sendEmptyMessage( MSG_FAILED );
            }
        }
    };


    private Random random = new Random();


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            switch ( msg.what )
            {
                case MSG_TRYSEND:
                    {
                        // Dropping any other queued MSG_TRYSEND stops a second flush for the same
                        // wakeup.
                        this.removeMessages(MSG_TRYSEND);
                        flushPendingEvents();
                    }
                    break;

                case MSG_FAILED:
                    {
                        if ( sendingEvents == null
                                || sendingEvents.isEmpty() )
                        {
                            // Nothing was in flight, so there is nothing to requeue and no retry
                            // is scheduled.
                            return;
                        }

                        if ( pendingEvents == null )
                        {
                            pendingEvents = sendingEvents;
                        }
                        else
                        {
                            // Failed events go in at index 0 so they stay ahead of events added
                            // while they were being sent.
                            pendingEvents.addAll( 0, sendingEvents );
                        }
                        sendingEvents = null;
                        // Past 500 queued events, the queue is written to the cache and dropped
                        // from memory; because persistEvents sets cacheEnabled, prepareBatch reads
                        // it back on the next flush.
                        if (pendingEvents != null && pendingEvents.size() > 500){
                            persistEvents();
                            pendingEvents = null;
                        }
                        // 发送失败后，在5分钟后
                        sendEmptyMessageDelayed(MSG_TRYSEND, 300000L);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送一批次事件
     */
    public abstract void sendBatch();

    /**
     * 此接口发送的事件最小单元
     *
     */
    public static class BaseEvtData implements Serializable
    {
        private static final long serialVersionUID = -1150412127175966504L;
    }


    /**
     * True while the cache may hold events not yet merged; it starts true so the first batch
     * checks the cache, and loadCachedEvents clears it.
     */
    protected boolean cacheEnabled = true;

    public AnalyseEventManager()
    {
        cacheEnabled = true;
    }

    /**
     * 读取缓存中的事件数据
     *
     * @return 事件
     */
    public ArrayList<BaseEvtData> loadCachedEvents()
    {
        // The cache is read and then cleared, so these events exist only in the returned list and
        // reach the cache again only through persistEvents.
        ArrayList<BaseEvtData> ret = CacheForEverHelper.readEvents();
        CacheForEverHelper.clearEvents();
        cacheEnabled = false;
        return ret;
    }

    /**
     * 持久化事件数据
     *
     */
    public void persistEvents()
    {
        cacheEnabled = true;
        if (pendingEvents != null) {
            // Only the newest 1000 events are kept: with 1200 events, subList(200, 1200) drops the
            // oldest 200.
            if (pendingEvents.size() > 1000) {
                int count = pendingEvents.size();
                pendingEvents = new ArrayList<BaseEvtData>(pendingEvents.subList(count - 1000, count));
            }
        }
        CacheForEverHelper.saveEvents(pendingEvents);
    }

    private static final int MSG_TRYSEND = 1;
    private static final int MSG_FAILED = 2;


    /**
     * Runs on the calling thread. Each call removes any waiting MSG_TRYSEND and posts a new one,
     * so while fewer than five events are queued, every new event pushes the flush back by a fresh
     * random delay.
     */
    public final synchronized void addEvent(BaseEvtData data){
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<BaseEvtData>();
        }
        pendingEvents.add(data);
        handler.removeMessages(MSG_TRYSEND);
        if (pendingEvents.size() >= 5) {
            handler.sendEmptyMessage(MSG_TRYSEND);
        } else {
            int dt = 5000 + random.nextInt(30) * 1000;
            handler.sendEmptyMessageDelayed(MSG_TRYSEND, dt);
        }
    }

    /**
     * Takes all pending events as the new batch, but only when no batch is in flight; otherwise
     * they wait for the current send's result.
     */
    private synchronized void flushPendingEvents() {
        if (pendingEvents != null) {
            Logger.debug("", "addEventV2 size = " + pendingEvents.size());
        }
        if (sendingEvents == null) {
            sendingEvents = pendingEvents;
            pendingEvents = null;
            prepareBatch();
        }
    }

    /**
     * Merges any cached events into the batch and calls sendBatch only when the result is
     * non-empty.
     */
    private void prepareBatch(){
        ArrayList<BaseEvtData> infos = null;
        if (cacheEnabled){
            infos = loadCachedEvents();
        }
        if (infos != null){
            if (sendingEvents == null){
                sendingEvents = infos;
            } else {
                // Cached events are older than the ones just taken, so they are placed first.
                sendingEvents.addAll(0, infos);
            }
        }

        if (sendingEvents != null && !sendingEvents.isEmpty()) {
            sendBatch();
        }
    }

    /**
     * 将事件添加到数据管理队列中
     *
     * @param data 事件
     */
    public synchronized void addEventAsync(final BaseEvtData data)
    {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (pendingEvents == null)
                {
                    pendingEvents = new ArrayList<BaseEvtData>();
                }
                pendingEvents.add(data);
                Logger.debug("", "addEventV1 size = " + pendingEvents.size());
                if (sendingEvents == null) {
                    ArrayList<BaseEvtData> infos = null;
                    if (cacheEnabled){
                        infos = loadCachedEvents();
                    }
                    if (infos != null){
                        // Cached events go ahead of newer ones here too.
                        pendingEvents.addAll(0, infos);
                    }
                    if (pendingEvents != null && pendingEvents.size() >= 5) {
                        sendingEvents = pendingEvents;
                        pendingEvents = null;
                        sendBatch();
                    }
                }
            }
        });


	}
	
	public void addEventByNetwork( BaseEvtData data ) {
		// On Wi-Fi, events take the addEvent path, which also flushes on a timer; on any other
		// network type, the async path waits until five events are waiting.
		if ("wifi".equalsIgnoreCase(NetworkUtils.getNetworkTypeName( MyApplication.getInstance()))) {
			addEvent( data );
		} else {
			addEventAsync( data );
		}
	}

}
