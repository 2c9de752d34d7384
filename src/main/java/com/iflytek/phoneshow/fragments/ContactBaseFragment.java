/*
 * Base fragment for contact screens. It binds to UpdatePhoneShowService, keeps its AIDL interface
 * in phoneShowUpdater, and passes storage and download broadcasts to subclasses through
 * onReceiveUpdateAction. onCreate subscribes to network-type changes, onActivityCreated binds the
 * service and registers the receiver, and onDestroy undoes all three. phoneShowUpdater is null
 * until the connection callback runs, and becomes null again after a disconnect or binder death,
 * so subclasses must check it before each use.
 */
package com.iflytek.phoneshow.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.libframework.templates.BaseFragment;
import com.iflytek.phoneshow.service.IPhoneShowUpdater;
import com.iflytek.phoneshow.services.UpdatePhoneShowService;
import com.iflytek.phoneshow.utils.ConnectionChangeListener;

public class ContactBaseFragment extends BaseFragment implements ConnectionChangeListener.NetworkTypeChangeListener{
	/**
	 * Null whenever no live service binder is held; it is set only by onServiceConnected and
	 * cleared by onServiceDisconnected or binderDied.
	 */
	protected IPhoneShowUpdater phoneShowUpdater;
	
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveUpdateAction(context, intent);
		}
		
	};
	
	protected ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			phoneShowUpdater = IPhoneShowUpdater.Stub.asInterface(service);
			Log.e("LOOP", "GET UPDATE SERVICE");
			try {
				// Tells the service a friend screen is showing, then links recipient so that the
				// death of the service process triggers a rebind.
				phoneShowUpdater.setIsInFriendActivity(true);
			
				phoneShowUpdater.asBinder().linkToDeath(recipient, 0);
			} catch (Exception e) {
				ThrowableUtil.handleThrowable(e);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			phoneShowUpdater = null;
		}
	};
	
	protected IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
		
		@Override
		public void binderDied() {
			// The null check covers the case where onServiceDisconnected has already cleared the
			// field.
			if(phoneShowUpdater!=null){
				phoneShowUpdater.asBinder().unlinkToDeath(recipient, 0);
				phoneShowUpdater = null;
			}
			// Rebinding lets the screen recover once the service is recreated.
			checkAndBindService();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConnectionChangeListener.getInstance().addOnNetworkTypeChangeListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding is asynchronous, and onCreateView runs before this method, so a subclass
		// building its view still sees phoneShowUpdater as null.
		checkAndBindService();
		registerBR();
	}

	@Override
	public void onDestroy() {
		if (connection != null) {
			getActivity().unbindService(connection);
		}
		unRegisterBR();
		ConnectionChangeListener.getInstance().removeListener(this);
		super.onDestroy();
	}
	
	protected void onReceiveUpdateAction(Context context, Intent intent) {
		
	}

	protected void registerBR() {
		if (getActivity() != null) {
			IntentFilter filter = new IntentFilter();

			filter.addAction("sdcard.small");
			filter.addAction("sdcard.warning");

			filter.addAction("download.start");
			filter.addAction("download.finish");
			filter.addAction("down.item.succ");
			filter.addAction("down.item.fail");
			filter.addAction("download.progress");
			filter.addAction("download.status.changed");

			filter.addAction("scard.cannot.mount");
			filter.addAction("action.update.show.foreground");
			
			// From API 33 a dynamically registered receiver must declare whether it is exported;
			// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(broadcastReceiver, filter);
			}
		}
	}

	protected void unRegisterBR() {
		if (getActivity() != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
	}
	
	/**
	 * BIND_AUTO_CREATE starts the service if it is not running; any exception here is handed to
	 * ThrowableUtil rather than propagated.
	 */
	protected void checkAndBindService() {
		Intent intent;
		try {
			intent = new Intent(getActivity(), UpdatePhoneShowService.class);
			getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			ThrowableUtil.handleThrowable(e);
		}
	}
	
	@Override
	public void onNetworkTypeChanged(int value) {
		
	}
}
