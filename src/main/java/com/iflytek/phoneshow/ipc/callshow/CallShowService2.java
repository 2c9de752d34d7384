/*
 * Hosts the call-state listener and the dismiss receiver for the incoming-call float view.
 * startService starts this service together with UpdatePhoneShowService. onCreate creates a
 * CallShowEvHandler, which begins listening to call states, and registers a receiver that
 * dismisses the float view when FloatViewEvHandler broadcasts its dismiss action. onDestroy
 * unregisters both before calling the superclass.
 */
package com.iflytek.phoneshow.ipc.callshow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.iflytek.phoneshow.ipc.floatview.FloatViewEvHandler;
import com.iflytek.phoneshow.ipc.floatview.FloatViewLocalManager;
import com.iflytek.phoneshow.services.UpdatePhoneShowService;

public class CallShowService2 extends Service
{
    private CallShowEvHandler mEvHandler;

    private Handler handler = new Handler();

    /**
     * Any exception from either start call is swallowed, so if the first call throws, the update
     * service is not started either.
     */
    public static synchronized void startService(Context context) {
        try {
            Intent callShowIntent = new Intent(context,CallShowService2.class);
            context.startService(callShowIntent);
            Intent updateIntent = new Intent(context, UpdatePhoneShowService.class);
            context.startService(updateIntent);
        } catch (Exception e) {
        }
    }


    @Override
    public void onCreate()
    {
        super.onCreate();

        mEvHandler = new CallShowEvHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(FloatViewEvHandler.INTENT_ACTION_DISMISS_FLOATVIEW);
        registerReceiver(mDismissReceiver, filter);
    }

    private BroadcastReceiver mDismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FloatViewEvHandler.INTENT_ACTION_DISMISS_FLOATVIEW.equals(intent.getAction())) { //关闭掉浮框
                // The dismissal is posted to this service's handler instead of running inside
                // onReceive, and it passes IDLE as the call state.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FloatViewLocalManager.getInstance().dismissFloatView(TelephonyManager.CALL_STATE_IDLE);
                    }
                });
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        // There is no binding interface; a caller of bindService only causes the service to be
        // created.
        return null;
    }

    @Override
    public void onDestroy()
    {
        // Stops call-state listening first, using this service as the context the handler needs.
        mEvHandler.onDestroy(this);
        unregisterReceiver(mDismissReceiver);
        super.onDestroy();

    }
}
