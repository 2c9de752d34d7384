/*
 * Contacts screen with a back button and a fixed title, hosting a contacts fragment. Opening it
 * clears the saved friend-update count and broadcasts ACTION_ENTER_FRIEND_VIEW to this app's
 * package before the fragment is attached. A fragment already tagged "fragment" in the manager is
 * reused.
 */
package com.iflytek.phoneshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phoneshow.fragments.ContactsFragment;
import com.iflytek.phoneshow.upload.UpdataManager;
import com.iflytek.phresanduser.R2;

public class ContactsActivity extends FragmentActivity implements View.OnClickListener {
    protected FragmentManager mFragmentManager;
    protected Fragment mFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.Layout.myshow_fragment_activity);
        findViewById(R2.Id.back).setOnClickListener(this);
        ((TextView) findViewById(R2.Id.title)).setText("联系人");
        // the friend view is entered: the friend-update tips are seen
        UpdataManager.getInstance(this).clearSavaNum();
        // setPackage limits delivery to receivers in this app; this runs on every creation,
        // recreation included, so the broadcast is sent again each time.
        sendBroadcast(new Intent(UpdataManager.ACTION_ENTER_FRIEND_VIEW).setPackage(getPackageName()));

        mFragment = new ContactsFragment();
        mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager.findFragmentByTag("fragment") != null) {
            mFragment = mFragmentManager.findFragmentByTag("fragment");
            // Returning skips the transaction, since the restored fragment is already in the
            // container.
            return;
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R2.Id.fragment_container, mFragment, "fragment");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so the id check is the sole branch.
        if (v.getId() == R2.Id.back) {
            finish();
        }
    }
}
