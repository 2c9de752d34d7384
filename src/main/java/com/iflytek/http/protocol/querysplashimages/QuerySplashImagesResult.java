/*
 * Result of the splash image query. SplashImagesParser appends one SplashImageItem per image
 * element to mImageList and afterwards stores the full answer text through setXML.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏图片列表，连同服务器返回的原始XML（用于本地缓存）。
 */
public class QuerySplashImagesResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null unless the parse returned a result.
	 */
	private String mXml;
	public ArrayList<SplashImageItem> mImageList = new ArrayList<SplashImageItem>();

	public void setXML(String xml)
	{
		mXml = xml;
	}

	public String getXML()
	{
		return mXml;
	}

	public List<SplashImageItem> getImageList()
	{
		return mImageList;
	}

	public boolean isEmpty()
	{
		return mImageList.isEmpty();
	}
}
