// Stand-in for the MarsDaemon keep-alive Application base; it replaces the native daemon pair with plain callbacks.
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;

/**
 * Reads the subclass's configuration when the base context is attached and tells its listener
 * which of the two configured processes is starting. No watchdog is started: the native daemon
 * that restarts a killed process cannot run here.
 */
public abstract class DaemonApplication extends Application {

    protected abstract DaemonConfigurations getDaemonConfigurations();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DaemonConfigurations configurations = getDaemonConfigurations();
        if (configurations == null || configurations.LISTENER == null) {
            return;
        }
        String process = com.iflytek.ipc.ProcessUtils.getCmdlineName();
        if (configurations.PERSISTENT_CONFIG != null
                && configurations.PERSISTENT_CONFIG.PROCESS_NAME.equals(process)) {
            configurations.LISTENER.onPersistentStart(base);
        } else if (configurations.DAEMON_ASSISTANT_CONFIG != null
                && configurations.DAEMON_ASSISTANT_CONFIG.PROCESS_NAME.equals(process)) {
            configurations.LISTENER.onDaemonAssistantStart(base);
        }
    }
}
