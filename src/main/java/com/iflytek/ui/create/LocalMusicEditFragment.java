package com.iflytek.ui.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.LocalMusicHelper;
import com.iflytek.voiceshow24.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The "edit" tab: lists the music files the background service's scan found on the storage; picking
 * one makes it the source of the work being cut, which stays unsaved work until it is reset.
 */
public class LocalMusicEditFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private final List<String> titles = new ArrayList<String>();
	private final List<String> paths = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView selectedView;
	private String selectedPath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		selectedView = new TextView(getActivity());
		selectedView.setPadding(24, 24, 24, 24);
		root.addView(selectedView);
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		loadLocalMusic();
		showSelection();
		return root;
	}

	private void loadLocalMusic() {
		titles.clear();
		paths.clear();
		for (String path : LocalMusicHelper.getMusicFiles()) {
			String name = new File(path).getName();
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
		if (selectedView != null) {
			selectedView.setText(selectedPath != null ? selectedPath
					: getString(titles.isEmpty() ? R.string.local_music_empty : R.string.local_music_pick));
		}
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
