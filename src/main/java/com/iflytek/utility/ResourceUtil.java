/*
 * Looks up drawable resource ids by name in the app's own package.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * Resource ids looked up by name.
 */
public class ResourceUtil {

	/** @return the drawable's id, 0 when there is none of that name */
	public static int getDrawableId(Context context, String name) {
		// getIdentifier searches by name at run time, so a name that is misspelled or removed
		// shows up only as a 0 result, never at build time.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** @return the id of the picture of that name (a drawable) */
	public static int getResourceId(Context context, String name) {
		// Searches drawables only, so the name of a resource of another type gives 0.
		return getDrawableId(context, name);
	}
}
