package com.iflytek.phoneshow.services.download;

import com.iflytek.common.util.DeviceUtil;
import com.iflytek.common.util.FileUtil;
import com.iflytek.http.downloader.DownloadGroup;
import com.iflytek.http.downloader.DownloadItem;
import com.iflytek.phoneshow.helper.PhoneShowDirHelper;
import com.iflytek.phoneshow.module.update.PhoneShowUpdateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one friend's show as one download: an item per resource URL, saved in the
 * phone-show download folder under the URL's md5 with the URL's extension, so friends sharing a
 * show share its files.
 */
public class PhoneShowDownAble implements DownloadGroup {

	private final PhoneShowUpdateItem updateItem;
	private final List<DownloadItem> items = new ArrayList<DownloadItem>();

	public PhoneShowDownAble(PhoneShowUpdateItem updateItem) {
		this.updateItem = updateItem;
		if (updateItem.rsurl != null) {
			String dir = PhoneShowDirHelper.getDownloadDir();
			for (String url : updateItem.rsurl) {
				items.add(new ShowFileItem(url, dir));
			}
		}
	}

	public PhoneShowUpdateItem getPhoneShowUpdateItem() {
		return updateItem;
	}

	@Override
	public List<DownloadItem> getDownloadItemList() {
		return items;
	}

	/**
	 * The name a show file of the given URL is saved under; the same for every resource type.
	 */
	public static String getFileName(String url, String resType) {
		return ShowFileItem.fileName(url);
	}

	private static class ShowFileItem extends DownloadItem {

		private static final long serialVersionUID = 1L;

		ShowFileItem(String url, String dir) {
			super(url, url, fileName(url), dir);
		}

		private static String fileName(String url) {
			String path = url;
			int q = path.indexOf('?');
			if (q >= 0) {
				path = path.substring(0, q);
			}
			String ext = FileUtil.getFileExtension(path.substring(path.lastIndexOf('/') + 1));
			String name = DeviceUtil.md5(url);
			return ext == null || ext.length() == 0 ? name : name + "." + ext;
		}

		@Override
		public String getCacheFileName() {
			return null;
		}

		@Override
		public boolean allowUseCache() {
			return false;
		}

		@Override
		public long getDefaultSize() {
			return 1024 * 1024;
		}
	}
}
