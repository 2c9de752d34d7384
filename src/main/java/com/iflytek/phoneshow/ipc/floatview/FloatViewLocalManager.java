/*
 * Shows and hides a floating call window hosted in FloatViewService, reached through a bound
 * IFloatAidlInterface. startFloatViewService records the context, number and call direction,
 * raises the show flag and binds. When the binder arrives in onServiceConnected, the window is
 * shown for the stored number if the flag is still set. dismissFloatView asks the service to hide
 * the window, then unbinds and stops it, except for an outgoing call reporting OFFHOOK.
 */
package com.iflytek.phoneshow.ipc.floatview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.common.util.log.Logger;

public class FloatViewLocalManager {

    /**
     * Pending-show flag: set by startFloatViewService and cleared on connect or dismiss, so a
     * connection arriving after a dismiss shows nothing.
     */
    private boolean show = false;

    /**
     * Event codes passed to dismissFloatView; only OFFHOOK changes its behaviour.
     */
    public static final int IDLE = 0;
    public static final int RING = 1;
    public static final int OFFHOOK = 2;

    /**
     * Call directions stored in mCallType, which stays CALL_IN until startFloatViewService sets
     * it.
     */
    public static final int CALL_OUT = 0;
    public static final int CALL_IN = 1;
    private int mCallType = CALL_IN;
    private Context mContext;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; both the show and
     * dismiss paths check it before calling.
     */
    private IFloatAidlInterface mInterface;

    private String mPhoneNumber;


    private FloatViewLocalManager(){

    }

    private static FloatViewLocalManager _instance;

    /**
     * A single instance is kept, so the state from startFloatViewService stays available to
     * dismissFloatView even before the connection callback has arrived.
     */
    public static FloatViewLocalManager getInstance() {
        if (_instance == null) {
            _instance = new FloatViewLocalManager();
        }
        return _instance;
    }

    /**
     * The same object goes to bindService and unbindService; the framework only unbinds the
     * connection it was given.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.getDefaultLogger().error("电话监听", "onServiceConnected: " + Process.myPid());
            mInterface = IFloatAidlInterface.Stub
                    .asInterface(service);
            if(mInterface==null){
                Logger.getDefaultLogger().error("电话监听", "onServiceConnected， mIntereafce is NULL!");
            }
            // Example: start then connect shows the window; start, dismiss, then a late connect
            // does not, because dismiss cleared show.
            if (mInterface != null && mContext != null && show) {
                showFloatView(mPhoneNumber);
            }

            // Cleared even when nothing was shown, so a later reconnect of this binding does not
            // show the window again without a new start.
            show = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.getDefaultLogger().error("电话监听", "onServiceDisconnected: " + Process.myPid());
            // Only the proxy is dropped; the binding stays registered, so dismissFloatView still
            // unbinds.
            mInterface = null;
        }
    };

    private void showFloatView(String mPhoneNumber){
        if (mInterface != null) {

            Logger.getDefaultLogger().error("电话监听","showFloatView show window");
            try {
                // RemoteException is printed and swallowed, so a dead service leaves no window and
                // the caller sees no error.
                mInterface.showFloatView(mPhoneNumber);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("电话监听","showFloatView: null == mInterface");
        }
    }


    public void startFloatViewService(Context context, String phoneNumber, int callType) {

        mCallType = callType;
        Logger.getDefaultLogger().error("电话监听","mCallType：" + mCallType);
        Logger.getDefaultLogger().error("电话监听","showFloatView start service");
        mContext = context;
        mPhoneNumber = phoneNumber;
        Intent intent = new Intent(context, FloatViewService.class);
        show = true;
        // BIND_AUTO_CREATE creates the service if needed; the window appears later in
        // onServiceConnected, not during this call.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

    }



    public void dismissFloatView(int event){
        Logger.getDefaultLogger().error("电话监听","window dismiss where:"+ event);
        Logger.getDefaultLogger().error("电话监听","mCallType：" + mCallType);
        Logger.getDefaultLogger().error("电话监听","event：" + event);

        // Example: CALL_OUT (0) with OFFHOOK (2) returns early, keeping the window and binding;
        // CALL_IN with OFFHOOK, or any call with IDLE, goes on to close.
        if(mCallType==CALL_OUT&&event==OFFHOOK){
            Logger.getDefaultLogger().error("电话监听","当前不终止");
            return;
        }
        if (mInterface != null){
            try {
                Logger.getDefaultLogger().error("电话监听","window dismiss");
                mInterface.dismissFloatView();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logger.getDefaultLogger().error("电话监听","mInterface is  NULL!");
        }
        if(mContext!=null){
            try {
                Logger.getDefaultLogger().error("电话监听","unbindService");
                // A second dismiss without a new start makes unbindService throw
                // IllegalArgumentException, which is caught here, and stopService is then skipped.
                mContext.unbindService(connection);
                Intent intent = new Intent(mContext, FloatViewService.class);
                mContext.stopService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        show = false;

    }

}
