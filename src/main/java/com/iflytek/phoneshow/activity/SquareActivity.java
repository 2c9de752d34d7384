/*
 * Hosts the square screen as a single SquareFragmet and handles app exit. An intent carrying
 * exit=true, at creation or delivered later, finishes the activity and kills the process;
 * otherwise a forced update check runs 1.5 seconds after creation. Back is intercepted so that two
 * presses within three seconds release the updater, refresh the SID and shut the app down.
 */
package com.iflytek.phoneshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.iflytek.libappupdate.UpgradeManager;
import com.iflytek.phoneshow.fragments.SquareFragmet;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phresanduser.R;

public class SquareActivity extends FragmentActivity {

    protected Fragment mFragment;
    protected FragmentManager mFragmentManager;
    private long onKeyDownTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips layout and fragment setup for an exit request.
        if (getIntent().getBooleanExtra("exit", false)) {
            finish();
            Process.killProcess(Process.myPid());
            return;
        }
        setContentView(R.layout.fragment_activity);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the manager restores the tagged fragment, so a new one is added only
        // when none exists, avoiding two stacked copies.
        mFragment = mFragmentManager.findFragmentByTag("fragment");
        if (mFragment == null) {
            mFragment = new SquareFragmet();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.fragment_container, mFragment, "fragment");
            ft.commitAllowingStateLoss();
        }
        //场景界面强制检测升级
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                UpgradeManager.getInstance(SquareActivity.this).checkForceUpdate(SquareActivity.this);
            }
        }, 1500);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBooleanExtra("exit", false)) {
                finish();
                Process.killProcess(Process.myPid());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back so the default finish never runs; exitUseTime decides
        // instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitUseTime();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void exitUseTime() {
        long nowTime = System.currentTimeMillis();
        // Example: a press at 10000 ms after a stored 0 shows the toast and stores 10000; a press
        // at 12000 is 2000 ms later and exits, while one at 14000 would toast again.
        if (nowTime - onKeyDownTime  > 3 * 1000) {
            onKeyDownTime = nowTime;
            Toast.makeText(SquareActivity.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
        } else {
            UpgradeManager.getInstance(SquareActivity.this).cancelDownload();
            SIDManager.updateSID(SquareActivity.this);
            UpgradeManager.getInstance(SquareActivity.this).release();
            SquareActivity.this.finish();
            // The kill is posted to the main looper, so it runs after this key event has been
            // handled and finish requested.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Process.killProcess(Process.myPid());
                }
            });
        }
    }

}
