package com.iflytek.phoneshow.services.task;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.libframework.periodic.PeriodicTask;
import com.iflytek.phoneshow.helper.CommonCache;
import com.iflytek.phoneshow.helper.QueryContactHelper;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.display.model.Contacters;
import com.iflytek.phoneshow.module.display.model.s_contacter;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps the server's copy of the contacts in step: compares the phone's contacts with the cached
 * copy and sends the signed-in user's added, changed and removed ones (s_contacter); the cache is
 * replaced once the server took them. Loop ticks run it at most once a day; loop type 0 (the user, or the
 * contacts permission just granted) runs it at once.
 */
public class UpdateContactTask implements PeriodicTask, RequestCallback {

	private static final String TAG = "LOOP";
	private static final String PREFS = "update.contact.task";
	private static final String KEY_LAST_SYNC = "last.sync.time";
	private static final long SYNC_INTERVAL = 24 * 60 * 60 * 1000L;

	private Context context;
	private boolean running;
	private SmartCallPostRequest<s_contacter> request;
	private List<Contacters> pendingContacts;

	@Override
	public void init(Context context, Random random) {
		this.context = context.getApplicationContext();
	}

	@Override
	public synchronized void onLoop(int iteration) {
		if (context == null || running) {
			return;
		}
		if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// the contacts are kept per user: nothing goes up, and no turn is taken, before a sign-in
		if (!UserManager.getInstance(context).isLogin()) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long last = prefs.getLong(KEY_LAST_SYNC, 0);
		if (iteration != 0 && now >= last && now - last < SYNC_INTERVAL) {
			return;
		}
		running = true;
		prefs.edit().putLong(KEY_LAST_SYNC, now).apply();
		final List<Contacters> contacts = new ArrayList<Contacters>();
		final List<Contacters> insertList = new ArrayList<Contacters>();
		final List<Contacters> updateList = new ArrayList<Contacters>();
		final List<Contacters> removeList = new ArrayList<Contacters>();
		QueryContactHelper.queryContactAndCompare(context, contacts, insertList, updateList, removeList,
				TaskExecutor.ThreadType.BACKGROUND, true, new Runnable() {
					@Override
					public void run() {
						onCompared(contacts, insertList, updateList, removeList);
					}
				});
	}

	private synchronized void onCompared(List<Contacters> contacts, List<Contacters> insertList,
			List<Contacters> updateList, List<Contacters> removeList) {
		if (insertList.isEmpty() && updateList.isEmpty() && removeList.isEmpty()) {
			running = false;
			return;
		}
		Log.d(TAG, "UpdateContactTask: +" + insertList.size() + " ~" + updateList.size() + " -" + removeList.size());
		s_contacter param = new s_contacter();
		SmartCallReqParamsUtils.setCommonParams(param, context);
		param.usid = UserManager.getInstance(context).getUsid();
		param.addlist = insertList;
		param.updatelist = updateList;
		param.deletelist = removeList;
		pendingContacts = contacts;
		request = new SmartCallPostRequest<s_contacter>(SIDManager.getSID(context), this, param);
		request.startRequest(context);
	}

	@Override
	public synchronized void onRequestResponse(HttpResponse2 response, int errorCode) {
		if (response == null || request == null || response.getHttpRequest() != request) {
			return;
		}
		request = null;
		running = false;
		if (errorCode == 0 && response.requestSuc()) {
			CommonCache.putContactCache(context, pendingContacts);
		}
		pendingContacts = null;
	}
}
