/*
 * Classifies image url strings by scheme prefix after trimming. FrescoImageLoader uses
 * isSupportedUrl to decide whether to load an image or clear the view.
 */
package com.daimajia.slider.library.c;

public class UrlChecker {
    public static final boolean isHttpUrl(String url) {
        if(url == null || "".equals(url.trim())) {
            return false;
        }
        String ul = url.trim();
        if(ul.startsWith("http://") || ul.startsWith("https://")){
            return true;
        }
        return false;
    }

    public static boolean isSupportedUrl(String url) {
        if (url == null || "".equals(url.trim())) {
            return false;
        }
        String mine = url.trim();
        // Accepts file, content, res, http, https and asset urls. The single | gives the same
        // result as ||.
        if (mine.startsWith("file://") | mine.startsWith("content://") | mine.startsWith("res://") || isHttpUrl(mine) || isAssetUrl(mine)) {
            return true;
        }
        return false;
    }

    public static boolean isAssetUrl(String url) {
        if(url == null || "".equals(url.trim())) {
            return false;
        }
        String assetUrl = url.trim();
        if (assetUrl.startsWith("asset://") ) {
            return true;
        }
        return false;
    }
}
