/*
 * Base activity that builds a location trail, sets up the window, inflates the subclass layout and
 * registers itself in a shared activity list until destroyed. onCreate fixes the order: the trail
 * comes from the incoming "Key_loc" extra and getCurLoc, and window features are requested before
 * super.onCreate and setContentView. The layout id, view lookup and view init hooks then run in
 * sequence. A lazily created main-looper handler backs the runAsync helpers.
 */
package com.iflytek.phoneshow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.iflytek.common.util.StringUtils;
import com.iflytek.libframework.memleak.LifeCircleLogActivity;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

public abstract class PhoneShowBaseActivity extends LifeCircleLogActivity {

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 这里加上上一页面传递过来的埋点参数
		String previousLoc = getIntent().getStringExtra("Key_loc");
		if (StringUtils.isNotBlank(previousLoc)) {
			// For example an incoming "4001" with a current location "4005" gives "4001|4005"; a
			// blank or missing extra leaves only the current location.
			mLoc = previousLoc + "|" + getCurLoc();
		} else {
			mLoc = getCurLoc();
		}

		// requestFeature must run before any content is set, which is why it precedes
		// super.onCreate and setContentView; calling it later throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (!showNotificationBar()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(onGetLayoutId1());
		// Added once the content is set; onDestroy removes it again, so each entry lives until its
		// activity is destroyed.
		PhoneShowAPIImpl.activitieList.add(this);
		findViewById2();
		onInitViews3();
	}

	/**
	 * Whether the notification bar is shown.
	 */
	protected boolean showNotificationBar() {
		return true;
	}

	protected abstract int onGetLayoutId1();

	protected abstract void findViewById2();

	protected abstract void onInitViews3();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PhoneShowAPIImpl.activitieList.remove(this);
	}

	/**
	 * 异步执行
	 */
	private volatile Handler handler;

	/**
	 * 创建Handler实例
	 */
	private void createHandler() {
		if (handler == null) {
			// Double-checked locking on the volatile field; the lock is class-wide and shared by
			// all instances, though each instance gets its own handler.
			synchronized (PhoneShowBaseActivity.class) {
				if (handler == null) {
					handler = new Handler(Looper.getMainLooper());
				}
			}
		}
	}

	/**
	 * 异步执行任务
	 */
	protected void runAsync(Runnable runnable) {
		createHandler();
		// The runnable runs on the main thread, queued after current work, not on a background
		// thread.
		handler.post(runnable);
	}

	/**
	 * 异步延迟执行任务
	 */
	protected void runAsync(Runnable runnable, long delayMillis) {
		createHandler();
		handler.postDelayed(runnable, delayMillis);
	}

	/**
	 * 弹出的字符串提示
	 */
	public void toast(String string) {
		toast(string, Toast.LENGTH_SHORT);
	}

	public void toast(String string, int time) {
		Toast.makeText(this, string, time).show();
	}

	public void toast(int id, int time) {
		Toast.makeText(this, id, time).show();
	}

	protected abstract String getCurLoc();
}
