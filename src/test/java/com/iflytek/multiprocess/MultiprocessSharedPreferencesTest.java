/*
 * Checks that MultiprocessSharedPreferences writes reach the ordinary preferences file of the same
 * name and are seen by a second instance. It also checks that a removal made through that second
 * instance is visible through the first. Both instances are obtained for the name "sid" from the
 * same context.
 */
package com.iflytek.multiprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiprocessSharedPreferencesTest {

	@Test
	public void valuesWrittenThroughTheProviderReachTheFileAndOtherInstances() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences a = MultiprocessSharedPreferences.getSharedPreferences(context, "sid", Context.MODE_PRIVATE);
		assertTrue(a.edit().putString("sid", "s-1").putInt("n", 3).putBoolean("on", true).commit());

		SharedPreferences b = MultiprocessSharedPreferences.getSharedPreferences(context, "sid", Context.MODE_PRIVATE);
		assertEquals("s-1", b.getString("sid", null));
		assertEquals(3, b.getInt("n", 0));
		// Reading through the plain Context API shows the values landed in the normal preferences
		// file of that name.
		assertEquals("s-1", context.getSharedPreferences("sid", Context.MODE_PRIVATE).getString("sid", null));

		// The removal goes through b and the reads below go through a, so the change has to cross
		// from one instance to the other.
		b.edit().remove("sid").apply();
		assertFalse(a.contains("sid"));
		// With the key gone, getString falls back to the given default "d".
		assertEquals("d", a.getString("sid", "d"));
	}
}
