/*
 * Lists ring categories. It shows the application's held list at once when there is one; otherwise
 * it asks the application to reload while the inherited request fetches from the server. A server
 * answer is saved to the permanent cache and the application reloads from it, so the next start
 * can show it without waiting. Picking a row starts the column list with the Category as the extra
 * key_category.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListRequest;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow24.R;

import java.util.List;

/**
 * The categories tab: the ring categories the app holds, or, while it holds none, those the
 * server answers (kept for the next start); tapping one opens its columns.
 */
public class CategoryFragment extends ServerListFragment<Category> {
	/** The column list of a category (ui.act.ColumnListActivity), started by name. */
	private static final String COLUMN_LIST_ACTIVITY = "com.iflytek.ui.act.ColumnListActivity";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// show runs before super.onActivityCreated, so the inherited request is skipped when the
		// held list has rows; an empty held list leaves mItems empty, so the request still goes
		// out.
		QueryCategoryListResult held = MyApplication.getInstance().getCategoryList();
		if (held != null) {
			show(held.mCategoryList);
		} else {
			MyApplication.getInstance().reloadCategoryList();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getTitleId() {
		return R.string.category_tab_title;
	}

	@Override
	protected Protocol createProtocol() {
		return new QueryCategoryListRequest();
	}

	@Override
	protected List<Category> itemsOf(BaseResult result) {
		if (!(result instanceof QueryCategoryListResult)) {
			return null;
		}
		CacheForEverHelper.saveCategoryList((QueryCategoryListResult) result);
		MyApplication.getInstance().reloadCategoryList();
		return ((QueryCategoryListResult) result).mCategoryList;
	}

	@Override
	protected String nameOf(Category item) {
		return item.name;
	}

	@Override
	protected void onPick(Category item) {
		Intent intent = new Intent().setClassName(mActivity, COLUMN_LIST_ACTIVITY);
		intent.putExtra("key_category", item);
		startActivity(intent);
	}
}
