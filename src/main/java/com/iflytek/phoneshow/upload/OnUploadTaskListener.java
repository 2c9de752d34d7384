/*
 * Callback reporting whether an upload task ended in error or success.
 */
package com.iflytek.phoneshow.upload;

public interface OnUploadTaskListener {
    void onTaskError(IUploadTask task);

    void onTaskSuccess(IUploadTask task);
}
