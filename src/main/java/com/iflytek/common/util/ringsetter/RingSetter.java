package com.iflytek.common.util.ringsetter;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * <p>定义设置铃声操作的相关接口
 * 
 * 
 */
public interface RingSetter {

    /**
     * 外部音频文件存储目录URI
     */
	Uri externalAudioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	
	/**
	 * 设置通话铃声
	 * @param path 铃声文件全路径
	 * @param title 铃声描述
	 * @return 操作是否成功
	 */
	boolean setRingtone(Context context, String path, String title, boolean notify);
	
	/**
	 * 设置消息提示音
	 * @param path 提示音文件全路径
	 * @param title 提示音描述
	 * @return 操作是否成功
	 */
	boolean setNotification(Context context, String path, String title, boolean notify);
	
	/**
	 * 设置闹钟铃声
	 * @param path 铃声文件全路径
	 * @param title 铃声描述
	 * @return 操作是否成功
	 */
	boolean setAlarm(Context context, String path, String title, boolean notify);

	/**
	 * 设置联系人铃声
	 * @param path 铃声文件全路径
	 * @param title 铃声描述
	 * @return 操作是否成功
	 */
	boolean setContactRingtone(Context context, String path, String title, boolean notify);
}
