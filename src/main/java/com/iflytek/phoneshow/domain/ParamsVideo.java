package com.iflytek.phoneshow.domain;

import com.iflytek.phoneshow.type.ThemeType;

/**
 * Input of a video theme build.
 */
public class ParamsVideo {

	private String file;
	private boolean loop;
	private boolean enableAudio;

	public ParamsVideo(String file, boolean loop, boolean enableAudio) {
		this.file = file;
		this.loop = loop;
		this.enableAudio = enableAudio;
	}

	public String getFile() {
		return file;
	}

	public boolean isLoop() {
		return loop;
	}

	public boolean isEnableAudio() {
		return enableAudio;
	}

	public ThemeType getType() {
		return ThemeType.VIDEO;
	}
}
