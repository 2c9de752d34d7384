/*
 * Runs the common tag parsing, then stores the raw answer bytes, decoded as UTF-8, in the result
 * so the list can be cached and read again later.
 */
package com.iflytek.http.protocol.querysplashimages;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.TagResultParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a splash image list and keeps the answer's XML text in the result, so it can be cached.
 */
public class SplashImagesParser extends TagResultParser<QuerySplashImagesResult>
{
	@Override
	public BaseResult parse(ByteArrayOutputStream in) throws XmlPullParserException, IOException
	{
		// A null result from the base parse is passed on unchanged, and no XML is stored.
		BaseResult result = super.parse(in);
		if(result != null)
		{
			((QuerySplashImagesResult) result).setXML(in.toString("utf-8"));
		}
		return result;
	}

	@Override
	protected QuerySplashImagesResult newResult()
	{
		return new QuerySplashImagesResult();
	}

	@Override
	protected void readTag(QuerySplashImagesResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// Only image elements are read; every other tag is ignored here.
		if("image".equalsIgnoreCase(name))
		{
			result.mImageList.add(SplashImageItem.parse(xpp, name));
		}
	}
}
