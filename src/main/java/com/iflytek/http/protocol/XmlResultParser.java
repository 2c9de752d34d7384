/*
 * The default reply parser. It wraps the bytes in a namespace-aware pull parser reading UTF-8 and
 * walks the events, copying status, returndesc, returncode and addmoney into a BaseResult.
 * Subclasses override parseXml for their own tags, while JsonResultParser replaces parse entirely.
 */
package com.iflytek.http.protocol;

import com.iflytek.common.util.ParseUtil;
import com.iflytek.xml.XmlTagReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * XML格式返回报文解析器
 * 
 */
public class XmlResultParser
{
	public XmlResultParser()
	{}

	public BaseResult parse(ByteArrayOutputStream in) throws XmlPullParserException, IOException
	{
		// The buffer's bytes are copied into an input stream, so the caller's buffer is not
		// consumed.
		return parse(new ByteArrayInputStream(in.toByteArray()));
	}

	public BaseResult parse(InputStream in) throws XmlPullParserException, IOException
	{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(in, "utf-8");

		return parseXml(xpp);
	}

	protected BaseResult parseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
	{

		int eventType = xpp.getEventType();
		BaseResult result = new BaseResult();

		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			String currentName = xpp.getName();
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
				{
					// status and returndesc are matched case-sensitively, while returncode and
					// addmoney ignore case. For example, "<ReturnCode>" is read but "<Status>" is
					// not.
					if("status".equals(currentName))
					{
						result.setStatus(XmlTagReader.readTagText(xpp, currentName));
					} else if("returndesc".equals(currentName))
					{
						result.setReturnDesc(XmlTagReader.readTagText(xpp, currentName));
					} else if("returncode".equalsIgnoreCase(currentName))
					{
						result.setReturnCode(XmlTagReader.readTagText(xpp, currentName));
					} else if("addmoney".equalsIgnoreCase(currentName))
					{
						result.mAddMoney = ParseUtil.parseInt(XmlTagReader.readTagText(xpp, currentName));
					}
					break;
				}
				case XmlPullParser.END_TAG:
				{
					// Parsing stops at the first closing result tag and ignores anything after it.
					// Without that tag it runs to the end of the document.
					if("result".equalsIgnoreCase(currentName))
					{
						return result;
					}
				}
			}
			eventType = xpp.next();
		}

		return result;
	}

}
