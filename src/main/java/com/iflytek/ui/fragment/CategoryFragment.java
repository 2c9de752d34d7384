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

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListRequest;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories tab: the ring categories the app holds (asked of the server and kept for the next
 * start while it holds none); tapping one opens its columns.
 */
public class CategoryFragment extends BaseFragment implements HttpRequestListener, AdapterView.OnItemClickListener {
	/** The column list of a category (ui.act.ColumnListActivity), started by name. */
	private static final String COLUMN_LIST_ACTIVITY = "com.iflytek.ui.act.ColumnListActivity";
	private final List<Category> mCategories = new ArrayList<Category>();
	private ArrayAdapter<String> mAdapter;
	private BaseRequest mRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ring_list_layout, container, false);
		((TextView) root.findViewById(R.id.ring_list_title)).setText(R.string.category_tab_title);
		ListView list = (ListView) root.findViewById(R.id.ring_list);
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		handleInitLogic();
	}

	/**
	 * Shows the categories loaded by the application; while none are loaded a reload is asked for,
	 * and the list is asked of the server.
	 */
	@Override
	public void handleInitLogic() {
		if (mAdapter == null) {
			return;
		}
		QueryCategoryListResult result = MyApplication.getInstance().getCategoryList();
		if (result == null) {
			MyApplication.getInstance().reloadCategoryList();
			if (mRequest == null) {
				QueryCategoryListRequest req = new QueryCategoryListRequest();
				mRequest = RequestFactory.createRequest(req, this, req.getPostContent(), mActivity);
			}
			return;
		}
		show(result);
	}

	private void show(QueryCategoryListResult result) {
		mCategories.clear();
		mAdapter.clear();
		for (Category c : result.mCategoryList) {
			mCategories.add(c);
			mAdapter.add(c.name);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mRequest = null;
				if (result instanceof QueryCategoryListResult && result.requestSuccess()) {
					CacheForEverHelper.saveCategoryList((QueryCategoryListResult) result);
					MyApplication.getInstance().reloadCategoryList();
					show((QueryCategoryListResult) result);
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
		if (position < mCategories.size()) {
			Intent intent = new Intent().setClassName(mActivity, COLUMN_LIST_ACTIVITY);
			intent.putExtra("key_category", mCategories.get(position));
			startActivity(intent);
		}
	}
}
