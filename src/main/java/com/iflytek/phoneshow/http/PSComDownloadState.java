/*
 * Integer states kept in PSDownloadItem.mDownloadState. A new item starts at WAITING.
 */
package com.iflytek.phoneshow.http;

public class PSComDownloadState
{
    public static final int WAITING = 0;//待下载
    public static final int DOWNLOADING = 1;//开始下载
    public static final int ERROR = 2;//下载出错
    public static final int CANCELED = 3;//下载取消(终止)
    public static final int COMPLETED = 4;//下载完成
    
}
