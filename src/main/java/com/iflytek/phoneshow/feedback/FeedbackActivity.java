/*
 * Screen for sending user feedback. It builds a form with a contact field and a content field,
 * prefills the contact with the signed-in user's phone, and hands each submission to a
 * FeedbackPresenter. The presenter calls onComitSuc when the server accepts the feedback, which
 * closes the screen, and onDestroy cancels any request still running.
 */
package com.iflytek.phoneshow.feedback;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.iflytek.common.util.AnimationUtil;
import com.iflytek.common.util.InputLimitFilter;
import com.iflytek.common.util.KeyboardUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.phoneshow.PhoneShowBaseTitleActivity;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phresanduser.R;

public class FeedbackActivity extends PhoneShowBaseTitleActivity implements FeedbackPresenter.OnComitListener
{
    private FeedbackPresenter mPresenter;
    private EditText mAddressText;
    private EditText mFeedContent;
    private View     mCommit;

    @Override
    protected String getActivtyTitle()
    {
        return "意见反馈";
    }

    @Override
    protected boolean isRightVisible()
    {
        return false;
    }

    @Override
    protected void onClickRightBtn()
    {
    }

    @Override
    protected View getContentView()
    {
        // mLoc and mLocN are set here because the statistics call in onClick reads them.
        mLoc = "1003|2009|4002";
        mLocN = "意见反馈";
        View contentView = LayoutInflater.from(this).inflate(R.layout.psres_feedback, null);
        // The activity is both the presenter's context and its listener. getContentView must run
        // before onClick, since it creates the presenter and the commit view.
        mPresenter = new FeedbackPresenter(this, this);
        mAddressText = (EditText)contentView.findViewById(R.id.editfeedbackaddress);
        mFeedContent = (EditText)contentView.findViewById(R.id.editfeedbackcontent);
        // The content filter is built with the arguments 1 and 500 and then disabled before it is
        // attached to the field.
        InputLimitFilter filter = new InputLimitFilter(mFeedContent, this, 1, 500);
        filter.setEnabled(false);
        mFeedContent.requestFocus();
        mFeedContent.setFilters(new InputFilter[]{filter});
        mCommit = contentView.findViewById(R.id.feedbackcommit);
        mCommit.setOnClickListener(this);

        MatrixUser info = UserManager.getInstance(this).getUserInfo();
        if (info != null && StringUtils.isNotBlank(info.phone))
        {
            mAddressText.setText(info.phone);
        }
        KeyboardUtil.showSoftInputDelayed(this);
        return contentView;
    }

    @Override
    public void onComitSuc()
    {
        finish();
    }

    @Override
    protected String getCurLoc(){
        return "4002";
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // super.onClick runs first; this override then handles only the commit view.
        if (v == mCommit)
        {
            String contact = mAddressText.getText().toString();
            String content = mFeedContent.getText().toString();
            // Blank content is not sent and the field shakes instead; the contact may be blank.
            if (StringUtils.isBlank(content))
            {
                AnimationUtil.shakeView(mFeedContent);
            }
            else
            {
                mPresenter.comit(content, contact);
                // The statistics event is recorded right after the request starts, before its
                // result is known.
                AnalyseEventPlatformManager.addUserOptStat(this, mLoc, null, mLocN,
                        null, null, null, "30", 0, null);
            }
        }
        
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mPresenter != null)
        {
            mPresenter.destory();
        }
    }
}
