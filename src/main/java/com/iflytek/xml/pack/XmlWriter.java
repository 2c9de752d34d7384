/*
 * Builds an XML string step by step with Android's XmlSerializer, writing into an in-memory
 * StringWriter. startDocument must come first: it creates the serializer and writer and opens the
 * root tag. The text, int and long writers each emit one complete leaf element, and startTag and
 * endTag let callers nest elements by hand. finish closes the root and returns the accumulated
 * text.
 */
package com.iflytek.xml.pack;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 1)XmlSerializer 结合 StringWriter转换成xml字符串<br>
 * 2)可以使用XmlSerializer接口直接生成xml格式字符串 <br>
 */
public class XmlWriter {
	private XmlSerializer serializer;
	private StringWriter writer;
	/**
	 * Stays null until startDocument; the leaf writers and finish throw IllegalStateException
	 * while it is null.
	 */
	private String rootName;

	/**
	 * 开始生成xml串
	 * 
	 * @param rootName
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void startDocument(String rootName)
			throws IllegalArgumentException, IllegalStateException, IOException {
		this.rootName = rootName;
		serializer = Xml.newSerializer();
		writer = new StringWriter();
		serializer.setOutput(writer);
		// Writes a UTF-8 XML declaration marked standalone.
		serializer.startDocument("utf-8", true);
		// <root>
		serializer.startTag("", rootName);
 
	}

	/**
	 * 添加文本节点的一行：<id>value</id>
	 * 
	 * @param value
	 * @param tagName
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public boolean writeTextElement(String value, String tagName)
			throws IllegalArgumentException, IllegalStateException, IOException {
		boolean result = false;
		if (this.rootName == null) {
			throw new IllegalStateException("请先调用start方法");
		}
		// A null value writes nothing and returns false; an empty string still produces an element
		// and returns true.
		if (value != null) {
			serializer.startTag("", tagName);
			try {
				serializer.text(value);
			} catch (Exception ffff) {

			}
 
			// The end tag is written even if writing the text threw, so the element stays closed.
			serializer.endTag("", tagName);
			result = true;
		}
		return result;
	}

	/**
	 * 添加文本节点的一行：<id>value</id>
	 * 
	 * @param value
	 * @param tag
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public boolean writeIntElement(int value, String tag)
			throws IllegalArgumentException, IllegalStateException, IOException {
		boolean result = false;
		if (this.rootName == null) {
			throw new IllegalStateException("请先调用start方法");
		}

		// The value is written as decimal text, so -42 gives <tag>-42</tag>. With no null case to
		// reject, this writer reports true whenever it gets this far.
		String name = String.valueOf(value);
		serializer.startTag("", tag);
		serializer.text(name);
		serializer.endTag("", tag);
		result = true;

		return result;
	}

	/**
	 * 添加文本节点的一行：<id>value</id>
	 * 
	 * @param value
	 * @param tag
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public boolean writeLongElement(long value, String tag)
			throws IllegalArgumentException, IllegalStateException, IOException {
		boolean result = false;
		if (this.rootName == null) {
			throw new IllegalStateException("请先调用start方法");
		}

		String name = String.valueOf(value);
		serializer.startTag("", tag);
		serializer.text(name);
		serializer.endTag("", tag);
		result = true;

		return result;
	}


	/**
	 * 结束生存xml串
	 * 
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public String finish() throws IllegalArgumentException,
			IllegalStateException, IOException {
		if (this.rootName == null) {
			throw new IllegalStateException("请先调用start方法");
		}
		// endDocument also closes any tags still open and flushes the output, so writer then holds
		// the complete document.
		serializer.endTag("", rootName);
		serializer.endDocument();
		return writer.toString();
	}

	public void startTag(String tag) throws IllegalArgumentException,
			IllegalStateException, IOException {
		serializer.startTag("", tag);
	}

	public void endTag(String tag) throws IllegalArgumentException,
			IllegalStateException, IOException {
		serializer.endTag("", tag);
	}

	@Override
	public String toString() {
		// Because this calls finish, converting the writer to a string ends the document. On a
		// caught exception it prints the stack trace and returns an empty string.
		try {
			return finish();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
