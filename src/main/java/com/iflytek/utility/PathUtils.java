/*
 * Strips the last extension and the leading directories from a slash-separated path.
 */
package com.iflytek.utility;

public class PathUtils {

	public static final String getBaseName(String src){
		String res = src;
		if (null==src) {
			res = null;
		} else {
			//去掉扩展名（只处理最后一个路径分隔符之后的点）
			int lastDotPos = src.lastIndexOf('.');
			// The dot must lie after the last slash and not at index 0, e.g. "dir/file.tar.gz"
			// gives "dir/file.tar" while ".hidden" is kept.
			if (lastDotPos>0 && lastDotPos>src.lastIndexOf('/')) {
				res = res.substring(0, lastDotPos);
			}
			
			//取文件名
			int lastSeparator = res.lastIndexOf("/");
			if (lastSeparator>=0) {
				// A path ending in "/", such as "dir/", has no file name and yields null.
				if (lastSeparator== res.length()-1) {
					res = null;
				} else {
					res = res.substring(lastSeparator+1);
				}
			}
		}
		return res;
	}
	
}
