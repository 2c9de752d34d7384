/*
 * Builds paths for downloaded resource packages under the theme list directory, and picks cache
 * directories. The download and disk cache methods prefer the app's external cache dir when
 * external storage is mounted or not removable. Otherwise they fall back to the system download
 * cache dir or to the internal cache dir. checkResourceIsExist deletes a zero-length entry at a
 * theme path and reports it as absent.
 */
package com.iflytek.phoneshow.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;

import com.iflytek.phoneshow.constant.FileConstant;

import java.io.File;

/**
 * 硬盘缓存
 */
public class CacheUtil {
    /**
     * 获取缓存路径，下载资源则放到该路径下
     * @return 返回缓存路径名称
     */
    public static String getCacheDownloadPath() {
        return FileConstant.getThemeListPath();
    }

    /**
     * 获取资源包下载地址
     * @param fileName 文件名，不含后缀名（自动追加.zip）
     * @return 返回下载路径名称
     */
    public static String getFileDownloadCacheName(String fileName) {
        // Example: "abc" gives the theme list path, then the separator, then "abc.zip".
        return getCacheDownloadPath() + File.separator + fileName + ".zip";
    }

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public static File getDownloadCacheDir(Context context, String uniqueName) {
        final String cachePath;
        // Even when this condition holds, getExternalCacheDir can return null, and the download
        // cache directory is used then.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()) {
            File externalCacheDir = getExternalCacheDir(context);
            cachePath = externalCacheDir == null ? Environment.getDownloadCacheDirectory().getPath() : externalCacheDir
                    .getPath();
        } else {
            cachePath = Environment.getDownloadCacheDirectory().getPath();
        }
        // The returned File is only a path; no directory is created here.
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 获取缓存目录
     * 
     * @param context
     *            上下文
     * @param uniqueName
     *            缓存名字
     * @return 文件缓存
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        final String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) {
            File externalCacheDir = getExternalCacheDir(context);
            // A null external cache dir falls back to the app's internal cache dir.
            cachePath = externalCacheDir == null ? context.getCacheDir().getPath() : externalCacheDir.getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 资源文件地址
     * 
     * @param filePath 文件路径，如：uuid/
     * @return 返回文件路径名称
     */
    public static String getThemePath(String filePath) {
        return getCacheDownloadPath() + File.separator + filePath;
    }

    /**
     * 资源zip文件地址
     * @param filePath 文件名称，不含后缀名，如：uuid
     * @return 返回zip文件路径名称
     */
    public static String getResourceZipPath(String filePath) {
        // Adds ".zip" after getThemePath. checkResourceIsExist, by contrast, checks the path
        // without the suffix.
        return getThemePath(filePath) + ".zip";
    }

    /**
     * 检测资源包是否存在
     * @param path 资源包路径
     * @return 如果资源存在，返回路径名称，否则，返回null
     */
    public static String checkResourceIsExist(String path) {
        String result = null;
        File dir = new File(getThemePath(path));
        if (dir.exists()) {
            // A zero-length entry is deleted and reported as absent, so the method returns null.
            if (dir.length() > 0) {
                result = dir.getAbsolutePath();
            } else {
                dir.delete();
            }
        }

        return result;

    }

}
