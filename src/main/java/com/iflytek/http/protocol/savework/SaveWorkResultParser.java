/*
 * Fills a SaveWorkResult from a save answer: newResult gives the empty result, and readTag copies
 * the text of a workno tag, matched in any case, into mWorkNo.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.TagResultParser;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a SaveWorkResult answer.
 */
public class SaveWorkResultParser extends TagResultParser<SaveWorkResult>
{
	@Override
	protected SaveWorkResult newResult()
	{
		return new SaveWorkResult();
	}

	@Override
	protected void readTag(SaveWorkResult result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		if("workno".equalsIgnoreCase(name))
		{
			// A later workno tag overwrites an earlier one.
			result.mWorkNo = XmlTagReader.readTagText(xpp, name);
		}
	}
}
