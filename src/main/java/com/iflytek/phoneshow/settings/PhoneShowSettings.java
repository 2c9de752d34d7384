/*
 * Stores the phone-show switches and the network update permissions in a multiprocess
 * SharedPreferences file named settings, behind a lazily created singleton. Each getter falls back
 * to a fixed default when its key was never written: every show switch defaults to on, Wi-Fi
 * updates to allowed and mobile updates to disallowed. Only setCanUpdate also broadcasts
 * ACTION_NETWORK_SETTINGS_CHANGED after writing, so receivers know to re-read; the show switch
 * setters send nothing.
 */
package com.iflytek.phoneshow.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.iflytek.common.util.StringUtils;
import com.iflytek.multiprocess.MultiprocessSharedPreferences;

/**
 * 彩铃秀配置管理
 */
public class PhoneShowSettings {

    /**
     * 彩铃秀开关发生变化
     */
    public static final String ACTION_NETSHOW_SHOWSWITCH_CHANGED = "ps.showswitch.changed";
    /**
     * 开关状态的附加数据键
     */
    public static final String KEY_NETSHOW_SHOWSWITCH = "switch";
    /**
     * 网络设置发生变化通知
     */
    public static final String ACTION_NETWORK_SETTINGS_CHANGED = "ps.netw.set.changed";
    /**
     * 手动刷新
     */
    public static final int MODE_MANUAL = 1;
    /**
     * 自动提示
     */
    public static final int MODE_AUTO   = 2;
    /**
     * 黑名单
     */
    private final static String KEY_BLACK_LIST = "show.black.list";
    /**
     * 更新配置模式
     */
    private final static String KEY_MODE = "update.mode";
    /**
     * 他人网络彩铃秀开关
     */
    private final static String KEY_TANET_SHOW_SWITCH = "ta.netshow.switch";
    /**
     * 用户自己的网络彩铃秀开关（按用户保存）
     */
    private final static String KEY_MYNET_SHOW_SWITCH = "my.netshow.switch";
    /**
     * 本地彩铃秀开关
     */
    private final static String KEY_LOCAL_SHOW_SWITCH = "localshow.switch";
    /**
     * 配置文件名
     */
    private final static String SETTINGS_FILE_NAME = "settings";
    /**
     * WIFI网络允许更新配置
     */
    private final static String KEY_UPDATE_ENABLED_WIFI = "update.wifi";
    /**
     * 移动网络允许更新配置
     */
    private final static String KEY_UPDATE_ENABLED_PHONENET = "update.net";

    /**
     * Opened from the application context in the constructor; every getter and setter below reads
     * or writes through it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Kept exactly as passed to the first getInstance call, unlike the preferences, which use the
     * application context; setCanUpdate sends its broadcast through it.
     */
    private Context context;

    /**
     * Created once by getInstance and never replaced, so the Context of the first call is the one
     * kept.
     */
    private static PhoneShowSettings instance;

    private PhoneShowSettings(Context context) {
        this.context = context;
        sharedPreferences = MultiprocessSharedPreferences.getSharedPreferences(context.getApplicationContext(),
                SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked creation: the outer null test skips locking after the first call, and the
     * inner one stops two threads that both saw null from building two instances. Later calls
     * ignore their context argument.
     */
    public static PhoneShowSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneShowSettings.class) {
                if (instance == null) {
                    instance = new PhoneShowSettings(context);
                }
            }
        }
        return instance;
    }

    /**
     * 是否允许在指定网络下更新彩铃秀（WIFI默认允许，移动网络默认不允许）
     */
    public boolean isCanUpdate(boolean isWIFI) {
        // The mobile network is the default case, with key update.net and default false; Wi-Fi
        // switches to update.wifi with default true, so isCanUpdate(true) is true and
        // isCanUpdate(false) is false until a value is stored.
        String key = KEY_UPDATE_ENABLED_PHONENET;
        boolean isEnabled = false;
        if (isWIFI) {
            key = KEY_UPDATE_ENABLED_WIFI;
            isEnabled = true;
        }
        return sharedPreferences.getBoolean(key, isEnabled);
    }

    public void setCanUpdate(boolean isWIFI, boolean isEnabled) {
        String key = KEY_UPDATE_ENABLED_PHONENET;
        if (isWIFI) {
            key = KEY_UPDATE_ENABLED_WIFI;
        }
        sharedPreferences.edit().putBoolean(key, isEnabled).apply();
        // Sent after the write so receivers can call isCanUpdate; it carries no extras, so
        // receivers must read both values themselves.
        Intent intent = new Intent(ACTION_NETWORK_SETTINGS_CHANGED);
        context.sendBroadcast(intent);
    }

    /**
     * Defaults to on when never stored; the other-user switch below does the same.
     */
    public boolean isLocalShowOn() {
        return sharedPreferences.getBoolean(KEY_LOCAL_SHOW_SWITCH, true);
    }

    public void setLocalShowSwitch(boolean isOn) {
        sharedPreferences.edit().putBoolean(KEY_LOCAL_SHOW_SWITCH, isOn).apply();
    }

    public boolean isTaNetShowOn() {
        return sharedPreferences.getBoolean(KEY_TANET_SHOW_SWITCH, true);
    }

    public void setTaNetShowSwitch(boolean isOn) {
        sharedPreferences.edit().putBoolean(KEY_TANET_SHOW_SWITCH, isOn).apply();
    }

    /**
     * The key is my.netshow.switch followed by the user id, so a user with id 42 reads
     * my.netshow.switch42 and each account keeps its own switch; a blank id reads nothing and
     * reports on.
     */
    public boolean isMyNetShowOn(String userId) {
        if (!StringUtils.isBlank(userId))
            return sharedPreferences.getBoolean(KEY_MYNET_SHOW_SWITCH + userId, true);
        return true;
    }

    /**
     * A blank user id makes this a no-op, matching the getter, which then always reports on.
     */
    public void setMyNetShowSwitch(boolean isOn, String userId) {
        if (!StringUtils.isBlank(userId))
            sharedPreferences.edit().putBoolean(KEY_MYNET_SHOW_SWITCH + userId, isOn).apply();
    }

}
