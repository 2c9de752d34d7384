package com.iflytek.http.downloader;

/**
 * 额外的参数
 * 
 */

public abstract class DownloadParams {

}
