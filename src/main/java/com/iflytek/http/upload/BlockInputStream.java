/*
 * Wraps another input stream, counts the bytes each read call returns and, after every call,
 * reports the running count with the fixed total given at construction to a listener held only
 * weakly. close shuts the wrapped stream quietly before the base close.
 */
package com.iflytek.http.upload;

import com.iflytek.common.util.FileUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 读取时回调读取进度的输入流
 */
public class BlockInputStream extends InputStream {

    private InputStream inputStream = null;
    /**
     * Starts at 0 and grows only by positive read results, so end of stream (-1) and zero-length
     * reads leave it unchanged.
     */
    private int readBytes;
    private int contentLength;
    /**
     * Weak reference: if nothing else keeps the listener alive it can be collected, after which
     * reads go on without any progress calls.
     */
    private WeakReference<ProgressListener> listenerRef;
    public interface ProgressListener {
        public void onProgress(int current, int contentLength);
    }
    
    
    public BlockInputStream(InputStream input, int length, ProgressListener listener) {
        inputStream = input;
        contentLength = length;
        listenerRef = new WeakReference<ProgressListener>(listener);
    }
    
    public int getContentLength() {
        return contentLength;
    }
    
    @Override
    public int read() throws IOException {
        int result = inputStream.read();
        if (-1 != result) {
            this.readBytes++;
        }
        // Notifies even when the read hit end of stream, so the listener sees the final count a
        // second time, e.g. 1024 of 1024 twice.
        notifyProgress();
        return result;
    }

    
    @Override
    public int read(byte[] buffer) throws IOException {
        int result = inputStream.read(buffer);
        if (result > 0) {
            readBytes += result;
        }
        notifyProgress();
        return result;
    }

    
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = inputStream.read(buffer, byteOffset, byteCount);
        if (result > 0) {
            readBytes += result;
        }
        notifyProgress();
        return result;
    }

    private void notifyProgress() {
        ProgressListener listener = listenerRef.get();
        if (null != listener) {
            listener.onProgress(readBytes, contentLength);
        }
    }

    @Override
    public void close() throws IOException {
        // Closes the wrapped stream through FileUtil.closeQuietly first; the base close that
        // follows does nothing in InputStream.
        FileUtil.closeQuietly((Closeable) inputStream);
        super.close();
    }
    
    
    
}
