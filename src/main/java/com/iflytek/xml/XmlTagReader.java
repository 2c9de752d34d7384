/*
 * Advances the pull parser from its current event until the first text event, returning that text,
 * or until the end tag named tag, returning null.
 */
package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlTagReader {
	public static String readTagText(XmlPullParser pullParser,String tag) throws XmlPullParserException, IOException{
	  String ret =null;int event =pullParser.getEventType();
	  while(event !=XmlPullParser.TEXT&&(pullParser.getName()==null||(!pullParser.getName().equals(tag)||event !=XmlPullParser.END_TAG))){
		event =pullParser.next();
	  }
	  if(XmlPullParser.TEXT ==event){
		ret =pullParser.getText();
	  }
	  return ret;
	}
}
