/*
 * A synchronized FIFO of DataItem that also keeps totalLength, the sum of the queued lengths.
 * offer, poll, skip and clear each update it, so getAllData can size its array without a first
 * pass over the items.
 */
package com.iflytek.player.streamplayer;

import java.util.LinkedList;

/**
 * Thread-safe FIFO of data items, bounded by count when a maximum is set.
 */
public class DataQueue {
	private final LinkedList<DataItem> items = new LinkedList<DataItem>();
	/**
	 * 0 or less means no limit.
	 */
	private int maxCount = 0;
	private int totalLength = 0;

	public synchronized void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public synchronized boolean offer(DataItem item) {
		if (item == null || isFull()) {
			// A full queue rejects the item instead of blocking; the producer has to retry or drop
			// it.
			return false;
		}
		items.add(item);
		totalLength += item.getLength();
		return true;
	}

	public synchronized DataItem poll() {
		DataItem item = items.poll();
		if (item != null) {
			totalLength -= item.getLength();
		}
		return item;
	}

	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}

	public synchronized boolean isFull() {
		return maxCount > 0 && items.size() >= maxCount;
	}

	public synchronized int size() {
		return items.size();
	}

	public synchronized void clear() {
		items.clear();
		totalLength = 0;
	}

	public synchronized int getTotalLength() {
		return totalLength;
	}

	/**
	 * All queued bytes in order, without removing them.
	 */
	public synchronized byte[] getAllData() {
		byte[] all = new byte[totalLength];
		int offset = 0;
		for (DataItem item : items) {
			System.arraycopy(item.getData(), 0, all, offset, item.getLength());
			offset += item.getLength();
		}
		return all;
	}

	/**
	 * Drops count bytes from the head; an item cut in two keeps its tail.
	 */
	public synchronized void skip(int count) {
		while (count > 0 && !items.isEmpty()) {
			DataItem head = items.peek();
			if (head.getLength() <= count) {
				// poll is entered again under the same lock and keeps totalLength in step.
				poll();
				count -= head.getLength();
			} else {
				// Example: with heads of 100 and 50 bytes, skip 120 removes the first item, which
				// leaves count at 20, and then replaces the second with a 30-byte copy of its tail
				// that keeps the same progress.
				byte[] rest = new byte[head.getLength() - count];
				System.arraycopy(head.getData(), count, rest, 0, rest.length);
				DataItem tail = new DataItem(rest, rest.length);
				tail.setProgress(head.getProgress());
				items.set(0, tail);
				totalLength -= count;
				count = 0;
			}
		}
	}
}
