/*
 * Process-identity helpers for Android: the current process name via ActivityManager (cached once
 * found) or via /proc/<pid>/cmdline, and checks whether a named process, or one of the app's own
 * processes given a suffix, appears among the running processes. The only shared state is the
 * cached name.
 */
package com.iflytek.ipc;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class ProcessUtils {

    /**
     * Set only when a lookup succeeds; a failed lookup leaves it null so the next call queries
     * ActivityManager again.
     */
    private static String processName = null;
    
    private ProcessUtils() {
        
    }

    /**
     * 获取当前进程名
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        if (null == processName) {
            // Double-checked: the outer test skips locking once cached; the inner test stops two
            // threads that both passed it from querying twice.
            synchronized(ProcessUtils.class) {
                if (null == processName) {
                    int id = android.os.Process.myPid();
                    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                    List<RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
                    for (RunningAppProcessInfo info : processInfos) {
                        if (info.pid == id) {
                            processName = info.processName;
                            return processName;
                        }
                    }
                    // No running entry has our pid: returns null without caching anything.
                    return null;
                } else {
                    return processName;
                }
            }
        } else {
            return processName;
        }
    }
    
    /**
     * 获取进程命令行
     * @return
     */
    public static String getCmdlineName() {
    	BufferedReader cmdlineReader = null;
    	String procName = null;
		// Any exception is swallowed and leaves procName null; the finally block closes the reader
		// only if it was opened.
		try {
			int pid = android.os.Process.myPid();
			
	        cmdlineReader = new BufferedReader(new FileReader(new File("/proc/" + pid + "/cmdline")));
	        String processName = cmdlineReader.readLine();
	        if (null != processName) {
	            int end = processName.length();
	            int begin = 0;
	            // cmdline separates arguments with NUL characters; the scan stops at the first
	            // one, e.g. "pkg:push" followed by NUL gives "pkg:push". With no NUL, begin
	            // reaches end and the whole line is kept.
	            for (; begin < end; begin++) {
	                if ('\0' == processName.charAt(begin)) {
	                	break;
	                }
	            }

	            procName = processName.substring(0, begin);
	        }
		} catch (Exception e) {
			
		} finally {
			if (null != cmdlineReader) {
				try {
					cmdlineReader.close();
				} catch (Exception ignore) {}

			}
		}
		
    	return procName;
    }
    
    
    
    public static boolean isProcessRunning(Context context, String processName) {
        boolean isRunning = false;
        // A null name returns false without querying; otherwise names must match exactly.
        if (null != processName) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
            for (RunningAppProcessInfo info : processInfos) {
                if (processName.equals(info.processName)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
    
    public static boolean isAppProcessRunning(Context context, String processName) {
        String packageName = context.getPackageName();
        // A null or blank name means the main process, which is named after the package; otherwise
        // a colon is added if missing and the package is prefixed, so "push" and ":push" both
        // check "pkg:push".
        if (null == processName || "".equals(processName.trim())) {
            return isProcessRunning(context, packageName);
        } else {
            if (!processName.startsWith(":")) {
                processName = ":" + processName;
            }
            processName = packageName + processName;
            return isProcessRunning(context, processName);
        }
    }
}
