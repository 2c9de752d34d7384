/*
 * Adds one case to the base handling, which only acts on statuses 0 and 1: status 6 is reported to
 * the progress listener as a step.
 */
package com.iflytek.voicemodel;

import android.content.Context;

public class AddBackgroundStrategy extends BaseVoiceStrategy {
	private boolean backgroundDone = false;

	public AddBackgroundStrategy(Context context) {
		super(context);
	}

	@Override
	public void onRunComplete(String name, int status) {
		super.onRunComplete(name, status);
		switch (status) {
		case 6: {
			reportStep(status);
			break;
		}
		}
	}

}
