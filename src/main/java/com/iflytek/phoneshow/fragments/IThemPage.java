/*
 * Page callbacks: a hook before each refresh or load-more, then one that takes the response and
 * its type.
 */
package com.iflytek.phoneshow.fragments;

import com.iflytek.framework.http.HttpResponse2;

public interface IThemPage  {
	
	void beforLoadMore();
	
	void beforRefresh();
	
	void onMoreResult(HttpResponse2 response, int rspType);
	
	void onRefresh(HttpResponse2 response, int rspType);

}
