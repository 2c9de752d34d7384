/*
 * One splash image read from an image element; parse fills the id, the image and link addresses,
 * and the start and end times as text. The time checks turn those texts into milliseconds with
 * toMillis, where a missing or unreadable time counts as 0 and so as an open bound. The file
 * helpers map the image address to a cache path, used both for downloading and for checking that
 * the file is present.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.MultiFileDownloader;
import com.iflytek.ui.helper.CachePathManager;
import com.iflytek.xml.XmlTagReader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 闪屏图片：图片地址、点击链接、展示的起止时间（yyyyMMddHHmmss）。
 */
public class SplashImageItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mId;
	public String mUrl;
	public String mLinkUrl;
	public String mStartTime;
	public String mEndTime;

	/** Where the image is kept once downloaded. */
	public String getFilePath()
	{
		return CachePathManager.getInstance().getCacheFilePath(mUrl);
	}

	/** The show period is over. */
	public boolean isTimeout()
	{
		// An end time that is missing or fails to parse gives 0, so such an item never times out.
		long end = toMillis(mEndTime);
		return end > 0 && System.currentTimeMillis() > end;
	}

	/** Now lies inside the show period (an open end counts as not yet over). */
	public boolean isInTime()
	{
		long now = System.currentTimeMillis();
		long start = toMillis(mStartTime);
		// A start time equal to now already counts as shown; only a now strictly after the end
		// counts as over.
		return (start <= 0 || now >= start) && !isTimeout();
	}

	/** The image is on disk. */
	public boolean isValid()
	{
		String path = getFilePath();
		if(path == null)
		{
			return false;
		}
		File file = new File(path);
		// A zero-length file counts as not downloaded.
		return file.exists() && file.length() > 0;
	}

	public MultiFileDownloader.DownloadItem2 toFileItem()
	{
		return new MultiFileDownloader.DownloadItem2(mUrl, getFilePath());
	}

	/**
	 * Reads the text in the default time zone. A fresh formatter on each call means no formatter
	 * state is shared between callers. Null, blank or unparsable text gives 0.
	 */
	private static long toMillis(String time)
	{
		if(time == null || time.trim().length() == 0)
		{
			return 0;
		}
		try
		{
			return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time.trim()).getTime();
		} catch (ParseException e)
		{
			return 0;
		}
	}

	/**
	 * Starts on the image start tag and stops on its matching end tag, stepping over unknown
	 * children.
	 */
	public static SplashImageItem parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
	{
		SplashImageItem item = new SplashImageItem();
		int eventType = xpp.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = xpp.getName();
			if(eventType == XmlPullParser.START_TAG && !endTag.equalsIgnoreCase(name))
			{
				if("id".equalsIgnoreCase(name))
				{
					item.mId = XmlTagReader.readTagText(xpp, name);
				} else if("url".equalsIgnoreCase(name))
				{
					item.mUrl = XmlTagReader.readTagText(xpp, name);
				} else if("linkurl".equalsIgnoreCase(name))
				{
					item.mLinkUrl = XmlTagReader.readTagText(xpp, name);
				} else if("starttime".equalsIgnoreCase(name))
				{
					item.mStartTime = XmlTagReader.readTagText(xpp, name);
				} else if("endtime".equalsIgnoreCase(name))
				{
					item.mEndTime = XmlTagReader.readTagText(xpp, name);
				}
			} else if(eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name))
			{
				break;
			}
			eventType = xpp.next();
		}
		return item;
	}
}
