/*
 * Downloads several resource files into one folder as a single DownloadGroup and reports progress
 * and the saved paths to a listener. Each file is named from its URL by getFileNames, so
 * getFilesIFExists can tell whether a set was already fetched and downloadFiles builds the same
 * names for saving. downloadFiles cancels any earlier group, prepares one PhoneShowResDownloadItem
 * per URL and starts DownloadManager. On completion the names are turned into absolute paths in
 * the folder, and an error is reported as a completion with a null list.
 */
package com.iflytek.phoneshow.detail;

import android.app.Activity;
import android.util.Log;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.FileUtil;
import com.iflytek.common.util.Md5Util;
import com.iflytek.common.util.StringUtils;
import com.iflytek.http.downloader.DownloadCallback;
import com.iflytek.http.downloader.DownloadGroup;
import com.iflytek.http.downloader.DownloadItem;
import com.iflytek.http.downloader.DownloadManager;
import com.iflytek.http.downloader.DownloadParams;
import com.iflytek.phoneshow.services.download.PhoneShowResDownloadItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载m文件模块
 * 
 */
public class DownloadMultiFilePresenter implements DownloadCallback {

	private DownloadManager downloadManager;

	private DownloadGroup curDownloadAble;

	private int percent = 0;

	private OnDownloadMultiFileListener listener;

	private List<String> saveNames;

	private String folder;

	/**
	 * urls 为空或有非法的 url 时 返回null
	 * 
	 * @param urls
	 */
	public List<String> getFilesIFExists(List<String> urls, String folder,
			String resType) {

		List<String> fileNames = getFileNames(urls, resType);

		// Returns the bare names, not full paths, and only when every one of them is present in
		// folder.
		if (!CollectionUtil.isEmpty(fileNames)
				&& FileUtil.allFilesExistIn(fileNames, folder))
			return fileNames;

		return null;
	}

	/**
	 * 文件名为 url 的 md5 加上 url 的扩展名
	 * 
	 * @param urls
	 */
	private List<String> getFileNames(List<String> urls, String resType) {

		if (!CollectionUtil.isEmpty(urls)) {
			List<String> ret = new ArrayList<String>(urls.size());
			for (String url : urls) {
				if (StringUtils.isBlank(url)) {
					Log.d("devtag", "有的URL为空");
					// One blank URL voids the whole list, so callers treat a null result as
					// invalid input.
					return null;

				}
				String ext = FileUtil.getUrlExtension(url);
				ext = ext == null ? "" : ext;
				// The name is the MD5 of the URL followed by whatever getUrlExtension returns, or
				// by nothing when that is null.
				ret.add(Md5Util.md5(url) + ext);

			}
			return ret;
		}
		return null;
	}

	/**
	 * 
	 * @param activity
	 * @param urls
	 *            文件路径
	 * @param resType
	 *            资源类型 1 视频 2 图片
	 * @param folder
	 *            保存的文件夹
	 * @param listener
	 *            下载进度监听
	 */
	public boolean downloadFiles(Activity activity, List<String> urls,
			String resType,
			String folder, OnDownloadMultiFileListener listener) {

		boolean suc = true;
		// cancel the previous download
		cancelDownload();
		// Folder, listener and percent are replaced even when the URLs turn out invalid and false
		// is returned.
		this.folder = folder;
		percent = 0;

		this.listener = listener;

		saveNames = getFileNames(urls, "1".equals(resType) ? ".mp4" : ".jpg");

		if (CollectionUtil.isEmpty(saveNames)) { // 这里表示urls非法
			suc = false;
		} else {

			final int size = urls.size();

			List<DownloadItem> downloadItems = new ArrayList<DownloadItem>(size);

			int rt = 3;
			if ("2".equals(resType)) {
				rt = 1;
			}

			for (int i = 0; i < size; i++) {
				String id = urls.get(i);
				// saveNames has one entry per URL in the same order, so index i pairs each URL
				// with its file name.
				String saveName = saveNames.get(i);

				final DownloadItem downloadItem = new PhoneShowResDownloadItem(
						id, saveName, folder, rt);
				downloadItems.add(downloadItem);
			}

			curDownloadAble = new DownloadGroup() {

				@Override
				public List<DownloadItem> getDownloadItemList() {
					return downloadItems;
				}
			};

			downloadManager = DownloadManager.getInstance();

			downloadManager.startDownload(activity, curDownloadAble, this);

		}
		return suc;
	}

	public void cancelDownload() {
		if (downloadManager != null && curDownloadAble != null) {
			downloadManager.cancelGroup(curDownloadAble);
			// Clearing the group lets a later call skip the cancel when nothing new was started.
			curDownloadAble = null;
		}
	}

	public interface OnDownloadMultiFileListener {
		public void onDownloadStart(DownloadMultiFilePresenter presenter);

		public void onDownloadPercent(DownloadMultiFilePresenter presenter,
				int percent);

		public void onDownloadComplete(DownloadMultiFilePresenter presenter,
				List<String> saves);
	}

	/**
	 * 比较progress 的百分数
	 * 
	 * @param progress
	 * @param total
	 * @return 是否有更新
	 */
	private boolean calcPercent(long progress, long total) {
		// Progress 300 of total 1200 gives 25; the stored percent only rises, and the listener
		// still gets it on every progress callback.
		int curPercent = (int) (progress * 100 / total);

		if (curPercent > percent) {
			percent = curPercent;

			return true;
		}

		return false;
	}

	@Override
	public void onComDownloadStart(DownloadGroup group, DownloadParams arg1) {
		if (listener != null) {
			listener.onDownloadStart(this);
		}

	}

	@Override
	public void onComDownloadProgress(DownloadGroup group, long progress,
			long total, DownloadParams arg3) {
		calcPercent(progress, total);

		if (listener != null) {
			listener.onDownloadPercent(this, percent);
		}

	}

	@Override
	public void onComDownloadComplete(DownloadGroup group, DownloadParams arg1) {
		// Paths are built from the folder and names of the latest downloadFiles call, in URL
		// order.
		if (listener != null && CollectionUtil.isNotEmpty(saveNames)) {

			List<String> saves = new ArrayList<String>(saveNames.size());
			for (String name : saveNames) {
				saves.add(new File(folder, name).getAbsolutePath());
			}
			listener.onDownloadComplete(this, saves);
		}

	}

	@Override
	public void onComDownloadError(DownloadGroup group, int errorCode,
			DownloadParams arg2) {
		if (listener != null) {
			listener.onDownloadComplete(this, null);
		}

	}

}
