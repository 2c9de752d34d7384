/*
 * Schedules a repeating local reminder notification with AlarmManager, driven by the local push
 * settings in the app's configuration result. startAlarm sets a one-shot RTC_WAKEUP broadcast with
 * the start_local_notification action, and the receiver registered in the constructor shows the
 * notification. The receiver then re-arms the alarm with the configured interval, so the reminder
 * repeats for as long as the config enables it. At most one alarm is pending from this object,
 * because startAlarm cancels the earlier PendingIntent before it sets a new one. The class also
 * stores and reads the time the client was last used, in SharedPreferences.
 */
package com.iflytek.ui.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.playnotification.NotificationStartClientActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.TaskDataStore;
import com.iflytek.utility.StringUtils;
import com.iflytek.voiceshow24.R;

public class LocalPushManager
{
    private Context appContext = null;
    private AlarmManager alarmManager = null;

    public LocalPushManager( Context context )
    {
        appContext = context;
        alarmManager = (AlarmManager) context
                .getSystemService( Context.ALARM_SERVICE );
        // The receiver listens for the same action string that startAlarm and cancelAlarm put in
        // their Intents, so these strings must match.
        appContext.registerReceiver( alarmReceiver, new IntentFilter( "start_local_notification" ) );
    }

    public void scheduleInSeconds( int seconds )
    {
        // The product is computed in long, so any int number of seconds fits without overflow.
        long millis = 1000L * seconds;
        startAlarm( millis );
    }


    public void startAlarm( long millis )
    {
        // When config disables push, nothing is scheduled, and any alarm already set is left as it
        // is.
        if ( !isPushEnabled() )
        {
            return;
        }

        if ( alarmManager == null )
        {
            alarmManager = (AlarmManager) appContext
                    .getSystemService( Context.ALARM_SERVICE );
        }


        // Cancelling first leaves only one pending alarm; an Intent with the same action, request
        // code 0 and flags 0 matches the one set earlier.
        cancelAlarm();
        Intent intent = new Intent();
        intent.setAction( "start_local_notification" );
        alarmIntent = PendingIntent.getBroadcast( appContext, 0, intent, 0 );
        // The trigger time is absolute wall-clock time, now plus millis, and RTC_WAKEUP wakes the
        // device to deliver it.
        alarmManager.set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + millis, alarmIntent );

        Log.e( "", "localpush startAlarm = " + millis );
    }


    private PendingIntent alarmIntent;
    public void cancelAlarm()
    {
        if ( alarmManager == null )
        {
            alarmManager = (AlarmManager) appContext
                    .getSystemService( Context.ALARM_SERVICE );
        }

        // When no PendingIntent is held, as on a fresh instance, an equal one is rebuilt so that
        // cancel still matches an alarm set earlier.
        if ( alarmIntent == null )
        {
            Intent intent = new Intent();
            intent.setAction( "start_local_notification" );
            alarmIntent = PendingIntent.getBroadcast( appContext, 0, intent, 0 );
        }

        alarmManager.cancel( alarmIntent );
        alarmIntent = null;
    }

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {

            // The settings are checked again at fire time, so a config that has since turned push
            // off stops the chain here.
            if ( isPushEnabled() )
            {

                QueryConfigsResult qcr = MyApplication.getInstance()
                        .getConfigsResult();
                if ( qcr != null && qcr.mLocalPushConfig != null )
                {
                    String content = qcr.mLocalPushConfig.text;
                    // An empty configured text falls back to the built-in reminder string.
                    if ( StringUtils.isEmpty( content ) )
                    {
                        content = context.getString( R.string.localpush_tip );
                    }
                    Intent it = new Intent( appContext,
                            NotificationStartClientActivity.class );
                    it.putExtra( "from_type", "type_local_push" );
                    it.putExtra( "local_push_pageid", qcr.mLocalPushConfig.id );
                    it.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    // FLAG_UPDATE_CURRENT replaces the extras of a matching existing
                    // PendingIntent, so the notification opens with the latest page id.
                    PendingIntent contentIt = PendingIntent.getActivity(
                            appContext, 0, it, PendingIntent.FLAG_UPDATE_CURRENT );
                    TaskDataStore.showNotification( context, content,
                            MyApplication.appName, content, contentIt );
                    CacheWarmupHelper.getInstance().logEvent("localpushmsg", "酷音使用提醒", "2", "");

                    // Re-arming from the receiver makes the reminder repeat; an interval of 86400
                    // sets the next alarm one day later.
                    scheduleInSeconds( qcr.mLocalPushConfig.interval );
                }
            }

        }
    };

    /**
     * 是否需要推送
     */
    public boolean isPushEnabled()
    {
        boolean ret = false;
        QueryConfigsResult queryConfigsResult = MyApplication.getInstance()
                .getConfigsResult();
        // Push counts as enabled only when the config has a local push section, isalarm is set and
        // the interval is positive.
        if ( queryConfigsResult != null
                && queryConfigsResult.mLocalPushConfig != null && queryConfigsResult.mLocalPushConfig.isalarm && queryConfigsResult.mLocalPushConfig.interval > 0){
            ret = true;
        }
        return ret;
    }

    /**
     * 获取最近使用客户端的时间
     */
    public long getLatestUseTime()
    {
        SharedPreferences preferences = appContext.getSharedPreferences(
                "use_client_param.file", Context.MODE_PRIVATE );
        // Returns 0 when no time has been saved yet.
        return preferences.getLong( "use_client_latest_time", 0L );
    }

    /**
     * 保存最近使用客户端的时间
     */
    public void saveLatestUseTime()
    {
        SharedPreferences preferences = appContext.getSharedPreferences(
                "use_client_param.file", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        long nowTime = System.currentTimeMillis();
        editor.putLong( "use_client_latest_time", nowTime );
        // commit writes synchronously before returning.
        editor.commit();
    }
}
