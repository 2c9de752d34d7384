/*
 * Last-in-first-out stack backed by a LinkedList whose head is the top. Reads on an empty stack
 * return null, and pop on an empty stack does nothing.
 */
package com.iflytek.tabframework;

import java.util.LinkedList;

/**
 * 历史堆栈，链表头部为栈顶
 */
public class HistoryStack<E> {
	private LinkedList<E> items = new LinkedList<E>();

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public E peek() {
		E data = null;
		if (!isEmpty()) {
			data = items.getFirst();
		}
		return data;
	}

	public void pop() {
		if (!items.isEmpty()) {
			items.removeFirst();
		}
	}

	public int size() {
		return items.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			sb.append(items.get(i)).append(",\t");
		}
		return sb.toString();
	}

	/**
	 * Returns the entry just under the top, or null when there are fewer than two entries.
	 */
	public E peekNext() {
		if (!isEmpty() && this.size() > 1) {
			return items.get(1);
		}

		return null;
	}
}
