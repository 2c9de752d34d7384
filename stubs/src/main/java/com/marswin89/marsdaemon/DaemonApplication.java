// Stand-in for the MarsDaemon keep-alive Application base; it replaces the native daemon pair with plain callbacks.
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the subclass's configuration when the base context is attached and tells its listener
 * which of the two configured processes is starting. No watchdog is started: the native daemon
 * that restarts a killed process cannot run here.
 */
public abstract class DaemonApplication extends Application {

    private DaemonConfigurations configurations;

    protected abstract DaemonConfigurations getDaemonConfigurations();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        configurations = getDaemonConfigurations();
        if (configurations == null || configurations.LISTENER == null) {
            return;
        }
        String process = currentProcessName();
        if (configurations.PERSISTENT_CONFIG != null
                && configurations.PERSISTENT_CONFIG.PROCESS_NAME.equals(process)) {
            configurations.LISTENER.onPersistentStart(base);
        } else if (configurations.DAEMON_ASSISTANT_CONFIG != null
                && configurations.DAEMON_ASSISTANT_CONFIG.PROCESS_NAME.equals(process)) {
            configurations.LISTENER.onDaemonAssistantStart(base);
        }
    }

    private static String currentProcessName() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline");
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int len = 0;
            while (len < n && buf[len] != 0) {
                len++;
            }
            return new String(buf, 0, Math.max(len, 0), "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
