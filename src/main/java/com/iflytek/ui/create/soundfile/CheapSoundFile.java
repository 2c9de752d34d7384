/*
 * Subclasses fill inputFile and frameGains; after clear() both are null, so code that reads them
 * afterwards must check.
 */
package com.iflytek.ui.create.soundfile;

import java.io.File;

/**
 * A sound file read into memory for the editor: the file and its per-frame gains, released by
 * clear() once the editor is done with it.
 */
public abstract class CheapSoundFile {

	protected File inputFile;
	protected int[] frameGains;

	public void clear() {
		inputFile = null;
		frameGains = null;
	}
}
