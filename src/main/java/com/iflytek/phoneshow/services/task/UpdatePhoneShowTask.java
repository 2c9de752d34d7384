package com.iflytek.phoneshow.services.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.libframework.periodic.PeriodicTask;
import com.iflytek.phoneshow.module.display.model.Contacters;
import com.iflytek.phoneshow.module.display.model.QNetcardPresenter;
import com.iflytek.phoneshow.module.update.PhoneShowUpdateItem;
import com.iflytek.phoneshow.module.update.UpdateConstats;
import com.iflytek.phoneshow.services.DownloadPhoneShowResManager;
import com.iflytek.phoneshow.upload.UpdataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Looks up which contacts have a new or changed net show (q_batch_netcard) and hands their shows
 * to the download queue's auto list; the counts of new and updated friends go to the friend tip.
 * Loop ticks run it at most once an hour; a forced start runs it at once.
 */
public class UpdatePhoneShowTask implements PeriodicTask, QNetcardPresenter.OnQueryNetcardResultListener {

	private static final String TAG = "LOOP";
	private static final String PREFS = "update.phoneshow.task";
	private static final String KEY_LAST_UPDATE = "last.update.time";
	private static final long UPDATE_INTERVAL = 60 * 60 * 1000L;

	private Context context;
	private final QNetcardPresenter presenter = new QNetcardPresenter();
	private boolean running;

	public UpdatePhoneShowTask(Context context) {
		this.context = context;
	}

	@Override
	public void init(Context context, Random random) {
		this.context = context.getApplicationContext();
	}

	/**
	 * @param type 0 started by the user (runs unless the last run is under an hour old), 1 forced
	 */
	public synchronized void startUpdateLoop(int type) {
		if (type == 1 || isDue()) {
			startUpdate();
		}
	}

	@Override
	public void onLoop(int iteration) {
		synchronized (this) {
			if (isDue()) {
				startUpdate();
			}
		}
	}

	private boolean isDue() {
		long last = prefs().getLong(KEY_LAST_UPDATE, 0);
		long now = System.currentTimeMillis();
		return now < last || now - last >= UPDATE_INTERVAL;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private synchronized void startUpdate() {
		if (running) {
			return;
		}
		running = true;
		prefs().edit().putLong(KEY_LAST_UPDATE, System.currentTimeMillis()).apply();
		Log.d(TAG, "UpdatePhoneShowTask: query friends' shows");
		presenter.startRequest(context, false, 0, this);
	}

	@Override
	public void onQueryContactStarted(QNetcardPresenter presenter) {
	}

	@Override
	public synchronized void onQueryContactFinish(QNetcardPresenter presenter, List<Contacters> contactersList) {
		// without contacts no query follows
		if (CollectionUtil.isEmpty(contactersList)) {
			running = false;
		}
	}

	@Override
	public void onQueryNetcardResult(QNetcardPresenter presenter, boolean onSucceed, boolean isCache,
			List<Contacters> updateUsers) {
		synchronized (this) {
			running = false;
		}
		if (!onSucceed || isCache || CollectionUtil.isEmpty(updateUsers)) {
			return;
		}
		List<PhoneShowUpdateItem> items = new ArrayList<PhoneShowUpdateItem>();
		int newUsers = 0;
		int updatedUsers = 0;
		for (Contacters contacter : updateUsers) {
			if (contacter.smartCallFriend == null) {
				continue;
			}
			items.add(new PhoneShowUpdateItem(contacter.smartCallFriend));
			if (contacter.netShowBean == null) {
				newUsers++;
			} else {
				updatedUsers++;
			}
		}
		UpdataManager.getInstance(context).savaNewUserNum(newUsers);
		UpdataManager.getInstance(context).savaUpdataUserNum(updatedUsers);
		Intent intent = new Intent(UpdateConstats.ACTION_SHOW_UPDATE_INFO);
		intent.setPackage(context.getPackageName());
		intent.putExtra(UpdateConstats.EXTRA_NEW_USER_NUM, newUsers);
		intent.putExtra(UpdateConstats.EXTRA_UPDATA_USER_NUM, updatedUsers);
		context.sendBroadcast(intent);
		DownloadPhoneShowResManager.getInstance(context).download("loop_update", 2, 2, items);
	}
}
