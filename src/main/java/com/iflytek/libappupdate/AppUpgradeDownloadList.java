/*
 * Wraps one upgrade URL as a download group holding a single APK item, so the download manager can
 * fetch it into the current cache directory.
 */
package com.iflytek.libappupdate;

import com.iflytek.common.system.FileCacheManager;
import com.iflytek.http.downloader.DownloadGroup;
import com.iflytek.http.downloader.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class AppUpgradeDownloadList implements DownloadGroup {
    private String url;
    private String packageName;

    public AppUpgradeDownloadList(String url, String packageName)
    {
        this.url = url;
        this.packageName = packageName;
    }

    @Override
    public List<DownloadItem> getDownloadItemList() {
        // The file is named after the package, e.g. com.example.app gives com.example.app.apk.
        // Each call builds a fresh item, so two calls give the same path only while the current
        // directory is unchanged.
        DownloadItem item = new AppGradeDownloadItem("updrage", url, packageName + ".apk", FileCacheManager.getInstance().getCurrentDir());
        List<DownloadItem> ret =  new ArrayList<>();
        ret.add(item);
        return ret;
    }
}
