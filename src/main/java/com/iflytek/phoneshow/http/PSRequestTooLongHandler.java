package com.iflytek.phoneshow.http;

/**
 * 过大资源请求处理器的接口
 * 要使用分片的话在这里实现并
 * 调用setRequestTLHandler方法
 */
interface PSRequestTooLongHandler {
    /**
     * 分片下载文件
     * @param url 要下载的文件url
     * @param savePath 文件保存的路径
     */
    public void downLoadByPiece(String url, String savePath, long totalSize);
}
