package com.iflytek.phoneshow.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.model.ModelCache;
import com.iflytek.phresanduser.R2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.PhoneShowApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackActivityTest {

    private FeedbackActivity activity;
    private EditText content;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        // Initialised before the activity is built, because the screen is set up against it.
        ModelCache.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(FeedbackActivity.class);
        content = (EditText) activity.findViewById(R2.Id.editfeedbackcontent);
    }

    private boolean received(String text) {
        for (JSONObject feedback : PhoneShowApi.feedbacks()) {
            if (text.equals(feedback.getString("desc"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedbackIsSentAndKeptByTheServer() throws Exception {
        // the screen is light and the typed text dark, so it reads
        assertTrue(android.graphics.Color.red(content.getCurrentTextColor()) < 0x80);
        // The nanoTime suffix keeps the text unique, so feedback kept from earlier runs cannot
        // match.
        String text = "来电秀很好用 " + System.nanoTime();
        content.setText(text);
        ((EditText) activity.findViewById(R2.Id.editfeedbackaddress)).setText("13800000000");
        activity.findViewById(R2.Id.feedbackcommit).performClick();

        // the screen closes once the server took it
        PsTestSupport.waitFor(activity::isFinishing);
        assertTrue(received(text));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankFeedbackIsNotSent() throws Exception {
        int before = PhoneShowApi.feedbacks().size();
        content.setText("   ");
        activity.findViewById(R2.Id.feedbackcommit).performClick();
        // The pause and the idle give any send that was started time to reach the server before
        // the count is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, PhoneShowApi.feedbacks().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void contentIsLimitedTo500Characters() {
        char[] chars = new char[500];
        Arrays.fill(chars, '秀');
        content.setText(new String(chars));
        // Exactly 500 characters are accepted as they are.
        assertEquals(500, content.getText().length());

        // A 501st character is dropped, and a toast tells the user the limit.
        content.append("多");
        assertEquals(500, content.getText().length());
        assertEquals("你最多只能输入500个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replacingACharacterAtTheLimitIsKept() {
        char[] chars = new char[500];
        Arrays.fill(chars, '秀');
        content.setText(new String(chars));

        // Replacing the last character keeps the length at 500, so the edit is kept and no toast
        // appears.
        content.getText().replace(499, 500, "多");
        assertEquals(500, content.getText().length());
        assertEquals('多', content.getText().charAt(499));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
