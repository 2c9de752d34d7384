package com.iflytek.phoneshow.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the connected network type changes: a ConnectivityManager.TYPE_* value,
 * -1 when no network is connected.
 */
public class ConnectionChangeListener {

	public interface NetworkTypeChangeListener {
		void onNetworkTypeChanged(int networkType);
	}

	private static ConnectionChangeListener sInstance;

	private final List<NetworkTypeChangeListener> listeners = new ArrayList<NetworkTypeChangeListener>();
	private Context context;
	private int lastType = -2;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			int type = currentType(ctx);
			if (type == lastType) {
				return;
			}
			lastType = type;
			List<NetworkTypeChangeListener> copy;
			synchronized (listeners) {
				copy = new ArrayList<NetworkTypeChangeListener>(listeners);
			}
			for (NetworkTypeChangeListener l : copy) {
				l.onNetworkTypeChanged(type);
			}
		}
	};

	public static synchronized ConnectionChangeListener getInstance() {
		if (sInstance == null) {
			sInstance = new ConnectionChangeListener();
		}
		return sInstance;
	}

	public void addOnNetworkTypeChangeListener(NetworkTypeChangeListener l) {
		synchronized (listeners) {
			if (l == null || listeners.contains(l)) {
				return;
			}
			listeners.add(l);
			if (context == null && PhoneShowAPIImpl.getApplicationContext() != null) {
				context = PhoneShowAPIImpl.getApplicationContext();
				lastType = currentType(context);
				context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
	}

	public void removeListener(NetworkTypeChangeListener l) {
		synchronized (listeners) {
			listeners.remove(l);
			if (listeners.isEmpty() && context != null) {
				context.unregisterReceiver(receiver);
				context = null;
			}
		}
	}

	private static int currentType(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
