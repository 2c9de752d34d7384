package com.iflytek.phoneshow.services.download;

import com.iflytek.http.downloader.DownloadItem;

/**
 * One file of a show, downloaded fresh into the given folder. subType tells its kind: 1 picture,
 * 2 ring audio, 3 video; the expected size before the server tells it follows the kind.
 */
public class PhoneShowResDownloadItem extends DownloadItem {

	private static final long serialVersionUID = 1L;

	private final int subType;

	public PhoneShowResDownloadItem(String url, String saveName, String savePath, int subType) {
		super(url, url, saveName, savePath);
		this.subType = subType;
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
		switch (subType) {
		case 1:
			return 200 * 1024;
		case 2:
			return 500 * 1024;
		default:
			return 2 * 1024 * 1024;
		}
	}
}
