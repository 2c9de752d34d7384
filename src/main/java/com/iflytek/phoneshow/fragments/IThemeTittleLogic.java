/*
 * Package-private contract that loads titles and reports to the given callback.
 */
package com.iflytek.phoneshow.fragments;

import com.iflytek.framework.http.RequestCallback;

interface IThemeTittleLogic {

	void loadTittle(RequestCallback callback);
}
