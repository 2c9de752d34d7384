package com.iflytek.libdaemonprocess;

import android.content.Context;

/**
 * A piece of background work CoreService runs; it starts its own asynchronous work and returns.
 */
public interface DaemonTask {
	void doTaskAsync(Context context);
}
