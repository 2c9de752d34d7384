/*
 * Shows one column's theme resources in a grid, with pull-to-refresh and load-more paging when the
 * grid is scrolled. setColumnInfo stores the column in the arguments, and onCreate reads them into
 * the column id and location fields. onInit2Params builds the adapter over the shared datas list,
 * adds the footer, creates the presenter and starts the first refresh. The IThemPage callbacks
 * then update the footer, the empty layout and datas. The isLoading flag and the mSet id set are
 * shared by the refresh and load-more paths.
 */
package com.iflytek.phoneshow.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.NetworkUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.phoneshow.BizBaseFragment;
import com.iflytek.phoneshow.adapter.BaseSimpleAdapter;
import com.iflytek.phoneshow.adapter.items.ThemePageItem;
import com.iflytek.phoneshow.module.res.SmartCallBaseInfo;
import com.iflytek.phoneshow.module.res.model.SmartCallResListResult;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.iflytek.phoneshow.views.AutoLoadFooter;
import com.iflytek.phoneshow.views.GridViewWithHeaderAndFooter;
import com.iflytek.phresanduser.R2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ThemeResFragment extends BizBaseFragment implements View.OnClickListener,
		IThemPage {

	/**
	 * Argument keys written by setColumnInfo and read back in onCreate; the location key is a
	 * literal in both places.
	 */
	public static final String KEY_COLID = "key_colid";

	public static final String KEY_COLNM = "key_colname";

	private PtrClassicFrameLayout ptrLayout;

	private View fooderView;

	private TextView footerText;

	private ProgressBar footerBar;

	private GridViewWithHeaderAndFooter gridView;

	/**
	 * Stays null unless onCreate finds arguments; it is passed to the adapter item holder, the
	 * stats calls and ThemePageLogic.
	 */
	private String columnId = null;

	private BaseSimpleAdapter mAdapter;

	private ViewStub mStub;

	/**
	 * The adapter is built over this same list, so changes made here show in the grid after
	 * notifyDataSetChanged.
	 */
	private List<SmartCallBaseInfo> datas;

	/** Ids already shown, used to skip duplicates across pages */
	private HashSet<String> mSet = new HashSet<String>();

	/**
	 * The empty-state views are inflated lazily by initStub and stay null until the first empty or
	 * failed load with nothing shown.
	 */
	private View mEmptyLayout;

	private TextView mEmptyBtn;

	private TextView mEmptyTip;

	/**
	 * Set true when a refresh or load-more starts and cleared by both result callbacks; loadMore
	 * ignores scroll triggers while it is true.
	 */
	private boolean isLoading = false;

	private ThemePagePresenter pagePresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// If the location key is absent, getString gives null and string concatenation makes
			// the value "null|2001".
			mLoc = arguments.getString("Key_loc")
					+ "|2001";
			mLocN = arguments.getString(KEY_COLNM);
			columnId = arguments.getString(KEY_COLID);
			mLocid = columnId;
		}
	}

	@Override
	protected int onGetLayoutId() {
		return R2.Layout.phoneshow_theme_page_fragment;
	}

	/**
	 * A blank colId leaves the arguments unset, so onCreate keeps columnId null. Call this before
	 * the fragment is created, since only onCreate reads the arguments; it returns this so calls
	 * can be chained.
	 */
	public ThemeResFragment setColumnInfo(String colId, String colName,
			String loc) {
		if (StringUtils.isNotBlank(colId)) {
			Bundle arguments = new Bundle();
			arguments.putString(KEY_COLID, colId);
			arguments.putString(KEY_COLNM, colName);
			arguments.putString("Key_loc", loc);
			setArguments(arguments);
		}
		return this;
	}

	@Override
	protected void onInit1Views() {
		ptrLayout = (PtrClassicFrameLayout) findViewById(R2.Id.grid_view_with_header_and_footer_ptr_frame);
		mStub = (ViewStub) findViewById(R2.Id.empty_stub);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R2.Id.gridView);
	}

	@Override
	protected void onInit2Params() {
		datas = new ArrayList<SmartCallBaseInfo>();
		mAdapter = new BaseSimpleAdapter(getContext(), datas,
				mLoc, mLocN, mLocid);
		mAdapter.addItemHolder(ThemePageItem.class, columnId);

		fooderView = getParentActivity().getLayoutInflater().inflate(
				R2.Layout.phoneshow_fooder_view, null);
		fooderView.setTag(0);
		footerBar = (ProgressBar) fooderView.findViewById(R2.Id.footerBar);
		footerText = (TextView) fooderView.findViewById(R2.Id.footerText);
		// The footer is added as a non-selectable view before the adapter is set; its bar and text
		// report the paging state.
		gridView.addFooterView(fooderView, null, false);
		gridView.setAdapter(mAdapter);

		ptrLayout.setKeepHeaderWhenRefresh(true);
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Records a user-operation event for the pull gesture before reloading; load-more
				// records the same event with a different code.
				AnalyseEventPlatformManager.addUserOptStat(getActivity(), mLoc,
						mLocid, mLocN, null, columnId,
						"2",
						"4", 0, null);
				refresh();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return super.checkCanDoRefresh(frame, content, header);
			}
		});
		// The presenter needs the views found in onInit1Views and the footer above, because
		// refresh() right after it starts the first page load.
		pagePresenter = new ThemePagePresenter(new ThemePageLogic(columnId,
				getActivity()), this, getActivity());
		refresh();
	}

	@Override
	protected void onInit3Listeners() {
		gridView.setOnScrollListener(new AutoLoadFooter(
				getOnViewLoadMoreListener()));
	}

	private AutoLoadFooter.OnViewLoadMoreListener getOnViewLoadMoreListener() {
		AutoLoadFooter.OnViewLoadMoreListener mListener = new AutoLoadFooter.OnViewLoadMoreListener() {

			@Override
			public void loadMore(AbsListView view) {

				// isLoading is set before requestMore, so further scroll triggers are dropped
				// until onMoreResult clears it.
				if (!isLoading) {
					AnalyseEventPlatformManager.addUserOptStat(getActivity(),
							mLoc, mLocid, mLocN, null, columnId,
							"2",
							"3", 0, null);
					isLoading = true;
					pagePresenter.requestMore();
				}
			}
		};
		return mListener;
	}

	@Override
	public void onRefresh(HttpResponse2 response, int errType) {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		// The pull animation and the loading flag are reset before branching, so every outcome
		// that gets past the activity check ends the refresh.
		ptrLayout.refreshComplete();
		footerBar.setVisibility(View.GONE);
		isLoading = false;
		if (errType == 0) {
			SmartCallResListResult result = (SmartCallResListResult) response;

			if (!NetworkUtil.isNetworkAvailable(getActivity()))
				ToastMaker.showShortToast(R2.String.check_internet_and_reload);

			// With no items and nothing shown yet, the empty layout replaces the grid and a tap on
			// it retries; if a list is already shown it is kept and only a toast appears.
			if (result == null || CollectionUtil.isEmpty(result.data)) {
				if (CollectionUtil.isEmpty(datas)) {
					initStub();
					mEmptyLayout.setOnClickListener(this);
					mEmptyTip.setText("该栏目还没有配置资源哦~");
					mEmptyBtn.setText("重试一下");
					gridView.setVisibility(View.GONE);
				} else {
					ToastMaker.showShortToast("该栏目还没有配置资源哦~");
				}
				return;
			}
			if (mEmptyLayout != null)
				mEmptyLayout.setVisibility(View.GONE);

			// Clearing here makes a successful refresh replace the list; UpdataUI then appends as
			// it does for later pages. The id set goes with the list, so ids from the old list
			// don't filter the new first page out.
			mSet.clear();
			datas.clear();
			gridView.setVisibility(View.VISIBLE);
			UpdataUI(result);
		} else {
			// error
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				if (CollectionUtil.isEmpty(datas)) {
					initStub();
					mEmptyLayout.setOnClickListener(this);
					mEmptyTip.setText(R2.String.check_internet_and_reload);
					mEmptyBtn.setText("重试一下");
				} else {
					ToastMaker.showShortToast(R2.String.check_internet_and_reload);
				}
			} else {
				if (CollectionUtil.isEmpty(datas)) {
					initStub();
					mEmptyLayout.setOnClickListener(this);
					mEmptyTip.setText(getString(R2.String.network_err_please_retry));
					mEmptyBtn.setText("重试一下");
				} else {
					ToastMaker.showShortToast(R2.String.network_err_please_retry);
				}
			}
		}
	}

	@Override
	public void onMoreResult(HttpResponse2 response, int errType) {
		if (getActivity() == null || getActivity().isFinishing())
			return;
		isLoading = false;
		footerBar.setVisibility(View.GONE);
		// On success, new items are appended through the same dedup path as refresh; on failure,
		// datas is kept and the error goes into the footer text.
		if (errType == 0) {
			UpdataUI((SmartCallResListResult) response);
		} else {
			if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				ToastMaker.showShortToast(R2.String.check_internet_and_reload);
				footerText.setText(R2.String.check_internet_and_reload);
			} else {
				ToastMaker.showShortToast(R2.String.network_err_please_retry);
				footerText.setText(R2.String.network_err_please_retry);
			}
		}
	}

	@Override
	public void beforLoadMore() {
		invisibleStub();
		footerBar.setVisibility(View.VISIBLE);
		footerText.setText("加载中...");
	}

	@Override
	public void beforRefresh() {
		invisibleStub();
	}

	/**
	 * Appends only ids not yet seen: with ids a and b shown, a page of b and c adds only c and
	 * mSet becomes a, b, c.
	 */
	private void addNewResult(List<SmartCallBaseInfo> addNewData) {
		if (CollectionUtil.isEmpty(addNewData))
			return;
		for (SmartCallBaseInfo single : addNewData) {
			if (mSet.contains(single.id)) {
				continue;
			}
			datas.add(single);
			mSet.add(single.id);
		}
	}

	/**
	 * A null result only writes a timeout message in the footer. An empty data list shows retdesc.
	 * Otherwise hsmore equal to "0" in any case tells the presenter there are no more pages; any
	 * other value, null included, means more.
	 */
	private void UpdataUI(SmartCallResListResult result) {
		if (result == null) {
			footerText.setText(R2.String.network_time_out);
			return;
		}
		if (CollectionUtil.isNotEmpty(result.data)) {
			addNewResult(result.data);
			mAdapter.notifyDataSetChanged();
			if ("0".equalsIgnoreCase(result.hsmore)) {
				pagePresenter.setHasMore(false);
				footerText.setText("没有更多了");
			} else {
				pagePresenter.setHasMore(true);
				footerText.setText("加载完成");
			}
		} else {
			footerText.setText(result.retdesc);
		}
	}

	/**
	 * Setting isLoading here stops a scroll-triggered load-more from running alongside the
	 * refresh.
	 */
	private void refresh() {
		isLoading = true;
		pagePresenter.refresh();
	}

	@Override
	public void onClick(View v) {
		// autoRefresh drives the pull header, which calls onRefreshBegin, so a retry also records
		// the stat and calls refresh().
		if (v == mEmptyLayout) {
			ptrLayout.autoRefresh();
		}
	}

	/**
	 * ViewStub.inflate works only once, so later calls reuse mEmptyLayout and just show it; the
	 * footer text is cleared while the empty state is up.
	 */
	private void initStub() {
		if (mEmptyLayout == null) {
			mEmptyLayout = mStub.inflate();
			mEmptyLayout.setVisibility(View.VISIBLE);
			mEmptyBtn = (TextView) mEmptyLayout.findViewById(R2.Id.go_home);
			mEmptyTip = (TextView) mEmptyLayout.findViewById(R2.Id.empty_tip);
		} else {
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
		if (footerText != null) {
			if (ptrLayout != null)
				footerText.setText("");
		}
	}

	/**
	 * Called before each refresh or load-more, so a stale empty layout is hidden while the new
	 * request runs.
	 */
	private void invisibleStub() {
		if (mEmptyLayout != null && mEmptyLayout.getVisibility() == View.VISIBLE) {
			mEmptyLayout.setVisibility(View.GONE);
		}
	}

}
