/*
 * Supplies FileCacheManager with image cache files by looking each id up in FrescoImageLoader's
 * cache. getInstance creates a single instance on first use, and the second null check inside the
 * lock keeps two concurrent first calls from each building one.
 */
package com.iflytek.phoneshow.helper;

import com.daimajia.slider.library.c.FrescoImageLoader;
import com.iflytek.common.system.FileCacheManager;

import java.io.File;

public class FrescoCompatThirdImageLoaderCache implements FileCacheManager.ThirdImageCacheProvider {

    private static FrescoCompatThirdImageLoaderCache instance;

    private FrescoCompatThirdImageLoaderCache(){}

    public static FrescoCompatThirdImageLoaderCache getInstance(){
        if(instance==null){
            synchronized (FrescoCompatThirdImageLoaderCache.class){
                if(instance==null) {
                    instance = new FrescoCompatThirdImageLoaderCache();
                }
            }
        }
        return instance;
    }

    @Override
    public File getThirdImageCacheFile(String id) {
        return FrescoImageLoader.getCachedFile(id);
    }
}
