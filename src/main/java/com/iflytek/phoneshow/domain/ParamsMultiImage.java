package com.iflytek.phoneshow.domain;

import com.iflytek.phoneshow.type.ThemeType;

import java.util.List;

/**
 * Input of a multi-image (slideshow) theme build; times in ms.
 */
public class ParamsMultiImage {

	private List<String> fileList;
	private boolean loop;
	private int animDuration;
	private int interval;

	public ParamsMultiImage(List<String> fileList, boolean loop, int animDuration, int interval) {
		this.fileList = fileList;
		this.loop = loop;
		this.animDuration = animDuration;
		this.interval = interval;
	}

	public List<String> getFileList() {
		return fileList;
	}

	public boolean isLoop() {
		return loop;
	}

	public int getAnimDuration() {
		return animDuration;
	}

	public int getInterval() {
		return interval;
	}

	public ThemeType getType() {
		return ThemeType.MULTI_IMAGE;
	}
}
