/*
 * Fills an UploadScriptResult for ScriptUploader.deliver by copying the text of a path tag,
 * matched in any case, into mPath; all other tags are ignored.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a UploadScriptResult answer.
 */
public class UploadScriptResultParser extends TagResultParser<UploadScriptResult>
{
	@Override
	protected UploadScriptResult newResult()
	{
		return new UploadScriptResult();
	}

	@Override
	protected void readTag(UploadScriptResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("path".equalsIgnoreCase(name))
		{
			result.mPath = XmlTagReader.readTagText(xpp, name);
		}
	}
}
