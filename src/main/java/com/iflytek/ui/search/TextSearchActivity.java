/*
 * The keyword list and the results container share the space below the input, and only one is
 * shown at a time. Any text change brings back the filtered list, while a search hides it and puts
 * a ColumnDetailFragment for the keyword into the container. shown is the adapter's own backing
 * list, so showKeywords refills it in place and then notifies the adapter. KeyWordHistory calls
 * back through onKeywordListChanged between the registration in onCreate and the removal in
 * onDestroy.
 */
package com.iflytek.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.ColumnDetailFragment;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Text search screen: an input box over the keywords (the user's history merged with the server's
 * hot words) that contain what is typed; a search records the keyword in the history and lists the
 * server's rings whose name or singer contains it, in the column's rows.
 */
public class TextSearchActivity extends AnimationActivity implements KeyWordHistory.KeywordListListener {

	private EditText input;
	private ListView list;
	private FrameLayout results;
	private ArrayAdapter<String> adapter;
	/**
	 * Passed to the ArrayAdapter, which uses this list as its data; change its contents, never the
	 * field.
	 */
	private final List<String> shown = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		input = new EditText(this);
		input.setSingleLine(true);
		input.setHint(R.string.tab_search);
		input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Zero width with weight 1 lets the input take whatever width the button leaves in the
		// bar.
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		Button go = new Button(this);
		go.setText(R.string.tab_search);
		bar.addView(go);
		root.addView(bar);
		list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shown);
		list.setAdapter(adapter);
		// The list and the results both have weight 1 and the hidden one is GONE, so the visible
		// one fills the space below the bar.
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		results = new FrameLayout(this);
		// search() places the fragment by this id, so the container must carry it.
		results.setId(R.id.fragment_container);
		results.setVisibility(View.GONE);
		root.addView(results, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(input.getText().toString());
			}
		});
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search(input.getText().toString());
				// Returns true for any editor action, so every action key starts a search.
				return true;
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				list.setVisibility(View.VISIBLE);
				results.setVisibility(View.GONE);
				// Rereads the whole history on each change and filters it by the new text.
				showKeywords(KeyWordHistory.getInstance().getKeywordHistoryListV2());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String word = shown.get(position);
				// setText fires afterTextChanged, which shows the list again; search() runs after
				// it, so the results end up visible.
				input.setText(word);
				search(word);
			}
		});
		KeyWordHistory.getInstance().addKeywordHandleListener(this);
		showKeywords(KeyWordHistory.getInstance().getKeywordHistoryListV2());
	}

	@Override
	protected void onDestroy() {
		// Removed first, so the history cannot call back into a destroyed activity.
		KeyWordHistory.getInstance().removeKeywordHandleListener(this);
		super.onDestroy();
	}

	private void search(String text) {
		String word = text.trim();
		// Blank or spaces-only input starts no search and leaves the history unchanged.
		if (word.length() == 0) {
			return;
		}
		KeyWordHistory.getInstance().addKeyWord(word);
		Column column = new Column();
		column.name = word;
		Bundle args = new Bundle();
		args.putSerializable("category", column);
		args.putString("keyword", word);
		ColumnDetailFragment fragment = new ColumnDetailFragment();
		fragment.setArguments(args);
		// commitAllowingStateLoss lets a search made after the state was saved go through instead
		// of throwing.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
		list.setVisibility(View.GONE);
		results.setVisibility(View.VISIBLE);
	}

	@Override
	public void onKeywordListChanged(final List<String> keywordList) {
		// The history may report from another thread; the adapter is only touched on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showKeywords(keywordList);
			}
		});
	}

	private void showKeywords(List<String> keywords) {
		String typed = input.getText().toString().trim();
		shown.clear();
		if (keywords != null) {
			for (String k : keywords) {
				if (typed.length() == 0 || k.contains(typed)) {
					shown.add(k);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
