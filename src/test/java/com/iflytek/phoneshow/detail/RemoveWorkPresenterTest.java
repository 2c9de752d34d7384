package com.iflytek.phoneshow.detail;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iflytek.phoneshow.PsTestSupport;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallRequestTest.Answer;
import com.iflytek.phoneshow.module.pay.MVOrderInfoResult;
import com.iflytek.phoneshow.module.set.module.buy;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.module.user.StandInUsers;
import com.iflytek.phoneshow.module.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.PhoneShowApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoveWorkPresenterTest {

    /**
     * Each entry is the type, the success flag and the returned text, joined with spaces.
     */
    private final List<String> results = new ArrayList<String>();

    /**
     * Only results are recorded; the start callback is deliberately empty.
     */
    private final RemoveWorkPresenter.IOnRemoveWorkListener listener = new RemoveWorkPresenter.IOnRemoveWorkListener() {
        public void onRemoveStart(RemoveWorkPresenter presenter, int type) {
        }

        public void onRemoveResult(RemoveWorkPresenter presenter, int type, boolean success, String ret) {
            results.add(type + " " + success + " " + ret);
        }
    };

    @Test
    public void aBoughtRecordIsDeletedOnce() throws Exception {
        Application app = PsTestSupport.start();
        MatrixUser user = StandInUsers.signIn(app, "136" + (10000000 + System.nanoTime() % 90000000));
        UserManager.getInstance(app).saveUserInfo(user);
        buy b = new buy();
        b.scid = "2003";
        b.usid = user.userid;
        b.settype = "2";
        b.paytype = "4";
        Answer answer = new Answer();
        new SmartCallPostRequest<buy>(SIDManager.getSID(app), answer, b).startRequest(app);
        // The order id from the buy answer is marked paid, which turns the order into a bought
        // record that can be deleted.
        PhoneShowApi.markPaid(((MVOrderInfoResult) answer.await().response).data.orderid);

        RemoveWorkPresenter presenter = new RemoveWorkPresenter();
        presenter.removeBuyRecord(app, "2003", listener);
        PsTestSupport.waitFor(() -> results.size() == 1);
        // Only the first six characters are compared, which is the type and "true" when the type
        // is one digit, so the server's success text is ignored.
        assertEquals(RemoveWorkPresenter.REMOVE_TYPE_BUY + " true", results.get(0).substring(0, 6));

        // the record is gone, so a second delete is refused with the server's reason
        presenter.removeBuyRecord(app, "2003", listener);
        PsTestSupport.waitFor(() -> results.size() == 2);
        // The second call must fail with the server's reason that the record does not exist.
        assertEquals(RemoveWorkPresenter.REMOVE_TYPE_BUY + " false 记录不存在", results.get(1));
    }
}
