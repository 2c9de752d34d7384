/*
 * Fills an UpdateUserDownloadRingStatusResult: the text of downloadtimes and canceltimes goes
 * through TagResultParser.toInt, and setcolorringrecent becomes a boolean.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a UpdateUserDownloadRingStatusResult answer.
 */
public class UpdateUserDownloadRingStatusResultParser extends TagResultParser<UpdateUserDownloadRingStatusResult>
{
	@Override
	protected UpdateUserDownloadRingStatusResult newResult()
	{
		return new UpdateUserDownloadRingStatusResult();
	}

	@Override
	protected void readTag(UpdateUserDownloadRingStatusResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("downloadtimes".equalsIgnoreCase(name))
		{
			result.mDownloadTimes = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
		} else if("canceltimes".equalsIgnoreCase(name))
		{
			result.mCancelTimes = TagResultParser.toInt(XmlTagReader.readTagText(xpp, name));
		} else if("setcolorringrecent".equalsIgnoreCase(name))
		{
			// Only the exact text 1 gives true; 0 or any other text gives false.
			result.mIsSetColorRingRecent = "1".equals(XmlTagReader.readTagText(xpp, name));
		}
	}
}
