/*
 * Persists one show per phone number as fastjson text in a named SharedPreferences file obtained
 * through MultiprocessSharedPreferences. updateOrInsert writes a bean under its phoneNumber key,
 * and queryByPhoneNumber and queryAll parse entries back through NetShowBean.fromJson. trim
 * combines queryAll with isLocalShowExists to drop entries whose files have vanished. Every
 * instance opens the same file name.
 */
package com.iflytek.phoneshow.netshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.multiprocess.MultiprocessSharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * Stores NetShowBean entries as JSON in SharedPreferences, keyed by phone number.
 */
public class NetShowDao {
	private SharedPreferences sharedPreferences;
	private static final String FILE_NAME = "netshow.info";
	private static final List<NetShowBean> EMPTY = new ArrayList<NetShowBean>();

	/**
	 * Builds a new DAO on each call rather than caching one.
	 */
	public static NetShowDao getInstance(Context context) {
		return new NetShowDao(context);
	}

	public NetShowDao(Context context) {
		sharedPreferences = MultiprocessSharedPreferences.getSharedPreferences(context,
				FILE_NAME, Context.MODE_PRIVATE);
	}

	public List<NetShowBean> queryAll() {
		// When the store is empty, the shared static EMPTY list is returned, so callers must not
		// add to the result.
		List<NetShowBean> temp = EMPTY;
		Map<String, ?> map = sharedPreferences.getAll();
		if (map != null && !map.isEmpty()) {
			Set<String> keySet = map.keySet();
			temp = new ArrayList<NetShowBean>(map.size());
			for (String key : keySet) {
				Object object = map.get(key);
				if (object != null) {
					// Each stored value is read through toString and parsed. Entries that fail to
					// parse are skipped, so the list can be shorter than the map.
					String jsonText = object.toString();
					if (!TextUtils.isEmpty(jsonText)) {
						NetShowBean item = NetShowBean.fromJson(jsonText);
						if (item != null) {
							temp.add(item);
						}
					}
				}
			}
		}
		return temp;
	}
	
	/**
	 * Removes entries whose local files no longer exist.
	 */
	public void trim() {
		if (sharedPreferences != null) {
			List<NetShowBean> showBeans = queryAll();
			if (!CollectionUtil.isEmpty(showBeans)) {
				// All removals go through one editor, which is applied once at the end and only if
				// something was removed.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				boolean changed = false;
				for (NetShowBean netShowBean : showBeans) {
					if (netShowBean != null) {
						if (!netShowBean.isLocalShowExists()) {
							// Removes by the bean's phoneNumber, which is the key updateOrInsert
							// stored it under.
							editor.remove(netShowBean.phoneNumber);
							changed = true;
						}
					}
				}
				
				if (changed) {
					editor.apply();
				}
			}
		}
	}

	public NetShowBean queryByPhoneNumber(String phoneNumber) {
		// Returns null both when no entry exists and when the stored text fails to parse.
		String jsonString = sharedPreferences.getString(phoneNumber, null);
		if (jsonString != null) {
			return NetShowBean.fromJson(jsonString);
		} else {
			return null;
		}
	}

	public void updateOrInsert(NetShowBean netShowBean) {
		try {
			// Null beans and empty numbers are ignored because the number is the key. An existing
			// entry for the same number is overwritten, and any exception is swallowed.
			if (netShowBean != null
					&& !TextUtils.isEmpty(netShowBean.phoneNumber)) {
				String s = JSON.toJSONString(netShowBean);
				if (s != null) {
					sharedPreferences.edit()
							.putString(netShowBean.phoneNumber, s).apply();
				}
			}
		} catch (Exception e) {}
	}
	
	public void delete(NetShowBean netShowBean) {
		if (netShowBean != null) {
			delete(netShowBean.phoneNumber);
		}
	}

	public void delete(String phoneNumber) {
		try {
			// Empty numbers are skipped, and any exception during removal is swallowed.
			if (!TextUtils.isEmpty(phoneNumber)) {
				sharedPreferences.edit().remove(phoneNumber).apply();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Removes every entry in the file.
	 */
	public void clear() {
		if (sharedPreferences != null) {
			sharedPreferences.edit().clear().apply();
		}
	}

}
