/*
 * Fetches one list from the server once and shows it as a column of names, leaving the request,
 * the row type and the tap action to subclasses. onActivityCreated sends the request only while
 * nothing is listed and no request is in flight. The answer is posted through mHandler, mapped by
 * itemsOf and appended by show, which keeps mItems and the adapter's names in step so one row
 * position indexes both.
 */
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
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab listing what one server request answers, a row a name; a tap hands the row to onPick.
 */
public abstract class ServerListFragment<T> extends BaseFragment implements HttpRequestListener,
		AdapterView.OnItemClickListener {
	private final List<T> mItems = new ArrayList<T>();
	private ArrayAdapter<String> mAdapter;
	/**
	 * Non-null while the request is in flight; cleared on any answer, error or cancel.
	 */
	private BaseRequest mRequest;

	protected abstract int getTitleId();

	protected abstract Protocol createProtocol();

	/** The rows of a successful answer, or null for an answer of another kind. */
	protected abstract List<T> itemsOf(BaseResult result);

	protected abstract String nameOf(T item);

	protected abstract void onPick(T item);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ring_list_layout, container, false);
		((TextView) root.findViewById(R.id.ring_list_title)).setText(getTitleId());
		ListView list = (ListView) root.findViewById(R.id.ring_list);
		mAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A view recreated from the back stack keeps mItems, so the list is not fetched and
		// appended a second time.
		if (mItems.isEmpty() && mRequest == null) {
			Protocol protocol = createProtocol();
			mRequest = RequestFactory.createRequest(protocol, this, protocol.buildBody(), mActivity);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mRequest = null;
				// A failed answer skips itemsOf, so side effects there, such as CategoryFragment's
				// caching, run only on success.
				List<T> items = result != null && result.requestSuccess() ? itemsOf(result) : null;
				if (items != null) {
					show(items);
				} else if (result != null) {
					toast(result.getReturnDesc());
				}
			}
		});
	}

	/**
	 * Appends rather than replaces; calling it twice with the same list shows each row twice.
	 */
	protected void show(List<T> items) {
		for (T item : items) {
			mItems.add(item);
			mAdapter.add(nameOf(item));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestCode, String msg) {
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mRequest = null;
				// The request is not retried; it goes out again only when a newly created view's
				// onActivityCreated finds the list empty.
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
		if (position < mItems.size()) {
			onPick(mItems.get(position));
		}
	}
}
