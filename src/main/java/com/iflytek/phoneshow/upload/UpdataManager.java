/*
 * Keeps four int counters (update-user, new-user, update success, update failure) in the
 * update_file preferences obtained through MultiprocessSharedPreferences, behind a lazily created
 * shared instance. Every getter returns 0 when the preferences are null or the key is unset, and
 * every setter overwrites the stored value rather than adding to it.
 */
package com.iflytek.phoneshow.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.multiprocess.MultiprocessSharedPreferences;

public class UpdataManager {

    public static final String ACTION_ENTER_FRIEND_VIEW  = "action_enter_friend_view";

    public static final String EXTRA_UPDATA_USER_NUM  = "extra_updata_user_num";
    public static final String EXTRA_NEW_USER_NUM  = "extra_new_user_num";

    public static UpdataManager mInstance;
    private Context mContext;
    private static final String FILE_NAME = "update_file";
    private static final String UPDATA_USER_NUM  = "updata_user_num";
    private static final String NEW_USER_NUM = "new_user_num";
    private static final String UPDATA_SUCCESS_NUM = "updata_success_num";
    private static final String UPDATA_FAIL_NUM = "updata_fail_num";
    private SharedPreferences mPreference;

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static  UpdataManager getInstance(Context context){
        if(null == mInstance){
            synchronized (DiyManager.class) {
                mInstance = new UpdataManager(context);
            }
        }
        return mInstance;
    }

    public UpdataManager(Context context){
        // Only the application context is kept, so the shared instance does not hold on to the
        // caller's context.
        mContext = context.getApplicationContext();
        mPreference = MultiprocessSharedPreferences.getSharedPreferences(mContext, FILE_NAME , Context.MODE_PRIVATE);
    }

    public void savaUpdataUserNum(int num){
        if(null != mPreference){
            mPreference.edit().putInt(UPDATA_USER_NUM, num).apply();
        }
    }

    public void savaNewUserNum(int num){
        if(null != mPreference){
            mPreference.edit().putInt(NEW_USER_NUM,num).apply();
        }
    }

    public int getUpdataUserNum(){
       if(null != mPreference){
           return  mPreference.getInt(UPDATA_USER_NUM, 0);
        }
        return 0;
    }

    public int getNewUserNum(){
        if(null != mPreference){
            return mPreference.getInt(NEW_USER_NUM, 0);
        }
        return 0;
    }

    /**
     * Resets all four counters to 0, each through its own edit and apply.
     */
    public void clearSavaNum(){
        if(null != mPreference){
            savaUpdataUserNum(0);
            savaNewUserNum(0);
            savaUpdataFailNum(0);
            savaUpdataSucNum(0);
        }
    }

    public void savaUpdataSucNum(int num){
        if(null != mPreference){
            mPreference.edit().putInt(UPDATA_SUCCESS_NUM,num).apply();
        }
    }

    public int getUpdataSucNum(){
        if(null != mPreference){
            return mPreference.getInt(UPDATA_SUCCESS_NUM, 0);
        }
        return 0;
    }

    public void savaUpdataFailNum(int num){
        if(null != mPreference){
            mPreference.edit().putInt(UPDATA_FAIL_NUM,num).apply();
        }
    }

    public int getUpdataFailNum(){
        if(null != mPreference){
            return mPreference.getInt(UPDATA_FAIL_NUM, 0);
        }
        return 0;
    }
}
