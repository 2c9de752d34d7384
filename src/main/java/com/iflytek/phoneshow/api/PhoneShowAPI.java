package com.iflytek.phoneshow.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.libdaemonprocess.CoreService;
import com.iflytek.phoneshow.config.ConfigDao;
import com.iflytek.phoneshow.http.PhoneShowRequestController;
import com.iflytek.phoneshow.model.ModelCache;
import com.iflytek.phoneshow.module.init.QueryConfigPresenter;
import com.iflytek.phoneshow.module.update.UpdateConstats;
import com.iflytek.phoneshow.module.user.SyncUserInfoPresenter;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;
import com.iflytek.phoneshow.services.UpdatePhoneShowService;
import com.iflytek.phoneshow.upload.PSUploadCacheHelper;

/**
 * Entry of the phone-show module for the host app; init runs once in every process.
 */
public class PhoneShowAPI {

	/** mode of init: the app's main process */
	public static final int MODE_MAIN = 1;
	/** mode of init: the process of the call-show window */
	public static final int MODE_FLOATING = 3;

	/** Whether the module's settings offer the About page with its update check. */
	public static boolean checkUpdate = true;

	/** Ask once before a show detail loads its video over mobile data. */
	public static boolean tipNetworkForDetail = true;

	/**
	 * Every process gets the module's context, request queue, caches and image loader (Fresco).
	 * The main process also unpacks the number-location database, fetches the server config and
	 * refreshes the logged-in user.
	 */
	public static void init(Context context, int mode, IAppInfo appInfo) {
		PhoneShowAPIImpl.init(context, appInfo);
		Context appContext = PhoneShowAPIImpl.getApplicationContext();
		PhoneShowRequestController.initial(appContext);
		ModelCache.getInstance().init(appContext);
		ConfigDao.getInstance().init(appContext);
		PSUploadCacheHelper.init(appContext);
		com.daimajia.slider.library.c.FrescoImageLoader.init(appContext);
		if (mode == MODE_MAIN) {
			PhoneNumberLocManager.getInstance(appContext).initTelNoDB();
			CoreService.launchTask(appContext, QueryConfigPresenter.class);
			CoreService.launchTask(appContext, SyncUserInfoPresenter.class);
		}
	}

	/**
	 * The host app's user number is known (or has changed): phone-show screens waiting for a
	 * login are told.
	 */
	public static void setCaller(String caller, Context context) {
		Intent intent = new Intent("app_set_caller");
		intent.setPackage(context.getPackageName());
		intent.putExtra("caller", caller);
		context.sendBroadcast(intent);
	}

	/**
	 * The client's screens have come up: the download queue may take manual items again, and the
	 * friends' shows are checked.
	 */
	public static void startClient(Activity activity) {
		Intent intent = new Intent(UpdateConstats.ACTION_CLIENT_STARTUP);
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
		UpdatePhoneShowService.startUpdateLoop(activity);
	}
}
