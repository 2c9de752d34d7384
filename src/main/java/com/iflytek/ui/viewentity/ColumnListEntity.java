/*
 * onCreate() sends the column query for mCategory as soon as the view exists, and keeps the
 * request in mRequest until an answer or error arrives so that onDestroy() can cancel it. Answers
 * are moved onto the main thread, where the columns fill mColumns and the adapter's names in the
 * same order. A tap opens ColumnDetailActivity for the column at that position and passes mFromPid
 * along.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListRequest;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.act.ColumnDetailActivity;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a ring category, from the server; tapping one opens its rings.
 */
public class ColumnListEntity extends BaseViewEntity implements HttpRequestListener, AdapterView.OnItemClickListener {
	private final Category mCategory;
	private final String mFromPid;
	private final List<Column> mColumns = new ArrayList<Column>();
	private ArrayAdapter<String> mAdapter;
	private BaseRequest mRequest;

	public ColumnListEntity(Context context, Application application, AnimationActivity activity, Category category,
			String fromPid) {
		super(context, application, activity);
		mCategory = category;
		mFromPid = fromPid;
	}

	@Override
	protected View createView() {
		ListView list = new ListView(mActivity);
		list.setId(R.id.column_list);
		// The adapter gets its own empty list; names are added through it, so its positions line
		// up with mColumns.
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		QueryColumnListRequest req = new QueryColumnListRequest(mCategory.id);
		// Must run after createView because the results fill mAdapter; getView() guarantees that
		// order.
		mRequest = RequestFactory.createRequest(req, this, req.getPostContent(), mActivity);
	}

	@Override
	public CharSequence getTitle() {
		// A category without a name gives an empty title, not null.
		return mCategory.name != null ? mCategory.name : "";
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				// Cleared once answered, so onDestroy does not cancel a finished request.
				mRequest = null;
				if (result instanceof QueryColumnListResult && result.requestSuccess()) {
					for (Column column : ((QueryColumnListResult) result).mColumnList) {
						mColumns.add(column);
						// Each name is added in the same step as its column, so index i in the
						// list and in mColumns is the same column.
						mAdapter.add(column.name);
					}
					mAdapter.notifyDataSetChanged();
				} else if (result != null) {
					// A failed or unexpected result shows the server's description, and a null
					// description shows nothing; a null result is dropped without any message.
					toast(result.getReturnDesc());
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestCode, String msg) {
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mRequest = null;
				toast(R.string.network_exception_retry_later);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores a position beyond the loaded columns.
		if (position < mColumns.size()) {
			Intent intent = new Intent(mActivity, ColumnDetailActivity.class);
			intent.putExtra("category", mColumns.get(position));
			intent.putExtra("from_pid", mFromPid);
			mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	@Override
	public void onDestroy() {
		if (mRequest != null) {
			// A query still open is cancelled and forgotten when the screen goes away, before the
			// base dismisses the wait dialog.
			mRequest.cancel();
			mRequest = null;
		}
		super.onDestroy();
	}
}
