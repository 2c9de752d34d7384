/*
 * Lists the recommended apps from the server by name and hands a picked AppItem to
 * KuRingManagerService as a download task; all request and list handling is inherited.
 */
package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.voiceshow24.R;

import java.util.List;

/**
 * The "discover" tab: the apps the server recommends; tapping one downloads it through
 * KuRingManagerService, which shows the download's notification.
 */
public class GoodAppFragment extends ServerListFragment<AppItem> {
	@Override
	protected int getTitleId() {
		return R.string.tab_3;
	}

	@Override
	protected Protocol createProtocol() {
		return new QueryAppListRequest();
	}

	@Override
	protected List<AppItem> itemsOf(BaseResult result) {
		// An answer of another kind yields null, which the base class treats as no rows, showing
		// that answer's description instead.
		return result instanceof QueryAppListResult ? ((QueryAppListResult) result).mAppList : null;
	}

	@Override
	protected String nameOf(AppItem item) {
		return item.mAppName;
	}

	@Override
	protected void onPick(AppItem item) {
		KuRingManagerService.addDownloadTask(mActivity, item);
	}
}
