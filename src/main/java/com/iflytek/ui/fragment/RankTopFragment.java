package com.iflytek.ui.fragment;

/**
 * The charts tab: the rings of the top chart, played and opened as in a column.
 */
public class RankTopFragment extends ColumnDetailFragment {
	static final String TOP_CHART = "ranktop";

	@Override
	protected String getListId() {
		return TOP_CHART;
	}

	@Override
	protected String getListName() {
		return "排行";
	}
}
