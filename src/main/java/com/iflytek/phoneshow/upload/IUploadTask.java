/*
 * Upload job with a numeric id, start and stop controls, and a state.
 */
package com.iflytek.phoneshow.upload;

public interface IUploadTask {

    long getUuid();

    void startTask();

    void stopTask();

    PSTaskState getState();
}
