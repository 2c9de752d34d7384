/*
 * A process-wide singleton over one private SharedPreferences file, with typed getters and
 * putters. Every put writes synchronously through commit. Objects and lists are stored as fastjson
 * JSON strings, under either an explicit key or the class name. A comma-separated string set keeps
 * its most recently added value first. The first construction clears the file and records version
 * 1 whenever the version key is missing.
 */
package com.iflytek.phoneshow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

	private SharedPreferences preferences;
	private static final String KEY_PREFERENCE = "PhoneShow";

	private static AppPreferences appPreferences;

	private AppPreferences(Context context) {
		// Only the context from the first instance() call is used. Later calls return the same
		// object and ignore their argument.
		preferences = context.getSharedPreferences(KEY_PREFERENCE,
				Context.MODE_PRIVATE);

		// 默认偏好设置更新
		if (getInt(PreferenceKey.PREFERENCES_VERSION, -1) == -1) {
			// A missing version key means the file holds nothing this class has versioned, so any
			// old entries are wiped before version 1 is written.
			clearAll();
			this.putInt(PreferenceKey.PREFERENCES_VERSION, 1);// 设置版本号为1
		}

	}

	/**
	 * Double-checked locking, so the constructor, with its possible clear, runs at most once per
	 * class loader.
	 */
	public static AppPreferences instance(Context context) {
		if (null == appPreferences) {
			synchronized (AppPreferences.class) {
				if (null == appPreferences) {
					appPreferences = new AppPreferences(context);
				}
			}
		}
		return appPreferences;
	}

	/**
	 * 首选项 Key 集合
	 */
	public static class PreferenceKey {
		/**
		 * 偏好设置的版本
		 */
		public final static String PREFERENCES_VERSION = "preferences_version";

		/**
		 * 相片编辑图片处理阻塞队列
		 */
		public final static String PHOTO_PROCESS_BLOCK_QUEUE_SIZE = "block_queue_size";

		/**
		 * 电话号码库最新版本
		 */
		public final static String TEL_NO_DB_VERSION = "tel_no_db_version";

		/**
		 * 电话号码库最后检查更新时间
		 */
		public final static String TEL_NO_DB_CHECK_UPDATE_LAST_TIME = "tel_no_db_check_update_last_time";

		/**
		 * 是否显示引导图
		 */
		public final static String IS_HELP_SHOWN = "is_help_shown";
		
		/**
		 * 是否显示轻拍部分图片修正提示
		 */
		public final static String CORP_IMAGE_TIP_FLAG = "corp_image_tip_flag";

		/** 默认主题下载成功标识 */
		public final static String IS_DEFAULT_THEME_DOWNLOAD_SUCCESS = "is_default_theme_download_success";
		
		public static final String IS_FISRT_VIEWPAGER_SHOW_LAST = "is_first_viewpager_show_last";
		
		public final static String IS_DEFAULT_THEME_JOSON_DOWNLOAD_SUCCESS = "is_default_theme_json_download_success";
		
		public static final String PHONE_SHOW_WINDOW_POSITION_X = "phone_show_window_position_x";
		
		public static final String PHONE_SHOW_WINDOW_POSITION_Y = "phone_show_window_position_y";
		
		/**
		 * 标识 电话秀浮窗是否可以拖动显示
		 */
		public static final String IS_PHONE_SHOW_WINDOW_DRAGGABLE = "is_phone_show_window_draggable";
		
		/**
		 * 标识 电话秀浮窗拖动时是否显示受屏幕边界限制
		 */
		public static final String IS_PHONE_SHOW_WINDOW_DRAG_SCREEN_LIMIT = "is_phone_show_window_drag_screen_limit";
		
		
		/**
		 * 标识 电话秀分享按钮是否可以显示
		 */
		public static final String IS_SHARE_BUTTON_VISIBLE = "is_share_button_visible";
		
		/**
		 * 记录权限信息网址
		 */
		public static final String PERMISSION_INFO_URL = "permission_info_url";
		
		/**
		 * 记录用户是否设置过振铃来电秀设置，true--从未设置过，false--设置过
		 */
		public static final String IS_FIRST_COME_KURING_RING_CALL_SETTING = "is_first_come_kuring_ring_call_setting";
		
		/**
		 * 记录是否通过权限检测
		 */
		public static final String IS_PERMISSION_CONTACT_OK = "is_permission_contact";
		public static final String IS_PERMISSION_AUTO_START_OK = "is_permission_auto_start_ok";
		public static final String IS_PERMISSION_FLOAT_WINDOW_OK = "is_permission_float_window";
	}

	/**
	 * 清除所有
	 */
	public void clearAll() {
		// commit blocks until the write finishes, like every other put in this class.
		preferences.edit().clear().commit();
	}

	/**
	 * 保存对象至偏好设置中，以类名为键
	 */
	public void saveObject(Object obj) {
		// The key is the runtime class name. A subclass instance is therefore stored under the
		// subclass name, and getObject(Class) can only find it when given that same class.
		putObject(obj.getClass().getName(), obj);
	}

	public <T> T getObject(Class<T> clazz) {
		return getObject(clazz.getName(), clazz);
	}

	/**
	 * 存放string
	 */
	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * 获取string
	 */
	public String getString(String key) {
		// A missing key yields "", never null.
		return preferences.getString(key, "");
	}

	/**
	 * 获取int
	 */
	public int getInt(String key, int defVal) {
		return preferences.getInt(key, defVal);
	}

	public long getLong(String key, long defVal) {
		return preferences.getLong(key, defVal);
	}

	/**
	 * 获取float
	 */
	public float getFloat(String key, float defVal) {
		return preferences.getFloat(key, defVal);
	}

	/**
	 * 存入boolean
	 */
	public void putBoolean(String key, boolean defVal) {
		// defVal is the value that is stored, not a fallback.
		preferences.edit().putBoolean(key, defVal).commit();
	}

	public boolean getBoolean(String key, boolean defVal) {
		return preferences.getBoolean(key, defVal);
	}

	public void putLong(String key, long defVal) {
		preferences.edit().putLong(key, defVal).commit();
	}

	/**
	 * 存入int
	 */
	public void putInt(String key, int defVal) {
		preferences.edit().putInt(key, defVal).commit();
	}

	/**
	 * 存入float
	 */
	public void putFloat(String key, float defVal) {
		preferences.edit().putFloat(key, defVal).commit();
	}

	public void putObject(String key, Object obj) {

		// A null object writes nothing. A serialization or commit exception is swallowed, and the
		// old value stays.
		if (obj != null) {
			try {
				String jsonStr = JSON.toJSONString(obj);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(key, jsonStr);
				editor.commit();

			} catch (Exception e) {
			}

		}

	}

	public <T> T getObject(String key, Class<T> clazz) {
		T obj = null;

		String jsonStr = preferences.getString(key, "");

		// A missing, blank or unparsable entry yields null.
		if (!StringUtils.isBlank(jsonStr)) {
			try {
				obj = JSON.parseObject(jsonStr, clazz);
			} catch (Exception e) {
			}

		}

		return obj;
	}

	/**
	 * 保存对象至偏好设置集合（偏好设置中存储的是List集合）
	 * @return 保存后对象集合的大小
	 */
	public <T> int putToList(String key, T obj, Class<T> clazz) {
		SharedPreferences preferences = this.preferences;
		// Unlike getList, a parse failure here is not caught and reaches the caller.
		List<T> objList = JSON.parseArray(preferences.getString(key, ""), clazz);
		if (objList == null) {
			objList = new ArrayList<T>();
		}
		// Matching uses equals, so an equal element moves to the end instead of appearing twice.
		// Example: stored [a, b], put a, stored [b, a], returns 2.
		if (objList.contains(obj)) {
			objList.remove(obj);
		}
		objList.add(obj);
		String jsonStr = JSON.toJSONString(objList);
		preferences.edit().putString(key, jsonStr).commit();
		return objList.size();
	}

	public <T> List<T> getList(String key, Class<T> clazz) {
		List<T> objList = null;
		String jsonStr = preferences.getString(key, "");
		// Returns null, not an empty list, when the entry is missing, blank or unparsable.
		if (!StringUtils.isBlank(jsonStr)) {
			try {
				objList = JSON.parseArray(jsonStr, clazz);
			} catch (Exception e) {
			}
		}
		return objList;
	}

	/**
	 * remove the key
	 */
	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}

	/**
	 * 保存字符串到字符串集合（规则逗号隔开，字符串集合<br>
	 * 每次保存，如果字符串已经在集合中，会先移除，再插入到集合首位<br>
	 * 默认集合容量最大：无限制
	 * 
	 * @param key
	 *            偏好设置的键
	 * @param value
	 *            要保存的字符串
	 * @param maxCount
	 *            存放字符串最大数量
	 */
	public void putToStringSet(String key, String value, int... maxCount) {
		int max = Integer.MAX_VALUE;
		if (maxCount.length > 0) {
			max = maxCount[0];
		}
		SharedPreferences preferences = this.preferences;
		String sourceString = preferences.getString(key, "");
		StringBuffer sb = new StringBuffer();
		// The new value goes first and every stored copy of it is skipped. Example: stored "b,a,"
		// plus "a" gives "a,b,". Every entry, including the last, ends with a comma.
		value = value.trim();
		// A blank value leaves the stored string untouched.
		if (StringUtils.isNotBlank(value)) {
			sb.append(value);
			sb.append(",");
			if (StringUtils.isNotBlank(sourceString)) {
				// split drops trailing empty strings, so the final comma adds no empty entry.
				String[] source = sourceString.split(",");
				for (int i = 0; i < source.length; i++) {
					if (!value.equals(source[i])) {
						sb.append(source[i]);
						sb.append(",");
					}
				}
			}
			preferences.edit().putString(key, sb.toString()).commit();
		}
	}

	/**
	 * 移除字符串集合字符串
	 */
	public void removeFromStringSet(String key, String value) {
		SharedPreferences preferences = this.preferences;
		String sourceString = preferences.getString(key, "");
		if (StringUtils.isNotBlank(sourceString)) {
			StringBuffer sb = new StringBuffer();
			String[] source = sourceString.split(",");
			for (int i = 0; i < source.length; i++) {
				// Every entry equal to value is dropped, and the others keep their order. Example:
				// "a,b,a," minus "a" stores "b,".
				if (!source[i].equals(value)) {
					sb.append(source[i] + ",");
				}
			}
			if (sb.length() >= 2) {
				sb.subSequence(0, sb.length() - 2);
			}

			// Removing the only entry stores "".
			preferences.edit().putString(key, sb.toString()).commit();
		}
	}
}
