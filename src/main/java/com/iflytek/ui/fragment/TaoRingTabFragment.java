package com.iflytek.ui.fragment;

/**
 * The home tab of featured rings: the server's recommended ring category, played and opened as in
 * a column.
 */
public class TaoRingTabFragment extends ColumnDetailFragment {
	static final String FEATURED_CATEGORY = "Download2SetDIYRingCategoryID";

	@Override
	protected String getListId() {
		return FEATURED_CATEGORY;
	}

	@Override
	protected String getListName() {
		return "精选";
	}
}
