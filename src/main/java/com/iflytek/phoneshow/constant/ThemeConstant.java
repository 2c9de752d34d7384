package com.iflytek.phoneshow.constant;

/**
 * Names inside a theme package: root folder with theme.json, and the raw folder with the media.
 */
public class ThemeConstant {

	public static final String THEME_ROOT_DIR_NAME = "theme";

	public static final String THEME_RAW_DIR_NAME = "raw";

	public static final String THEME_VIDEO_FILE_NAME_PREFIX = "video";

	public static final String THEME_SINGLE_IMAGE_FILE_NAME_PREFIX = "image";
}
