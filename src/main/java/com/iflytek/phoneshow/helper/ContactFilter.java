/*
 * Filters a fixed contact list by a text query on a HandlerThread that starts in the constructor.
 * filter and filterRealTime turn the query into trimmed upper case and post it to FilterHandler,
 * which runs onFilter or onFilterRealTime on that background thread. A blank query skips the
 * thread and gets the full list at once on the caller's thread. onFilter caches results per query
 * in mContactHash, while onFilterRealTime scans every time. Results go to OnContextFilterResult,
 * so the listener may be called on either thread.
 */
package com.iflytek.phoneshow.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.common.util.StringUtils;
import com.iflytek.phoneshow.module.display.model.Contacters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ContactFilter extends HandlerThread {

    public static final List<Contacters> EMPTY_LIST = new ArrayList<>();

    private FilterHandler mHandler;
    /**
     * Query-to-result cache, used only on the handler thread; it is never cleared, so it stays
     * valid only because mContactList is fixed for this instance.
     */
    private HashMap<String, List<Contacters>> mContactHash = new HashMap<>();
    private final List<Contacters> mContactList;
    private final OnContextFilterResult mListener;

    public ContactFilter(List<Contacters> contactList, OnContextFilterResult listener) {
        super("ContactFilter");
        mContactList = contactList;
        mListener = listener;
        start();
    }

    public void filter(String contact) {
        if (mHandler == null) {
            // getLooper waits until the started thread has a Looper, so the handler is bound to
            // the background thread.
            mHandler = new FilterHandler(getLooper());
        }
        if (StringUtils.isBlank(contact)) {
            mListener.onFilterResult(mContactList);
        } else {
            contact = contact.toUpperCase().trim();
            Message msg = mHandler.obtainMessage(FilterHandler.MSG_WHAT_FILTER, contact);
            mHandler.sendMessage(msg);
        }
    }

    private void onFilter(String contact) {
        List<Contacters> contactList = mContactList;
        if (mContactHash.containsKey(contact)) {
            mListener.onFilterResult(mContactHash.get(contact));
        } else {
            String hitKey = null;
            int hitLen = 0;
            // A cached prefix lets an earlier empty result answer at once. With "ZH" cached as
            // empty, the query "ZHA" picks hitKey "ZH" and is cached and reported as empty without
            // a scan. With both "Z" and "ZH" cached, the longer "ZH" wins.
            if (!mContactHash.isEmpty()) {
                // find the longest cached prefix of the query
                for (String key : mContactHash.keySet()) {
                    if (contact.startsWith(key)) {
                        int len = key.length();
                        if (len > hitLen) {
                            hitLen = len;
                            hitKey = key;
                        }
                    }
                }
                if (hitKey != null) {
                    contactList = mContactHash.get(hitKey);
                }
            }
            if (contactList.isEmpty()) {
                mContactHash.put(contact, EMPTY_LIST);
                mListener.onFilterResult(EMPTY_LIST);
            } else {
                List<Contacters> results = new ArrayList<>();
                // The scan runs over the whole mContactList; a match list is cached under the
                // query, and empty results share EMPTY_LIST.
                for (Contacters c : mContactList) {
                    if (doFilter(c, contact)) {
                        results.add(c);
                    }
                }
                if (results.isEmpty()) {
                    mContactHash.put(contact, EMPTY_LIST);
                    mListener.onFilterResult(EMPTY_LIST);
                } else {
                    mContactHash.put(contact, results);
                    mListener.onFilterResult(results);
                }
            }
        }
    }

    public void filterRealTime(String contact) {
        if (mHandler == null) {
            mHandler = new FilterHandler(getLooper());
        }
        if (StringUtils.isBlank(contact)) {
            mListener.onFilterResult(mContactList);
        } else {
            contact = contact.toUpperCase().trim();
            Message msg = mHandler.obtainMessage(FilterHandler.MSG_WHAT_FILTER_REALTIME, contact);
            mHandler.sendMessage(msg);
        }
    }

    private void onFilterRealTime(String contact) {
        // Nothing is cached here, so each call rescans the full list.
        if (!mContactList.isEmpty() && !StringUtils.isBlank(contact)) {
            List<Contacters> results = new ArrayList<>();
            for (Contacters c : mContactList) {
                if (doFilter(c, contact)) {
                    results.add(c);
                }
            }
            if (results.isEmpty()) {
                mListener.onFilterResult(EMPTY_LIST);
            } else {
                mListener.onFilterResult(results);
            }
        } else {
            mListener.onFilterResult(EMPTY_LIST);
        }
    }

    /**
     * Null entries never match; a subclass can override this to change the matching rule.
     */
    protected boolean doFilter(Contacters c, String contact) {
        if (c != null) {
            return c.isMatch(contact);
        }
        return false;
    }

    private final class FilterHandler extends Handler {

        public static final int MSG_WHAT_FILTER = 100;
        public static final int MSG_WHAT_FILTER_REALTIME = 101;

        public FilterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_FILTER: {
                    String contact = (String) msg.obj;
                    onFilter(contact);
                    break;
                }
                case MSG_WHAT_FILTER_REALTIME: {
                    String contact = (String) msg.obj;
                    onFilterRealTime(contact);
                    break;
                }
            }
        }
    }

    public interface OnContextFilterResult {
        void onFilterResult(List<Contacters> contactList);
    }
}
