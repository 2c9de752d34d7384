/*
 * Starts the login flow and the change-show screens for a page, building location strings from the
 * base loc passed to the constructor. It keeps the context and the base loc in fields until
 * destroy clears the context.
 */
package com.iflytek.phoneshow.user;

import android.content.Context;

import com.iflytek.common.util.StringUtils;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.dialog.BaseDialog;
import com.iflytek.phoneshow.dialog.login.DialogLoginLogic;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phresanduser.R2;

public class UserLogic
{
    
    private Context mContext;
    
    private String mLoc;
    
    public UserLogic(Context context, String loc)
    {
        mContext = context;
        mLoc = loc;
    }
    
    public void onClickUserIcon()
    {
        // Opens login under sub-location "2016" only when no user is logged in; otherwise the
        // click does nothing.
        if (!UserManager.getInstance(mContext).isLogin())
        {
            showLoginDlg("2016");
        }
    }
    
    public void onClickUserName()
    {

        if (!UserManager.getInstance(mContext).isLogin())
        {
            showLoginDlg("2016");
        }
    }
    
    public void showLoginDlg(String submLoc)
    {
        String loc = mLoc;
        
        // A blank sub-location leaves the base unchanged; "2016" with base "1003" gives
        // "1003|2016".
        if (StringUtils.isNotBlank(submLoc))
        {
            loc += "|" + submLoc;
        }

        // When in-app login is supported, a login dialog opens that cannot be closed by touching
        // outside it; otherwise login goes through PhoneShowAPIImpl.login and loc is not used.
        if (PhoneShowAPIImpl.supportLogin())
        {
            BaseDialog dialog = new BaseDialog(mContext, R2.Layout.psres_dialog_login, new DialogLoginLogic(mContext, null, loc));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        else
        {
            PhoneShowAPIImpl.login(mContext);
        }
    }
    
    public void showLoginDlg()
    {
        showLoginDlg(null);
    }
    
    public void destroy()
    {
        // After this, every method that uses mContext receives null.
        if (null != mContext)
        {
            mContext = null;
        }
    }
    
    public void changeNetShow(String loc)
    {

        // loc is the button label, for example "设置" gives "设置网络去电秀". The last argument, 1, differs
        // from the 2 that the local-show screen passes.
        String loc2 = loc + "网络去电秀";
        UserChangeShowActivity.start(mContext, 0, loc2, 1);
    }
    
    public void changeLocalShow(String loc)
    {
        // Same pattern as changeNetShow, for example "更换" gives "更换本地来电秀", with 2 as the last
        // argument.
        String loc2 = loc + "本地来电秀";
        UserChangeShowActivity.start(mContext, 0, loc2, 2);
    }

}
