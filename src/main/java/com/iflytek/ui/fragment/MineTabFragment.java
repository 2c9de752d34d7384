/*
 * Lists the files in the cache directory as local rings and plays or stops them through the player
 * service, with two footer rows for the no-disturb switch and the about page. handleInitLogic
 * rebuilds the rows and the switch state from scratch. onResume calls it, so files downloaded
 * elsewhere appear when the tab comes back. mFiles and the adapter's names are filled together, so
 * one row position indexes both.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalFileItem;
import com.iflytek.ui.AboutContentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.CachePathManager;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.voiceshow24.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "mine" tab: the rings saved on this phone (the ring directory), read again each time the
 * tab is shown. Tapping one plays it, tapping it again stops it. Below them, the do-not-disturb
 * switch and the about page.
 */
public class MineTabFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Parallel to the adapter's strings: position n is the file whose name is shown in row n.
	 */
	private final List<File> mFiles = new ArrayList<File>();
	private ArrayAdapter<String> mAdapter;
	/**
	 * The item this tab last started; a tap stops playback only if the player still holds this
	 * very object.
	 */
	private LocalFileItem mPlaying;
	private CheckBox mNoDisturb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ring_list_layout, container, false);
		((TextView) root.findViewById(R.id.ring_list_title)).setText(R.string.mypage_local_ring);
		ListView list = (ListView) root.findViewById(R.id.ring_list);
		TextView about = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
		about.setId(R.id.mine_about);
		about.setText(getString(R.string.about, MyApplication.appName));
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, AboutContentActivity.class));
			}
		});
		mNoDisturb = new CheckBox(mActivity);
		mNoDisturb.setId(R.id.mine_no_disturb);
		mNoDisturb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().setNoDisturbWorking(mNoDisturb.isChecked());
			}
		});
		// Footers follow the file rows, so their positions are at least mFiles.size(); onItemClick
		// ignores those positions, and each footer handles its own clicks.
		list.addFooterView(mNoDisturb);
		list.addFooterView(about);
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		handleInitLogic();
	}

	@Override
	public void handleInitLogic() {
		// Returns when called before onCreateView has built the adapter and the switch.
		if (mAdapter == null) {
			return;
		}
		PhoneNoDisturb noDisturb = MyApplication.getInstance().getNoDisturb();
		mNoDisturb.setText(getString(R.string.mine_no_disturb, noDisturb.mStartHour, noDisturb.mStartMinute,
				noDisturb.mEndHour, noDisturb.mEndMinute));
		mNoDisturb.setChecked(noDisturb.mWorking);
		mFiles.clear();
		mAdapter.clear();
		// Without an SD card the list is left empty rather than reading a directory that is not
		// there.
		if (CachePathManager.getInstance().isSdCardAvailable()) {
			File[] files = new File(CachePathManager.getInstance().getCachePath()).listFiles();
			if (files != null) {
				// Sorted by path, so rows from the one directory appear in name order.
				Arrays.sort(files);
				for (File f : files) {
					// Subdirectories and files ending in .tmp are left out.
					if (f.isFile() && !f.getName().endsWith(".tmp")) {
						mFiles.add(f);
						mAdapter.add(f.getName());
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlayerService player = PlayerHelper.getPlayerService(mActivity);
		if (player == null || position >= mFiles.size()) {
			return;
		}
		String path = mFiles.get(position).getAbsolutePath();
		boolean active = player.getState() == PlayState.PLAYING || player.getState() == PlayState.PREPARE;
		// Stops only when the player is still active on the object this tab started for this same
		// path; otherwise, including a tap on a row that has stopped, a new item is created and
		// played.
		if (active && mPlaying != null && player.getCurrentItem() == mPlaying && path.equals(mPlaying.getFilePath())) {
			player.stop();
		} else {
			mPlaying = new LocalFileItem(path);
			player.playItem(mPlaying);
		}
	}
}
