/*
 * Checks that a MemLeakGuardActivity subclass loses its views' click listeners once it is finished
 * and destroyed. The nested Screen builds one button with an empty listener in onCreate. The test
 * drives Screen through Robolectric's lifecycle, sees the listener present, then finishes and
 * destroys the screen and sees it gone.
 */
package com.iflytek.libframework.memleak;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemLeakGuardActivityTest {

	public static class Screen extends MemLeakGuardActivity {
		Button button;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout root = new LinearLayout(this);
			button = new Button(this);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			root.addView(button);
			setContentView(root);
		}
	}

	@Test
	public void aFinishedScreenLosesItsListenersWhenDestroyed() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		// This establishes that the listener is set, so the later assertFalse can only pass
		// because destruction removed it.
		assertTrue(screen.button.hasOnClickListeners());

		// finish() is called before the lifecycle is wound down, so the screen is finishing when
		// destroy runs, which is the case the test name describes.
		screen.finish();
		controller.pause().stop().destroy();

		assertFalse(screen.button.hasOnClickListeners());
	}
}
