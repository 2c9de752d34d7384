/*
 * Decides whether a network show can be displayed for an incoming number, and returns the show
 * record together with a status code. The number is normalized, then checked against the setting
 * for other people's shows and against the blacklist. The record is looked up first in the contact
 * show table and then in the stranger table. A record counts as ready only when every local file
 * it names exists; otherwise the stale row is deleted from whichever table supplied it.
 */
package com.iflytek.phoneshow.module.display;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logger;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.helper.CommonCache;
import com.iflytek.phoneshow.helper.QueryContactHelper;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.netshow.StrangerNetShowDao;
import com.iflytek.phoneshow.settings.PhoneShowSettings;

import java.io.File;

public class DisplayNetShowFetcher {

	/**
	 * Returns a NetPhoneShowStatus whose netShowBean is non-null only with ERROR_OK; every other
	 * branch logs a reason and returns a null bean with one error code.
	 */
	public static final NetPhoneShowStatus queryNetShow(Context context,
			String phoneNo) {
		NetPhoneShowStatus status;
		// Numbers shorter than 11 characters are rejected before normalization, so they never
		// reach the database lookups.
		if (!TextUtils.isEmpty(phoneNo) && phoneNo.length() >= 11) {
			String normalizedNo = QueryContactHelper.normalizeNo(phoneNo, true);
			if (normalizedNo == null) {
				Logger.getDefaultLogger().error("展示", "号码不对");
				status = new NetPhoneShowStatus(null,
						NetPhoneShowStatus.ERROR_INVALID_PHONENO);
			} else {
				if (!PhoneShowSettings.getInstance(context).isTaNetShowOn()) {
					Logger.getDefaultLogger().error("展示", "把对方的关闭了");
					status = new NetPhoneShowStatus(null,
							NetPhoneShowStatus.ERROR_CLOSED_TA_NETSHOW);
				} else {
					if (CommonCache.isInBlackList(context, normalizedNo)) {
						Logger.getDefaultLogger().error("展示", "在黑名单中");
						// Records a user-operation statistic for the blocked number before
						// returning.
						AnalyseEventPlatformManager
								.addUserOptStat(
										PhoneShowAPIImpl
												.getApplicationContext(),
										"1005", null, null, null, normalizedNo,
										"7", "66", 0, null);
						status = new NetPhoneShowStatus(null,
								NetPhoneShowStatus.ERROR_IN_BLACK_LIST);
					} else {
						NetShowDao netShowDao = new NetShowDao(context);
						// Stays null when the contact table has the record, and that is how the
						// deletion step below knows which table to clean.
						StrangerNetShowDao strangerNetShowDao = null;
						NetShowBean netShowBean = netShowDao
								.queryByPhoneNumber(normalizedNo);
						if (netShowBean == null) {
							strangerNetShowDao = new StrangerNetShowDao(
									context);
							netShowBean = strangerNetShowDao
									.queryByPhoneNumber(normalizedNo);
						}

						if (netShowBean == null) {
							// 没有找到网络秀
							Logger.getDefaultLogger().error("展示", "没找到号码对应的秀");
							status = new NetPhoneShowStatus(null,
									NetPhoneShowStatus.ERROR_TA_DO_NOT_SET);
						} else {
							String[] localPaths = NetShowBean
									.splitFileName2(netShowBean.fileName);
							// A null or empty path list is reported as not downloaded, separately
							// from files that have gone missing.
							if (localPaths != null && localPaths.length > 0) {
								boolean showFileExistsFlag = true;
								for (String localPath : localPaths) {
									File showFile = new File(localPath);
									// One missing file is enough: the row is deleted and the loop
									// stops, so a partial show is never returned.
									if (!showFile.exists()) {
										// 文件不存在，则删除
										if (strangerNetShowDao != null) {
											strangerNetShowDao.delete(normalizedNo);
										} else {
											netShowDao.delete(normalizedNo);
										}
										showFileExistsFlag = false;
										break;
									}
								}
								if (showFileExistsFlag) {
									/** 找到了对应的秀 */
									Logger.getDefaultLogger().error("展示",
											"找到号码对应的秀");
									status = new NetPhoneShowStatus(
											netShowBean,
											NetPhoneShowStatus.ERROR_OK);
								} else {
									/** 没有找到对应的秀 */
									Logger.getDefaultLogger().error("展示",
											"没找到号码对应的秀");
									AnalyseEventPlatformManager
											.addUserOptStat(
													PhoneShowAPIImpl
															.getApplicationContext(),
													"1005", null, null, null,
													normalizedNo, "7", "63", 0,
													null);
									status = new NetPhoneShowStatus(null,
											NetPhoneShowStatus.ERROR_FILE_NOT_EXISTS);
								}
							} else {
								/** 没有找到对应的秀 */
								Logger.getDefaultLogger().error("展示",
										"没找到号码对应的秀");
								status = new NetPhoneShowStatus(null,
										NetPhoneShowStatus.ERROR_FILE_NOT_DOWNLOAD);
							}

						}
					}
				}
			}
		} else {
			Logger.getDefaultLogger().error("展示", "号码不对");
			status = new NetPhoneShowStatus(null,
					NetPhoneShowStatus.ERROR_INVALID_PHONENO);
		}
		return status;
	}
}
