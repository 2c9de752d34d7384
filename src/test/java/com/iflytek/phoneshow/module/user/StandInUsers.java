/*
 * Helpers that sign a number in and set its net show by sending the module's own requests. signIn
 * sends q_mrc, then reads the SMS code back through PhoneShowApi.smsCode. It logs in with l_m and
 * returns the MatrixUser from the reply. setNetShow posts a set request for that user and scid,
 * and throws IllegalStateException when the reply's requestSuc() is false.
 */
package com.iflytek.phoneshow.module.user;

import android.content.Context;

import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallRequestTest.Answer;
import com.iflytek.phoneshow.module.set.module.set;

import standin.PhoneShowApi;

/** Test helper: users of the stand-in, signed in through the module's own requests. */
public class StandInUsers {

    /** Signs the number in at the stand-in (SMS code read from it) and returns the user. */
    public static MatrixUser signIn(Context context, String phone) throws Exception {
        q_mrc ask = new q_mrc();
        ask.phone = phone;
        new SmartCallPostRequest<q_mrc>(SIDManager.getSID(context), new Answer(), ask).startRequest(context);
        // The first request's Answer is never awaited. Instead the code polls every 10 ms, for up
        // to 10 seconds, until a code is recorded for this number. If none appears, the loop just
        // ends and the login goes out with whatever smsCode returns then.
        long deadline = System.currentTimeMillis() + 10000;
        while (PhoneShowApi.smsCode(phone) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        l_m req = new l_m();
        req.phone = phone;
        req.rc = PhoneShowApi.smsCode(phone);
        req.type = "1";
        Answer answer = new Answer();
        new SmartCallPostRequest<l_m>(SIDManager.getSID(context), answer, req).startRequest(context);
        // The response is cast straight to MatrixUserResult, so a reply of any other type throws
        // ClassCastException here instead of returning a user.
        return ((MatrixUserResult) answer.await().response).data;
    }

    /** The user sets a catalogue show as the net show others see when they call. */
    public static void setNetShow(Context context, MatrixUser user, String scid) throws Exception {
        set req = new set();
        req.scid = scid;
        req.usid = user.userid;
        req.type = set.SET_TYPE_NET_SHOW;
        Answer answer = new Answer();
        new SmartCallPostRequest<set>(SIDManager.getSID(context), answer, req).startRequest(context);
        if (!((BaseSmartCallResult) answer.await().response).requestSuc()) {
            throw new IllegalStateException("net show not set");
        }
    }
}
