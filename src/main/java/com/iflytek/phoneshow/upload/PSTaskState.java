/*
 * Lifecycle states an upload task reports through IUploadTask.getState.
 */
package com.iflytek.phoneshow.upload;

public enum PSTaskState {

    IDLE,

    RUNNING,

    FAILED,

    SUCCESS,

    CANCEL
}
