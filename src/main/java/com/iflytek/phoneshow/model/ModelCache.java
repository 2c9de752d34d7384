/*
 * Stores JSON copies of objects in one SharedPreferences file. Each value key is paired with that
 * key plus ":timeout", holding an absolute expiry in milliseconds, or -1 for none. putCache writes
 * both entries; getCache deletes an expired pair on read and otherwise parses the JSON. Every
 * tenth counted put or get schedules a background sweep that deletes all expired pairs. Until init
 * supplies a Context, every operation returns false or null or does nothing.
 */
package com.iflytek.phoneshow.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.ThrowableUtil;

/**
 * 数据缓存类
 * 
 * 
 */
public class ModelCache {

    private static final String FILE_NAME = "interface.cache";

    private SharedPreferences sharedPreferences;

    private static ModelCache instance;

    /**
     * Serializes sweeps so two background runs never walk and edit the file at once.
     */
    private static final Object TRIM_LOCK = new Object();

    /**
     * Guards only operateCount, so counting never waits for a running sweep.
     */
    private static final Object CHECK_TRIM_LOCK = new Object();

    /**
     * Calls since the last sweep; only read or written under CHECK_TRIM_LOCK.
     */
    private int operateCount = 0;

    private ModelCache() {
    }

    private Runnable trimTimeoutTask = new Runnable() {

        @Override
        public void run() {
            synchronized (TRIM_LOCK) {
                SharedPreferences preferences = sharedPreferences;
                if (preferences != null) {
                    for (String key : sharedPreferences.getAll().keySet()) {
                        if (isTimeoutKey(key)) {
                            long cacheTime = preferences.getLong(key, -1);
                            long now = System.currentTimeMillis();
                            // A stored -1 fails cacheTime > 0 and is kept; a value written at time
                            // T with a one-week timeout is removed by the first sweep after T +
                            // 604,800,000.
                            if (cacheTime > 0 && now > cacheTime) {
                                // Strips the suffix, e.g. "user:timeout" gives back "user", so
                                // value and expiry are removed together.
                                String oriKey = getKey(key);
                                // 删除键值对
                                preferences.edit().remove(key).remove(oriKey).apply();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 每操作10次触发一次过期数据清理
     */
    private void checkTrim() {
        // 检查清理
        boolean haveTrim;
        synchronized (CHECK_TRIM_LOCK) {
            // Example: calls 1 to 9 only raise the count; the tenth resets it to 0 and schedules a
            // sweep, so sweeps follow calls 10, 20, 30.
            operateCount++;
            if (operateCount < 10) {
                haveTrim = false;
            } else {
                haveTrim = true;
                operateCount = 0;
            }
        }
        if (!haveTrim) {
            return;
        }

        // Runs on TaskExecutor outside the counter lock, so the caller does not wait for the
        // sweep.
        TaskExecutor.execute(trimTimeoutTask);
    }

    public static final ModelCache getInstance() {
        // Double-checked creation under the class lock; a single instance holds the shared
        // preferences.
        if (instance == null) {
            synchronized (ModelCache.class) {
                if (instance == null) {
                    instance = new ModelCache();
                }
            }
        }
        return instance;
    }

    private static String buildTimeoutKey(String key) {
        return key + ":timeout";
    }

    private static boolean isTimeoutKey(String key) {
        return key.endsWith(":timeout");
    }

    /**
     * 由过期时间的key得到原始key
     */
    private static String getKey(String key) {
        return key.substring(0, key.length() - ":timeout".length());
    }

    public final void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context不能为null");
        }

        // Only the first call with a non-null context takes effect; later contexts are ignored.
        // The application context is used, so the preferences do not keep a shorter-lived Context.
        if (instance.sharedPreferences == null) {
            synchronized (ModelCache.class) {
                if (instance.sharedPreferences == null) {
                    instance.sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME,
                            Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                }
            }

        }
    }

    public <T> boolean putCache(String key, T object) {
        // Stores -1 as the expiry, so the value never expires by time.
        return putCache(key, object, -1);
    }

    public <T> boolean putCache(String key, T object, long timeOut) {
        boolean result = false;
        if (object == null || StringUtils.isBlank(key) || sharedPreferences == null) {
            return result;
        }
        try {
            String json = JSON.toJSONString(object);
            if (TextUtils.isEmpty(json)) {
                return result;
            }
            String timeOutKey = buildTimeoutKey(key);
            // Example: now 1,000,000 and timeOut 5,000 store 1,005,000; a timeOut of zero or less
            // stores -1.
            long endTime = timeOut > 0 ? System.currentTimeMillis() + timeOut : -1;
            // Value and expiry go through one editor and one apply, so they are committed
            // together; apply writes to disk asynchronously.
            sharedPreferences.edit().putString(key, json).putLong(timeOutKey, endTime).apply();
            result = true;
        } catch (Exception e) {
            ThrowableUtil.handleThrowable(e);
        } finally {
            // In finally, so an empty-JSON return or a serialization exception still counts toward
            // the next sweep.
            checkTrim();
        }
        return result;
    }

    public <T> T getCache(String key, Class<T> clazz) {
        if (TextUtils.isEmpty(key) || clazz == null || sharedPreferences == null) {
            return null;
        }

        String timeKey = buildTimeoutKey(key);
        long endTime = sharedPreferences.getLong(timeKey, -1);
        long nowTime = System.currentTimeMillis();
        // Example: endTime 1,005,000 and now 1,006,000 remove the pair and return null. A missing
        // expiry reads as -1, which counts as not expired.
        if (endTime > 0 && endTime < nowTime) {
            sharedPreferences.edit().remove(key).remove(timeKey).apply();
        } else {
            try {
                String json = sharedPreferences.getString(key, null);
                if (TextUtils.isEmpty(json)) {
                    return null;
                }
                // A parse failure goes to ThrowableUtil and ends in null; the finally still counts
                // the call toward the next sweep.
                return JSON.parseObject(json, clazz);
            } catch (Exception e) {
                ThrowableUtil.handleThrowable(e);
            } finally {
                checkTrim();
            }
        }
        return null;
    }

    /**
     * clear cache data
     */
    public void clear() {
        if (sharedPreferences != null) {
            // Removes every entry in the file, expiry entries included, and does not count toward
            // a sweep.
            sharedPreferences.edit().clear().apply();
        }
    }

    public void remove(String... key) {
        if (!CollectionUtil.isEmpty(key) && sharedPreferences != null) {
            for (String keyOri : key) {
                // Empty entries in the array are skipped; each other key removes both its value
                // and its expiry entry.
                if (!TextUtils.isEmpty(keyOri)) {
                    String timeOutKey = buildTimeoutKey(keyOri);
                    sharedPreferences.edit().remove(keyOri).remove(timeOutKey).apply();
                }
            }
        }
    }
}
