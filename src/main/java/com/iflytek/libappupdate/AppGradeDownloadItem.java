/*
 * Describes one downloader item that never reuses a cached copy and has no cache file name, so
 * every request fetches the file again.
 */
package com.iflytek.libappupdate;

import com.iflytek.http.downloader.DownloadItem;

public class AppGradeDownloadItem extends DownloadItem {
    public AppGradeDownloadItem(String md5, String url, String fileName, String defaultPath)
    {
        super(md5, url, fileName, defaultPath);
    }

    @Override
    public String getCacheFileName() {
        return null;
    }

    @Override
    public boolean allowUseCache() {
        return false;
    }

    @Override
    public long getDefaultSize() {
        // 10 * 1024 * 1024 = 10,485,760 bytes, reported when no size is otherwise known.
        return 10 * 1024 * 1024;
    }
}
