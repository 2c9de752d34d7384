/*
 * Reads the system build.prop under Environment.getRootDirectory() into a Properties object, once
 * per create() call, and answers key lookups from that copy. A missing or unreadable file makes
 * create() throw IOException.
 */
package com.iflytek.common.system;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 获取手机属性
 *
 */
public class BuildPropReader {
	private Properties properties = null;

	private BuildPropReader() throws IOException {
		if (properties == null) {
			properties = new Properties();

			properties.load(new FileInputStream(new File(Environment
					.getRootDirectory(), "build.prop")));
		}
	}

	/**
	 * 得到属性的值
	 * 
	 * @param key
	 * @return 属性的VALUE
	 */
	public String getProperty(String key) {
		// Returns null when the key is not present.
		return properties.getProperty(key);
	}

	/**
	 * 实例化属性读取器
	 * 
	 * @return properties reader
	 * @throws IOException
	 */
	public static BuildPropReader create() throws IOException {
		return new BuildPropReader();
	}
}
