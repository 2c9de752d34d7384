/*
 * Builds its layout in code: a label showing the pick, a save button and a list of music titles.
 * Titles and paths are parallel lists filled from LocalMusicHelper, so a list position picks the
 * path at the same index. Picking sets selectedPath, which drives the label, the button's
 * visibility and needSaveData. Saving opens SaveWorkDialog on that path, and success clears the
 * pick.
 */
package com.iflytek.ui.create;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.LocalMusicHelper;
import com.iflytek.voiceshow24.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The "edit" tab: lists the music files the background service's scan found on the storage; picking
 * one makes it the source of the work being cut, which stays unsaved work until it is saved as a work
 * (SaveWorkDialog) or reset.
 */
public class LocalMusicEditFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * titles backs the adapter directly, so it is changed in place and never replaced; paths holds
	 * the file behind each title at the same index.
	 */
	private final List<String> titles = new ArrayList<String>();
	private final List<String> paths = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView selectedView;
	private Button saveButton;
	private String selectedPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		selectedView = new TextView(getActivity());
		selectedView.setPadding(24, 24, 24, 24);
		root.addView(selectedView);
		saveButton = new Button(getActivity());
		saveButton.setId(R.id.local_music_save);
		saveButton.setText(R.string.local_music_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveWork();
			}
		});
		root.addView(saveButton);
		ListView list = new ListView(getActivity());
		list.setId(R.id.local_music_list);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		// Runs after the adapter exists, since loading the list notifies it.
		handleInitLogic();
		return root;
	}

	/** The list shows what the scan has found by the time the tab is shown. */
	@Override
	public void handleInitLogic() {
		loadLocalMusic();
		showSelection();
	}

	private void loadLocalMusic() {
		titles.clear();
		paths.clear();
		for (String path : LocalMusicHelper.getMusicFiles()) {
			String name = new File(path).getName();
			// The title is the file name without its last extension: "music/song.mp3" shows as
			// "song".
			titles.add(name.substring(0, name.lastIndexOf('.')));
			paths.add(path);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPath = paths.get(position);
		showSelection();
	}

	private void showSelection() {
		// selectedView is null until onCreateView has run, so calls before that only keep the
		// state.
		if (selectedView != null) {
			// With no pick, the label says whether the scan found nothing or something to pick;
			// the save button shows only with a pick.
			selectedView.setText(selectedPath != null ? selectedPath
					: getString(titles.isEmpty() ? R.string.local_music_empty : R.string.local_music_pick));
			saveButton.setVisibility(selectedPath != null ? View.VISIBLE : View.GONE);
		}
	}

	private void saveWork() {
		// The Handler is made on the thread that handles the click, the main thread.
		new SaveWorkDialog(getActivity(), this, getString(R.string.local_music_save), null, "", selectedPath, 2, false,
				new Handler(), new SaveWorkDialog.SaveWorkCallback() {
					public void onSaveWorkSucess(String workNo, String lastServerUrl, int addMoney, boolean saveAs) {
						Toast.makeText(getActivity(), R.string.local_music_saved, Toast.LENGTH_SHORT).show();
						// Only success clears the pick; a failed save keeps it, so needSaveData
						// stays true.
						resetData();
					}

					public void onSaveWorkFailed() {
					}
				}).show();
	}

	/** True while a picked piece of music has not been saved or discarded. */
	public boolean needSaveData() {
		return selectedPath != null;
	}

	public void resetData() {
		selectedPath = null;
		showSelection();
	}
}
