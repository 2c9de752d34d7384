/*
 * Checks the in-app web container that shows help pages and forwards page-script calls to native
 * plugins. Each test starts from the same screen: setUp launches the container for the FAQ page
 * through its public start method and builds the activity from the recorded intent. It then reads
 * the Cordova web view out of the base class so that exec can call plugins directly, as the page's
 * bridge would. Each plugin answer is captured into the answer field for the assertions that
 * follow.
 */
package com.iflytek.phoneshow.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.framework.http.ServerSettings;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.activity.PermissionActivity;
import com.iflytek.phoneshow.feedback.FeedbackActivity;
import com.iflytek.phresanduser.R2;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneShowCordovaActivityTest {

    /**
     * The container under test, built from the intent that startActivity records.
     */
    private PhoneShowCordovaActivity activity;
    /**
     * Taken from CordovaActivity's private appView field; exec uses its plugin manager and the
     * tests read its view.
     */
    private CordovaWebView web;
    /**
     * The last result any plugin sent through exec's callback; it is null when the plugin sent
     * nothing.
     */
    private PluginResult answer;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        android.app.Activity host = Robolectric.setupActivity(android.app.Activity.class);
        // The title, id and name arguments are passed as they stand; the title test reads the
        // first of the two identical strings back from the title view.
        PhoneShowCordovaActivity.startActivity(host,
                ServerSettings.get("h5.base_url") + "phoneshow/faq.html", "问题和反馈", "1003", "问题和反馈");
        // Robolectric only records the intent and runs nothing, so the next line builds the
        // activity from that same intent to get its extras.
        Intent started = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(PhoneShowCordovaActivity.class, started).setup().get();
        // CordovaActivity keeps appView private and exposes no getter, so reflection is the only
        // way to reach the plugin manager.
        Field f = CordovaActivity.class.getDeclaredField("appView");
        f.setAccessible(true);
        web = (CordovaWebView) f.get(activity);
    }

    /** Calls a plugin the way the page's cordova.exec reaches it, catching what it answers. */
    private boolean exec(String service, String action, String args) throws Exception {
        // Cleared first, so a plugin that sends no result leaves null instead of the previous test
        // step's answer.
        answer = null;
        // The id "cb" is arbitrary; overriding sendPluginResult keeps the result here, so nothing
        // goes back to the page.
        CallbackContext callback = new CallbackContext("cb", web) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answer = result;
            }
        };
        // Returns the plugin's own execute result: true when it handled the action and false when
        // it refused it.
        return web.getPluginManager().getPlugin(service).execute(action, args, callback);
    }

    @Test
    public void faqPageOpensInTheContainer() throws Exception {
        assertEquals("问题和反馈", ((TextView) activity.findViewById(R2.Id.title)).getText().toString());
        WebView view = (WebView) web.getView();
        // The web view must be placed inside the layout's webContainer and not stand alone as the
        // content view.
        assertEquals(activity.findViewById(R2.Id.webContainer), view.getParent());
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(ServerSettings.get("h5.base_url") + "phoneshow/faq.html", url);
        // the stand-in serves the page, whose script calls the bridge
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("cdv_gotoPage"));
    }

    @Test
    public void permissionGuideLinkOpensItsPageInTheContainer() throws Exception {
        PsTestSupport.start();
        PermissionActivity guide = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        guide.findViewById(R2.Id.findsetting).performClick();
        Intent started = shadowOf(guide).getNextStartedActivity();
        assertEquals(PhoneShowCordovaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ServerSettings.get("h5.base_url") + "CallShowH5/systemset.html#set_startup", started.getStringExtra("url"));
        PhoneShowCordovaActivity page = Robolectric.buildActivity(PhoneShowCordovaActivity.class, started).setup().get();
        assertEquals("手机系统设置来电秀", ((TextView) page.findViewById(R2.Id.title)).getText().toString());
    }

    @Test
    public void pageActionsAnswerTheirCallbacks() throws Exception {
        assertTrue(exec("PagePlugin", "cdv_gotoPage", "[{\"activityName\":\"FeedBackPage\"}]"));
        // Page actions report success with the string "1" and not only with an OK status.
        assertEquals("1", answer.getStrMessage());
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(exec("PagePlugin", "cdv_gotoUri", "[{\"uri\":\"http://127.0.0.1/help\"}]"));
        assertEquals("1", answer.getStrMessage());
        assertEquals("http://127.0.0.1/help", shadowOf(activity).getNextStartedActivity().getDataString());

        // An empty argument array is enough for this action; it answers OK and finishes the
        // container.
        assertTrue(exec("PagePlugin", "cdv_destroyPage", "[]"));
        assertEquals(PluginResult.Status.OK.ordinal(), answer.getStatus());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statisticAndModuleActionsAnswerTheirCallbacks() throws Exception {
        // Unlike the other actions, StatPlugin's arguments are a single JSON object and not an
        // array.
        assertTrue(exec("StatPlugin", "cdv_statistic", "{\"evt\":\"2\",\"obj\":\"faq\"}"));
        assertEquals(PluginResult.Status.OK.ordinal(), answer.getStatus());

        assertTrue(exec("ModulesPlugin", "cdv_getAllModuleNames", "[]"));
        // The module names come back as one comma-joined string, in this order.
        assertEquals("PagePlugin,StatPlugin", answer.getStrMessage());
        assertTrue(exec("ModulesPlugin", "cdv_getModuleFunctionsAndVersion", "[\"PagePlugin\"]"));
        assertEquals("[{\"functionNames\":\"cdv_gotoPage,cdv_destroyPage,cdv_gotoUri\",\"moduleName\":\"PagePlugin\",\"version\":\"1.0.1\"}]",
                answer.getStrMessage());
        // Several module names in one call return one entry for each name, in the order they were
        // asked.
        assertTrue(exec("ModulesPlugin", "cdv_getModuleVersion", "[\"PagePlugin\",\"StatPlugin\"]"));
        assertEquals("[{\"moduleName\":\"PagePlugin\",\"version\":\"1.0.1\"},{\"moduleName\":\"StatPlugin\",\"version\":\"1.0.1\"}]",
                answer.getStrMessage());
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // An unknown action makes execute return false and send an error result, whose message is
        // matched character for character as the plugin builds it.
        assertFalse(exec("PagePlugin", "cdv_format", "[]"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), answer.getStatus());
        assertEquals("error:acion is not matching[cdv_format]", answer.getStrMessage());
        // A refused action must leave the page open.
        assertFalse(activity.isFinishing());
    }
}
