/*
 * Fragment host with a title bar. The bar's colour follows the app's tab colour and its text comes
 * from getMenuTitle. Back finishes the activity by default, and the right button does nothing
 * until a subclass overrides onClickRightBtn.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

public abstract class BaseTitleFragmentActivity extends BaseFragmentActivity
	implements View.OnClickListener {

    protected View mTitleLayout;
    private View mBackView;
    private TextView mTitleTv;
    private ImageView mRightBtn;
    protected View mFragmetnContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	// super.onCreate has already set the layout from getLayoutID and added the fragment, so the
	// title views are looked up after it.
	super.onCreate(savedInstanceState);

	mTitleLayout = findViewById(R.id.title_layout);

	mTitleLayout.setBackgroundColor(MyApplication.tabsColor);

	mBackView = findViewById(R.id.go_back);
	mBackView.setOnClickListener(this);
	mRightBtn = (ImageView) findViewById(R.id.right_btn);
	mRightBtn.setOnClickListener(this);
	mTitleTv = (TextView) findViewById(R.id.title);
	mTitleTv.setText(getMenuTitle());

	mFragmetnContainer = findViewById(R.id.fragment_container);
    }

    @Override
    protected int getLayoutID() {
	return R.layout.fragment_title_activity;
    }

    protected void hideTitleLayout() {
	if(mTitleLayout!=null)
	    mTitleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
	if(v == mBackView)
	    onClickBack();
	else if(v == mRightBtn)
	    onClickRightBtn();
    }

    public void onClickBack() {
	finish();
    }

    public abstract String getMenuTitle();

    public void setRightBtnImg(int res) {
	mRightBtn.setImageResource(res);
	// Setting an image also makes the right button visible.
	mRightBtn.setVisibility(View.VISIBLE);
    }

    public void onClickRightBtn() {

    }
}
