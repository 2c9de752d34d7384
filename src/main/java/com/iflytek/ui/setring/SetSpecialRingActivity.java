/*
 * Contacts come from the intent's ContactListHelper into mContacts, which holds both the adapter's
 * data and the selection state: a tap flips a contact's mSelected and redraws. The OK button
 * collects the ticked contacts' ids and sets the ring for all of them in one DefaultRingSetter
 * call. On success the ticked entries are marked with the ring and the screen finishes with
 * RESULT_OK; otherwise it stays open for another try.
 */
package com.iflytek.ui.setring;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.common.util.ringsetter.DefaultRingSetter;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a ring file to the contacts the user ticks. Extras: "name" (the ring's title), "path"
 * (its file) and "contacts" (a ContactListHelper).
 */
public class SetSpecialRingActivity extends AnimationActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String mName;
	private String mPath;
	private final List<ContactInfo> mContacts = new ArrayList<ContactInfo>();
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_special_ring_layout);
		mName = getIntent().getStringExtra("name");
		mPath = getIntent().getStringExtra("path");
		ContactListHelper helper = (ContactListHelper) getIntent().getSerializableExtra("contacts");
		// A missing helper or list leaves the screen with no contacts rather than failing.
		if (helper != null && helper.getContactList() != null) {
			mContacts.addAll(helper.getContactList());
		}
		((TextView) findViewById(R.id.special_ring_title)).setText(mName);
		ListView list = (ListView) findViewById(R.id.special_ring_list);
		mAdapter = new ContactAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.special_ring_ok).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactInfo info = mContacts.get(position);
		// Positions match mContacts because the adapter reads that same list.
		info.mSelected = !info.mSelected;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.special_ring_ok) {
			List<String> ids = new ArrayList<String>();
			for (ContactInfo info : mContacts) {
				// Contacts without an id are left out of the joined list; for example, ticked ids
				// "3" and "7" go out as "3,7".
				if (info.mSelected && info.getId() != null) {
					ids.add(info.getId());
				}
			}
			boolean ok = new DefaultRingSetter().setRingtone(this, mName, mPath, TextUtils.join(",", ids), true);
			if (ok) {
				// Only the local ContactInfo objects are updated, and the result carries no data,
				// so the caller learns only that the ring was set.
				for (ContactInfo info : mContacts) {
					if (info.mSelected) {
						info.mHasSetRing = true;
						info.mRingName = mName;
						info.mRingPath = mPath;
					}
				}
				toast(R.string.set_contact_ring_success);
				setResult(RESULT_OK);
				finish();
			} else {
				toast(R.string.set_contact_ring_failed);
			}
		}
	}

	private class ContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return mContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused through convertView, so the text and checked state are set again for
			// every position.
			CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
					: getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
			ContactInfo info = mContacts.get(position);
			row.setText(info.getContactName());
			row.setChecked(info.mSelected);
			return row;
		}
	}
}
