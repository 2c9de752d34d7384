/*
 * Wraps a HeaderListAdapter so that each row comes back as a WrapperView holding the delegate's
 * item view and, only where the header id differs from the previous position's, a header view.
 * Most adapter queries are forwarded to the delegate. Change notifications sent here go to the
 * delegate, whose observer then raises them on this adapter's own observers. Header views taken
 * from rows that no longer need one are cached and handed out again to the next row that does.
 * Divider settings and the header-click listener are stored here and applied as rows are built or
 * clicked.
 */
package com.iflytek.control.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import java.util.LinkedList;
import java.util.List;

class StickyHeaderAdapter extends BaseAdapter implements HeaderListAdapter {
	final HeaderListAdapter delegate;
	private final Context context;
	/**
	 * Headers taken from rows that share the previous header, reused oldest-first and cleared when
	 * the delegate's data is invalidated.
	 */
	private final List<View> recycledHeaders = new LinkedList<View>();
	private OnHeaderClickListener headerClickListener;
	private Drawable divider;
	private int dividerHeight;

	/**
	 * Registered on the delegate in the constructor; it calls BaseAdapter's notify methods through
	 * super because this class's overrides send the call to the delegate, which would notify this
	 * observer again and loop forever.
	 */
	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onInvalidated() {
			// Dropping cached headers on invalidation keeps views built for the old data from
			// being reused.
			recycledHeaders.clear();
			StickyHeaderAdapter.super.notifyDataSetInvalidated();
		}

		@Override
		public void onChanged() {
			StickyHeaderAdapter.super.notifyDataSetChanged();
		}
	};

	StickyHeaderAdapter(Context context, HeaderListAdapter delegate) {
		this.context = context;
		this.delegate = delegate;
		delegate.registerDataSetObserver(dataSetObserver);
	}

	void setDivider(Drawable divider) {
		this.divider = divider;
	}

	void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return delegate.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return delegate.isEnabled(position);
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}

	@Override
	public Object getItem(int position) {
		return delegate.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return delegate.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return delegate.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return delegate.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return delegate.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	/**
	 * Keeps the row's current header, if it has one, for a later row to reuse.
	 */
	private void recycleHeader(WrapperView wv) {
		View header = wv.header;
		if (header != null) {
			recycledHeaders.add(header);
		}
	}

	/**
	 * The delegate gets the row's own header, or a recycled one if the row has none, as its
	 * convertView; for example, a new row with two headers cached receives the older one. A null
	 * result throws.
	 */
	private View bindHeaderView(WrapperView wv, final int position) {
		View theHeader = wv.header == null ? obtainRecycledHeader() : wv.header;
		final View header = delegate.getHeaderView(position, theHeader, wv);
		if (header == null) {
			throw new NullPointerException("Header view must not be null.");
		}
		header.setClickable(true);
		// A new listener is set on every bind so that the click reports the position this header
		// was last bound to.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (headerClickListener != null) {
					// The header id is read at click time, so it reflects the delegate's data at
					// that moment rather than at bind time.
					long headerId = delegate.getHeaderId(position);
					headerClickListener.onHeaderClick(v, position, headerId);
				}
			}
		});
		return header;
	}

	private View obtainRecycledHeader() {
		// Returns null when nothing is cached, leaving the delegate to create a header view.
		return recycledHeaders.size() > 0 ? recycledHeaders.remove(0) : null;
	}

	// A position shares the previous header when both have the same header id.
	private boolean isSameHeaderAsPrevious(int position) {
		// Position 0 always gets a header; for example, ids 5, 5, 7 give headers at positions 0
		// and 2 only.
		return position != 0 && delegate.getHeaderId(position) == delegate.getHeaderId(position - 1);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return delegate.getHeaderView(position, convertView, parent);
	}

	@Override
	public long getHeaderId(int position) {
		return delegate.getHeaderId(position);
	}

	public WrapperView getWrapperView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView must be a WrapperView, or the cast throws; its old item view is
		// offered to the delegate for reuse.
		WrapperView wv = convertView == null ? new WrapperView(context) : (WrapperView) convertView;
		View itemView = delegate.getView(position, wv.item, wv);
		View header = null;
		if (isSameHeaderAsPrevious(position)) {
			recycleHeader(wv);
		} else {
			header = bindHeaderView(wv, position);
		}
		// The wrapper type has to match the item, CheckableWrapperView for a Checkable item and a
		// plain WrapperView otherwise, so a mismatched recycled wrapper is replaced by a new one
		// before update receives the item and header.
		if (itemView instanceof Checkable && !(wv instanceof CheckableWrapperView)) {
			wv = new CheckableWrapperView(context);
		} else if (!(itemView instanceof Checkable) && wv instanceof CheckableWrapperView) {
			wv = new WrapperView(context);
		}
		wv.update(itemView, header, divider, dividerHeight);
		return wv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getWrapperView(position, convertView, parent);
	}

	/**
	 * Equality and hash code follow the delegate's own rules.
	 */
	@Override
	public boolean equals(Object o) {
		return delegate.equals(o);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// This cast, like the two in the notify methods, requires the delegate to be a BaseAdapter
		// and throws ClassCastException otherwise.
		return ((BaseAdapter) delegate).getDropDownView(position, convertView, parent);
	}

	@Override
	public int hashCode() {
		return delegate.hashCode();
	}

	/**
	 * Forwarded to the delegate; the observer above then notifies this adapter's observers.
	 */
	@Override
	public void notifyDataSetChanged() {
		((BaseAdapter) delegate).notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		((BaseAdapter) delegate).notifyDataSetInvalidated();
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	public void setOnHeaderClickListener(OnHeaderClickListener headerClickListener) {
		this.headerClickListener = headerClickListener;
	}

	public interface OnHeaderClickListener {
		void onHeaderClick(View v, int sectionIndex, long sectionHeaderId);
	}
}
