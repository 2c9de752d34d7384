package com.iflytek.phoneshow.domain;

import com.iflytek.phoneshow.type.ThemeType;

/**
 * Input of a single-image theme build.
 */
public class ParamsSingleImage {

	private String file;
	private boolean loop;

	public ParamsSingleImage(String file, boolean loop) {
		this.file = file;
		this.loop = loop;
	}

	public String getFile() {
		return file;
	}

	public boolean isLoop() {
		return loop;
	}

	public ThemeType getType() {
		return ThemeType.SINGLE_IMAGE;
	}
}
