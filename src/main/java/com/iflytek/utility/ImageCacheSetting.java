package com.iflytek.utility;

/**
 * The setting the app hands to its image cache.
 */
public class ImageCacheSetting {
}
