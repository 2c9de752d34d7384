/*
 * Rewrites a leading /sdcard in the file path to the real external storage directory. It then
 * deletes any existing external audio entry for that path and hands off to the default setter.
 */
package com.iflytek.common.util.ringsetter;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * 适合阿里云系列的设置方法，需将 /sdcard 开头的路径转换为外部存储目录路径
 * 
 * 
 */
public class SdcardRingSetter extends DefaultRingSetter {

	@Override
	protected boolean setRingtoneFromPath(Context context, String[] ids, String[] setMethods, String[] ringtones, String[] intents, String path,
			String title, boolean notify) {
		// For example, /sdcard/a.mp3 becomes the external storage root plus /a.mp3. Other paths
		// pass through unchanged.
		path = path.replaceFirst("^/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
		
		final ContentResolver resolver = context.getContentResolver();
        resolver.delete(externalAudioUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
        
		return super.setRingtoneFromPath(context, ids, setMethods, ringtones, intents, path, title, notify);
	}
	
}
