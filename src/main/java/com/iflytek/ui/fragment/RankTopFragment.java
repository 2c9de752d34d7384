package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.rank.QueryRankTopListRequest;
import com.iflytek.http.protocol.rank.QueryRankTopListResult;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.act.RankTopDetailActivity;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The charts tab: the charts from the server; tapping one opens its rings.
 */
public class RankTopFragment extends BaseFragment implements HttpRequestListener, AdapterView.OnItemClickListener {
	private final List<RankTop> mRankTops = new ArrayList<RankTop>();
	private ArrayAdapter<String> mAdapter;
	private BaseRequest mRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ring_list_layout, container, false);
		((TextView) root.findViewById(R.id.ring_list_title)).setText(R.string.rank_tab_title);
		ListView list = (ListView) root.findViewById(R.id.ring_list);
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mRankTops.isEmpty() && mRequest == null) {
			QueryRankTopListRequest req = new QueryRankTopListRequest();
			mRequest = RequestFactory.createRequest(req, this, req.getPostContent(), mActivity);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mRequest = null;
				if (result instanceof QueryRankTopListResult && result.requestSuccess()) {
					for (RankTop rank : ((QueryRankTopListResult) result).mRankTopList) {
						mRankTops.add(rank);
						mAdapter.add(rank.name);
					}
					mAdapter.notifyDataSetChanged();
				} else if (result != null) {
					toast(result.getReturnDesc());
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestCode, String msg) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mRequest = null;
				toast(R.string.network_exception_retry_later);
			}
		});
	}

	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < mRankTops.size()) {
			Intent intent = new Intent(mActivity, RankTopDetailActivity.class);
			intent.putExtra("ranktop", mRankTops.get(position));
			startActivity(intent);
		}
	}
}
