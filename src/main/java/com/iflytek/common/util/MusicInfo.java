/*
 * Serializable holder of a song's URL and tag metadata; toString prints the tag fields under ID3v2
 * frame names.
 */
package com.iflytek.common.util;

import java.io.Serializable;

public class MusicInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable after recompiling, as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String mSongUrl;
	public boolean mHasPic = false;

	public String mTitle;
	public String mAuthor;
	public String mAlbum;
	public String mGenre;
	public String mCopyRight;
	public int mTrack;
	public String mComment;
	public String mFileSize;
	public long mDuration;

	@Override
	public String toString() {
		return "TIT2: " + mTitle + ", TPE1: " + mAuthor + ", TALB: " + mAlbum + ", TCON: " + mGenre + ", TCOP: " + mCopyRight + ", TRCK: " + mTrack
				+ ", COMM: " + mComment;
	}

}
