package com.iflytek.ui.create.soundfile;

/**
 * An MP3 file read for the editor.
 */
public class CheapMP3 extends CheapSoundFile {
}
