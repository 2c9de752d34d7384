/*
 * Reuses the column ring list, with its paging and playback, for a chart by reading the list id
 * and title from the RankTop passed under "ranktop" instead of a Column.
 */
package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.rank.RankTop;

/**
 * The rings of a chart, as the column detail lists a column's. Arguments: "ranktop" (the
 * RankTop), "from_pid" and "tag_loc".
 */
public class RankTopDetailFragment extends ColumnDetailFragment {
	@Override
	protected String getListId() {
		RankTop rank = (RankTop) getArguments().getSerializable("ranktop");
		return rank != null ? rank.id : null;
	}

	@Override
	protected String getListName() {
		RankTop rank = (RankTop) getArguments().getSerializable("ranktop");
		return rank != null ? rank.name : null;
	}
}
