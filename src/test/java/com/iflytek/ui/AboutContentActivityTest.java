package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.TextView;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.voiceshow24.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of AppStartTest, whose stand-in server it shares
public class AboutContentActivityTest {

    @Before
    public void startStandIn() throws Exception {
        StandInServer.ensureStarted();
    }

    @After
    public void forgetTabs() {
        MyApplication.tabConfigs.clear();
    }

    @Test
    public void showsTheVersionAndTheQqGroupsTheServiceFetchedAndDialsTheServiceNumber() throws Exception {
        // the background service fetches the server configs and keeps them for the next start
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        KuRingManagerService.queryServerConfigs(RuntimeEnvironment.getApplication());
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(KuRingManagerService.class, command).create().startCommand(0, 1);
        PsTestSupport.waitFor(() -> CacheForEverHelper.loadConfigsResult() != null);

        AboutContentActivity about = Robolectric.setupActivity(AboutContentActivity.class);

        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.current_version)).getText().toString());
        assertEquals("10000001、10000002", ((TextView) about.findViewById(R.id.official_qq)).getText().toString());

        about.findViewById(R.id.service_info).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void tappingTheWeChatTipCopiesTheAccountName() throws Exception {
        AboutContentActivity about = Robolectric.setupActivity(AboutContentActivity.class);

        about.findViewById(R.id.wx_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(about.getString(R.string.kuyin_official_wx_account), clipboard.getText().toString());
        assertEquals(about.getString(R.string.copy_wx_to_clip_tip), ShadowToast.getTextOfLatestToast());
    }
}
