/*
 * Hosts the floating window for a bound client. The stub returned from onBind receives show and
 * dismiss calls on binder threads and reposts them to a main-looper Handler, where
 * FloatViewEvHandler does the window work. Both the handler and the event handler are created in
 * onCreate, before any bind is served. A dismiss also stops the service, and onDestroy then posts
 * a kill of the current process.
 */
package com.iflytek.phoneshow.ipc.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import com.iflytek.common.util.log.Logger;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

public class FloatViewService extends Service {

    private Handler handler = null;

    private FloatViewEvHandler mEvHandler;


    /**
     * Binder calls arrive on binder pool threads; posting to the main-looper handler moves window
     * work to the UI thread. Calls are silently dropped while mEvHandler is null.
     */
    private IFloatAidlInterface.Stub mBinder = new IFloatAidlInterface.Stub() {
        @Override
        public void showFloatView(final String phoneNumber) throws RemoteException {
            if (mEvHandler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvHandler.showFloatView(PhoneShowAPIImpl.getApplicationContext(), phoneNumber);
                    }
                });
            }
        }

        @Override
        public void dismissFloatView() throws RemoteException {
            if (mEvHandler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvHandler.dismissFloatView(PhoneShowAPIImpl.getApplicationContext(), "非主动取消");
                        // Runs on the main thread after the dismiss call, so the service stops
                        // only once the window work has been done.
                        stopSelf();
                    }
                });
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        Logger.getDefaultLogger().error("jianzhang10", "FloatViewService onCreate" + Process.myPid());
        mEvHandler = new FloatViewEvHandler(this, handler);
    }

    @Override
    public void onDestroy() {
        // The kill is posted rather than run here, so super.onDestroy and the current main-thread
        // message finish first; every component in this process dies with it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        });
        super.onDestroy();
    }
}
