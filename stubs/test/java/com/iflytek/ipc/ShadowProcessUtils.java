// Stand-in for the device's /proc/<pid>/cmdline, which on Robolectric's JVM host names the JVM,
// not an Android process: the process the app runs in is the one its manifest gives the
// application (a Robolectric shadow, registered in robolectric.properties).
package com.iflytek.ipc;

import android.content.pm.ApplicationInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProcessUtils.class)
public class ShadowProcessUtils {

	@Implementation
	protected static String getCmdlineName() {
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		// When the manifest sets none, Android's default process name is the package name.
		return info.processName != null ? info.processName : info.packageName;
	}
}
