/*
 * Bottom dialog that lets the user pick a local show or a network show, with an optional network
 * row and previews of the current images. A one-time tip per option is kept in the "set.show.tip"
 * preferences. Each option shows its tip until the user taps that option once; later openings show
 * the preview image in its place. setImageUrl can run before or after the views exist: it always
 * stores the URLs and updates the views only once they have been created. onCreateView calls it
 * again with the stored URLs. Option taps and dismissal are passed to the listener, which decides
 * what to do next.
 */
package com.iflytek.phoneshow.detail;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.c.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.UrlEncodeUtil;
import com.iflytek.phoneshow.dialog.DialogUtils;
import com.iflytek.phresanduser.R2;
import com.iflytek.views.BackgroundCompat;

/**
 * 设置铃声或彩铃时的弹出的对话框
 *
 */
public class SetPhoneShowDialogFragment extends DialogFragment implements View.OnClickListener{



    public interface OnSetPhoneShowDialogListener {

        public void onSelectLocalShow(SetPhoneShowDialogFragment dialog);

        public void onSelectNetShow(SetPhoneShowDialogFragment dialog);

        public void onDismiss(SetPhoneShowDialogFragment dialog);
    }

    private OnSetPhoneShowDialogListener l;
    private View setLocalView, setNetView, cancelView;
    private SimpleDraweeView localShowImage, netShowImage;
    private View localShowTipView, netShowTipView;
    private String localShowUrl, netShowUrl;
    private Context context;
    /**
     * False hides the network row and its separator and gives the local row the background used
     * for a single row.
     */
    private boolean showSetNetShow = true;


    /**
     * The context is kept for resources and preferences; with a null listener the option taps do
     * nothing.
     */
    public SetPhoneShowDialogFragment(Context context, boolean showSetNetWorkShow, OnSetPhoneShowDialogListener l) {
        this.context = context;
        this.showSetNetShow = showSetNetWorkShow;
        this.l = l;
    }

    public void setImageUrl(String localShowUrl, String netShowUrl) {
        this.localShowUrl = localShowUrl;
        this.netShowUrl = netShowUrl;
        // Only http and https URLs are run through urlEncodeChineseGbk; file paths and other
        // strings are stored unchanged.
        if (this.netShowUrl != null && (this.netShowUrl.startsWith("http://")  || this.netShowUrl.startsWith("https://"))) {
            this.netShowUrl = UrlEncodeUtil.urlEncodeChineseGbk(this.netShowUrl);
        }
        if (this.localShowUrl != null && (this.localShowUrl.startsWith("http://")  || this.localShowUrl.startsWith("https://"))) {
            this.localShowUrl = UrlEncodeUtil.urlEncodeChineseGbk(this.localShowUrl);
        }
        // A null image view means onCreateView has not run yet, so the URLs are only stored and
        // applied there later.
        if (localShowImage != null) {
            boolean localShowTipAleardyShown = hasShowTip(false);
            boolean netShowTipAleardyShown = hasShowTip(true);
            // Local tip already seen: the tip is hidden and the image is shown if a URL exists,
            // otherwise hidden and cleared. Tip not yet seen: the tip is shown and the image stays
            // hidden whatever the URL.
            if (localShowTipAleardyShown) {
                localShowTipView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(this.localShowUrl)) {
                    localShowImage.setVisibility(View.GONE);
                    // Clearing the drawable keeps a preview from an earlier URL from showing up
                    // when the view is made visible again.
                    localShowImage.setImageDrawable(null);
                } else {
                    localShowImage.setVisibility(View.VISIBLE);
                    FrescoImageLoader.displayUrlOrFilePath(localShowImage, this.localShowUrl);
                }
            } else {
                localShowTipView.setVisibility(View.VISIBLE);
                localShowImage.setVisibility(View.GONE);
            }
            // Same rule for the network side, using its own preference key.
            if (netShowTipAleardyShown) {
                netShowTipView.setVisibility(View.GONE);
                if (TextUtils.isEmpty(this.netShowUrl)) {
                    netShowImage.setVisibility(View.GONE);
                    netShowImage.setImageDrawable(null);
                } else {
                    netShowImage.setVisibility(View.VISIBLE);
                    FrescoImageLoader.displayUrlOrFilePath(netShowImage, this.netShowUrl);
                }
            } else {
                netShowTipView.setVisibility(View.VISIBLE);
                netShowImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R2.Layout.set_phone_show_dialog, container);
        cancelView = view.findViewById(R2.Id.dlg_cancel);
        cancelView.setOnClickListener(this);

        setLocalView = view.findViewById(R2.Id.dlg_local_show);
        setNetView = view.findViewById(R2.Id.dlg_net_show);
        setLocalView.setOnClickListener(this);
        setNetView.setOnClickListener(this);
        localShowImage = (SimpleDraweeView) view.findViewById(R2.Id.cur_localshow_image);
        netShowImage = (SimpleDraweeView) view.findViewById(R2.Id.cur_netshow_image);
        localShowTipView = view.findViewById(R2.Id.local_show_tip);
        netShowTipView = view.findViewById(R2.Id.net_show_tip);
        View sep1 = view.findViewById(R2.Id.sep1);
        // The network row, the separator and the local row's background all follow this one flag.
        if (showSetNetShow) {
            setNetView.setVisibility(View.VISIBLE);
            sep1.setVisibility(View.VISIBLE);
            Drawable drawable = context.getResources().getDrawable(R2.Drawable.psres_setdialog_bg_top);
            BackgroundCompat.setBackground(setLocalView, drawable);
        } else {
            setNetView.setVisibility(View.GONE);
            sep1.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(R2.Drawable.psres_setdialog_cancel_bg);
            BackgroundCompat.setBackground(setLocalView, drawable);
        }
        // Applies the stored URLs now that the image and tip views exist.
        setImageUrl(localShowUrl, netShowUrl);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener hears every dismissal, including one from the cancel button.
        super.onDismiss(dialog);
        if (l != null) {
            l.onDismiss(SetPhoneShowDialogFragment.this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The default dialog is passed through DialogUtils.dialogFromBottom before it is returned.
        return DialogUtils.dialogFromBottom(super.onCreateDialog(savedInstanceState));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            // Dismissing with state loss allowed means a tap after the state has been saved does
            // not throw.
            dismissAllowingStateLoss();
        } else if (v == setLocalView) {
            // The tip is marked as seen only when a listener exists. The dialog stays open, and
            // the tip view is not changed until setImageUrl runs again.
            if (l != null) {
                l.onSelectLocalShow(SetPhoneShowDialogFragment.this);
                updateSetShowTip(true, false);
            }
        } else if (v == setNetView) {
            if (l != null) {
                l.onSelectNetShow(SetPhoneShowDialogFragment.this);
                updateSetShowTip(true, true);
            }
        }
    }


    // 记录设置提示是否已经展示过，用户点选过后不再显示提示
    private boolean hasShowTip(boolean isNetTip) {
        // A key that was never written reads as false, so each tip shows until its option has been
        // tapped once.
        SharedPreferences sharedPreferences = context.getSharedPreferences("set.show.tip", Context.MODE_PRIVATE);
        String hasShowKey;
        if (isNetTip) {
            hasShowKey = "has.show.tip.net";
        } else {
            hasShowKey = "has.show.tip.local";
        }
        return sharedPreferences.getBoolean(hasShowKey, false);
    }

    private void updateSetShowTip(boolean hasShown, boolean isNetTip) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("set.show.tip", Context.MODE_PRIVATE);
        String hasShowKey;
        if (isNetTip) {
            hasShowKey = "has.show.tip.net";
        } else {
            hasShowKey = "has.show.tip.local";
        }
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // new value for the next hasShowTip call.
        sharedPreferences.edit().putBoolean(hasShowKey, hasShown).apply();
    }
}
