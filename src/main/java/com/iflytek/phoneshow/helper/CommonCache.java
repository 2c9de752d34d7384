/*
 * Stores small app state in the private SharedPreferences file common.cache: the contact list and
 * a list of blocked numbers as fastjson arrays, a leave-friend timestamp and two one-time guide
 * flags. queryObjectArray and putObjectArray do the JSON work for the list keys and fall back to
 * the shared empty constants when nothing is stored or parsing fails. The blocked-number helpers
 * build on these: isInBlackList reads the list, addToBlackListAsync reads, merges and writes it in
 * a TaskExecutor task, and clearBlackList removes the key.
 */
package com.iflytek.phoneshow.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.phoneshow.module.display.model.Contacters;

import java.util.ArrayList;
import java.util.List;

public class CommonCache {
    /**
     * Shared empty results returned by the queries; callers must not add to them, since every
     * other caller would see the change.
     */
    public static final List<Contacters> EMPTY_CONTACT = new ArrayList<>();
    public static final List<String> EMPTY_STRINGLIST = new ArrayList<>();

    public static final String FILE_NAME = "common.cache";
    public static final String KEY_CONTACT = "contact";
    public static final String KEY_BLACK_LIST = "black.list";
    public static final String KEY_DO_NETSHOW_SHARE_GUIDE = "key.do.netshow.shareguide";
    public static final String KEY_DO_LOCALSHOW_PERMISSION_GUIDE = "key.do.localshow.permissionguide";

    public static final String KEY_LEAVE_FRIEND_TIME = "key.leave.friend.time";

    private static <T> List<T> queryObjectArray(Context context, String key, Class<T> clazz, List<T> emptylist) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(key, null);
        // A missing key, an empty string and unparsable JSON all end in the empty fallback.
        if (!TextUtils.isEmpty(json)) {
            try {
                List<T> list = JSON.parseArray(json, clazz);
                if (list != null)
                    return list;
            } catch (Exception e) {

            }
        }
        return emptylist;
    }

    private static void putObjectArray(Context context, String key, List<?> list) {
        // Null or empty lists are not written, so an empty list cannot overwrite a stored one;
        // clearBlackList is the way to empty the blocked list.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        try {
            String json = JSON.toJSONString(list);
            if (json != null) {
                SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                sp.edit().putString(key, json).apply();
            }
        } catch (Exception e) {

        }
    }

    public static final List<Contacters> queryContactCache(Context context) {
        return queryObjectArray(context, KEY_CONTACT, Contacters.class, EMPTY_CONTACT);
    }

    public static final void putContactCache(Context context, List<Contacters> list) {
        putObjectArray(context, KEY_CONTACT, list);
    }

    public static final List<String> queryBlackList(Context context) {
        return queryObjectArray(context, KEY_BLACK_LIST, String.class, EMPTY_STRINGLIST);
    }

    public static void putBlackList(Context context, List<String> list) {
        putObjectArray(context, KEY_BLACK_LIST, list);
    }

    public static boolean isInBlackList(Context context, String number) {
        // The number is normalized before lookup, and if normalization gives null the answer is
        // false.
        number = QueryContactHelper.normalizeNo(number, true);
        if (number != null) {
            List<String> list = queryBlackList(context);
            if (!CollectionUtil.isEmpty(list)) {
                return list.contains(number);
            }
        }
        return false;
    }

    public static void addToBlackListAsync(final Context context, final List<String> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> ret = queryBlackList(context);
                // The identity check replaces the shared empty constant with a fresh list, so the
                // adds below never touch EMPTY_STRINGLIST.
                if (ret == null || ret == EMPTY_STRINGLIST) {
                    ret = new ArrayList<>();
                }
                for (String number : list) {
                    // Numbers already present are skipped, so the stored list holds no duplicates.
                    if (!ret.contains(number)) {
                        ret.add(number);
                    }
                }
                putBlackList(context, ret);
            }
        });
    }

    public static void clearBlackList(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            // Putting null for a key in a SharedPreferences editor removes it, so later queries
            // return EMPTY_STRINGLIST.
            sp.edit().putString(KEY_BLACK_LIST, null).apply();
        } catch (Exception e) {

        }
    }


    public static long getLeaveTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no time has been saved.
        return sp.getLong(KEY_LEAVE_FRIEND_TIME, 0);
    }

    public static void saveLeaveTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(KEY_LEAVE_FRIEND_TIME, time).apply();
    }

    public static void saveHasDoNetShowShareGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The flag is only ever set to true; no method here resets it.
        sp.edit().putBoolean(KEY_DO_NETSHOW_SHARE_GUIDE, true).apply();
    }

    public static boolean HasDoNetShowShareGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_DO_NETSHOW_SHARE_GUIDE, false);
    }

    public static void saveHasDoPermissionGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_DO_LOCALSHOW_PERMISSION_GUIDE, true).apply();
    }

    public static boolean HasDoPermissionGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_DO_LOCALSHOW_PERMISSION_GUIDE, false);
    }
}
