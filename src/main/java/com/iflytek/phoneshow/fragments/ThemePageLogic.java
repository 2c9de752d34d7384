/*
 * Fetches one page of resources for a single column. Each call builds a q_col_sclist query with
 * the column id, page index and page size, adds the common parameters, and sends it with the
 * session id from SIDManager. The response goes to the callback the caller passes in.
 */
package com.iflytek.phoneshow.fragments;

import android.content.Context;

import com.iflytek.framework.http.RequestCallback;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.res.model.q_col_sclist;
import com.iflytek.phoneshow.module.user.SIDManager;

public class ThemePageLogic implements IThemePageLogic{
    private String themeType;
    private SmartCallGetRequest<q_col_sclist> resRequest;
    private Context context;

    ThemePageLogic(String type,Context context) {
        // The type passed in is sent as the query's id field.
        themeType = type;
        this.context = context;
    }

    @Override
    public void refresh(RequestCallback callback) {
        // A refresh always asks for page 0; both entry points use a page size of 20.
        startRequest(0, 20,callback);
    }

    @Override
    public void requestMore(RequestCallback callback, int page) {
        startRequest(page, 20,callback);
    }

    private void startRequest(int page, int size,RequestCallback callback) {
        // Any earlier request still held is cancelled first, so resRequest refers only to the
        // latest one.
        if (resRequest != null) {
            resRequest.cancel();
            resRequest = null;
        }
        // With no context, nothing is sent and the callback is not called.
        if (context == null) {
            return;
        }
        q_col_sclist sclist = new q_col_sclist();
        sclist.id = themeType;
        sclist.px = page;
        sclist.ps = size;
        SmartCallReqParamsUtils.setCommonParams(sclist, context);
        resRequest = new SmartCallGetRequest<q_col_sclist>(SIDManager.getSID(context), callback, sclist);
        resRequest.startRequest(context);
    }
}
