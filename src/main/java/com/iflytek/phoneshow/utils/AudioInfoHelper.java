/*
 * Turns an audio URI string into an AudioInfo with a path and a display name. file URIs are
 * decoded and checked on disk, and named after the file without its extension. Any other scheme is
 * queried through the ContentResolver, reading the media DATA, TITLE and DISPLAY_NAME columns.
 * Returns null for a blank string, a missing file, or a query that gives no row.
 */
package com.iflytek.phoneshow.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.iflytek.common.util.StringUtils;

import java.io.File;

public class AudioInfoHelper {

	/**
	 * Synchronized on the class, so concurrent calls run one at a time.
	 */
	public static synchronized AudioInfo getAudioInfo(Context ctx, String audioUrl) {
		AudioInfo audioOut = null;
		
		if (StringUtils.isBlank(audioUrl)) {
			return null;
		}
		
		Uri uri = Uri.parse(audioUrl);
		ContentResolver cResolver = ctx.getContentResolver();
		Cursor cursor = null; 
		
		String path = null;
		String title = null;
		
		if ("file".equals(uri.getScheme())) {
			String url = uri.getEncodedPath();
			if (StringUtils.isBlank(url)) {
				return null;
			}
			
			url = Uri.decode(url);
			
			if (StringUtils.isNotBlank(url) && new File(url).exists()) {
				audioOut = new AudioInfo();
				audioOut.mPath = url;
				// 去掉 后缀名的 名称（如音频 a.mp3名称为a）
				String displayNameWithPostfix = new File(audioOut.mPath).getName();
				
				if (StringUtils.isNotBlank(displayNameWithPostfix) && displayNameWithPostfix.contains(".")) {
					// lastIndexOf strips only the final extension, so "song.v2.mp3" becomes
					// "song.v2".
					displayNameWithPostfix =  displayNameWithPostfix.substring(0, displayNameWithPostfix.lastIndexOf("."));
				}
				
				audioOut.mName = displayNameWithPostfix;
				
				return audioOut;
				
			}
			
		} else {
			cursor = cResolver.query(uri, null, null, null, null);//对传入的参数中得到的指定的路径进行扫描查询。
		}

		// A file URI whose file does not exist reaches this point with a null cursor and returns
		// null.
		if (cursor != null && cursor.moveToFirst()) {
			
			// A row with no columns is closed and yields null.
			if (cursor.getColumnCount() > 0 ) {
				
				int col_id = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
	            if (col_id >= 0) {
	            	path = cursor.getString(col_id);//保存音乐路径
	            }
				
	            
				// 铃声库中
				int col_title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
	            if (col_title >= 0) {
	            	title = cursor.getString(col_title);//保存标题
	            }
	            
	            // A TITLE value is kept as is. Only the DISPLAY_NAME fallback has its extension
	            // removed.
	            if (title == null || "".equals(title.trim())) {// 本地文件管理器
	            	
	            	int col_display_name = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
		            if (col_display_name >= 0) {
		            	title = cursor.getString(col_display_name);//保存名称
		            }

					if (StringUtils.isNotBlank(title) && title.contains(".")) {
						title = title.substring(0, title.lastIndexOf("."));
						
					}
					
				}
	            
	            // Either field may be null when its column is absent or holds null.
	            audioOut = new AudioInfo();
	            audioOut.mPath = path;
				audioOut.mName = title;
				
				cursor.close();
			} else {
				cursor.close();
			}

		} else {
			if (cursor != null) {
				cursor.close();
			}
		}

		return audioOut;
	}

}
