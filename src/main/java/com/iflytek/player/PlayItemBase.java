/*
 * Shared base for playable items. It holds the cache path and decides matches by player type and
 * getSource, so two distinct objects match when they name the same file or URL. A null source
 * matches only the very same object.
 */
package com.iflytek.player;

/**
 * Common part of the playable items: the source and the cache path.
 */
public abstract class PlayItemBase implements PlayableItem {
	protected String mPath;

	public abstract String getSource();

	@Override
	public void setPath(String path) {
		mPath = path;
	}

	public String getPath() {
		return mPath;
	}

	@Override
	public boolean matches(PlayableItem item) {
		if (item == this) {
			return true;
		}
		if (!(item instanceof PlayItemBase) || item.getPlayerType() != getPlayerType()) {
			return false;
		}
		String source = getSource();
		return source != null && source.equals(((PlayItemBase) item).getSource());
	}
}
