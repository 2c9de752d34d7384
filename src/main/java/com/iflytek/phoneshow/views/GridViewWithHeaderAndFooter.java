/*
 * Wraps whatever adapter is set in FooterAdapter, which appends invisible cells to fill the last
 * row of items and then one whole row of cells for each footer. Only the first cell of a footer
 * row holds the footer view, inside FullWidthLayout. That layout measures the footer at the grid's
 * full inner width, so it spreads over the invisible cells beside it. Footers live in mFooters on
 * the outer view and can be added before or after setAdapter, because the wrapper works out its
 * counts on every call.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width footer rows below the grid items: the adapter is wrapped so that the
 * last row of items is padded with empty cells and each footer takes a whole row.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Holds a footer view, the data that getItem returns for it, and whether its row can be
     * selected.
     */
    private static class FixedViewInfo {
        View view;
        Object data;
        boolean isSelectable;
    }

    private final List<FixedViewInfo> mFooters = new ArrayList<FixedViewInfo>();
    /**
     * The current wrapper, null while no adapter is set; getAdapter returns it, so callers reach
     * their own adapter through getWrappedAdapter.
     */
    private FooterAdapter mWrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        info.data = data;
        info.isSelectable = isSelectable;
        mFooters.add(info);
        if (mWrapper != null) {
            // Counts are computed on demand, so a change notice is all an added footer needs.
            mWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper stops listening to its adapter, so it no longer forwards that adapter's
        // changes to this grid.
        if (mWrapper != null) {
            mWrapper.release();
        }
        mWrapper = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mWrapper);
    }

    @Override
    public ListAdapter getAdapter() {
        return mWrapper;
    }

    private int columns() {
        int n = getNumColumns();
        // getNumColumns can report a value that is not positive before layout; falling back to 1
        // keeps the modulo and the division in the adapter valid.
        return n > 0 ? n : 1;
    }

    private class FooterAdapter extends BaseAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;
        /**
         * Forwards the wrapped adapter's change notices so the grid asks again for counts and
         * views.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int itemCount() {
            return mAdapter.getCount();
        }

        /** Empty cells that fill the last row of items. */
        private int padding() {
            int cols = columns();
            int rest = itemCount() % cols;
            return rest == 0 ? 0 : cols - rest;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            // Example: 7 items in 3 columns leave 1 item in the last row, so there are 2 padding
            // cells; with 2 footers the count is 7 + 2 + 2 * 3 = 15.
            return itemCount() + padding() + mFooters.size() * columns();
        }

        private FixedViewInfo footerAt(int position) {
            // In that example, positions 7 and 8 give p below zero and are padding; positions 9 to
            // 11 map to footer 0 and 12 to 14 to footer 1.
            int p = position - itemCount() - padding();
            return p < 0 ? null : mFooters.get(p / columns());
        }

        @Override
        public Object getItem(int position) {
            if (position < itemCount()) {
                return mAdapter.getItem(position);
            }
            FixedViewInfo info = footerAt(position);
            return info == null ? null : info.data;
        }

        @Override
        public long getItemId(int position) {
            return position < itemCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < itemCount()) {
                return mAdapter.isEnabled(position);
            }
            FixedViewInfo info = footerAt(position);
            // Only the first cell of a footer row, the one that shows the footer, can be selected;
            // padding cells are never enabled.
            return info != null && info.isSelectable
                    && (position - itemCount() - padding()) % columns() == 0;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Cells past the items are typed as ignored, so the grid neither recycles them into
            // item views nor passes item views back to them as convertView.
            return position < itemCount() ? mAdapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < itemCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            FixedViewInfo info = footerAt(position);
            if (info != null && (position - itemCount() - padding()) % columns() == 0) {
                // A view can have only one parent, so the footer is detached from its previous row
                // before each new row wraps it; every call builds a new row.
                ViewGroup old = (ViewGroup) info.view.getParent();
                if (old != null) {
                    old.removeView(info.view);
                }
                FullWidthLayout row = new FullWidthLayout(parent.getContext());
                row.addView(info.view);
                return row;
            }
            View empty = new View(parent.getContext());
            empty.setVisibility(View.INVISIBLE);
            // Filler cells copy the footer's measured height so the footer row keeps one height;
            // before the footer has been measured they keep no minimum height.
            if (info != null && info.view.getMeasuredHeight() > 0) {
                empty.setMinimumHeight(info.view.getMeasuredHeight());
            }
            return empty;
        }
    }

    /** Measures its child at the grid's whole inner width, so a footer spans every column. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // This is the grid's width minus its horizontal padding; it is 0 before the grid is
            // measured, and then the given spec is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
