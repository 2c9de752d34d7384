/*
 * Builds the path of the download directory under phoneshow on external storage and creates the
 * directory on each request. The base path is worked out once, adding a slash only when the
 * storage root lacks one, and then reused from BASE_DIR.
 */
package com.iflytek.phoneshow.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.iflytek.common.util.FileUtil;

public class PhoneShowDirHelper {
    private static String BASE_DIR = null;
    
    private static String getBaseDir() {
        if (!TextUtils.isEmpty(BASE_DIR)) {
            return BASE_DIR;
        }
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!rootPath.endsWith("/")) {
            BASE_DIR = rootPath + "/phoneshow/";
        } else {
            BASE_DIR = rootPath + "phoneshow/";
        }
        return BASE_DIR;
    }
    
    public static final String getDownloadDir() {
        String path = getBaseDir() + "download";
        FileUtil.createDirectory(path);
        return path;
    }
}
