/*
 * Loads the phone's contacts, asks the server in pages of 500 numbers which of them have network
 * shows, and reports which contacts need a show update. startRequest reads the contacts in the
 * background, then either uses the cached friend list or sends the first page. Each response
 * appends its data and triggers the next page; after the last page, the combined data is merged
 * into FriendStatusDao. startSplitResult then matches every contact against its friend entry and
 * local show record on a background task and reports to a weakly held listener.
 */
package com.iflytek.phoneshow.module.display.model;

import android.app.Service;
import android.content.Context;
import android.widget.Toast;

import com.iflytek.common.executor.TaskExecutor;
import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.StringUtils;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.http.downloader.NetworkUtils;
import com.iflytek.phoneshow.helper.QueryContactHelper;
import com.iflytek.phoneshow.model.SmartCallPostRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.user.SIDManager;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phresanduser.R2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询网络秀
 */
public class QNetcardPresenter implements RequestCallback {
	/**
	 * The request in flight: onRequestResponse compares each response against it, and cancel
	 * clears it.
	 */
	private SmartCallPostRequest<q_batch_netcard> request;
	/**
	 * Held weakly so the presenter does not keep the listener alive; callbacks are skipped once
	 * the listener is collected.
	 */
	private WeakReference<OnQueryNetcardResultListener> listenerRef;

	/**
	 * Holds the first successful response, and later pages append their data to its list.
	 */
	private QBatchNetcardResult result;
	/**
	 * 系统中的联系人信息
	 */
	private List<Contacters> systemContact;

	/**
	 * 查询联系人结果监听
	 */
	public interface OnQueryNetcardResultListener {
		void onQueryContactStarted(QNetcardPresenter presenter);

		void onQueryContactFinish(QNetcardPresenter presenter,
				List<Contacters> contactersList);

		/**
		 * @param onSucceed
		 *            是否成功
		 * @param isCache
		 *            是否本地数据
		 * @param updateUsers
		 *            有更新秀的联系人
		 */
		void onQueryNetcardResult(QNetcardPresenter presenter, boolean onSucceed, boolean isCache, List<Contacters> updateUsers);
	}

	/**
	 * 启动查询
	 * @param context
	 * @param onlyCached 优先使用缓存
	 * @param pageIndex 未使用
	 * @param listener
	 */
	public void startRequest(final Context context, final boolean onlyCached, int pageIndex,
                             OnQueryNetcardResultListener listener) {
		// Cancels any earlier request and clears gathered data, so a restart begins at page 0; the
		// pageIndex argument is not used.
		cancel();
		this.context = context;
		this.pageIndex = 0;
		result = null;
		this.listenerRef = new WeakReference<OnQueryNetcardResultListener>(
				listener);
		if (listener != null) {
			listener.onQueryContactStarted(this);
		}

		systemContact = new ArrayList<Contacters>();
		QueryContactHelper.queryContact(context, systemContact,
				new Runnable() {
					@Override
					public void run() {
						int total = CollectionUtil.isEmpty(systemContact) ? 0
								: systemContact.size();
						OnQueryNetcardResultListener listener = listenerRef
								.get();
						// 查询联系人结束
						if (listener != null) {
							listener.onQueryContactFinish(
									QNetcardPresenter.this, systemContact);
						}
						// Rounds up: 1201 contacts give 1201/500 = 2 with a remainder, so 3 pages.
						// With no contacts, nothing is queried and no result callback follows.
						pageCount = total % pageSize == 0 ? total / pageSize
								: total / pageSize + 1;
						if (total > 0) {
                            if (onlyCached) {
                                queryCache();
                            } else {
                                // The no-network toast is allowed only when the context is not a
                                // Service.
                                queryNextPage(context instanceof Service ? false : true);
                            }
                        }
					}

				}, TaskExecutor.ThreadType.BACKGROUND, true, false);
	}

    private void queryCache() {
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The cache flag is set by FriendStatusDao.merge. Without it the network is tried,
                // and with no network the cached path still runs, so the listener still gets a
                // result.
                if(!FriendStatusDao.getInstance(context).hasCache()) {
                    if(NetworkUtils.isNetworkAvailable(context)) {
                        queryNextPage(false);
                    } else {
                        startSplitResult(true);
                    }
                } else {
                    startSplitResult(true);
                }
            }
        });
    }

    /**
     * 每页数量
     */
    private int pageSize = 500;
    /**
     * 当前第几页，从0开始
     */
    private int pageIndex;
    /**
     * 页数
     */
    private int pageCount;
    private Context context;

    @Override
    public void onRequestResponse(HttpResponse2 cause, int resType) {
        OnQueryNetcardResultListener listener = listenerRef.get();
        // A response is handled only while the listener is alive and only if it belongs to the
        // current request, so replies to cancelled or replaced requests are dropped.
        if (listener != null && cause != null
                && request == cause.getHttpRequest()) {
            if (resType == 0) {
                QBatchNetcardResult httpCause = (QBatchNetcardResult) cause;
                if (httpCause.requestSuc()) {
                    if (this.result == null) {
                        this.result = httpCause;
                        if (result.data == null) {
                            this.result.data = new ArrayList<SmartCallFriend>();
                        }
                    } else {
                        if (CollectionUtil.isNotEmpty(httpCause.data)) {
                            this.result.data.addAll(httpCause.data);
                        }
                    }
                    if (pageIndex < pageCount - 1) {
                        pageIndex++;
                        queryNextPage(false);
                    } else {
                        // 合并结果
                        FriendStatusDao.getInstance(context).merge(this.result.data);
                        startSplitResult(false);
                    }
                } else {
                    // A failed response with retcode "2000" never reports failure. On the last
                    // page it becomes the result holder if there is none yet, then finishes the
                    // same way as a success.
                    if ("2000".equals(httpCause.retcode)) {
                        if (pageIndex < pageCount - 1) {
                            pageIndex++;
                            queryNextPage(false);
                        } else {
                            if (this.result == null) {
                                this.result = httpCause;
                                if (result.data == null) {
                                    this.result.data = new ArrayList<SmartCallFriend>();
                                }
                            }
                            // 合并结果
                            FriendStatusDao.getInstance(context).merge(this.result.data);
                            startSplitResult(false);
                        }
                    } else {
                        // Other failed pages are skipped; the query fails only if the last page is
                        // reached with no data gathered at all.
                        if (pageIndex < pageCount - 1) {
                            pageIndex++;
                            queryNextPage(false);
                        } else {
                            if (this.result == null
                                    || CollectionUtil.isEmpty(this.result.data)) {
                                cancel();
                                // This failure callback passes null as the presenter, not this.
                                listener.onQueryNetcardResult(null, false, false, null);
                            } else {
                                // 合并结果
                                FriendStatusDao.getInstance(context).merge(this.result.data);
                                startSplitResult(false);
                            }
                        }
                    }
                }

            } else {
                // A non-zero resType is handled like a failed page: the query continues, or on the
                // last page it finishes with whatever was gathered.
                if (pageIndex < pageCount - 1) {
                    pageIndex++;
                    queryNextPage(false);
                } else {
                    if (this.result == null
                            || CollectionUtil.isEmpty(this.result.data)) {
                        cancel();
                        listener.onQueryNetcardResult(null, false, false, null);
                    } else {
                        // 合并结果
                        FriendStatusDao.getInstance(context).merge(this.result.data);
                        startSplitResult(false);
                    }
                }
            }
        }
    }

    /**
     * 查询下一页
     * @param showToastIfNoNetwork 如果无网络，是否显示提示
     */
    private void queryNextPage(boolean showToastIfNoNetwork) {
        // Without network, the page is not sent and the cached result is reported at once.
        boolean network = NetworkUtils.isNetworkAvailable(context);
        if (!network) {
            if(showToastIfNoNetwork) {
                Toast.makeText(context,
                        R2.String.voice_search_network_error, Toast.LENGTH_LONG)
                        .show();
            }
            startSplitResult(true);
        } else {
            q_batch_netcard param = new q_batch_netcard();
            SmartCallReqParamsUtils.setCommonParams(param, context);
            if (pageIndex <= pageCount - 1) {
                param.phones = new ArrayList<String>();
                int total = systemContact.size();
                // For 1201 contacts, page 2 covers indexes 1000 to 1500, clamped to 1201. Blank
                // phones are left out, so a page may carry fewer than 500 numbers.
                int startIndex = pageIndex * pageSize;
                int endIndex = (pageIndex + 1) * pageSize;
                if (total < endIndex) {
                    endIndex = total;
                }
                List<Contacters> pageList = new ArrayList<Contacters>();
                pageList.addAll(systemContact.subList(startIndex, endIndex));
                for (Contacters item : pageList) {
                    if (StringUtils.isNotBlank(item.phone)) {
                        param.phones.add(item.phone);
                    }
                }

                request = new SmartCallPostRequest<q_batch_netcard>(SIDManager
                        .getSID(context), this, param);

                request.startRequest(context);
            }
        }
    }

    /**
	 * 停止请求
	 */
	public void cancel() {
		if (request != null) {
			request.cancelReq();
			request = null;
		}
	}

	/**
	 * @param isCache
	 *            是否是从本地读取的
	 */
	private void startSplitResult(final boolean isCache) {
		// These collections are filled on the background task and then read by the completion
		// listener, which reports updateUsers.
		final List<Contacters> updateUsers = new ArrayList<Contacters>();
		final Map<String, SmartCallFriend> resultIndex = new HashMap<String, SmartCallFriend>();
		final Map<String, NetShowBean> netShowIndex = new HashMap<String, NetShowBean>();
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				NetShowDao netShowDao = new NetShowDao(context);
                netShowDao.trim();
				List<NetShowBean> netShowAll = netShowDao.queryAll();
				for (NetShowBean temp : netShowAll) {
					netShowIndex.put(temp.phoneNumber, temp);
				}

				List<SmartCallFriend> friendAll = FriendStatusDao
						.getInstance(context).queryAllForList();
				FriendStatusDao.getInstance(context).list2map(friendAll, resultIndex);
				for (Contacters contacter : systemContact) {
					// Each contact's flag, friend, show and status are reset before matching, so
					// values from an earlier run do not carry over.
					contacter.isNewUpdated = false;
					SmartCallFriend friend = resultIndex.get(contacter.phone);
					NetShowBean netShow = netShowIndex.get(contacter.phone);
					contacter.smartCallFriend = friend;
					contacter.netShowBean = netShow;
					contacter.status = Contacters.STATUS_NONE;

					if (friend != null) {
						// An update is needed when the friend entry has a show id and download
						// URLs, but the local record is missing, has a blank version, has a
						// different show id (compared ignoring case), or has lost its files.
						// Friend entries lacking an id or URLs, and contacts with no friend entry,
						// have their local show record deleted.
						if (StringUtils.isNotBlank(friend.scid)
								&& CollectionUtil.isNotEmpty(friend.scurls )) {
							// 本地没有该版本的秀时需要更新
							if (netShow == null
									|| StringUtils
											.isBlank(netShow.version)
									|| !friend.scid.equalsIgnoreCase(netShow.scid)
									|| !netShow.isLocalShowExists()
									) {
								updateUsers.add(contacter);
								contacter.status = Contacters.STATUS_UPDATE;
							}
						} else {
							netShowDao.delete(contacter.phone);
						}
					} else {
						netShowDao.delete(contacter.phone);
					}

				}
			}
		},
		 new TaskExecutor.OnExecuteCompleteListener() {
			@Override
			public void onExecuteComplete() {
				OnQueryNetcardResultListener listener = listenerRef.get();
				if (listener != null) {
					listener.onQueryNetcardResult(QNetcardPresenter.this, true, isCache, updateUsers);
				}
			}
		});
	}
}
