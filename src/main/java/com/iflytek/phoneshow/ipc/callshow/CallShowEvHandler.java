/*
 * Turns telephony call-state changes into incoming-call display actions for the hosting service.
 * The constructor registers one PhoneStateListener with the TelephonyManager, and onDestroy must
 * later unregister that same object. Each callback compares the new state with mLastPhoneState, so
 * a repeated report of one state runs the one-time work only once. On ringing the handler
 * broadcasts, records statistics, moves the service to the foreground and starts the float view.
 * On off-hook it dismisses the float view after a delay, and on idle it leaves the foreground and
 * dismisses the float view at once.
 */
package com.iflytek.phoneshow.ipc.callshow;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.iflytek.common.util.BroadcastUtil;
import com.iflytek.common.util.log.Logger;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.phoneshow.ipc.floatview.FloatViewLocalManager;
import com.iflytek.phresanduser.R2;

class CallShowEvHandler {

    public static final String TAG = CallShowEvHandler.class.getName();

    /**
     * -1 matches no TelephonyManager call state, so the first reported state of any kind passes
     * its changed-state check.
     */
    private int mLastPhoneState = -1;

    /**
     * Created on the thread that builds this object, which is the service's onCreate thread; the
     * delayed off-hook dismissal is posted to it.
     */
    private Handler mHandler = new Handler();

    private Service mService;

    /**
     * The same id is used for startForeground on ringing; stopForeground(true) on idle removes
     * that notification.
     */
    private final static int ID_NOTIFICATION = 21111;

    private PhoneStateListener mListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    //有电话打入
                    Logger.getDefaultLogger().info("电话监听中", "有电话呼入，响铃中");
                    // Sent on every RINGING callback, repeats included, unlike the guarded work
                    // below; it is skipped when no service is attached.
                    Intent intent = new Intent("com.iflytek.ringdiy.requesturl.start");
                    if (mService != null)
                        mService.getApplicationContext().sendBroadcast(intent);
                    // The block below runs once per ringing episode: after
                    // setLastPhoneState(RINGING), a second RINGING report skips it until another
                    // state has been recorded.
                    if (mLastPhoneState != TelephonyManager.CALL_STATE_RINGING) {
                        AnalyseEventPlatformManager.addUserOptStat(mService.getApplicationContext(), "1005", null, null, null, incomingNumber, "7", "71", 0, null);//采集统计
                        BroadcastUtil.sendBroadcast(mService, "action.phone.ring");
                        // Foreground promotion runs only on API 18 and up; the notification text
                        // is the tip string formatted with the app name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            if (mService != null) {
                                //设为前台服务（显示常驻通知）
                                if (mService != null) {
                                    Notification.Builder builder = new Notification.Builder(mService.getApplicationContext());
                                    builder.setSmallIcon(R2.Drawable.psbase_icon_small);
                                    builder.setContentText(mService.getApplicationContext().getString(R2.String.phone_show_notification_tip, mService.getApplicationContext().getString(R2.String.app_name)));
                                    mService.startForeground(ID_NOTIFICATION, builder.build());
                                }
                            }
                        }
                        setLastPhoneState(TelephonyManager.CALL_STATE_RINGING);
                        // Starts the float view with the caller's number and RINGING as its state,
                        // then records a second statistic for the shown view.
                        if (mService != null) {
                            //显示浮框
                            FloatViewLocalManager.getInstance().startFloatViewService(mService.getApplicationContext(), incomingNumber, TelephonyManager.CALL_STATE_RINGING);
                            AnalyseEventPlatformManager.addUserOptStat(mService.getApplicationContext(), "1005", null, null, null, incomingNumber, "7", "67", 0, null);//采集统计
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //电话接通
                    Logger.getDefaultLogger().info("电话监听中", "电话已经接通");
                    // Runs once per move into OFFHOOK; answering an incoming call and dialling out
                    // both report this state.
                    if (mLastPhoneState != TelephonyManager.CALL_STATE_OFFHOOK) {
                        BroadcastUtil.sendBroadcast(mService, "action.phone.ring");
                        Log.d("PPP", "222222222222");
                        setLastPhoneState(TelephonyManager.CALL_STATE_OFFHOOK);
                        // Posted on mHandler rather than run at once, and it dismisses with
                        // OFFHOOK as the state, unlike the immediate IDLE dismissal below.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatViewLocalManager.getInstance().dismissFloatView(
                                        TelephonyManager.CALL_STATE_OFFHOOK);
                            }
                        }, 2000);//延迟2秒关闭浮框
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //电话挂断
                    Logger.getDefaultLogger().info("电话监听中", "电话已经挂断");
                    //设为前台服务（关闭常驻通知）
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mService != null) {
                        // Runs on every IDLE report, not only on transitions; passing true also
                        // removes the foreground notification.
                        mService.stopForeground(true);
                    }
                    // Listening starts with the platform reporting the current state, usually
                    // IDLE, and since mLastPhoneState starts at -1 this branch broadcasts and
                    // dismisses once even before any call.
                    if (mLastPhoneState != TelephonyManager.CALL_STATE_IDLE) {
                        BroadcastUtil.sendBroadcast(mService, "action.phone.ring.off");
                        setLastPhoneState(TelephonyManager.CALL_STATE_IDLE);
                        FloatViewLocalManager.getInstance().dismissFloatView(TelephonyManager.CALL_STATE_IDLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The TelephonyManager keeps mListener after this call, so callbacks continue until onDestroy
     * unregisters it.
     */
    CallShowEvHandler(Service service) {
        mService = service;
        TelephonyManager manager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        Logger.getDefaultLogger().info(TAG, "CallShowEvHandler: start listen telephonyManager...");

    }

    /**
     * With a null context it returns early and the listener stays registered; LISTEN_NONE
     * unregisters the same listener object the constructor passed.
     */
    void onDestroy(Context context) {
        if (context == null || mListener == null) {
            Logger.getDefaultLogger().info(TAG, "onDestroy: some error ...");
            return;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        Logger.getDefaultLogger().info(TAG, "onDestroy: stop listen telephonyManager...");
    }


    private void setLastPhoneState(int lastPhoneState) {
        mLastPhoneState = lastPhoneState;
    }

}
