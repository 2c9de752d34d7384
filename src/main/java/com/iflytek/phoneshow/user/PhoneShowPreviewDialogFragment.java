/*
 * Full-screen dialog that plays a NetShowBean, passed in the arguments under KEY_SHOW_BEAN, inside
 * a ThemeShowView and shows the signed-in user's phone number. Playback is requested from
 * onCreateView; if the fragment is paused then, the start is stored as a Runnable that the next
 * onResume runs once. The back button dismisses the dialog and onDestroy releases the show view.
 */
package com.iflytek.phoneshow.user;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.iflytek.phresanduser.R2;

public class PhoneShowPreviewDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String KEY_SHOW_BEAN = "key_show_bean";

    private ThemeShowView showView;
    private NetShowBean mShowBean;
    private View backBtn;
    private TextView titleView;
    private TextView mUserNameTv;
    private ImageView mUserHeader;

    /**
     * isPaused and resumeTask together defer playback until the fragment is resumed.
     */
    private boolean isPaused = false;
    private Runnable resumeTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        Bundle bundle  = getArguments();
        // Without arguments the dialog dismisses itself and mShowBean stays null.
        if(bundle == null){
            dismissAllowingStateLoss();
            return;
        }

        mShowBean = (NetShowBean)bundle.getSerializable(KEY_SHOW_BEAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R2.Layout.psres_show_preview_dialog, container);

        backBtn = view.findViewById(R2.Id.back_btn);
        titleView = (TextView) view.findViewById(R2.Id.title);
        showView = (ThemeShowView) view.findViewById(R2.Id.display_view);
        mUserNameTv = (TextView)view.findViewById(R2.Id.user_name);
        mUserHeader = (ImageView)view.findViewById(R2.Id.user_header);

        backBtn.setOnClickListener(this);

        // The name label shows the phone number and is left unchanged when no user info exists.
        MatrixUser matrixUser = UserManager.getInstance(getContext()).getUserInfo();
        if(matrixUser != null){
            mUserNameTv.setText(matrixUser.phone);
        }

        startPlay();
        return view;
    }


    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // The task runs once and is cleared so later resumes do not replay it.
        if (resumeTask != null) {
            resumeTask.run();
            resumeTask = null;
        }
    }

    private void startPlay() {
        // While paused, playback is stored for onResume instead of starting now.
        if (isPaused) {
            resumeTask = new Runnable() {
                @Override
                public void run() {
                    doPlayTask();
                }
            };
        } else {
            doPlayTask();
        }
    }

    private void doPlayTask() {
        // The number stays empty when no user is logged in.
        String tel = "";
        if (UserManager.getInstance(getContext()).isLogin()) {
            tel = UserManager.getInstance(getContext()).getUserInfo().phone;
        }

        // Passes the bean, the phone number and the fixed location label 归属地, with the other
        // arguments 0 or null.
        showView.initAndPlay(0, null, mShowBean, tel, "归属地", null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // showView is null if onCreateView never ran, hence the check.
        if (showView != null) {
            showView.onDestroy();
        }
    }
}
