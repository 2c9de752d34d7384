/*
 * Builds NetShowBean objects for locally downloaded theme resources, copying name, poster and
 * type, and letting NetShowBean derive the fileName field from either name strings or File
 * objects.
 */
package com.iflytek.phoneshow.helper;

import android.text.TextUtils;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.phoneshow.netshow.NetShowBean;

import java.io.File;
import java.util.List;

/**
 * 主题商城创建show，简单封装
 */
public class ThemeShowHelper {
	/**
	 * 创建本地已经下载的资源创建show
	 */
	public static final NetShowBean createLocalShow(String strShowName,
			String strPosterName, String strShowType, List<String> resFileName) {
		// An empty show type or an empty resource list yields null instead of a bean.
		if (TextUtils.isEmpty(strShowType) || CollectionUtil.isEmpty(resFileName))
			return null;
		NetShowBean show = new NetShowBean();
		show.name = strShowName;
		show.poster =  strPosterName;
		show.resType = strShowType;

		show.fileName = NetShowBean.buildFileName(resFileName);
		return show;
	}

	/**
	 * Same as createLocalShow, except fileName is built from File objects through
	 * buildFileNameWithFile.
	 */
	public static final NetShowBean createLocalShowWithFile(String strShowName, String strPosterName, String strShowType, List<File> resFileName)
	{
		if (TextUtils.isEmpty(strShowType) || CollectionUtil.isEmpty(resFileName))
			return null;
		NetShowBean show = new NetShowBean();
		show.name = strShowName;
		show.poster =  strPosterName;
		show.resType = strShowType;

		show.fileName = NetShowBean.buildFileNameWithFile(resFileName);
		return show;
	}
}
