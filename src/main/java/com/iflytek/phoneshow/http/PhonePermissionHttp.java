/*
 * Downloads a permission-info file to a given directory and name, deleting any old copy first. On
 * success it stores the source URL under the "permission_info_url" preference. Start, progress and
 * error events are ignored.
 */
package com.iflytek.phoneshow.http;

import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.FileUtils;

import java.io.File;

public class PhonePermissionHttp {
	public static void loadPermisionInfo(String downloadId,String url,String fileName,String sdCardPath)
	{
		// Only the final file is deleted here. A leftover ".temp" file from an earlier attempt can
		// still be resumed.
		FileUtils.delFile(new File(sdCardPath, fileName));
		// PhoneShowRequestController.initial must already have run, or postRequest throws
		// IllegalStateException.
		new PhoneShowDownloadRequest( new PSDownloadItem(downloadId ,url, fileName, sdCardPath),getRequestCallBack(url)).startDownload();
	}
	
	private static PSDownloadItemListener getRequestCallBack(final String url) {
		return new PSDownloadItemListener() {

			@Override
			public void onDownloadStart(PSDownloadItem item) {
			}
			@Override
			public void onDownloadProgress(PSDownloadItem item) {
			}
			@Override
			public void onDownloadError(PSDownloadItem item, int errorCode) {
			}
			@Override
			public void onDownloadComplete(PSDownloadItem item) {
				//将新获得的权限信息链接地址存起来
				AppPreferences.instance( PhoneShowAPIImpl.getApplicationContext() ).putString("permission_info_url", url);
			}
		};
	}
}
