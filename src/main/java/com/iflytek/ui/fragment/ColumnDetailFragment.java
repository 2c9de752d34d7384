/*
 * Pages a list's rings from the server into mRings and draws them with an inner adapter, leaving
 * playback, the notification and ring setting to the base class. onActivityCreated asks for page 0
 * when the list is empty. onLoadMore asks for mNextPage while the server reports more and no
 * request is in flight; each answer is posted through mHandler, appended and redrawn. Row taps go
 * through playOrStop, and rows take their play icon and operation bar from the base class's
 * current play index and player. Subclasses change the list by overriding getListId and
 * getListName.
 */
package com.iflytek.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.LoadMoreScrollListener;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.helper.CachePathManager;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.voiceshow24.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rings of a column, page by page from the server (the next page loads when the list is
 * scrolled to its end). Tapping a row plays it, tapping it again stops it; a long press opens the
 * ring's detail. The row last tapped shows an operation bar: set as ringtone, SMS tone or alarm
 * (downloaded first), or as colour ring. Arguments: "category" (the Column), "from_pid" and
 * "keyword" (a search's).
 */
public class ColumnDetailFragment extends BaseBLIVFragment implements HttpRequestListener,
		LoadMoreScrollListener.LoadMoreCallback, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener, DownloadHelper.Callback {
	private static final String PAGE_SIZE = "10";

	/**
	 * Grows by whole pages and nothing in this class clears it, so positions stay stable across
	 * loads and match the adapter rows.
	 */
	protected final List<QueryRingResListResult.RingResItem> mRings = new ArrayList<QueryRingResListResult.RingResItem>();
	protected ListView mListView;
	protected TextView mTitleView;
	private RingAdapter mAdapter;
	/**
	 * Non-null exactly while a page request is in flight; this is what keeps onLoadMore from
	 * starting a second one.
	 */
	private BaseRequest mListRequest;
	/**
	 * Taken from the answer's pageIndex plus one rather than counted here; for example, an answer
	 * with pageIndex 2 sets it to 3.
	 */
	private int mNextPage = 0;
	private boolean mHasMore = true;
	protected String mFromPid;

	/**
	 * The id the server lists the rings under.
	 */
	protected String getListId() {
		// Reads the Column passed under "category"; RankTopDetailFragment and TaoRingTabFragment
		// override this and getListName to list other ids.
		Column column = (Column) getArguments().getSerializable("category");
		return column != null ? column.id : null;
	}

	protected String getListName() {
		Column column = (Column) getArguments().getSerializable("category");
		return column != null ? column.name : null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFromPid = getArguments() != null ? getArguments().getString("from_pid") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ring_list_layout, container, false);
		mTitleView = (TextView) root.findViewById(R.id.ring_list_title);
		mTitleView.setText(getListName());
		mListView = (ListView) root.findViewById(R.id.ring_list);
		initLoadingLayout(mListView, this);
		mAdapter = new RingAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A view recreated from the back stack keeps mRings, so page 0 is not loaded again and
		// appended as duplicate rows.
		if (mRings.isEmpty()) {
			requestPage(0);
		}
	}

	private void requestPage(int page) {
		QueryRingResListRequest req = new QueryRingResListRequest(String.valueOf(page));
		req.setCategoryId(getListId());
		req.setKeyword(getArguments() != null ? getArguments().getString("keyword") : null);
		req.setPageSize(PAGE_SIZE);
		addLoadingLayout();
		mListRequest = RequestFactory.createRequest(req, this, req.getPostContent(), mActivity);
	}

	@Override
	public void onLoadMore() {
		// Reaching the end again while a page is loading sends nothing, and once the server says
		// there is no more, reaching the end stops loading.
		if (mHasMore && mListRequest == null) {
			requestPage(mNextPage);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
		// The callback is moved onto mHandler before it touches mRings, the adapter or
		// mListRequest, which the list and its scroll callback also use.
		mHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				mListRequest = null;
				removeLoadingLayout();
				if (result instanceof QueryRingResListResult && result.requestSuccess()) {
					QueryRingResListResult page = (QueryRingResListResult) result;
					mRings.addAll(page.getRingResList());
					// Only the exact string "1" means more pages; any other value, or none, ends
					// paging.
					mHasMore = "1".equals(page.hasMore);
					mNextPage = page.pageIndex + 1;
					mAdapter.notifyDataSetChanged();
				} else if (result != null) {
					// A failed answer shows its description; a null result clears the loading
					// state without a message.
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
				mListRequest = null;
				removeLoadingLayout();
				// The failed page is not retried here; mNextPage and mHasMore stay as they were,
				// so the next scroll to the end asks for the same page again.
				toast(R.string.network_exception_retry_later);
			}
		});
	}

	@Override
	protected void cancelAllRequest() {
		super.cancelAllRequest();
		if (mListRequest != null) {
			mListRequest.cancel();
			mListRequest = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= mRings.size()) {
			return;
		}
		QueryRingResListResult.RingResItem ring = mRings.get(position);
		// Only a result of 1 from playOrStop moves the notification to this ring; the redraw runs
		// either way to update the play icons and the operation bar.
		if (playOrStop(ring, position) == 1) {
			showInNotification(ring);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * An operation-bar button; its tag is the row's ring.
	 */
	@Override
	public void onClick(View v) {
		QueryRingResListResult.RingResItem ring = (QueryRingResListResult.RingResItem) v.getTag();
		if (v.getId() == R.id.ring_op_colorring) {
			setColorRing(ring, false);
		} else {
			// The phone button maps to "0", the alarm button to "1", and any other id, here the
			// SMS button, to "2", matching the set types execute passes on.
			setLocalRing(v.getId() == R.id.ring_op_phone ? "0" : v.getId() == R.id.ring_op_alarm ? "1" : "2", ring);
		}
	}

	/**
	 * Downloads the ring into the ring directory (under the name getRingPath gives it); execute
	 * then sets it.
	 */
	@Override
	protected void onDownloadRingring(String audioUrl) {
		WebMusicItem item = new WebMusicItem();
		item.setFileDownloadUrl(audioUrl);
		// The cache path is the directory MineTabFragment lists, so a ring downloaded here then
		// appears in the mine tab.
		item.setFileName(new File(getRingPath(mLocalRingName, audioUrl)).getName());
		DownloadHelper helper = new DownloadHelper(mActivity, CachePathManager.getInstance().getCachePath(), null, false);
		helper.setCallback(this);
		helper.download(item);
	}

	/**
	 * Sets the downloaded ring as the set type asks ("0" ringtone, "1" alarm, "2" SMS tone).
	 */
	@Override
	public void execute(WebMusicItem item) {
		BaseBLIViewEntity.setLocalRing(mActivity, item, mSetType);
	}

	@Override
	public void onDownloadTipError(String err) {
		toast(err);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= mRings.size()) {
			return false;
		}
		gotoRingDetailActivity(mRings.get(position), -1, position, false, "column", getListId(), getListName());
		return true;
	}

	/**
	 * The ring-play notification follows the row that started playing.
	 */
	private void showInNotification(QueryRingResListResult.RingResItem ring) {
		RingPlayAtNotificationManager.RingInfo info = new RingPlayAtNotificationManager.RingInfo(ring.getId(),
				ring.getId(), ring.getTitle(), ring.mSinger, ring);
		RingPlayAtNotificationManager manager = RingPlayAtNotificationManager.getInstance();
		// A different ring hides the old notification first; the same ring keeps it and only
		// updates the held info.
		if (!manager.isSameInfo(info)) {
			manager.hideNotification();
		}
		manager.setCurrentInfo(info);
		mCurNotificationRingItem = manager.getInfo();
	}

	/**
	 * The notification's play button toggles the row it shows.
	 */
	@Override
	public void onClickNotificationPlay() {
		// The index is held by the base class, so it is checked against mRings before use.
		if (mCurPlayIndex >= 0 && mCurPlayIndex < mRings.size()) {
			playOrStop(mRings.get(mCurPlayIndex), mCurPlayIndex);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPlayerStarted() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPlayerStopped() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int category, int index) {
		// Items match only when they are the same object at the current play index, so the same
		// ring at another position counts as different.
		return item1 != null && item1 == item2 && index == mCurPlayIndex;
	}

	@Override
	protected String formatAudioCacheFileName(Object playItem) {
		return formatPlayCacheFileByRingItem((QueryRingResListResult.RingResItem) playItem);
	}

	@Override
	protected PlayableItem createPlayableItem(Object playItem, String cacheFile) {
		return createPlayableItemByRingItem((QueryRingResListResult.RingResItem) playItem, cacheFile);
	}

	@Override
	public void notifySetColorRingAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	private boolean isPlaying(int position) {
		PlayerService player = getPlayer();
		// Comparing identity with the player's current item makes a row go back to the play icon
		// once something else switches the player to another item.
		if (player == null || position != mCurPlayIndex || mCurPlayItem == null
				|| player.getCurrentItem() != mCurPlayItem) {
			return false;
		}
		return player.getState() == PlayState.PLAYING || player.getState() == PlayState.PREPARE;
	}

	private class RingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRings.size();
		}

		@Override
		public Object getItem(int position) {
			return mRings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every piece of view state below is set on each call, not only
			// for new rows.
			View row = convertView != null ? convertView
					: LayoutInflater.from(mActivity).inflate(R.layout.ring_list_item, parent, false);
			QueryRingResListResult.RingResItem ring = mRings.get(position);
			((TextView) row.findViewById(R.id.ring_item_title)).setText(ring.getTitle());
			((TextView) row.findViewById(R.id.ring_item_singer)).setText(ring.mSinger);
			row.findViewById(R.id.ring_item_state).setBackgroundResource(
					isPlaying(position) ? R.drawable.btn_play_stop : R.drawable.btn_play_start);
			// The operation bar follows the current play index rather than the play state.
			row.findViewById(R.id.ring_item_ops).setVisibility(position == mCurPlayIndex ? View.VISIBLE : View.GONE);
			for (int id : new int[]{R.id.ring_op_phone, R.id.ring_op_sms, R.id.ring_op_alarm, R.id.ring_op_colorring}) {
				// Tags are set again here because a recycled row's buttons still carry their
				// previous ring.
				row.findViewById(id).setTag(ring);
				row.findViewById(id).setOnClickListener(ColumnDetailFragment.this);
			}
			for (int id : new int[]{R.id.ring_op_set, R.id.ring_op_like, R.id.ring_op_share, R.id.ring_op_follow}) {
				row.findViewById(id).setVisibility(View.GONE);
			}
			return row;
		}
	}
}
