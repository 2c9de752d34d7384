/*
 * Logs in with account and password through a LoginRequest, reporting to a PasswordLoginCallback.
 * The flow is the same as LoginManager's, but the password is also saved into the config, and
 * cancel is supported. The inner listener posts every outcome to the main Looper through a new
 * Handler, so the context does not need to be an Activity. login fills the fields that the
 * listener and onLoginSuccess read later; cancel stops the stored request and drops the callback.
 */
package com.iflytek.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.SessionManager;
import com.iflytek.voiceshow24.R;

import java.io.IOException;

public class PasswordLoginHelper
{

   private PasswordLoginCallback callback;

   private Context context;

   private String account;

   private String password;

   private BaseRequest request = null;

   public interface PasswordLoginCallback
   {

      void onLoginStart();

      void onLoginSucceeded(LoginResult result, String account);

      void onLoginError();

      void onLoginFailed(LoginResult result);
   }

   /**
    * Posting to the main Looper lets the callback and the toasts run on the UI thread whatever
    * thread the response arrives on.
    */
   private HttpRequestListener listener = new HttpRequestListener()
      {

         @Override
         public void onHttpRequestError(int errorType, int errorCode, String message)
         {

            // If login was never called, context is null and the error is ignored.
            if(context != null)
            {
               new Handler(Looper.getMainLooper()).post(new Runnable()
               {
                  @Override
                  public void run()
                  {
                     if(callback != null)
                        callback.onLoginError();
                     Toast.makeText(context, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
                  }
               });
            }
         }

         @Override
         public void onHttpRequestCompleted(final BaseResult result, int code)
         {

            new Handler(Looper.getMainLooper()).post(new Runnable()
            {

               @Override
               public void run()
               {

                  if (result != null)
                  {
                     if (!result.requestSuccess())
                     {
                        // A result that reports failure goes to onLoginFailed without the account,
                        // unlike LoginManager's callback.
                        if (callback != null)
                           callback.onLoginFailed((LoginResult) result);
                     }
                     else
                     {
                        onLoginSuccess((LoginResult) result);
                     }
                  }
                  else
                  {
                     if(callback != null)
                        callback.onLoginError();
                     Toast.makeText(context, R.string.network_exception_retry_later,Toast.LENGTH_SHORT).show();
                  }
               }
            });
         }
      };

   /**
    * The arguments go into the LoginRequest without checks, so null values are passed through as
    * they are.
    */
   public void login(Context context, String account, String eid, String userId, String mobilePhone, String password, PasswordLoginCallback callback)
   {
      this.context = context;
      this.account = account;
      LoginRequest request = new LoginRequest();
      request.setEid(eid);
      request.setAccount(account);
      request.setUserId(userId);
      request.setMobilePhone(mobilePhone);
      request.setSupportFreeUse(context.getString(R.string.support_free_use));
      this.password = password;
      request.setPassword(password);
      // The request is kept so that cancel can stop it later.
      this.request = RequestFactory.createRequest(request, listener, request.getRequestContent(), context);

      this.callback = callback;
      if (this.callback != null)
      {
         this.callback.onLoginStart();
      }
   }

   private void onLoginSuccess(LoginResult result)
   {
      ConfigInfo info = SessionManager.getInstance().getConfig();
      info.setAutoLogin(true);
      info.setUserBussnessInfo(result.getUserBussnessInfo());
      info.setAccountInfo(result.getAccountInfo());
      info.setFreeTips(result.getFreeTips());
      // The password saved here is the one given to the most recent login call.
      info.setLoginPwd(password);
      SessionManager.getInstance().setDebugMode(true);

      try
      {
         ConfigInfo.save(context, info);
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      if(callback != null)
         callback.onLoginSucceeded(result, account);

      Intent intent = new Intent("broadcast_login");
      context.sendBroadcast(intent);
      KuRingManagerService.startQueryBusinessStatus(context);
   }

   /**
    * Only the callback is dropped; if a response is still delivered after this, it still shows
    * toasts and, on success, still saves the config and sends the broadcast.
    */
   public void cancel()
   {
      if (request != null)
      {
         request.cancel();
         request = null;
      }

      callback = null;
   }
}
