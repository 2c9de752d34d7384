/*
 * Checks that the theme page presenter reports its first page through the page's refresh callbacks
 * and later pages through the more callbacks, and that it asks for no further page once told
 * nothing is left. A fake IThemPage turns each callback into one string in calls, so each test
 * compares the order and contents of that list. The presenter runs over a ThemePageLogic for
 * column "101" in the application that PsTestSupport.start returns.
 */
package com.iflytek.phoneshow.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.module.res.model.SmartCallResListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemePagePresenterTest {

    /**
     * Callbacks in arrival order, one entry per callback. waitFor polls this size, so a callback
     * that added zero or two entries would stall or mislead the waits.
     */
    private final List<String> calls = new ArrayList<String>();
    private ThemePagePresenter presenter;

    @Before
    public void setUp() throws Exception {
        Application app = PsTestSupport.start();
        IThemPage page = new IThemPage() {
            public void beforLoadMore() {
                calls.add("beforeMore");
            }

            public void beforRefresh() {
                calls.add("beforeRefresh");
            }

            public void onMoreResult(HttpResponse2 response, int code) {
                calls.add("more " + code + " " + ((SmartCallResListResult) response).data.size());
            }

            public void onRefresh(HttpResponse2 response, int code) {
                SmartCallResListResult result = (SmartCallResListResult) response;
                // Records code, first item's id, item count and hsmore; for example "refresh 0
                // 2001 2 0" is success, first id 2001, two items and hsmore 0.
                calls.add("refresh " + code + " " + result.data.get(0).id + " " + result.data.size() + " " + result.hsmore);
            }
        };
        presenter = new ThemePagePresenter(new ThemePageLogic("101", app), page, app);
    }

    @Test
    public void firstPageComesAsARefreshAndTheNextOnlyWhileMoreIsLeft() throws Exception {
        presenter.refresh();
        // Two entries are expected: the beforeRefresh notice and then the refresh result.
        PsTestSupport.waitFor(() -> calls.size() == 2);
        assertEquals("[beforeRefresh, refresh 0 2001 2 0]", calls.toString());

        // the column had one page: no request is made for another
        presenter.setHasMore(false);
        presenter.requestMore();
        // The size is still 2, so with hasMore false requestMore neither called beforLoadMore nor
        // produced a result.
        assertEquals(2, calls.size());

        presenter.setHasMore(true);
        presenter.requestMore();
        PsTestSupport.waitFor(() -> calls.size() == 4);
        assertEquals("beforeMore", calls.get(2));
        // "more 0 0" means success code 0 with an empty next page.
        assertEquals("more 0 0", calls.get(3));
    }
}
