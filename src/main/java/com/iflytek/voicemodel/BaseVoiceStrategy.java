/*
 * Runs a chain of library processing tasks and passes their outcome to optional listeners.
 * submitTask wraps the output and path in a LibHandleRunnable that calls back into this object and
 * submits it to the shared WidgetRuntime. When a run completes with status 0, another task is
 * submitted using that output and the stored path. Status 1 sends the output to the result
 * listener. Errors reach the result listener's onError.
 */
package com.iflytek.voicemodel;

import android.content.Context;

import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.create.runnable.HandleRunnable;
import com.iflytek.ui.create.runnable.LibHandleRunnable;
import com.iflytek.ui.create.runnable.WidgetRuntime;

public abstract class BaseVoiceStrategy implements HandleRunnable.OnRunListener {
	private AudioParam audioParam;
	private ProgressListener progressListener;
	private ResultListener resultListener;
	/**
	 * Once true, submitTask submits nothing, so status 0 no longer starts a further run.
	 */
	protected boolean cancelled;
	/**
	 * Second argument of every follow-up task submitted on status 0.
	 */
	protected String path;

	/**
	 * The context is not kept.
	 */
	public BaseVoiceStrategy(Context context) {
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	protected void submitTask(String out, String path) {
		if (!cancelled) {
			LibHandleRunnable libHandleRunnable = new LibHandleRunnable(out,
					path, this);
			WidgetRuntime widgetRuntime = WidgetRuntime.getInstance();
			widgetRuntime.submit(libHandleRunnable);
		}
	}

	/**
	 * The result listener receives the output path of the last run.
	 */
	protected void notifyFinished(String out) {
		reportResult(out);
	}

	public interface ProgressListener {
		void onProgress(int progress);
	}

	public interface ResultListener {
		void onResult(Object obj);

		void onError(int errorCode);
	}

	/**
	 * Reports are dropped when no listener is set.
	 */
	public void reportError(int errorCode) {
		if (resultListener != null) {
			resultListener.onError(errorCode);
		}
	}

	public void reportResult(Object obj) {
		if (resultListener != null) {
			resultListener.onResult(obj);
		}
	}

	public void reportStep(int step) {
		if (progressListener != null) {
			progressListener.onProgress(step);
		}
	}

	@Override
	public void onRunProgress(int step, int completed, int total) {
	}

	@Override
	public void onRunComplete(String out, int status) {
		switch (status) {
		case 0: {
			this.submitTask(out, path);
			break;
		}
		case 1: {
			this.notifyFinished(out);
			break;
		}
		}
	}

	@Override
	public void onRunError(int status, int errorCode) {
		// The listener receives the run status here, not the errorCode argument.
		reportError(status);
	}

	@Override
	public void onUpdateAudioParam(AudioParam audioParam) {
		this.audioParam = audioParam;
	}

	@Override
	public void onUpdateDuration(int duration) {
	}
}
