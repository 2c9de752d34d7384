/*
 * Tracks paging for a theme list and routes each response to the view. A refresh resets to page 0,
 * and requestMore asks for the current page only while hasMore is true. onRequestResponse advances
 * the page after a success.
 */
package com.iflytek.phoneshow.fragments;

import android.content.Context;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;

public class ThemePagePresenter implements RequestCallback {
    private IThemPage view;
    private IThemePageLogic themeLogic;
    private boolean hasMore;
    private int page = 0;
    private Context context;

    public ThemePagePresenter(IThemePageLogic presentLogic, IThemPage presentView, Context context) {
        themeLogic = presentLogic;
        view = presentView;
        this.context = context;
    }

    public void setHasMore(boolean more) {
        // Set from outside to stop further requestMore calls; refresh sets it back to true.
        hasMore = more;
    }

    /**
     * 展示更多皮肤
     */
    public void requestMore() {
        if (hasMore){
            view.beforLoadMore();
            themeLogic.requestMore(this, page);
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        hasMore = true;
        page = 0;
        view.beforRefresh();
        themeLogic.refresh(this);
    }

    @Override
    public void onRequestResponse(HttpResponse2 res2, int success) {
        // A page of 0 marks a refresh response. Example: a refresh that succeeds with code 0 moves
        // page to 1; requestMore then asks for page 1, and its success moves page to 2. A failure
        // keeps the page, so the same page is asked for again.
        if (page == 0) {
            view.onRefresh(res2, success);
        } else {
            view.onMoreResult(res2, success);
        }
        if (success == 0){
            page ++;
        }
    }
}
