/*
 * Volley request that streams a GET response body into the file at savePath and reports progress
 * through its ProgressListener. onStart opens the file, onData writes each buffer and counts
 * bytes, and onComplete closes the stream. parseNetworkResponse then turns the status and that
 * file into a result. A 413 status passes the URL, path and response.e to a LargeFileListener and
 * ends this request with an error.
 */
package com.iflytek.http.downloader;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.common.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadRequest extends Request<File> implements FileResponseListener {

    private ProgressListener<File> listener;
    File file = null;
    BufferedOutputStream os = null;
    private String savePath;
    /**
     * Bytes in the file so far, including any prefix kept when resuming.
     */
    private int downloadedBytes = 0;
    private long lastProgressTime = 0;
    /**
     * File length when a resumed request started; it is added to each response total so progress
     * totals cover the whole file.
     */
    private long startOffset = 0;

    private LargeFileListener largeFileListener;

    @Override
    protected void deliverResponse(File response) {
        deliverFile(response);
    }

    public DownloadRequest(int method, String url, String savePath,
                           ProgressListener<File> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.savePath = savePath;
        this.listener = listener;
        setResultListener(this);
    }

    void setLargeFileListener(LargeFileListener listener) {
        this.largeFileListener = listener;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        Response<File> result;

        // 206 answers a ranged request, so both resumed and chunked downloads succeed here.
        if(200 == response.statusCode
                || 206 == response.statusCode){
                File file = getFile();

                // An empty or never-opened file is an error even on a success status, e.g. when
                // onStart could not create the directory.
                if(file == null || file.length() == 0){
                    result = Response.error(new VolleyError("下载开始时未创建文件或文件创建失败..."));
                }else{
                    result = Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
                }
        }else if(413 == response.statusCode){
            if (largeFileListener != null) {
                largeFileListener.onFileTooLarge(getUrl(), savePath, response.e);
            }
            cancel();
            result = Response.error(new VolleyError("目标文件过大，使用分片下载..."));
        }else{
            result = Response.error(new VolleyError("未处理的返回结果..."));
        }

        return result;
    }

    protected void deliverFile(File response) {
        if (listener != null) {
            if (response != null) {
                listener.onResponse(response);
            } else {
                // A null file reaches the listener as error code 4, the same code
                // ResumableDownloadTask uses for a bad final file.
                listener.onError(4);
            }
        }
    }

    @Override
    public void onStart(boolean resumeSupported, String contentType) {

        try {
            Log.d("dldebug", "是否支持断点续传:" + resumeSupported + ", Content-Type:" + contentType);

            file = new File(savePath);
            boolean dirOk = FileUtil.ensureDirectory(file.getParent());

            if (dirOk) {
                FileOutputStream fos = null;
                if (resumeSupported) {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Resuming keeps existing bytes: with 300000 bytes on disk and a response
                    // total of 700000, progress runs from 300000 against a total of 1000000.
                    downloadedBytes = (int) file.length();
                    startOffset = downloadedBytes;
                    fos = new FileOutputStream(file, true);
                } else {
                    // Without resume support the old file is replaced, so the body starts at byte
                    // 0.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                }

                os = new BufferedOutputStream(fos);
            } else {
                // On directory failure os stays null, so onData still counts bytes and reports
                // progress but writes nothing.
                if (listener != null) {
                    listener.onError(2);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onData(byte[] buf, long len, long total) {
        int status;
        try {
            if (os != null) {
                os.write(buf, 0, (int) len);
                os.flush();
            }

            downloadedBytes += len;

            if (listener != null) {
                // At most one progress report about every 300 ms; the first buffer always reports
                // because lastProgressTime starts at 0, and the last bytes may never be reported.
                if ((System.currentTimeMillis() - lastProgressTime) > 300) {
                    listener.onProgress(downloadedBytes,
                            (int) (startOffset + total));
                    lastProgressTime = System.currentTimeMillis();
                }
            }

            // 200 continue, 100 stop
            status = 200;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write returns 100, the stop value.
            status = 100;
        }

        return status;
    }

    @Override
    public void onComplete() {
        try {
            if (os != null) {
                os.close();
                os = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public File getFile() {
        return file;
    }
}
