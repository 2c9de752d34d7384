/*
 * Holds the app's local storage paths, all derived from one root directory. The static initializer
 * sets that root to a "phoneShow" folder on external storage. setRootFilePath recomputes the
 * cached sub-paths, which the plain getters then return. The image getters build their paths from
 * the current root on each call, so a later setRootFilePath call changes every getter's result.
 */
package com.iflytek.phoneshow.constant;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * <p>
 * Description:本地文件路径相关常量
 * </p>
 */
public final class FileConstant {

    public static final String TEL_NO_DB_ZIP_DOWNLOAD_FILE_NAME = "telno..7z";
    public static final String TEL_NO_DB_ZIP_FILE_NAME = "telno.7z";
    public static final String TEL_NO_DB_FILE_NAME = "TelNo.db";

    public static final String PHONE_PERMISSION_TXT = "phone.txt";


    /**
     * Cached values that only setRootFilePath rewrites; they stay empty strings until the static
     * block below runs.
     */
    private static String workRootFilePath = "";
    private static String themeBuilderWorkFilePath = "";
    private static String photoTempPath = "";
    private static String dbFilePath = "";
    private static String phoneInfo = "";
    private static String themeListPath = "";


    /**
     * Computed once when the class loads, so setRootFilePath never changes it.
     */
    public static final String VERSION_6_RES_BASE_PATH = Environment
            .getExternalStorageDirectory() + File.separator + "phoneShow";

    static {
        // Runs at class load, before any getter can be called, so the cached paths are filled in
        // from the start.
        setRootFilePath(Environment.getExternalStorageDirectory().getPath() + "/phoneShow");
    }


    public static void setRootFilePath(final String path) {
        Log.d("filePath", "setRootFilePath: " + path);

        workRootFilePath = path;
        themeBuilderWorkFilePath = workRootFilePath + File.separator + "themeTmp";
        dbFilePath = workRootFilePath + "/db";
        themeListPath = workRootFilePath + "/themeList";
        // Unlike the other paths, this one ends with a separator, so callers append a file name
        // directly.
        photoTempPath = workRootFilePath + "/cropImgTmp/";
        phoneInfo = workRootFilePath + "/phoneInfo";
    }

    public static String getWorkRootFilePath() {
        return workRootFilePath;
    }

    public static String getThemeListPath() {
        return themeListPath;
    }

    public static String getThemeBuilderWorkFilePath() {
        return themeBuilderWorkFilePath;
    }

    public static String getDbFilePath() {
        return dbFilePath;
    }

    public static String getPhotoTempPath() {
        return photoTempPath;
    }

    public static String getPhoneInfo() {
        return phoneInfo;
    }


    /**
     * Built on each call, so it follows the current root: for example, root "/sdcard/phoneShow"
     * gives "/sdcard/phoneShow/Image/temp".
     */
    public static String getSelectImageTempSavePath() {
        return workRootFilePath + "/Image/temp";
    }

    public static String getImageUploadSavePath() {
        return workRootFilePath + "/Image";
    }

    /**
     * With the root above, this gives "/sdcard/phoneShow/Image/temp/themePic".
     */
    public static String getLocalImageThemePath() {
        return getSelectImageTempSavePath() + "/themePic";
    }
}
