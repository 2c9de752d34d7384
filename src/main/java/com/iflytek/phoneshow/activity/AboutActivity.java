/*
 * About screen on the title-bar base: its content shows the app version name after "Android" and a
 * check-update entry that asks the upgrade manager for a new version, with the manager released
 * when the activity is destroyed.
 */
package com.iflytek.phoneshow.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.common.util.VersionUtil;
import com.iflytek.libappupdate.UpgradeManager;
import com.iflytek.phoneshow.PhoneShowBaseTitleActivity;
import com.iflytek.phresanduser.R2;

public class AboutActivity extends PhoneShowBaseTitleActivity {
	private View mCheckUpdate;

	@Override
	protected String getActivtyTitle() {
		return "关于";
	}

	@Override
	protected boolean isRightVisible() {
		return false;
	}

	@Override
	protected View getContentView() {
		View root = LayoutInflater.from(this).inflate(R2.Layout.psres_about, null);
		mCheckUpdate = root.findViewById(R2.Id.check_update);
		mCheckUpdate.setOnClickListener(this);
		((TextView) root.findViewById(R2.Id.app_version)).setText("Android " + VersionUtil.getAppVersionName(this, getPackageName()));
		return root;
	}

	@Override
	protected void onClickRightBtn() {
	}

	@Override
	public void onClick(View v) {
		// Calling super first keeps the back-button handling; the update entry is then matched by
		// identity.
		super.onClick(v);
		if (v == mCheckUpdate) {
			UpgradeManager.getInstance(this).checkUpdate(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UpgradeManager.getInstance(this).release();
	}

	@Override
	protected String getCurLoc() {
		return "4005";
	}

}
