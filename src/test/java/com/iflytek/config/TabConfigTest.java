/*
 * Checks TabConfig's static mapping from tab keys to fragment classes and icon resources: case is
 * ignored, an unknown or null key gives null for a fragment, and an unknown key gives -1 for an
 * icon.
 */
package com.iflytek.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.phoneshow.fragments.SquareFragmet;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.CategoryFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.voiceshow24.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabConfigTest {

    /**
     * Empties the static MyApplication.tabConfigs after each test so no entries carry over into
     * other tests.
     */
    @After
    public void forgetTabs() {
        MyApplication.tabConfigs.clear();
    }

    @Test
    public void mapsTabKeysCaseInsensitivelyToFragmentsAndIcons() {
        // The mixed-case "JingXuan" still maps, so key matching ignores case.
        assertTrue(TabConfig.createFragment("JingXuan") instanceof TaoRingTabFragment);
        assertTrue(TabConfig.createFragment("jianji") instanceof LocalMusicEditFragment);
        assertTrue(TabConfig.createFragment("fenlei") instanceof CategoryFragment);
        assertTrue(TabConfig.createFragment("phoneshow") instanceof SquareFragmet);
        assertNull(TabConfig.createFragment("unknown"));
        assertNull(TabConfig.createFragment(null));

        // true picks the selected drawable and false the normal one.
        assertEquals(R.drawable.tab_2_select, TabConfig.getTabIcon(true, "JIANJI"));
        assertEquals(R.drawable.tab_phoneshow_normal, TabConfig.getTabIcon(false, "phoneshow"));
        // An unknown key gives -1 rather than a resource id.
        assertEquals(-1, TabConfig.getTabIcon(true, "unknown"));
        assertTrue(TabConfig.isJingxuanTab("JINGXUAN"));
        // A null key is simply not the jianji tab; no exception is thrown.
        assertTrue(!TabConfig.isJianjiTab(null));
    }
}
