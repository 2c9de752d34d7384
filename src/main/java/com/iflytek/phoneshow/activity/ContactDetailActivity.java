/*
 * Hosts a contact detail fragment, passing it the contact from the EXTRA_ARG_CONTACT extra and the
 * "tag_loc" extra as arguments. On recreation an existing fragment tagged "fragment" is reused
 * instead of adding a new one. Back presses reach that fragment before the default handling.
 */
package com.iflytek.phoneshow.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.phoneshow.fragments.ContactDetailFragment;
import com.iflytek.phoneshow.module.display.model.Contacters;
import com.iflytek.phresanduser.R2;

public class ContactDetailActivity extends FragmentActivity {
    public static final String EXTRA_ARG_CONTACT = "extra_arg_contact";
    protected FragmentManager mFragmentManager;
    protected ContactDetailFragment mFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.Layout.fragment_activity);
        // A fresh fragment with arguments is built every time, but it is dropped below when the
        // manager already holds a restored one, which keeps its own saved arguments.
        mFragment = new ContactDetailFragment();
        // A missing extra yields null, which is passed on as the fragment argument.
        Contacters contact = (Contacters) getIntent().getSerializableExtra(EXTRA_ARG_CONTACT);
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact_argument_key", contact);
        bundle.putString("tag_loc", getIntent().getStringExtra("tag_loc"));
        mFragment.setArguments(bundle);
        mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager.findFragmentByTag("fragment") != null) {
            // Reassigning matters because onBackPressed calls the fragment held here; the new
            // unattached instance would not be the one shown.
            mFragment = (ContactDetailFragment) mFragmentManager.findFragmentByTag("fragment");
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R2.Id.fragment_container, mFragment, "fragment");
        // commitAllowingStateLoss lets the add go ahead even after state has been saved, in which
        // case the add may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The fragment sets the result before the default back handling finishes the activity.
        mFragment.onBackPressed();
        super.onBackPressed();
    }
}
