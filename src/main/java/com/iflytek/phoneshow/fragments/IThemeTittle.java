/*
 * Callbacks for title loading: a hook before the load, then one that takes the response with its
 * type.
 */
package com.iflytek.phoneshow.fragments;

import com.iflytek.framework.http.HttpResponse2;

public interface IThemeTittle {

	void beforLoad();
	
	void loadTittle(HttpResponse2 response, int reType);
}
