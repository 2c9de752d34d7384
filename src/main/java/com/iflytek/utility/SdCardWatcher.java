/*
 * Keeps one FileObserver per given folder while started. start first stops any earlier observers,
 * so calling it twice never watches a folder twice. Each observer only reports files finished
 * writing or moved in, and runs its callback on its own thread.
 */
package com.iflytek.utility;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches folders of the storage and hands each mp3 file written or moved into them to
 * LocalMusicHelper.
 */
public class SdCardWatcher {

	private final String[] paths;
	/**
	 * Holding the observers keeps them reachable; a FileObserver that is garbage collected stops
	 * sending events.
	 */
	private final List<FileObserver> observers = new ArrayList<FileObserver>();

	public SdCardWatcher(String[] paths) {
		// A null array means there is nothing to watch.
		this.paths = paths == null ? new String[0] : paths;
	}

	public synchronized void start() {
		stop();
		for (final String path : paths) {
			FileObserver observer = new FileObserver(path, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
				@Override
				public void onEvent(int event, String name) {
					// The name is trimmed and lower-cased, so "Song.MP3" matches. Only the folder
					// itself is watched, not its subfolders.
					if (name != null && name.trim().toLowerCase().endsWith(".mp3")) {
						LocalMusicHelper.addMusicFile(new File(path, name).getAbsolutePath());
					}
				}
			};
			observer.startWatching();
			observers.add(observer);
		}
	}

	public synchronized void stop() {
		for (FileObserver observer : observers) {
			observer.stopWatching();
		}
		observers.clear();
	}
}
