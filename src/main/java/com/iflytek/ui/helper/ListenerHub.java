/*
 * Keeps weak references in registration order under the instance lock. register appends,
 * unregister pops the last entry whatever it refers to, and unregisterAll empties the list.
 */
package com.iflytek.ui.helper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens that listen at the moment, most recent last. A screen is held weakly, so one that
 * is gone without unregistering is not kept alive.
 */
public class ListenerHub {
	private static ListenerHub instance;
	private final List<WeakReference<Object>> listeners = new ArrayList<WeakReference<Object>>();

	public static synchronized ListenerHub getInstance() {
		if (instance == null) {
			instance = new ListenerHub();
		}
		return instance;
	}

	public synchronized void register(Object listener) {
		if (listener != null) {
			// A null is ignored; registering the same object twice adds two entries.
			listeners.add(new WeakReference<Object>(listener));
		}
	}

	/** Removes the most recently registered listener. */
	public synchronized void unregister() {
		if (!listeners.isEmpty()) {
			// Removes by position, not by identity, so registrations and unregistrations must pair
			// up like a stack.
			listeners.remove(listeners.size() - 1);
		}
	}

	public synchronized void unregisterAll() {
		listeners.clear();
	}
}
