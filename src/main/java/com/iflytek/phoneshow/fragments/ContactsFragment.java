/*
 * Shows the phone's contacts in a searchable list with an alphabet index, finds out which contacts
 * have newer shows, and drives their downloads through phoneShowUpdater while a progress bar and
 * dialogs report how far they have got. A pull-to-refresh fired shortly after the view is created
 * checks the READ_CONTACTS permission and calls startQuery. The presenter then reports the full
 * list to onQueryContactFinish and the contacts needing an update to onQueryNetcardResult, which
 * offers to download them. Download broadcasts, network changes and detail-screen results update
 * the integer status field on shared Contacters objects, found by phone through allContactMap and
 * updateContactMap, and the list is redrawn by building a new ContactsAdapter. By the code's own
 * comments, status 1 means downloaded, 2 download requested, 3 downloading, 4 not yet started and
 * 5 failed; updateStatus decides whether tapping the progress bar shows detailed progress or
 * offers to continue.
 */
package com.iflytek.phoneshow.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.util.StringUtils;
import com.iflytek.common.util.ThrowableUtil;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.ringsetter.AppLabelUtil;
import com.iflytek.http.downloader.NetworkUtils;
import com.iflytek.phoneshow.activity.ContactDetailActivity;
import com.iflytek.phoneshow.dialog.CustomAskDialog;
import com.iflytek.phoneshow.dialog.CustomTipDialog;
import com.iflytek.phoneshow.friend.ContactsAdapter;
import com.iflytek.phoneshow.helper.ContactFilter;
import com.iflytek.phoneshow.module.display.model.Contacters;
import com.iflytek.phoneshow.module.display.model.QNetcardPresenter;
import com.iflytek.phoneshow.module.update.PhoneShowUpdateItem;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.phresanduser.R2;
import com.iflytek.views.AlphabetView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One object receives search text, clicks, filter results, presenter results, alphabet touches and
 * pull-to-refresh events, and every one of those paths reads or changes the same lists, maps and
 * dialogs held in the fields below.
 */
public class ContactsFragment extends ContactBaseFragment implements TextWatcher, View.OnClickListener,
		ContactsAdapter.OnContactClickListener, ContactFilter.OnContextFilterResult, QNetcardPresenter.OnQueryNetcardResultListener,
		AlphabetView.OnTouchLetterChangedListener, AlphabetView.OnTouchLetterReleasedListener, PtrHandler {

	private static final String TAG = "ContactsFragment";

	/**
	 * What onFilterResult posts to mHandler; pending messages with this code are removed before a
	 * new one is sent, so only the newest filter result reaches onFilterCompete.
	 */
	private static final int MSG_ID_FILTER_COMPLETE = 1000001;

	/**
	 * Matched in onActivityResult so that only results from ContactDetailActivity, started in
	 * onContactClick, reach updateContactInfo.
	 */
	private static final int REQUEST_CODE_CONTACT_DETAIL = 1000;

	/**
	 * Request code for the READ_CONTACTS permission requests made in onRefreshBegin and
	 * startQuery; onRequestPermissionsResult acts only on this code.
	 */
	private static final int REQUEST_EXTERNAL_CONTACT = 1024;

	/**
	 * 28 index entries: a star, A to Z and '#'. A touched entry is turned into a list position by
	 * contactAdapter.getLetterIndex.
	 */
	private static final String[] CONTACTS_ALPHABET = new String[] { "☆", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/**
	 * 订制列表
	 */
	protected RecyclerView recyclerView;

	/**
	 * 搜索框
	 */
	private EditText searchET;

	/**
	 * 清空搜索框
	 */
	private View clearTextIV;

	/**
	 * 列表为空提示
	 */
	private TextView emptyTV;

	/**
	 * 布局管理
	 */
	private LinearLayoutManager layoutManager;

	/**
	 * 右侧字母提示
	 */
	private TextView alphaNotifyView;

	/**
	 * 进度条布局
	 */
	private View updateProgressLayout;

	/**
	 * 进度提示文字
	 */
	private TextView updateProgressTV;

	/**
	 * 进度
	 */
	private ProgressBar updatePB;

	/**
	 * 下拉刷新控件
	 */
	private PtrClassicFrameLayout ptrFrame;

	/**
	 * 是否已反馈过没有存储空间
	 */
	private boolean hasShowStorageDlg = false;

	/**
	 * 获取好友秀 业务类
	 */
	private QNetcardPresenter qNetcardPresenter;

	/**
	 * 全部联系人列表
	 */
	private List<Contacters> totalContactList;

	/**
	 * 更新用户列表
	 */
	private List<Contacters> updateUserList;
	/**
	 * 更新用户列表HashMap
	 */
	private Map<String, Contacters> updateContactMap = new HashMap<>();

	/**
	 * Every contact from the last full query, keyed by phone, so that an update entry or a
	 * detail-screen result can find the list object it must change; a duplicate phone keeps only
	 * the last contact put in.
	 */
	private Map<String, Contacters> allContactMap = new HashMap<>();

	/**
	 * 适配器
	 */
	private ContactsAdapter contactAdapter;

	/**
	 * 过滤器
	 */
	private ContactFilter contactFilter;

	/**
	 * 是否需要更新弹框
	 */
	private CustomAskDialog askUpdateDialog;

	/**
	 * 移动网络下是否需要更新弹框
	 */
	private CustomAskDialog askMobileNetDlg;

	/**
	 * 没有网络时的提示框
	 */
	private CustomTipDialog remindNetDlg;

	/**
	 * 错误进度提示框
	 */
	private CustomAskDialog errorProgressDlg;

	/**
	 * 提示没有存储空间的对话框
	 */
	private CustomTipDialog remindStorageDlg;

	/**
	 * 详细进度提示框
	 */
	private CustomAskDialog detailProgressDlg;

	/**
	 * Tapping the progress layout with this value opens the detailed progress dialog.
	 */
	private static final int UPDATE_STATUS_NORMAL = 1;

	/**
	 * Set by onCannotSaveFile, and by updateDownloadStatus when any entry failed; tapping the
	 * progress layout then offers to continue the update instead.
	 */
	private static final int UPDATE_STATUS_ERROR = 0;

	private int updateStatus = UPDATE_STATUS_NORMAL;

	/**
	 * True only while a user pull-to-refresh with permission is running; onQueryNetcardResult uses
	 * it to decide on the "already latest" toast and then resets it.
	 */
	private boolean isRefresh = false;

	/**
	 * Suffix appended to the location passed through getInstance; the combined mLoc is sent to the
	 * detail screen.
	 */
	private String mLocName;

	private String mLocType;

	/**
	 * A Handler made with the no-argument constructor is bound to the looper of the thread that
	 * creates the fragment, which is where onFilterCompete then runs.
	 */
	private ContactHandler mHandler = new ContactHandler(this);

	/**
	 * Static and holding only a weak reference, so a queued message does not keep a destroyed
	 * fragment in memory.
	 */
	private static class ContactHandler extends Handler {

		private WeakReference<ContactsFragment> mRef;

		public ContactHandler(ContactsFragment fragment) {
			mRef = new WeakReference<ContactsFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ContactsFragment fragment = mRef.get();
			switch (msg.what) {
				case MSG_ID_FILTER_COMPLETE:
					// msg.obj is the filtered list that onFilterResult put into the message.
					fragment.onFilterCompete((List<Contacters>) msg.obj);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Each broadcast action changes the status of the matching entry in updateContactMap, keyed by
	 * item.phone. The bar and counts are only recomputed when item.creator is
	 * "creator_contact_list", the tag set by updateDownloadList; other items hide the bar but
	 * still cause a list rebuild.
	 */
	@Override protected void onReceiveUpdateAction(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				Log.e(TAG, "contact GET ACTION: " + action);
				if ("action.update.show.foreground".equals(action)) {
					// Re-runs the query in background mode, skipping the permission check.
					startQuery(true, false);
				} else if ("scard.cannot.mount".equals(action)) {//手机存储卡不可用，不能保存文件
					// Entries that were downloading or waiting go back to requested and the bar
					// shows the interrupted count before the storage dialog appears.
					onCannotSaveFile();
					remindStorageProblem(getString(R2.String.sdcard_cannot_mount), false);
				} else if ("sdcard.small".equals(action)) {//手机存储空间不足
					onCannotSaveFile();
					remindStorageProblem(getString(R2.String.storage_not_enough), false);
				} else if ("sdcard.warning".equals(action)) {//提示手机存储空间不足，一个广播提示一次
					// isNotify true, so across many warning broadcasts the dialog is shown at most
					// once per fragment instance.
					remindStorageProblem(getString(R2.String.storage_not_enough), true);
				} else if ("download.start".equals(action)) {//个性秀开始下载
					PhoneShowUpdateItem item = intent.getParcelableExtra("item");
					if (item != null && item.phone != null && updateContactMap != null) {
						Contacters contacters = updateContactMap.get(item.phone);
						if (contacters != null) {
							// Enters the downloading state with progress reset to 0.
							contacters.status = 3;
							contacters.downloadProgress = 0;
						}
						updateDownloadStatus("creator_contact_list".equals(item.creator));
					}
				} else if ("download.finish".equals(action)) {//下载全部完成
					//无需处理
				} else if ("down.item.succ".equals(action)) {//某条个性秀下载成功
					PhoneShowUpdateItem item = intent.getParcelableExtra("item");
					NetShowBean showBean = (NetShowBean) intent.getSerializableExtra("item.showbean");
					if (item != null && item.phone != null && updateContactMap != null) {
						Contacters contacters = updateContactMap.get(item.phone);
						if (contacters != null) {//下载成功
							// Marks the entry done and keeps the show bean carried in the same
							// broadcast.
							contacters.status = 1;
							contacters.downloadProgress = 100;
							contacters.netShowBean = showBean;
						} else {
							Log.e(TAG, "contact GET ACTION: map下载完成 没有找到");
						}
						// The list is refreshed even when no entry matched the phone.
						updateDownloadStatus("creator_contact_list".equals(item.creator));
					}
				} else if ("down.item.fail".equals(action)) {//某条个性秀下载失败
					PhoneShowUpdateItem item = intent.getParcelableExtra("item");
					if (item != null && item.phone != null && updateContactMap != null) {
						Contacters contacters = updateContactMap.get(item.phone);
						if (contacters != null) {
							contacters.status = 5;
							contacters.downloadProgress = 0;
						}
						updateDownloadStatus("creator_contact_list".equals(item.creator));
					}
				} else if ("download.progress".equals(action)) {//个性秀下载进度更新
					PhoneShowUpdateItem item = intent.getParcelableExtra("item");
					if (item != null && item.phone != null && updateContactMap != null) {
						Contacters contacters = updateContactMap.get(item.phone);
						if (contacters != null) {
							// No percentage is read from the intent here; progress is reset to 0
							// only when the entry first switches to status 3, and no redraw is
							// done.
							if (contacters.status != 3) {
								contacters.downloadProgress = 0;
							}
							contacters.status = 3;
						}
					}
				} else if ("download.status.changed".equals(action)) {//个性秀下载状态更新
					//无需处理
				}
			}
		}
	}

	/**
	 * Used when downloads cannot finish (storage problems, lost network): waiting or running
	 * entries go back to requested, finished ones are counted, and the bar shows the interrupted
	 * text with the ERROR state. An empty or null list does nothing, which also keeps the
	 * divisions below from dividing by zero.
	 */
	private void onCannotSaveFile() {
		if (!CollectionUtil.isEmpty(updateUserList)) {
			int total = updateUserList.size();
			int completeCount = 0;
			int count = updateUserList.size();
			for (Contacters contacters : updateUserList) {
				if (contacters.status == 3
						|| contacters.status == 4) {//正在下载 还没开始下载
					contacters.status = 2;//请求下载
				}
				if (contacters.status == 1) {//成功下载

					completeCount++;
				}
			}
			updateStatus = UPDATE_STATUS_ERROR;
			String text = String.format(Locale.getDefault(), getString(R2.String.update_interrupted_info_tip),
					completeCount, total);
			updateProgressTV.setText(text);
			// For 5 entries with 2 finished: 2 * 100 / 5 = 40 on the primary bar.
			int progress = completeCount * 100 / count;
			updatePB.setProgress(progress);
			// 100 * count / count is 100 for any non-zero count, so the secondary bar is always
			// full here.
			updatePB.setSecondaryProgress(100 * count / count);
			if (updateProgressLayout != null && updateProgressLayout.getVisibility() != View.VISIBLE) {
				updateProgressLayout.setVisibility(View.VISIBLE);
			}
			// Redrawn by building a new adapter over totalContactList rather than notifying the
			// old one; the same pattern is used by most update paths.
			contactAdapter = new ContactsAdapter(getActivity(), totalContactList, this);
			recyclerView.setAdapter(contactAdapter);
		}
	}

	/**
	 * 提示存储中的问题
	 *
	 * @param notice   提示内容
	 * @param isNotify 是否只提示一次
	 */
	private void remindStorageProblem(String notice, boolean isNotify) {
		// No dialog is shown for a detached fragment or a finishing activity.
		if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// With isNotify the dialog appears only the first time; calls without it show the dialog
		// every time.
		if (isNotify) {
			if (hasShowStorageDlg) {
				return;
			} else {
				hasShowStorageDlg = true;
			}
		}
		if (remindStorageDlg == null) {
			remindStorageDlg = new CustomTipDialog(getActivity(), null, notice, "知道了", null);
		}
		if (remindStorageDlg != null && remindStorageDlg.isShowing()) {
			remindStorageDlg.dismiss();
		}
		remindStorageDlg.show();
	}

	/**
	 * Example: getInstance("home") stores "home" under tag_loc, and onCreate turns it into mLoc
	 * "home|联系人".
	 */
	public static ContactsFragment getInstance(String loc) {

		Bundle bundle = new Bundle();
		bundle.putString("tag_loc", loc);
		ContactsFragment contactsFragment = new ContactsFragment();
		contactsFragment.setArguments(bundle);
		return contactsFragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocName = "联系人";
		if (getArguments() != null) {
			// A bundle without tag_loc gives null here, and string concatenation then produces the
			// text "null" before the separator.
			mLoc = getArguments().getString("tag_loc") + "|" + mLocName;
		} else {
			mLoc = mLocName;
		}
		mLocType = "3005";
	}

	/**
	 * 更新下载状态
	 */
	private void updateDownloadStatus(boolean isFormContact) {
		// A missing updater or a failed remote call throws inside the try and is passed to
		// ThrowableUtil, so a broadcast never crashes the fragment.
		try {
			List<PhoneShowUpdateItem> updateItemList = phoneShowUpdater.getDownloadItems();
			Log.d("fgtian", "SIZE=" + CollectionUtil.size(updateItemList));
			updateDownloadStatus(updateItemList, updateContactMap, isFormContact);
		} catch (Exception e) {
			ThrowableUtil.handleThrowable(e);
		}
	}

	/**
	 * The map parameter hides the field of the same name; onQueryNetcardResult passes
	 * allContactMap here. Example: 10 entries with 4 done, 1 failed and 2 downloading give a
	 * primary bar of 40, a secondary bar of 50, text counting 7 of 10, and the ERROR state because
	 * one entry failed.
	 */
	private void updateDownloadStatus(List<PhoneShowUpdateItem> items, Map<String, Contacters> updateContactMap, boolean isFormContact) {
		// Returns before any work until the activity, the first adapter and the updater binding
		// all exist.
		if (getActivity() == null || getActivity().isFinishing() || contactAdapter == null || phoneShowUpdater == null) {
			return;
		}
		// Service statuses are copied into the map first, so the counts below see the latest
		// state.
		syncDownloadStatus(items, updateContactMap);
		if (isFormContact && updateUserList != null && !updateUserList.isEmpty()) {
			int total = updateUserList.size();
			int successCount = 0;
			int waitLoadCount = 0;
			int failCount = 0;
			for (Contacters contacters : updateUserList) {
				if (contacters.status == 1) {
					successCount++;
				} else if (contacters.status == 3) {
					waitLoadCount++;
				} else if (contacters.status == 5) {
					failCount++;
				}
			}
			// Made visible first; it may be hidden again below once everything has succeeded.
			updateProgressLayout.setVisibility(View.VISIBLE);
			int progress = successCount * 100 / total;
			updatePB.setProgress(progress);

			int finalProcess = (successCount + failCount) * 100 / total;
			updatePB.setSecondaryProgress(finalProcess);
			// The text counts downloading entries as well, so it runs ahead of the primary bar.
			String text = getString(R2.String.update_show_info_tip, successCount + failCount + waitLoadCount, total);
			updateProgressTV.setText(text);
			updateStatus = failCount > 0 ? UPDATE_STATUS_ERROR : UPDATE_STATUS_NORMAL;
			// All entries have settled; the detail dialog no longer has anything to report, and
			// the bar disappears only when nothing failed.
			if (successCount + failCount == total) {//下载成功和失败的总和，就是下载内容的总和
				if (detailProgressDlg != null && detailProgressDlg.isShowing()) {
					detailProgressDlg.dismiss();
				}
				if (failCount <= 0) {
					updateProgressLayout.setVisibility(View.GONE);
					if (errorProgressDlg != null && errorProgressDlg.isShowing()) {
						errorProgressDlg.dismiss();
					}
				}
			} else {//正在下载
				// While downloads continue, an open detail dialog gets its text updated instead of
				// being reopened.
				if (detailProgressDlg != null && detailProgressDlg.isShowing()) {
					String detailNotice = getString(R2.String.detail_progress_tip, waitLoadCount + successCount, total);
					detailProgressDlg.updateContent(detailNotice);
				}
			}
		} else {
			// Reached for items not started from this list, or when there are no update entries.
			updateProgressLayout.setVisibility(View.GONE);
		}
		// The first visible row is saved before the adapter is replaced and restored afterwards,
		// so the rebuild does not jump to the top; 0 and -1 (no rows) need no scroll.
		int firstPosition = layoutManager.findFirstVisibleItemPosition();
		contactAdapter = new ContactsAdapter(getActivity(), totalContactList, this);
		recyclerView.setAdapter(contactAdapter);
		if (firstPosition > 0) {
			layoutManager.scrollToPosition(firstPosition);
		}
	}

	/**
	 * Translates the service's downloadStatus into the list status: 0 gives 4, 1 gives 3, 2 gives
	 * 1, 3 gives 5, and 4 or any other value gives 2. Items without a phone, or whose phone is not
	 * in the map, are skipped; a non-null item list needs a non-null map.
	 */
	private void syncDownloadStatus(final List<PhoneShowUpdateItem> items, final Map<String, Contacters> map) {
		if (items != null) {
			for (PhoneShowUpdateItem item : items) {
				if (item.phone != null) {
					Contacters contacters = map.get(item.phone);
					if (contacters != null) {
						int status = item.downloadStatus;
						Log.d("fgtian", "状态:" + status);
						if (status == 0) {//未开始
							contacters.status = 4;
							continue;
						}
						if (status == 1) {//等待下载
							contacters.status = 3;
							continue;
						}
						if (status == 2) {//完成
							contacters.status = 1;
							continue;
						}
						if (status == 3) {//失败
							contacters.status = 5;
							continue;
						}
						if (status == 4) {//停止
							contacters.status = 2;
							continue;
						}
						contacters.status = 2;
					}
				}
			}
		}
	}

	/**
	 * Queues every entry with status 2, 3, 4 or 5, so finished entries are not downloaded again.
	 * With isCheckNetwork true, downloads start only on WiFi; no network shows a toast and mobile
	 * data asks first. With false, the download starts at once, which is how the mobile-data
	 * confirmation proceeds.
	 */
	private void updateDownloadList(List<Contacters> contacterList, boolean isCheckNetwork) {
		List<PhoneShowUpdateItem> items = new ArrayList<>();
		if (CollectionUtil.isNotEmpty(contacterList)) {
			for (Contacters contacters : contacterList) {
				if (contacters.status == 2
						|| contacters.status == 3
						|| contacters.status == 4
						|| contacters.status == 5) {
					PhoneShowUpdateItem item = new PhoneShowUpdateItem(contacters.smartCallFriend);
					// This tag makes later broadcasts for these items recompute the progress bar
					// in onReceiveUpdateAction.
					item.creator = "creator_contact_list";
					items.add(item);
				}
			}
			if (!CollectionUtil.isEmpty(items)) {
				try {
					// 1: WiFi, 0: 移动网络, -1: 无网络
					int type = NetworkUtils.getNetworkType(getActivity());
					if (!isCheckNetwork || type == 1) {
						phoneShowUpdater.download("user_updateDownloadList", 3, 2, items);
					} else if (type == -1) {
						Toast.makeText(getActivity(), R2.String.ringcheck_network_error_tip, Toast.LENGTH_LONG).show();
					} else if (type == 0) {
						askDownloadByMobileNet();
					}
				} catch (Exception e) {
					ThrowableUtil.handleThrowable(e);
				}
			}
		}
	}

	/**
	 * Inflates and wires the views, then schedules the first pull-to-refresh; through
	 * onRefreshBegin that starts the first query.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R2.Layout.contacts_fragment_layout, null, false);
		updateProgressTV = (TextView) contentView.findViewById(R2.Id.update_progress_tv);
		updatePB = (ProgressBar) contentView.findViewById(R2.Id.update_progress);
		updateProgressLayout = contentView.findViewById(R2.Id.progress_layout);
		updateProgressLayout.setOnClickListener(this);
		alphaNotifyView = (TextView) contentView.findViewById(R2.Id.alpha_notify);
		AlphabetView alphabetView = (AlphabetView) contentView.findViewById(R2.Id.alphabet);
		recyclerView = (RecyclerView) contentView.findViewById(R2.Id.contacts_list_rv);
		alphabetView.setAlphabet(CONTACTS_ALPHABET);

		searchET = (EditText) contentView.findViewById(R2.Id.edit);
		searchET.addTextChangedListener(this);
		clearTextIV = contentView.findViewById(R2.Id.clear_edit);
		clearTextIV.setOnClickListener(this);

		alphabetView.setOnTouchLetterChangedListener(this);
		alphabetView.setOnTouchLetterReleasedListener(this);

		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		emptyTV = (TextView) contentView.findViewById(R2.Id.search_result_empty_tv);

		ptrFrame = (PtrClassicFrameLayout) contentView.findViewById(R2.Id.rotate_header_web_view_frame);
		// Horizontal drags do not start a pull-down.
		ptrFrame.disableWhenHorizontalMove(true);
		ptrFrame.setLastUpdateTimeRelateObject(this);
		// The header stays visible until refreshComplete is called, either from a presenter
		// callback or after a permission request.
		ptrFrame.setKeepHeaderWhenRefresh(true);
		ptrFrame.setPtrHandler(this);
		// The refresh runs 100 ms after the view is returned rather than while it is still being
		// created.
		ptrFrame.postDelayed(new Runnable() {

			@Override public void run() {
				ptrFrame.autoRefresh();
			}
		}, 100);
		return contentView;
	}

	/**
	 * Tells the updater this screen is gone. If the list status reads 2, a toast says the app will
	 * keep updating; a failed read falls back to 1, so no toast appears. Any running presenter
	 * request is cancelled.
	 */
	@Override public void onDestroy() {
		if (phoneShowUpdater != null) {
			try {
				phoneShowUpdater.setIsInFriendActivity(false);
			} catch (RemoteException e) {
				ThrowableUtil.handleThrowable(e);
			}
			int status = 1;
			try {
				status = phoneShowUpdater.getListStatus();
			} catch (Exception e) {
				status = 1;
			}
			if (status == 2) {
				String notice = String.format("%s将为您持续更新", AppLabelUtil.getAppLabel(getActivity()));
				Toast.makeText(getActivity(), notice, Toast.LENGTH_SHORT).show();
			}
		}
		if (qNetcardPresenter != null) {
			qNetcardPresenter.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Scrolls so that the first contact under the touched letter is at the top; a negative index
	 * (no contact under that letter) leaves the list where it is.
	 */
	@Override public void onTouchLetterChangedListener(String letter, int touchTag) {
		setAlphabetNotify(letter);
		if (contactAdapter != null) {
			int index = contactAdapter.getLetterIndex(letter);
			if (index >= 0 && layoutManager != null) {
				layoutManager.scrollToPositionWithOffset(index, 0);
			}
		}
	}

	@Override public void onTouchLetterReleasedListener() {
		hideAlphabetNotify();
	}

	public void setAlphabetNotify(String letter) {
		alphaNotifyView.setVisibility(View.VISIBLE);
		alphaNotifyView.setText(letter);
		// Cancels the fade started by an earlier release so the letter is visible again.
		alphaNotifyView.clearAnimation();
	}

	public void hideAlphabetNotify() {
		Animation alpha_out = AnimationUtils.loadAnimation(getActivity(), R2.Anim.psbase_alpha_out_300ms);
		// The loaded fade is stretched to 1000 ms, and fillAfter keeps the view transparent
		// afterwards even though its visibility stays VISIBLE until setAlphabetNotify runs.
		alpha_out.setDuration(1000);
		alpha_out.setFillAfter(true);
		alphaNotifyView.startAnimation(alpha_out);
	}

	@Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// The pull is allowed only when the RecyclerView itself is scrolled to its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
	}

	@Override public void onRefreshBegin(PtrFrameLayout frame) {
		// Without permission, the permission is requested and the refresh ends at once, since no
		// query runs; the answer arrives in onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_EXTERNAL_CONTACT);
			ptrFrame.refreshComplete();
		} else {
			isRefresh = true;
			// isRefresh is set before the query so onQueryNetcardResult knows the user pulled.
			startQuery(false, true);
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_EXTERNAL_CONTACT: {
				// An empty result array, as from an interrupted request, counts as denied.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startQuery(false, false);
				} else {
					emptyTV.setVisibility(View.VISIBLE);
					emptyTV.setText(R2.String.read_contacts_forbid);
					// INVISIBLE rather than GONE keeps the list's space in the layout.
					recyclerView.setVisibility(View.INVISIBLE);
				}
				break;
			}
			default:
				break;
		}
	}

	private void startQuery(boolean isBackGround, boolean checkPermission) {
		// Created once and reused, so the cancel in onDestroy reaches the running request.
		if (qNetcardPresenter == null) {
			qNetcardPresenter = new QNetcardPresenter();
		}
		if (checkPermission) {
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				// Only reached when the caller asked for the check and the permission is missing;
				// a toast explains the request.
				Toast.makeText(getActivity(), R2.String.contact_permission_tip, Toast.LENGTH_SHORT).show();
				requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_EXTERNAL_CONTACT);
			} else {
				qNetcardPresenter.startRequest(getActivity(), isBackGround, 60000, this);
			}
		} else {
			qNetcardPresenter.startRequest(getActivity(), isBackGround, 60000, this);
		}
	}

	@Override public void onQueryContactStarted(QNetcardPresenter presenter) {

	}

	@Override
	public void onQueryNetcardResult(QNetcardPresenter presenter, boolean isFromBackGround, boolean doNetTask, List<Contacters> updateUserList) {
		// Results arriving after the fragment is detached are ignored.
		if (!isAdded()) {
			return;
		}
		ptrFrame.refreshComplete();
		this.updateUserList = updateUserList;
		if (!CollectionUtil.isEmpty(this.updateUserList)) {
			for (Contacters contacters : this.updateUserList) {
				// The matching entry in the full list is marked as requested so the list shows
				// which contacts need an update.
				Contacters localContact = allContactMap.get(contacters.phone);
				if (localContact != null) {
					localContact.status = 2;
				}
			}
		}
		List<PhoneShowUpdateItem> updateItems = null;
		try {
			// A missing updater throws here, updateItems stays null, and null counts as an empty
			// queue below.
			updateItems = phoneShowUpdater.getDownloadItems();
			Log.e(TAG, "SIZE=" + CollectionUtil.size(updateItems));
		} catch (Exception e) {
			ThrowableUtil.handleThrowable(e);
		}
		/*更新列表不为空，需要更新或者更新失败的列表不为空，否则不需要更新*/
		if (this.updateUserList != null && !this.updateUserList.isEmpty()) {
			// Rebuilt from scratch so phones from an earlier result do not linger in the map.
			updateContactMap.clear();
			for (Contacters contacters : this.updateUserList) {
				updateContactMap.put(contacters.phone, contacters);
			}
			// doNetTask does not change the outcome of these four branches: an empty download
			// queue leads to syncTotalListStatus and the update dialog, while a non-empty queue is
			// first stopped and cleared by reAskUpdateShow.
			if (doNetTask && CollectionUtil.isEmpty(updateItems)) {
				syncTotalListStatus();
				askUpdateShow(this.updateUserList);
			} else if (doNetTask && !CollectionUtil.isEmpty(updateItems)) {
				reAskUpdateShow(this.updateUserList);
			} else if (!doNetTask && CollectionUtil.isEmpty(updateItems)) {
				syncTotalListStatus();
				askUpdateShow(this.updateUserList);
			} else if (!doNetTask && !CollectionUtil.isEmpty(updateItems)){
				reAskUpdateShow(this.updateUserList);
			}
		} else {//不含有需更新的数据
			if (!CollectionUtil.isEmpty(updateItems)) {//有下载任务
				// No new updates, but downloads are still queued: statuses are synced into
				// allContactMap, and since updateUserList is empty the bar is hidden.
				updateDownloadStatus(updateItems, allContactMap, true);
			} else if (isRefresh && !doNetTask){
				// The "already latest" toast appears only for a user pull whose result had
				// doNetTask false.
				Toast.makeText(getActivity(), R2.String.latest_show_tip, Toast.LENGTH_SHORT).show();
			}
		}
		// Re-sorted by the Contacters ordering before the redraw, since statuses may have changed.
		Collections.sort(totalContactList);
		contactAdapter = new ContactsAdapter(getActivity(), totalContactList, this);
		recyclerView.setAdapter(contactAdapter);
		isRefresh = false;
	}

	/**
	 * Any contact left downloading, waiting or failed from an earlier run goes back to requested
	 * and is added to updateContactMap and updateUserList if its phone is not there yet. Example:
	 * 3 new update entries plus one contact at status 5 make the dialog report 4. Callers reach
	 * this only after checking that updateUserList is not empty, so the list is not null.
	 */
	private void syncTotalListStatus() {
		if (CollectionUtil.isEmpty(totalContactList)) {
			return;
		}
		for (Contacters contacters : totalContactList) {
			if (contacters.status == 3 || contacters.status ==
					5 || contacters.status == 4) {
				contacters.status = 2;
				if (!updateContactMap.containsKey(contacters.phone)) {
					updateContactMap.put(contacters.phone, contacters);
					updateUserList.add(contacters);
				}
			}
		}
	}

	private void reAskUpdateShow(List<Contacters> updateList) {
		try {
			// The old queue is cleared before the same dialog flow as a fresh result; a
			// RemoteException here skips both the status sync and the dialog.
			phoneShowUpdater.stopDownloadAndClear();
			syncTotalListStatus();
			askUpdateShow(updateList);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override public void onQueryContactFinish(QNetcardPresenter presenter, List<Contacters> totalContacterList) {
		if (!isAdded()) {
			return;
		}
		// Setting the text fires afterTextChanged while totalContactList still holds the previous
		// list; on the first load that list is empty, so the call returns at once.
		searchET.setText("");
		// The branch depends on whether a list already existed. On a reload, the list, map and
		// filter are replaced but no adapter is set here; the first load also sets the adapter and
		// shows the list.
		if (!CollectionUtil.isEmpty(this.totalContactList)) {
			Collections.sort(totalContacterList);
			this.totalContactList = totalContacterList;
			allContactMap.clear();
			for (Contacters contacters : totalContacterList) {
				allContactMap.put(contacters.phone, contacters);
			}
			contactFilter = new ContactFilter(totalContacterList, this);
		} else if (!CollectionUtil.isEmpty(totalContacterList)) {
			Collections.sort(totalContacterList);
			this.totalContactList = totalContacterList;
			allContactMap.clear();
			for (Contacters contacters : totalContacterList) {
				allContactMap.put(contacters.phone, contacters);
			}
			contactFilter = new ContactFilter(totalContacterList, this);
			contactAdapter = new ContactsAdapter(getActivity(), totalContacterList, this);
			recyclerView.setAdapter(contactAdapter);
			emptyTV.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			ptrFrame.refreshComplete();
			// The presenter is cancelled when the phone has no contacts, and the empty text
			// replaces the list.
			presenter.cancel();
			//显示当前联系人数据为空
			emptyTV.setVisibility(View.VISIBLE);
			emptyTV.setText(R2.String.no_contacts);
			recyclerView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 提示是否需要更新个性秀
	 */
	private void askUpdateShow(final List<Contacters> updateUsers) {
		try {
			// The count comes from the list size, which syncTotalListStatus may have increased
			// just before this call.
			final String notice = getString(R2.String.friend_update_show_hint, updateUsers.size());
			// The dialog is created once and only has its text changed on later calls.
			if (askUpdateDialog == null) {
				askUpdateDialog = new CustomAskDialog(getActivity(), null, notice,
						getString(R2.String.update_now), getString(R2.String.update_not_now), false);
			} else {
				askUpdateDialog.updateContent(notice);
			}
			// The listener is set again on every call so that OK downloads the list passed in this
			// time.
			askUpdateDialog.setListener(new CustomAskDialog.OnAskDlgListener() {

				@Override public void onClickOk() {
					// Accepting the update also turns the show switch on if it was off, with a
					// toast saying so.
					if (!PhoneShowSettings.getInstance(getActivity()).isTaNetShowOn()) {
						Toast.makeText(getActivity(), R2.String.auto_ta_net_show_on, Toast.LENGTH_SHORT).show();
						PhoneShowSettings.getInstance(getActivity()).setTaNetShowSwitch(true);
					}
					// Goes through the network check, so on mobile data the user is asked again
					// before anything downloads.
					updateDownloadList(updateUsers, true);
				}

				@Override public void onClickCancel() {
					updateProgressLayout.setVisibility(View.GONE);
				}
			});
			// A dialog already on screen is not shown a second time.
			if (!askUpdateDialog.isShowing()) {
				askUpdateDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onFilterCompete(List<Contacters> filterList) {
		// With no match, the list is hidden entirely (GONE) behind the no-match text.
		if (filterList.isEmpty()) {
			emptyTV.setText(R2.String.no_matched_contact);
			emptyTV.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			emptyTV.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			contactAdapter = new ContactsAdapter(getActivity(), filterList, this);
			recyclerView.setAdapter(contactAdapter);
		}
	}

	@Override public void onFilterResult(List<Contacters> filterList) {
		// Only the newest result stays queued, so during fast typing an older result waiting in
		// the queue is dropped.
		mHandler.removeMessages(MSG_ID_FILTER_COMPLETE);
		Message msg = mHandler.obtainMessage(MSG_ID_FILTER_COMPLETE, filterList);
		msg.sendToTarget();
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override public void afterTextChanged(Editable s) {
		// Typing does nothing until the first full list and its filter exist.
		if (CollectionUtil.isEmpty(totalContactList) || contactFilter == null) {
			return;
		}
		String filterKeyword = s.toString();
		// isBlank treats whitespace-only text as empty, restoring the full list and hiding the
		// clear button.
		if (StringUtils.isBlank(filterKeyword)) {
			if (totalContactList != null) {
				contactAdapter = new ContactsAdapter(getActivity(), totalContactList, this);
				recyclerView.setAdapter(contactAdapter);
			}
			emptyTV.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			clearTextIV.setVisibility(View.GONE);
		} else {
			clearTextIV.setVisibility(View.VISIBLE);
			// The matches come back through onFilterResult.
			contactFilter.filterRealTime(filterKeyword);
		}
	}

	@Override public void onClick(View v) {
		if (v == clearTextIV) {
			// Clearing the text fires afterTextChanged, which restores the full list.
			searchET.setText("");
		} else if (v == updateProgressLayout) {
			onClickProgressLayout();
		}
	}

	private void onClickProgressLayout() {
		if (updateStatus == UPDATE_STATUS_NORMAL) {
			showDetailProgress();
		} else if (updateStatus == UPDATE_STATUS_ERROR) {
			showErrorProgressDetail();
		}
	}

	/**
	 * A fresh dialog is built every time; continuing requeues every entry with status 2 to 5, with
	 * the network check.
	 */
	private void showErrorProgressDetail() {
		if (errorProgressDlg != null && errorProgressDlg.isShowing()) {
			errorProgressDlg.dismiss();
		}
		String str = getString(R2.String.update_show_continue);
		errorProgressDlg = new CustomAskDialog(getActivity(), null, str,
				getString(R2.String.continue_update), getString(R2.String.update_not_now), false);
		errorProgressDlg.setListener(new CustomAskDialog.OnAskDlgListener() {

			@Override public void onClickOk() {
				updateDownloadList(updateUserList, true);
			}

			@Override public void onClickCancel() {

			}
		});
		errorProgressDlg.show();
	}

	/**
	 * 显示详细进度提示
	 */
	private void showDetailProgress() {
		// Shows how many entries are done or downloading. Example: 6 entries, 2 done and 1
		// downloading show 3 of 6. When every entry is done, the bar is simply hidden and no
		// dialog opens.
		if (detailProgressDlg != null && detailProgressDlg.isShowing()) {
			detailProgressDlg.dismiss();
		}
		if (CollectionUtil.isEmpty(updateUserList)) {
			updateProgressLayout.setVisibility(View.GONE);
		} else {
			int total = updateUserList.size();
			String desc;
			int count = 0;
			int count2 = 0;
			for (Contacters contacters : updateUserList) {
				if (contacters.status == 1) {
					count++;
				} else if (contacters.status == 3) {
					count2++;
				}
			}
			if (count == total) {
				updateProgressLayout.setVisibility(View.GONE);
			} else {
				desc = getString(R2.String.detail_progress_tip, count + count2, total);
				detailProgressDlg = new CustomAskDialog(getActivity(), null, desc,
						getString(R2.String.continue_update_background), getString(R2.String.cancel_update), false);
				detailProgressDlg.setListener(new CustomAskDialog.OnAskDlgListener() {

					// Continuing in the background does nothing here; the queued downloads are
					// left running.
					@Override public void onClickOk() {

					}

					@Override public void onClickCancel() {
						try {
							// Cancelling stops and clears the queue, then puts downloading or
							// waiting entries back to requested so they can be offered again.
							phoneShowUpdater.stopDownloadAndClear();
							updateProgressLayout.setVisibility(View.GONE);
							if (!CollectionUtil.isEmpty(updateUserList)) {
								for (Contacters contacters : updateUserList) {
									if (contacters.status == 3
											|| contacters.status == 4) {//正在下载 还没开始下载
										contacters.status = 2;//请求下载
									}
								}
							}
							if (contactAdapter != null) {
								contactAdapter.notifyDataSetChanged();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
				detailProgressDlg.show();
			}
		}
	}

	/**
	 * The detail screen is started from the fragment, so its result reaches onActivityResult here.
	 */
	@Override public void onContactClick(int position, Contacters contact) {
		// The contact goes to the detail screen; its result comes back under contact_argument_key
		// and is handled in updateContactInfo.
		Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
		intent.putExtra("extra_arg_contact", contact);
		intent.putExtra("tag_loc", mLoc);
		startActivityForResult(intent, REQUEST_CODE_CONTACT_DETAIL);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed detail screen changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_CONTACT_DETAIL:
				updateContactInfo(data);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取联系人个性秀下载状态
	 */
	private int getContactDownloadStatus(PhoneShowUpdateItem item) {
		// Same table as syncDownloadStatus for a single item; for example, service status 3
		// (failed) gives list status 5.
		int status = item.downloadStatus;
		int value;
		Log.d("fgtian", "状态:" + status);
		if (status == 0) {//未开始
			value = 4;
		} else if (status == 1) {//等待下载
			value = 3;
		} else if (status == 2) {//完成
			value = 1;
		} else if (status == 3) {//失败
			value = 5;
		} else if (status == 4) {//停止
			value = 2;
		} else {
			value = 2;
		}
		return value;
	}

	/**
	 * Copies the show bean and friend data from the detail result into the local entry found by
	 * phone. If that contact now has a manual download, it is added to the update list. A manual
	 * download or a changed ringtone copies the ringtone, re-sorts and redraws the list.
	 */
	private void updateContactInfo(Intent data) {
		if (data != null) {
			Contacters contacters = (Contacters) data.getSerializableExtra("contact_argument_key");
			if (contacters != null) {
				Contacters localContact = allContactMap.get(contacters.phone);
				if (localContact != null) {
					localContact.netShowBean = contacters.netShowBean;
					localContact.smartCallFriend = contacters.smartCallFriend;
					boolean isManuDownload = false;
					try {
						// Without a bound updater, the binding is started and the manual download
						// check is skipped this time.
						if (phoneShowUpdater == null) {
							checkAndBindService();
						} else {
							List<PhoneShowUpdateItem> updateItems = phoneShowUpdater.getManulDownloadItems();
							if (!CollectionUtil.isEmpty(updateItems)) {
								for (PhoneShowUpdateItem updateItem : updateItems) {
									if (localContact.phone != null && localContact.phone.equals(updateItem.phone)) {
										localContact.status = getContactDownloadStatus(updateItem);
										if (updateUserList == null) {
											updateUserList = new ArrayList<>();
										}
										if (!updateUserList.contains(localContact)) {
											updateUserList.add(localContact);
											updateContactMap.put(localContact.phone, localContact);
											isManuDownload = true;
										}
										// Only the first manual item with this phone is used.
										break;
									}
								}
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					// An entry newly added to the update list forces a redraw even when the
					// ringtone did not change.
					boolean hasChange = isManuDownload | data.getBooleanExtra("extra_has_change_ringtone", false);
					if (hasChange) {
						localContact.ringtoneName = contacters.ringtoneName;
						localContact.ringtonePath = contacters.ringtonePath;
						Collections.sort(totalContactList);
					}
					if (hasChange) {
						contactAdapter = new ContactsAdapter(getActivity(), totalContactList, this);
						recyclerView.setAdapter(contactAdapter);
						String filterKeyWord = searchET.getText().toString();
						// The current search is run again, so a filtered view stays filtered after
						// the full list is redrawn.
						if (StringUtils.isNotBlank(filterKeyWord)) {
							contactFilter.filterRealTime(filterKeyWord);
						}
					}
				}
			}
		}
	}

	/**
	 * Closes the update dialog and any earlier mobile-data dialog, then asks again. OK downloads
	 * with isCheckNetwork false so it does not come back here; cancel hides the bar.
	 */
	private void askDownloadByMobileNet() {
		if (!isAdded()) {
			return;
		}
		if (askUpdateDialog != null && askUpdateDialog.isShowing()) {
			askUpdateDialog.dismiss();
		}
		if (askMobileNetDlg != null && askMobileNetDlg.isShowing()) {
			askMobileNetDlg.dismiss();
		}
		if (isAdded()) {
			String str = getString(R2.String.remind_update_by_mobile_net);
			askMobileNetDlg = new CustomAskDialog(getActivity(), null, str,
					getString(R2.String.continue_update), getString(R2.String.update_not_now), false);
			askMobileNetDlg.setListener(new CustomAskDialog.OnAskDlgListener() {

				@Override public void onClickOk() {
					updateDownloadList(updateUserList, false);
				}

				@Override public void onClickCancel() {
					updateProgressLayout.setVisibility(View.GONE);
				}
			});
			askMobileNetDlg.show();
		}
	}

	/**
	 * Replaces the update dialog with a no-network tip, then marks the update as interrupted
	 * through onCannotSaveFile; that last step runs even when the fragment is not added.
	 */
	private void remindNetDisable() {
		if (askUpdateDialog != null && askUpdateDialog.isShowing()) {
			askUpdateDialog.dismiss();
		}
		if (remindNetDlg != null && remindNetDlg.isShowing()) {
			remindNetDlg.dismiss();
		}
		if (isAdded()) {
			remindNetDlg = new CustomTipDialog(getActivity(), null,
					getString(R2.String.network_disable_for_update), "知道了", null);
			remindNetDlg.show();
		}
		onCannotSaveFile();
	}

	@Override
	public void onNetworkTypeChanged(int networkType) {
		// Only no-network (-1) and mobile (0) are handled; other types, WiFi among them, need no
		// action here.
		switch (networkType) {
			case -1://无网络
				onNetDisConnected();
				break;
			case 0://移动网络
				onMobileNetConnect();
				break;
			default:
				break;
		}
	}

	private void onNetDisConnected() {
		try {
			// Without an updater, the binding is started and the change is not handled this time.
			if (phoneShowUpdater == null) {
				checkAndBindService();
				return;
			}
			// Only an active download is stopped and reported.
			if (phoneShowUpdater.isDownloading()) {
				phoneShowUpdater.stopDownloadAndClear();
				remindNetDisable();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void onMobileNetConnect() {
		try {
			if (phoneShowUpdater == null) {
				checkAndBindService();
				return;
			}
			// A running download is stopped and must be confirmed again, matching
			// updateDownloadList, which asks before downloading over mobile data.
			if (phoneShowUpdater.isDownloading()) {
				phoneShowUpdater.stopDownloadAndClear();
				updateProgressLayout.setVisibility(View.GONE);
				if (!CollectionUtil.isEmpty(updateUserList)) {
					for (Contacters contacters : updateUserList) {
						if (contacters.status == 3
								|| contacters.status == 4) {//正在下载 还没开始下载
							contacters.status = 2;//请求下载
						}
					}
					// The first fully visible row is kept across the adapter rebuild.
					int position = layoutManager.findFirstCompletelyVisibleItemPosition();
					contactAdapter = new ContactsAdapter(getActivity(), totalContactList, this);
					recyclerView.setAdapter(contactAdapter);
					layoutManager.scrollToPosition(position);
				}
				// The mobile-data question is asked even when the update list is empty.
				askDownloadByMobileNet();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
