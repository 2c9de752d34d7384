/*
 * Keeps shows for unknown callers in its own preferences file, one fastjson entry per phone
 * number, and trim caps their count at MAX_CACHE_COUNT. A successful updateOrInsert schedules trim
 * on TaskExecutor. trim drops entries whose files are missing, orders the rest newest download
 * first, and evicts those past the cap together with their packed files. The query and delete
 * paths parse and remove entries the same way NetShowDao does.
 */
package com.iflytek.phoneshow.netshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.multiprocess.MultiprocessSharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores NetShowBean entries for unknown callers, keyed by phone number.
 */
public class StrangerNetShowDao {
	private SharedPreferences sharedPreferences;
	/**
	 * Cap on kept entries; after sorting newest first, entries at index 20 and above are evicted.
	 */
	private static final int MAX_CACHE_COUNT = 20;
	private static final String FILE_NAME = "stranger.netshow.info";
	private static final List<NetShowBean> EMPTY = new ArrayList<NetShowBean>();

	public static StrangerNetShowDao getInstance(Context context) {
		return new StrangerNetShowDao(context);
	}

	public StrangerNetShowDao(Context context) {
		sharedPreferences = MultiprocessSharedPreferences.getSharedPreferences(context,
				FILE_NAME, Context.MODE_PRIVATE);
	}

	public List<NetShowBean> queryAll() {
		// Returns the shared EMPTY list when the store is empty, so callers must not modify it;
		// unparseable values are skipped.
		List<NetShowBean> temp = EMPTY;
		Map<String, ?> map = sharedPreferences.getAll();
		if (map != null && !map.isEmpty()) {
			Set<String> keySet = map.keySet();
			temp = new ArrayList<NetShowBean>(map.size());
			for (String key : keySet) {
				Object object = map.get(key);
				if (object != null) {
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
	 * In the background, removes entries whose local files are gone and
	 * drops (with their files) all entries beyond MAX_CACHE_COUNT.
	 */
	public void trim() {
		// The work runs on TaskExecutor, so trim returns before any removal or file deletion
		// happens.
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				if (sharedPreferences != null) {
					List<NetShowBean> showBeans = queryAll();
					if (!CollectionUtil.isEmpty(showBeans)) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						boolean changed = false;
						// Beans whose files exist are collected here, and only they are checked
						// against the cap below.
						List<NetShowBean> valid = new ArrayList<NetShowBean>();
						for (NetShowBean netShowBean : showBeans) {
							if (netShowBean != null) {
								if (!netShowBean.isLocalShowExists()) {
									editor.remove(
											netShowBean.phoneNumber);
									changed = true;
								} else {
									valid.add(netShowBean);
								}
							}
						}
						Collections.sort(valid, new Comparator<NetShowBean>() {
							@Override
							public int compare(NetShowBean a, NetShowBean b) {
								long ta = a.downloadCompleteTime;
								long tb = b.downloadCompleteTime;
								// Sorts by downloadCompleteTime in descending order, so times 5,
								// 9, 7 come out as 9, 7, 5. Beans never stamped keep 0, sort last
								// and so are evicted first.
								return ta > tb ? -1 : (ta < tb ? 1 : 0);
							}
						});
						showBeans = valid;

						// Remaining entries at index 20 and beyond are evicted, ordered by newest
						// download first. For example, 23 remaining entries lose 3.
						int size = showBeans.size();
						if (showBeans.size() > MAX_CACHE_COUNT) {
							List<String> localPaths = null;
							for (int i = MAX_CACHE_COUNT; i < size; i++) {
								localPaths = NetShowBean
										.splitFileName1(showBeans.get(i).fileName);
								if (CollectionUtil.isNotEmpty(localPaths)) {
									// Only the paths packed into fileName are deleted, and files
									// already missing are skipped by the exists check.
									for (String localPath : localPaths) {
										File file = new File(localPath);
										if (file.exists()) {
											file.delete();
										}
									}
								}

								// Only entries kept by the first pass are considered here.
								editor.remove(
										showBeans.get(i).phoneNumber);
								changed = true;
							}
						}

						// Both passes share one editor, so removals for missing files and cap
						// evictions are applied together.
						if (changed) {
							editor.apply();
						}
					}
				}
			}
		});
	}

	public NetShowBean queryByPhoneNumber(String phoneNumber) {
		String jsonString = sharedPreferences.getString(phoneNumber, null);
		if (jsonString != null) {
			return NetShowBean.fromJson(jsonString);
		} else {
			return null;
		}
	}

	public void updateOrInsert(NetShowBean netShowBean) {
		try {
			// Null beans and empty numbers return here without scheduling trim.
			if (netShowBean == null
					|| TextUtils.isEmpty(netShowBean.phoneNumber)) {
				return;
			}
			String s = JSON.toJSONString(netShowBean);
			if (s == null)
				return;
			sharedPreferences.edit()
			.putString(
					netShowBean.phoneNumber, s).apply();
		} catch (Exception e) {
		}
		// Reached after a write or after a caught exception, but not after the early returns
		// above.
		trim();
	}

	public void delete(NetShowBean netShowBean) {
		if (netShowBean != null) {
			delete(netShowBean.phoneNumber);
		}
	}

	public void delete(String phoneNumber) {
		try {
			// Removes only the stored entry; the show's files stay on disk.
			if (!TextUtils.isEmpty(phoneNumber)) {
				sharedPreferences.edit().remove(phoneNumber).apply();
			}
		} catch (Exception e) {
		}
	}

	public void clear() {
		if (sharedPreferences != null) {
			sharedPreferences.edit().clear().apply();
		}
	}

}
