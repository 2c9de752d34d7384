/*
 * Fills an UploadScriptResultV5 from the last block's reply by storing the text of an audiourl
 * tag, matched in any case, in mServerAudioUrl; other tags are ignored.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a UploadScriptResultV5 answer.
 */
public class UploadScriptResultV5Parser extends TagResultParser<UploadScriptResultV5>
{
	@Override
	protected UploadScriptResultV5 newResult()
	{
		return new UploadScriptResultV5();
	}

	@Override
	protected void readTag(UploadScriptResultV5 result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("audiourl".equalsIgnoreCase(name))
		{
			result.mServerAudioUrl = XmlTagReader.readTagText(xpp, name);
		}
	}
}
