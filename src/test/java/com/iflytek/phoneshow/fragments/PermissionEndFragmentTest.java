package com.iflytek.phoneshow.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.iflytek.phresanduser.R2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionEndFragmentTest {

    @Test
    public void inflatesItsLayoutThroughTheIdThatR2Pins() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PermissionEndFragment fragment = new PermissionEndFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals(R2.Layout.phoneshow_permission_end_layout,
                com.iflytek.phresanduser.R.layout.phoneshow_permission_end_layout);
        assertNotNull(fragment.getView());
        assertEquals(LinearLayout.class, fragment.getView().getClass());
    }
}
