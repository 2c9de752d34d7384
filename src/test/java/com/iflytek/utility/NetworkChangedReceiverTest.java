/*
 * Checks that two NetworkChangedReceiver classes are declared for connectivity broadcasts, and
 * that a wifi connection clears the http proxy system properties. The second test sets a proxy,
 * makes wifi the active, connected network in the shadow ConnectivityManager, broadcasts
 * CONNECTIVITY_ACTION and idles the main looper so the receivers run. tearDown clears the
 * properties, because system properties outlive a test.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkChangedReceiverTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void bothReceiversAreRegisteredForConnectivityChanges() {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Resolving through the package manager covers receivers declared for this action, not
		// only ones registered at run time.
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		Set<String> names = new HashSet<String>();
		for (ResolveInfo info : receivers) {
			names.add(info.activityInfo.name);
		}
		assertEquals(true, names.contains("com.iflytek.utility.NetworkChangedReceiver"));
		assertEquals(true, names.contains("com.iflytek.common.util.NetworkChangedReceiver"));
	}

	@Test
	public void wifiConnectionDropsTheMobileProxy() {
		// A proxy is set first so the test can see it removed.
		System.setProperty("http.proxyHost", "10.0.0.172");
		System.setProperty("http.proxyPort", "80");
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Wifi is set both as the network for its type and as the active network, so either lookup
		// the receiver makes sees wifi connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);

		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(System.getProperty("http.proxyHost"));
		assertNull(System.getProperty("http.proxyPort"));
	}
}
