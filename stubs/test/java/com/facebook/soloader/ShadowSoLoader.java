// Stand-in for Fresco's native library loader (SoLoader) on Robolectric's JVM host, which has no
// native library folder for it to scan: init finds nothing to register. Fresco's Java decoding
// paths still run; a native one fails as a missing library would.
package com.facebook.soloader;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

	/**
	 * Both arguments are ignored.
	 */
	@Implementation
	protected static void init(Context context, int flags) {
	}
}
