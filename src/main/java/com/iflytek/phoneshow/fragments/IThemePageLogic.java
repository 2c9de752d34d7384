/*
 * Starts a refresh or a numbered page request and reports to the given callback.
 */
package com.iflytek.phoneshow.fragments;

import com.iflytek.framework.http.RequestCallback;

public interface IThemePageLogic {

	void refresh(RequestCallback callback);

	void requestMore(RequestCallback callback, int pageNum);
}
