/*
 * Integer codes passed as errorCode to PSDownloadItemListener.onDownloadError, each one saying why
 * a download failed.
 */
package com.iflytek.phoneshow.http;

/** 下载出错类型 **/
public class PSComDownloadErrorCode
{
    public static final int SD_CARD_UNMOUNTED = 0;//未检测到SD卡，不能下载
    public static final int SD_CARD_FULL = 1;//SD卡空间不足，不能下载
    public static final int NO_RW_PERMISSION = 2;//对文件未能读写
    public static final int HTTP_ERROR = 3;//http错误
    public static final int FILE_OPTION_ERROR = 4;//文件存储错误
}
