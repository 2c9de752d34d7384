/*
 * A reusable audio buffer. The constructor sizes the array to the chunk, and reuse refills it only
 * for a chunk of exactly the same size, so with a fixed chunk size items can be recycled without
 * new arrays.
 */
package com.iflytek.player.streamplayer;

/**
 * One chunk of raw or decoded audio with its playback progress (ms). The bytes are copied in, so
 * the producer may reuse its buffer.
 */
public class DataItem {
	private byte[] data;
	private int length;
	private long progress;

	public DataItem(byte[] src, int length) {
		this.data = new byte[length];
		// A length greater than src throws IndexOutOfBoundsException from System.arraycopy.
		System.arraycopy(src, 0, data, 0, length);
		this.length = length;
	}

	/**
	 * Takes new bytes into this item's array when it has exactly that size.
	 */
	public boolean reuse(byte[] src, int length) {
		if (data.length != length) {
			return false;
		}
		System.arraycopy(src, 0, data, 0, length);
		this.length = length;
		// A recycled item starts with zero progress until a new progress is set.
		this.progress = 0;
		return true;
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}

	public int getCapacity() {
		return data.length;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}
}
