/*
 * Receives download lifecycle events for a PSDownloadItem. PhoneShowDownloadRequest calls start,
 * then progress updates, then either complete or error.
 */
package com.iflytek.phoneshow.http;

/**
 * 下载状态回调接口，有下载状态变化时回调这个接口
 */
public interface PSDownloadItemListener
{
    //下载出错,errorCode将对应PSComDownloadErrorCode
    public void onDownloadError(PSDownloadItem item,int errorCode);
    //onDownloadProgress进入前回调
    public void onDownloadStart(PSDownloadItem item);
    public void onDownloadProgress(PSDownloadItem item);
    public void onDownloadComplete(PSDownloadItem item);
}
