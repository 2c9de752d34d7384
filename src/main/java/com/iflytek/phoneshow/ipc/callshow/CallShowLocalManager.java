/*
 * Binds the application context to CallShowService2 so that the system creates the call-display
 * service and keeps it running. The single instance binds when getInstance first creates it. The
 * connection callbacks are empty, so the bind matters only for its auto-create effect.
 */
package com.iflytek.phoneshow.ipc.callshow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

public class CallShowLocalManager {
    private static CallShowLocalManager _instance;

    private CallShowLocalManager(){
        checkAndBindService();
    }
    private IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Calls checkAndBindService again to restore the binding.
            checkAndBindService();
        }
    };
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private void checkAndBindService(){
        // Returns without binding while the API has no application context, so the bind has to be
        // attempted again later.
        if(PhoneShowAPIImpl.getApplicationContext() == null)return;
        Class c = null;
        try {
            // The service class is looked up by name; if it cannot be loaded, the stack trace is
            // printed and no bind is attempted.
            c = Class.forName("com.iflytek.phoneshow.ipc.callshow.CallShowService2");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(PhoneShowAPIImpl.getApplicationContext(),c);

        // BIND_AUTO_CREATE makes the system create the service if it is not running; its onBind
        // returns null, so no binder reaches the connection.
        PhoneShowAPIImpl.getApplicationContext().bindService(intent,connection,Context.BIND_AUTO_CREATE);
    }

    /**
     * The first call creates the instance, and its constructor does the bind.
     */
    public static CallShowLocalManager getInstance() {
        if (_instance == null) {
            _instance = new CallShowLocalManager();

        }

        return _instance;
    }

}
