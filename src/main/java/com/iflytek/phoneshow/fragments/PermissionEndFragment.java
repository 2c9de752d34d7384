/*
 * A plain support fragment whose whole content is one layout, inflated without attaching it to the
 * container.
 */
package com.iflytek.phoneshow.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.phresanduser.R2;

public class PermissionEndFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R2.Layout.phoneshow_permission_end_layout,null);
    }
}
