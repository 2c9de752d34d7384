/*
 * Template for XML answer parsers. parseXml walks the pull parser, fills the BaseResult fields
 * from the common tags itself, and hands every other start tag to the subclass's readTag, with the
 * result object created by newResult. A subclass only maps its own tags. toInt and text are shared
 * helpers for those readTag implementations.
 */
package com.iflytek.http.protocol;

import com.iflytek.xml.XmlTagReader;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser of a result type with its own tags: the common status tags as in XmlResultParser, every
 * other start tag offered to readTag.
 */
public abstract class TagResultParser<T extends BaseResult> extends XmlResultParser
{
	protected abstract T newResult();

	/** Reads the tag the parser stands on into result; tags it does not know are skipped. */
	protected abstract void readTag(T result, String name, XmlPullParser xpp) throws XmlPullParserException, IOException;

	@Override
	protected BaseResult parseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		T result = newResult();
		int eventType = xpp.getEventType();
		// Walks from the parser's current position. A readTag implementation that consumes a tag
		// leaves the parser on that tag's end, and next moves on from there.
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			String name = xpp.getName();
			if(eventType == XmlPullParser.START_TAG)
			{
				// status and returndesc are matched case-sensitively, while returncode and
				// addmoney ignore case.
				if("status".equals(name))
				{
					result.setStatus(XmlTagReader.readTagText(xpp, name));
				} else if("returndesc".equals(name))
				{
					result.setReturnDesc(XmlTagReader.readTagText(xpp, name));
				} else if("returncode".equalsIgnoreCase(name))
				{
					result.setReturnCode(XmlTagReader.readTagText(xpp, name));
				} else if("addmoney".equalsIgnoreCase(name))
				{
					// A missing or malformed addmoney gives 0, not an exception.
					result.mAddMoney = toInt(XmlTagReader.readTagText(xpp, name));
				} else if(!"result".equalsIgnoreCase(name))
				{
					readTag(result, name, xpp);
				}
			} else if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name))
			{
				return result;
			}
			eventType = xpp.next();
		}
		// If the document ends without a closing result tag, whatever was read so far is returned.
		return result;
	}

	/**
	 * Lenient number parse: null, blank or non-numeric text gives 0, and " 12 " gives 12 after
	 * trimming.
	 */
	public static int toInt(String text)
	{
		try
		{
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static String text(XmlPullParser xpp, String name) throws XmlPullParserException, IOException
	{
		return XmlTagReader.readTagText(xpp, name);
	}
}
