// Stand-in for the maker's analytics SDK; it keeps the settings and page visits in memory and sends nothing.
package com.iflytek.sunflower;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlowerCollector {

    /** Called back when the online configuration is refreshed. */
    public interface OnlineConfigListener {
        void onDataReceived(String config);
    }

    private static long sessionContinueMillis = 30 * 1000L;
    private static boolean captureUncaughtException;
    private static boolean pageMode;
    private static boolean autoLocation = true;
    private static String channel;
    private static final List<String> openPages = new ArrayList<String>();

    private FlowerCollector() {
    }

    public static synchronized void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static synchronized void setCaptureUncaughtException(boolean capture) {
        captureUncaughtException = capture;
    }

    public static synchronized void openPageMode(boolean open) {
        pageMode = open;
    }

    /** No online configuration exists without the service: the listener, if any, gets none. */
    public static void updateOnlineConfig(Context context, OnlineConfigListener listener) {
        if (listener != null) {
            listener.onDataReceived(null);
        }
    }

    public static synchronized void setChannel(String ch) {
        channel = ch;
    }

    public static synchronized void setAutoLocation(boolean auto) {
        autoLocation = auto;
    }

    public static synchronized void onPageStart(String page) {
        if (pageMode) {
            openPages.add(page);
        }
    }

    public static synchronized void onPageEnd(String page) {
        openPages.remove(page);
    }
}
