/*
 * A view that receives a paged list: setData replaces its contents, appendData adds a later page,
 * and onRequestFail reports an error, with isNext telling a later-page failure apart from a
 * first-page one.
 */
package com.iflytek.phoneshow.user.mvp;

import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;

import java.util.ArrayList;

public interface  IThemeView {

    void setData(ArrayList<SmartCallBaseInfo> color, boolean hasMore);
    void appendData(ArrayList<SmartCallBaseInfo> color, boolean hasMore);
    void onRequestFail(boolean isNext, String retdesc);
}
