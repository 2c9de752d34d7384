/*
 * Shared base for the activity groups that host child activities, each known by a string id in the
 * group's LocalActivityManager. Subclasses keep the child views in a ViewFlipper and their ids in
 * a history stack whose top is the current child. removeActivity destroys a child and then, by
 * reflection, drops its entries from the manager's private mActivities map and mActivityArray
 * list. dispatchKeyEvent hands Back and Menu presses to the current child instead of handling them
 * in the group.
 */
package com.iflytek.tabframework;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.iflytek.utility.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * 该类为模块的ActivityGroup，负责在KEYCODE_BACK按下的时候把事件交给当前的子Activity
 */
public abstract class BaseActivityGroup extends ActivityGroup {
	private ViewGroup container = null;
	protected ViewFlipper flipper;
	protected HistoryStack<String> history = new HistoryStack<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 移除指定的Activity
	 */
	public boolean removeActivity(String id) {
		// Returns false only when the group has no LocalActivityManager.
		boolean ret = false;
		LocalActivityManager localActivityManager = getLocalActivityManager();
		if (localActivityManager != null) {
			// Any exception in the reflection below, such as a missing private field, is only
			// printed, and the method still returns true.
			localActivityManager.destroyActivity(id, true);
			try {
				// 删除mActivities
				Field f = LocalActivityManager.class
						.getDeclaredField("mActivities");
				if (f != null) {
					f.setAccessible(true);
					Map<String, Object> map = (Map<String, Object>) f.get(localActivityManager);
					if (map != null) {
						map.remove(id);
					}

					// 删除mActivityArray
					f = LocalActivityManager.class
							.getDeclaredField("mActivityArray");
					if (f != null) {
						f.setAccessible(true);
						ArrayList list = (ArrayList) f.get(localActivityManager);
						if (list != null) {
							// Stops at the first record whose private id field matches, and the
							// break right after the remove keeps the for-each iterator from
							// advancing over the changed list.
							for (Object obj : list) {
								Field idField = obj.getClass().getDeclaredField(
										"id");
								if (idField != null) {
									idField.setAccessible(true);
									String currentId = (String) idField.get(obj);
									if (id.equals(currentId)) {
										list.remove(obj);
										break;
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * BACK和MENU的按下事件交给当前子Activity处理，其他事件按默认方式分发
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bRet = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
				|| event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			Logger.log("KeyEvents", "get volume key event");
		}

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the ACTION_DOWN of Back or Menu is forwarded, and the group returns true for it
			// whatever the child returns; the matching ACTION_UP goes through super.
			getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(
					event);
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(
					event);
		} else {
			bRet = super.dispatchKeyEvent(event);
		}

		return bRet;
	}

}
