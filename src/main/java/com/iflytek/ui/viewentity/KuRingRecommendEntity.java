/*
 * Loads recommended rings one page at a time into mRings and shows them through RingAdapter, with
 * the loading layout up while a page request is out. mListRequest links a page request to its
 * reply: it is set when a page is asked for and cleared inside the mUIHandler event that handles
 * the reply, so mRings and the adapter are only changed inside those events. The play state
 * (mCurPlayIndex, mCurPlayItem) is inherited. Like and follow state lives only in two local sets,
 * which the inherited reply callbacks toggle. Every change to the list, the play state or those
 * sets ends in notifyDataSetChanged so the rows redraw.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.LoadMoreScrollListener;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.SessionManager;
import com.iflytek.voiceshow24.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recommended rings, page by page from the server (the next page loads at the end of the
 * list). Tapping a row plays it, tapping it again stops it; a long press opens its detail. The row
 * last tapped shows an operation bar: the set menu, like, share and, for a user's ring, follow its author.
 * Like and follow take back on a second tap; the list gives neither state, so a ring starts not
 * liked and its author not followed.
 */
public class KuRingRecommendEntity extends BaseBLIViewEntity implements HttpRequestListener,
		LoadMoreScrollListener.LoadMoreCallback, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Category id sent with every page request.
	 */
	private static final String RECOMMEND_CATEGORY = "Download2SetDIYRingCategoryID";
	/**
	 * Number of rings asked for per page, passed as text because the request takes it that way.
	 */
	private static final String PAGE_SIZE = "10";

	private final List<QueryRingResListResult.RingResItem> mRings = new ArrayList<QueryRingResListResult.RingResItem>();
	private RingAdapter mAdapter;
	private BaseRequest mListRequest;
	/**
	 * Page number for the next load, set to the server's pageIndex plus one; it stays 0 until the
	 * first reply.
	 */
	private int mNextPage = 0;
	/**
	 * Cleared when a reply's hasMore is anything but "1"; after that, onLoadMore asks for nothing
	 * more.
	 */
	private boolean mHasMore = true;
	/** The rings liked and the authors followed here, and the ring and author a request is out for. */
	private final Set<String> mLiked = new HashSet<String>();
	private final Set<String> mFollowed = new HashSet<String>();
	private String mLikeRing;
	private String mFollowAuthor;

	public KuRingRecommendEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	@Override
	protected View createView() {
		ListView list = new ListView(mActivity);
		list.setId(R.id.recommend_list);
		initLoadingLayout2(list, this);
		mAdapter = new RingAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		return list;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// The first page is page 0; later pages come from onLoadMore.
		requestPage(0);
	}

	@Override
	public CharSequence getTitle() {
		return mContext.getString(R.string.recommend_title);
	}

	private void requestPage(int page) {
		QueryRingResListRequest req = new QueryRingResListRequest(String.valueOf(page));
		req.setCategoryId(RECOMMEND_CATEGORY);
		req.setPageSize(PAGE_SIZE);
		addLoadingLayout2();
		// Keeping the request blocks further loads until the reply arrives and lets onDestroy
		// cancel it.
		mListRequest = RequestFactory.createRequest(req, this, req.getPostContent(), mActivity);
	}

	@Override
	public void onLoadMore() {
		// Asks only when the server said more exist and no page is pending, so scrolling to the
		// end again and again never requests the same page twice.
		if (mHasMore && mListRequest == null) {
			requestPage(mNextPage);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestCode) {
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				// Cleared first on every reply; after a failure mNextPage is unchanged, so the
				// next onLoadMore retries the same page.
				mListRequest = null;
				removeLoadingLayout2();
				if (result instanceof QueryRingResListResult && result.requestSuccess()) {
					QueryRingResListResult page = (QueryRingResListResult) result;
					mRings.addAll(page.getRingResList());
					// Only exactly "1" keeps paging on, and null or "0" ends it. A reply with
					// pageIndex 2 makes the next request ask for page 3.
					mHasMore = "1".equals(page.hasMore);
					mNextPage = page.pageIndex + 1;
					mAdapter.notifyDataSetChanged();
				} else if (result != null) {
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
				// Gets the same reset as a completed reply, so the failed page is asked for again
				// by the next onLoadMore.
				mListRequest = null;
				removeLoadingLayout2();
				toast(R.string.network_exception_retry_later);
			}
		});
	}

	@Override
	public void onDestroy() {
		// A pending page request is cancelled and forgotten before the base teardown runs.
		if (mListRequest != null) {
			mListRequest.cancel();
			mListRequest = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside mRings are ignored.
		if (position < 0 || position >= mRings.size()) {
			return;
		}
		QueryRingResListResult.RingResItem ring = mRings.get(position);
		// The ring becomes the notification's current info only when playOrStop returns 1. A
		// different ring first hides the notification already shown, and mCurNotificationRingItem
		// is kept in step with the manager.
		if (playOrStop(ring, position) == 1) {
			RingPlayAtNotificationManager.RingInfo info = new RingPlayAtNotificationManager.RingInfo(ring.getId(),
					ring.getId(), ring.getTitle(), ring.mSinger, ring);
			RingPlayAtNotificationManager manager = RingPlayAtNotificationManager.getInstance();
			if (!manager.isSameInfo(info)) {
				manager.hideNotification();
			}
			manager.setCurrentInfo(info);
			mCurNotificationRingItem = manager.getInfo();
		}
		// Redraws in every case, so the play icon and the operation bar follow mCurPlayIndex.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * An operation-bar button; its tag is the row's ring. The set menu takes the ring as a work.
	 */
	@Override
	public void onClick(View v) {
		QueryRingResListResult.RingResItem ring = (QueryRingResListResult.RingResItem) v.getTag();
		if (v.getId() == R.id.ring_op_like) {
			// Remembered so that onLikeOrUnLikeOK toggles this ring. The request asks for a like
			// while the ring is not yet in mLiked, and to take the like back otherwise.
			mLikeRing = ring.mId;
			requestLikeOrUnLike(ring.mId, ring.mType, !mLiked.contains(ring.mId));
		} else if (v.getId() == R.id.ring_op_share) {
			requestShare(ring.mId, ring.mType, ring.mAudioUrl);
		} else if (v.getId() == R.id.ring_op_follow) {
			// Remembered for onEnjoyOrUnEnjoyPerson. The request follows while the author is not
			// in mFollowed, and unfollows otherwise.
			mFollowAuthor = ring.mAuthorId;
			setOrCancelEnjoyUser(new SetOrCancelEnjoyUserRequest(ring.mAuthorId, ring.mAuthorId,
					!mFollowed.contains(ring.mAuthorId)),
					SessionManager.getInstance().getConfig());
		} else {
			// Any other tagged button is ring_op_set, the only other button that getView wires to
			// this listener.
			FriendsDymInfo work = new FriendsDymInfo();
			work.mWorkId = ring.mId;
			work.mWorkType = ring.mType;
			work.mName = ring.mTitle;
			work.mAudioUrl = ring.mAudioUrl;
			work.mAacUrl = ring.mAacUrl;
			work.mCrType = ring.mCrType;
			work.mOperator = ring.mOperator;
			showSetMyWorkDialog(v, work);
		}
	}

	@Override
	protected void onLikeOrUnLikeOK(ShareResult result) {
		// Toggles mLikeRing, the id remembered at the tap, because the reply itself is not read
		// here.
		toggle(mLiked, mLikeRing);
	}

	@Override
	protected void onEnjoyOrUnEnjoyPerson(BaseResult result) {
		toggle(mFollowed, mFollowAuthor);
	}

	private void toggle(Set<String> set, String id) {
		// remove returns false when the id was absent, so one call flips membership: an empty set
		// with "r1" becomes {"r1"}, and a second call empties it again.
		if (!set.remove(id)) {
			set.add(id);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= mRings.size()) {
			return false;
		}
		// Returning true consumes the press, so it does not also count as a click.
		gotoRingDetailActivity(mRings.get(position), -1, position, false, "recommend", null, null);
		return true;
	}

	@Override
	public void onClickNotificationPlay() {
		// Acts only while mCurPlayIndex points into mRings; a negative index does nothing.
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
		// mAdapter is null until createView runs, so a stop reported before that only skips the
		// redraw.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem curItem, PlayableItem other, int category, int index) {
		// Counts as the same only when it is the very same object, not an equal one, at the index
		// now playing.
		return curItem != null && curItem == other && index == mCurPlayIndex;
	}

	@Override
	protected PlayableItem createPlayableItem(Object mediaInfo, String audiofileName) {
		return createPlayableItemByRingItem((QueryRingResListResult.RingResItem) mediaInfo, audiofileName);
	}

	@Override
	protected String formatAudioCacheFileName(Object mediaInfo) {
		return formatPlayCacheFileByRingItem((QueryRingResListResult.RingResItem) mediaInfo);
	}

	@Override
	public void notifySetColorRingAdapter() {
		mAdapter.notifyDataSetChanged();
	}

	private boolean isPlaying(int position) {
		PlayerService player = getPlayer();
		// A row shows the stop icon only when it is the current index and the player still holds
		// that exact item. PREPARE counts as playing, so a ring that is still buffering already
		// shows stop.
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
			// Rows are recycled, so every text, icon, visibility and tag below is set on each call
			// to clear the previous ring's state.
			View row = convertView != null ? convertView
					: LayoutInflater.from(mActivity).inflate(R.layout.ring_list_item, parent, false);
			QueryRingResListResult.RingResItem ring = mRings.get(position);
			((TextView) row.findViewById(R.id.ring_item_title)).setText(ring.getTitle());
			((TextView) row.findViewById(R.id.ring_item_singer)).setText(ring.mSinger);
			row.findViewById(R.id.ring_item_state).setBackgroundResource(
					isPlaying(position) ? R.drawable.btn_play_stop : R.drawable.btn_play_start);
			// Only the row at the current play index shows its operation bar.
			row.findViewById(R.id.ring_item_ops).setVisibility(position == mCurPlayIndex ? View.VISIBLE : View.GONE);
			// Follow is offered only for rings that have an author id.
			row.findViewById(R.id.ring_op_follow).setVisibility(ring.mAuthorId != null ? View.VISIBLE : View.GONE);
			((TextView) row.findViewById(R.id.ring_op_like)).setText(
					mLiked.contains(ring.mId) ? R.string.ring_op_liked : R.string.ring_op_like);
			((TextView) row.findViewById(R.id.ring_op_follow)).setText(
					mFollowed.contains(ring.mAuthorId) ? R.string.ring_op_followed : R.string.ring_op_follow);
			// Each button carries its ring as the tag that onClick reads back.
			for (int id : new int[]{R.id.ring_op_set, R.id.ring_op_like, R.id.ring_op_share, R.id.ring_op_follow}) {
				row.findViewById(id).setTag(ring);
				row.findViewById(id).setOnClickListener(KuRingRecommendEntity.this);
			}
			// These four operations are always hidden in this list.
			for (int id : new int[]{R.id.ring_op_phone, R.id.ring_op_sms, R.id.ring_op_alarm, R.id.ring_op_colorring}) {
				row.findViewById(id).setVisibility(View.GONE);
			}
			return row;
		}
	}
}
