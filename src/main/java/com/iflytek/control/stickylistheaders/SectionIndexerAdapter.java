/*
 * Sticky-header adapter for a delegate that is also a SectionIndexer, with all three section
 * lookups passed straight to that delegate.
 */
package com.iflytek.control.stickylistheaders;

import android.content.Context;
import android.widget.SectionIndexer;

class SectionIndexerAdapter extends StickyHeaderAdapter implements SectionIndexer {
	final SectionIndexer sectionIndexer;

	SectionIndexerAdapter(Context context, HeaderListAdapter delegate) {
		super(context, delegate);
		// The cast throws ClassCastException at construction if the delegate does not implement
		// SectionIndexer.
		this.sectionIndexer = (SectionIndexer) delegate;
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return sectionIndexer.getSections();
	}
}
