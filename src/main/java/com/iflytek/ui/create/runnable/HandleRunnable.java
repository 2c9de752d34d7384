/*
 * Base for jobs handed to WidgetRuntime. Each job keeps the listener given at construction and
 * reports progress, completion or errors through it. STATUS_CONTINUE or STATUS_FINISHED tells
 * whether more passes follow.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.player.streamplayer.AudioParam;

/**
 * One audio-processing job run on the WidgetRuntime thread, reporting to its listener.
 */
public abstract class HandleRunnable implements Runnable {

	/** Status passed to onRunComplete: go on with the next pass. */
	public static final int STATUS_CONTINUE = 0;
	/** Status passed to onRunComplete: the processing is finished. */
	public static final int STATUS_FINISHED = 1;

	public interface OnRunListener {
		void onRunProgress(int step, int completed, int total);

		void onRunComplete(String out, int status);

		void onRunError(int status, int errorCode);

		void onUpdateAudioParam(AudioParam audioParam);

		void onUpdateDuration(int duration);
	}

	/**
	 * Subclasses call it without a null check, so a job needs a listener.
	 */
	protected final OnRunListener listener;

	protected HandleRunnable(OnRunListener listener) {
		this.listener = listener;
	}
}
