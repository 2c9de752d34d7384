/*
 * Binds a third-party account through a BindAccountRequest and reports progress to a
 * LoginCallback. login stores the context, account and callback, then creates the request with
 * this object as its listener, then calls onLoginStart. Both listener methods move to the UI
 * thread through the Activity, then split the outcome into failure, error or success. On success
 * the shared session config is updated and saved, the callback is told, a "broadcast_login"
 * broadcast is sent and the business status query is started.
 */
package com.iflytek.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.bindaccount.BindAccountRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.SessionManager;
import com.iflytek.voiceshow24.R;

import java.io.IOException;

public class LoginManager implements HttpRequestListener
{
    private LoginCallback callback;
    private Context context;
    private String account;
    private BaseRequest request = null;


    public interface LoginCallback
    {
        void onLoginStart();

        void onLoginSucceeded(LoginResult result, String account);

        void onLoginError();

        void onLoginFailed(LoginResult result, String account);
    }

    public void login(final Context context, String token, final String tokenSecret, final String account, final String weiboType,
            final String nickName, String accessToken, String accId, LoginCallback callback)
    {
        // If token, tokenSecret, account or weiboType is null, nothing happens: no request is made
        // and the callback gets no call at all.
        if (token != null && account != null && weiboType != null && tokenSecret != null)
        {
            this.account = account;
            this.context = context;
            BindAccountRequest bindRequest = new BindAccountRequest(token, tokenSecret,
                    account, weiboType, nickName, accessToken, accId, context.getString(R.string.support_free_use));
            // Passing this object as the listener sends the responses to onHttpRequestCompleted
            // and onHttpRequestError below.
            request = RequestFactory.createRequest(bindRequest, this, bindRequest.getRequestContent(), context);

            this.callback = callback;

            if (this.callback != null)
            {
                this.callback.onLoginStart();
            }
        }

    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int code)
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (result != null)
                {
                    // A result that reports failure goes to onLoginFailed; the cast assumes the
                    // response is a LoginResult.
                    if (!result.requestSuccess())
                    {
                        if (callback != null)
                            callback.onLoginFailed((LoginResult) result, account);
                    }
                    else
                    {
                        onLoginSuccess((LoginResult) result);
                    }
                }
                else
                {
                    // A null result counts as a network error: the callback gets onLoginError and
                    // a retry toast is shown.
                    if (callback != null)
                        callback.onLoginError();
                    Toast.makeText(context, R.string.network_exception_retry_later,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorType, int errorCode, String message)
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (callback != null)
                    callback.onLoginError();
                Toast.makeText(context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void onLoginSuccess(LoginResult result)
    {
        // Changes the config object held by SessionManager in place, so other readers see the new
        // account at once, and then saves it to storage.
        ConfigInfo info = SessionManager.getInstance().getConfig();
        info.setAutoLogin(true);
        info.setUserBussnessInfo(result.getUserBussnessInfo());
        info.setAccountInfo(result.getAccountInfo());
        info.setFreeTips(result.getFreeTips());
        SessionManager.getInstance().setDebugMode(true);

        try
        {
            ConfigInfo.save(context, info);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (callback != null)
            callback.onLoginSucceeded(result, account);
        
        // Sent after the callback, so the caller's own handling runs before any broadcast
        // receivers react.
        Intent intent = new Intent("broadcast_login");
        context.sendBroadcast(intent);
        KuRingManagerService.startQueryBusinessStatus(context);
    }
}
