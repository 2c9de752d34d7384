package com.iflytek.ui.fragment;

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
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "discover" tab: the apps the server recommends; tapping one downloads it through
 * KuRingManagerService, which shows the download's notification.
 */
public class GoodAppFragment extends BaseFragment implements HttpRequestListener, AdapterView.OnItemClickListener {
	private final List<AppItem> mApps = new ArrayList<AppItem>();
	private ArrayAdapter<String> mAdapter;
	private BaseRequest mRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ring_list_layout, container, false);
		((TextView) root.findViewById(R.id.ring_list_title)).setText(R.string.tab_3);
		ListView list = (ListView) root.findViewById(R.id.ring_list);
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mApps.isEmpty() && mRequest == null) {
			QueryAppListRequest req = new QueryAppListRequest();
			mRequest = RequestFactory.createRequest(req, this, req.getPostContent(), mActivity);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mRequest = null;
				if (result instanceof QueryAppListResult && result.requestSuccess()) {
					for (AppItem app : ((QueryAppListResult) result).mAppList) {
						mApps.add(app);
						mAdapter.add(app.mAppName);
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
		if (position < mApps.size()) {
			KuRingManagerService.addDownloadTask(mActivity, mApps.get(position));
		}
	}
}
