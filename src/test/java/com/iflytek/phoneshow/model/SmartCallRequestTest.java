/*
 * Exercises SmartCallGetRequest and SmartCallPostRequest against StandInServer: a column-list GET,
 * an encrypted POST that asks for an SMS code and then logs in with it, and a GET the server
 * doesn't know that falls back to ModelCache. Answer is the shared callback for all of them. It
 * stores the one response and code, and its await spins the main looper until code turns
 * non-negative. So each test starts a request and then calls await. setUp initialises ModelCache
 * before any request because the cache-fallback path reads from it.
 */
package com.iflytek.phoneshow.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.module.res.model.QColsResult;
import com.iflytek.phoneshow.module.res.model.q_cols;
import com.iflytek.phoneshow.module.user.MatrixUserResult;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.l_m;
import com.iflytek.phoneshow.module.user.q_mrc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PhoneShowApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartCallRequestTest {

    /** Collects the one answer of a request, running the main looper while it waits. */
    public static class Answer implements RequestCallback {
        public HttpResponse2 response;
        /**
         * -1 means no answer yet. A callback with a negative errCode would look the same, so await
         * would keep waiting and then fail.
         */
        public int code = -1;

        @Override
        public void onRequestResponse(HttpResponse2 response, int errCode) {
            this.response = response;
            this.code = errCode;
        }

        public Answer await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 15000;
            // Polls for up to 15 s of real time, idling the main looper so callbacks posted there
            // are delivered.
            while (code < 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", code >= 0);
            return this;
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandInServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
        ModelCache.getInstance().init(context);
    }

    @Test
    public void columnListComesFromTheStandIn() throws Exception {
        q_cols params = new q_cols();
        // Fills the shared request fields before the request is built.
        SmartCallReqParamsUtils.setCommonParams(params, context);
        Answer answer = new Answer();
        SmartCallGetRequest<q_cols> request = new SmartCallGetRequest<q_cols>(SIDManager.getSID(context), answer, params);
        request.startRequest(context);

        QColsResult result = (QColsResult) answer.await().response;
        assertEquals(0, answer.code);
        // The result carries a reference back to the request that produced it.
        assertSame(request, result.getHttpRequest());
        assertTrue(result.requestSuc());
        assertEquals(2, result.data.size());
        assertEquals("101", result.data.get(0).id);
        assertEquals("清新", result.data.get(1).name);
    }

    @Test
    public void encryptedPostLogsInOnlyWithTheIssuedCode() throws Exception {
        q_mrc ask = new q_mrc();
        SmartCallReqParamsUtils.setCommonParams(ask, context);
        ask.phone = "13800000001";
        Answer sent = new Answer();
        new SmartCallPostRequest<q_mrc>(SIDManager.getSID(context), sent, ask).startRequest(context);
        assertTrue(((BaseSmartCallResult) sent.await().response).requestSuc());
        // Reads the code StandInServer issued to this phone, so the login below can use it.
        String code = PhoneShowApi.smsCode("13800000001");
        assertNotNull(code);

        // Picks a wrong code that always differs from the issued one: "000000", or "111111" when
        // the issued code is itself "000000".
        MatrixUserResult refused = login("13800000001", code.equals("000000") ? "111111" : "000000");
        assertFalse(refused.requestSuc());
        MatrixUserResult accepted = login("13800000001", code);
        assertTrue(accepted.requestSuc());
        assertEquals("13800000001", accepted.data.phone);
        assertNotNull(accepted.data.userid);
    }

    /**
     * Sends an l_m login with the phone, the code as rc and type "1". It asserts transport code 0
     * even for a refused login, so refusal shows only in requestSuc on the result.
     */
    private MatrixUserResult login(String phone, String code) throws InterruptedException {
        l_m req = new l_m();
        SmartCallReqParamsUtils.setCommonParams(req, context);
        req.phone = phone;
        req.rc = code;
        req.type = "1";
        Answer answer = new Answer();
        new SmartCallPostRequest<l_m>(SIDManager.getSID(context), answer, req).startRequest(context);
        assertEquals(0, answer.await().code);
        return (MatrixUserResult) answer.response;
    }

    /** A GET the stand-in doesn't know, read from the cache when it fails. */
    public static class q_unknown extends AbstractUseCacheFailedReqParams {
        @Override
        public String getModule() {
            return "smartcall";
        }

        @Override
        public String getRequestName() {
            return "q_unknown";
        }

        @Override
        public Class<? extends HttpResponse2> getResultType() {
            return QColsResult.class;
        }

        @Override
        public String getCacheKey() {
            // The same key the test later fills with putCache, which links the failing request to
            // the cached result.
            return "q_unknown";
        }
    }

    @Test
    public void failedGetAnswersFromTheCacheOrWithItsErrorResult() throws Exception {
        // Empties the cache so the first request has nothing to fall back on.
        ModelCache.getInstance().clear();
        Answer failed = new Answer();
        SmartCallGetRequest<q_unknown> first = new SmartCallGetRequest<q_unknown>("sid", failed, new q_unknown());
        first.startRequest(context);
        // With no cache entry the request answers code 1, but still hands back a QColsResult of
        // the params' result type, tied to that request.
        assertEquals(1, failed.await().code);
        assertTrue(failed.response instanceof QColsResult);
        assertSame(first, failed.response.getHttpRequest());

        QColsResult cached = new QColsResult();
        // With this retcode the cached result counts as a success, as asserted at the end.
        cached.retcode = "0000";
        ModelCache.getInstance().putCache("q_unknown", cached);
        Answer fromCache = new Answer();
        new SmartCallGetRequest<q_unknown>("sid", fromCache, new q_unknown()).startRequest(context);
        // The same failing GET now answers code 0, because it was served from the cache.
        assertEquals(0, fromCache.await().code);
        assertTrue(fromCache.response.requestSuc());
    }
}
