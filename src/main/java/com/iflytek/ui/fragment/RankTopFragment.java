/*
 * Lists the server's charts by name through the inherited request and list handling; picking one
 * starts RankTopDetailActivity with the RankTop under "ranktop", the same key
 * RankTopDetailFragment reads from its arguments.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.rank.QueryRankTopListRequest;
import com.iflytek.http.protocol.rank.QueryRankTopListResult;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.voiceshow24.R;

import java.util.List;

/**
 * The charts tab: the charts from the server; tapping one opens its rings.
 */
public class RankTopFragment extends ServerListFragment<RankTop> {
	@Override
	protected int getTitleId() {
		return R.string.rank_tab_title;
	}

	@Override
	protected Protocol createProtocol() {
		return new QueryRankTopListRequest();
	}

	@Override
	protected List<RankTop> itemsOf(BaseResult result) {
		// An answer of another kind gives null, so the base class shows that answer's description
		// instead of rows.
		return result instanceof QueryRankTopListResult ? ((QueryRankTopListResult) result).mRankTopList : null;
	}

	@Override
	protected String nameOf(RankTop item) {
		return item.name;
	}

	@Override
	protected void onPick(RankTop item) {
		Intent intent = new Intent(mActivity, RankTopDetailActivity.class);
		intent.putExtra("ranktop", item);
		startActivity(intent);
	}
}
