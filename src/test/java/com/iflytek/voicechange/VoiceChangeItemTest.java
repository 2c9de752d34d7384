/*
 * Checks that VoiceChangeItem.findResourceId turns a drawable's name into its generated R.drawable
 * id, and that it gives 0 for a name with no such drawable.
 */
package com.iflytek.voicechange;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.iflytek.voiceshow24.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceChangeItemTest {

    @Test
    public void findsTheEffectPictureByItsName() {
        // Robolectric's application context carries the app's resources, so names resolve against
        // the real R.drawable table.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.drawable.tab_3, VoiceChangeItem.findResourceId(context, "tab_3"));
        assertEquals(0, VoiceChangeItem.findResourceId(context, "no_such_picture"));
    }
}
