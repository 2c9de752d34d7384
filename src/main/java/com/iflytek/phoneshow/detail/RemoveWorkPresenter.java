/*
 * Sends the server requests that delete a purchased record or a self-made record by its scid, and
 * reports start and outcome to a listener. Each remove method first cancels any request of the
 * same kind still in flight. It then builds a parameter object with the common params and the
 * scid, and wraps it in a post request keyed by the session id, with this presenter as callback.
 * It tells the listener it has started and only then starts the request. onRequestResponse decides
 * which kind finished by comparing the response's request with the two held requests.
 */
package com.iflytek.phoneshow.detail;

import android.content.Context;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.d_buyrecord;
import com.iflytek.phoneshow.module.user.d_diyrecord;

/**
 * 删除已购或者已设置的资源的Presenter
 *
 */
public class RemoveWorkPresenter implements RequestCallback {

    /**
     * Type codes handed to the listener, so one callback pair can tell the two removals apart: 1
     * for a purchased record, 2 for a self-made one.
     */
    public static final int REMOVE_TYPE_BUY = 1;
    public static final int REMOVE_TYPE_DIY = 2;
    /**
     * Held so a later call or cancel() can stop it, and so a response can be matched to it by
     * identity.
     */
    private SmartCallPostRequest<d_buyrecord> removeBuyRequest;
    private SmartCallPostRequest<d_diyrecord> removeDIYRequest;
    /**
     * One listener field serves both kinds, so whichever remove method was called last receives
     * the results of both.
     */
    private IOnRemoveWorkListener l;

    public void removeBuyRecord(Context context, String scid, IOnRemoveWorkListener l) {
        // Only a purchase removal already in flight is cancelled here; a self-made removal keeps
        // running.
        if (removeBuyRequest != null) {
            removeBuyRequest.cancel();
            removeBuyRequest = null;
        }
        this.l = l;
        d_buyrecord d_buyrecord = new d_buyrecord();
        //实际请求参数类
        SmartCallReqParamsUtils.setCommonParams(d_buyrecord, context);
        d_buyrecord.scid = scid;
        String sid = SIDManager.getSID(context);
        removeBuyRequest = new SmartCallPostRequest<>(sid, this,
                d_buyrecord);
        // The start notification comes before startRequest, so a listener always sees the start
        // before any result.
        if (l != null) {
            l.onRemoveStart(this, REMOVE_TYPE_BUY);
        }
        removeBuyRequest.startRequest(context);
    }

    public void removeDiyRecord(Context context, String scid, IOnRemoveWorkListener l) {
        // Only a self-made removal already in flight is cancelled; a purchase removal keeps
        // running.
        if (removeDIYRequest != null) {
            removeDIYRequest.cancel();
            removeDIYRequest = null;
        }
        this.l = l;
        d_diyrecord d_diyrecord = new d_diyrecord();
        //实际请求参数类
        SmartCallReqParamsUtils.setCommonParams(d_diyrecord, context);
        d_diyrecord.scid = scid;
        String sid = SIDManager.getSID(context);
        removeDIYRequest = new SmartCallPostRequest<>(sid, this,
                d_diyrecord);
        if (l != null) {
            l.onRemoveStart(this, REMOVE_TYPE_DIY);
        }
        removeDIYRequest.startRequest(context);
    }

    @Override
    public void onRequestResponse(HttpResponse2 response, int tag) {
        // A null response is dropped, and the listener hears nothing for that request.
        if (response == null) {
            return;
        }
        // Matching is by reference. A response whose request was cancelled and replaced, or
        // cleared by cancel(), matches neither branch and is ignored.
        if (removeBuyRequest == response.getHttpRequest()) {
            // Success needs both tag 0 and requestSuc(); any other tag or a failed result goes to
            // the failure branch.
            if (tag == 0 && response.requestSuc()) {
                if (l != null) {
                    // The response is read as a BaseSmartCallResult to pass its retdesc text on as
                    // the message.
                    BaseSmartCallResult cr = (BaseSmartCallResult) response;
                    l.onRemoveResult(this, REMOVE_TYPE_BUY, true, cr.retdesc);
                }
            } else {
                if (l != null) {
                    // 这里验证一下是否能取到超时的情况呢?
                    BaseSmartCallResult cr = (BaseSmartCallResult) response;
                    l.onRemoveResult(this, REMOVE_TYPE_BUY, false, cr.retdesc);
                }
            }
        } else if (removeDIYRequest == response.getHttpRequest()) {
            if (tag == 0 && response.requestSuc()) {
                if (l != null) {
                    BaseSmartCallResult cr = (BaseSmartCallResult) response;
                    l.onRemoveResult(this, REMOVE_TYPE_DIY, true, cr.retdesc);
                }
            } else {
                if (l != null) {
                    // 这里验证一下是否能取到超时的情况呢?
                    BaseSmartCallResult cr = (BaseSmartCallResult) response;
                    l.onRemoveResult(this, REMOVE_TYPE_DIY, false, cr.retdesc);
                }
            }
        }


    }

    /**
     * Stops both kinds and clears the fields, so any response that still arrives no longer matches
     * a held request and is ignored.
     */
    public void cancel() {
        if (removeBuyRequest != null) {
            removeBuyRequest.cancel();
            removeBuyRequest = null;
        }
        if (removeDIYRequest != null) {
            removeDIYRequest.cancel();
            removeDIYRequest = null;
        }
    }

    /**
     * onRemoveStart fires just before the request is sent; onRemoveResult carries the type code,
     * the success flag and the server's description.
     */
    public interface IOnRemoveWorkListener {

        public void onRemoveStart(RemoveWorkPresenter removeWorkPresenter, int type);

        public void onRemoveResult(RemoveWorkPresenter removeWorkPresenter, int type, boolean success, String ret);
    }
}
