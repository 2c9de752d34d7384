/*
 * Lets statuses 0 and 1 reach the base chaining and finishing logic, reports status 3 as a
 * progress step, and ignores all other statuses.
 */
package com.iflytek.voicemodel;

import android.content.Context;

public class VoiceChangeStrategy extends BaseVoiceStrategy {
	public static int defaultMode = 1;

	public VoiceChangeStrategy(Context context) {
		super(context);
	}

	@Override
	public void onRunComplete(String out, int status) {
		switch (status) {
		case 0:
		case 1: {
			super.onRunComplete(out, status);
			break;
		}
		case 3: {
			reportStep(status);
			break;
		}
		}
	}

}
