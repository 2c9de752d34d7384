/*
 * Keeps the search-keyword history as a lazily created singleton. It holds a local list, newest
 * first and capped at MAX_HISTORY_SIZE, plus a merged list that also includes a network keyword
 * result. postInit posts mKeyListGenerator to CacheForEverHelper; it fills missing data from the
 * cache, then merges, sorts and deduplicates. The result is swapped into mTotalList under mLock
 * and passed to the registered listeners. addKeyWord updates the local list, saves it and posts a
 * rebuild; getKeywordHistoryListV2 returns a copy of the merged list.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyWordHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    public static interface KeywordListListener {
        public void onKeywordListChanged(final List<String> keywordList);
    }

    private static KeyWordHistory mInstance;
    /**
     * 最大保存历史关键字数
     */
    public static final int MAX_HISTORY_SIZE = 100;

    private QueryKeywordsResult mKeyResult;
    private ArrayList<String> mKeyWordList;
    private ArrayList<String> mTotalList;
    /**
     * Guards only the swap and copy of mTotalList; the other lists are not locked.
     */
    private Object mLock = new Object();
    
    private KeyWordHistory() {
        mKeyWordList = new ArrayList<String>();
    }

    /**
     * 统一管理搜索关键字的记录
     * 
     * @return
     */
    public static KeyWordHistory getInstance() {
        if(null == mInstance){
            mInstance = new KeyWordHistory();
        }
        return mInstance;
    }

    /**
     * 程序初始化入口，提交后台任务生成关键字列表
     */
    public void postInit() {
        CacheForEverHelper.postTask(mKeyListGenerator);
    }

    /**
     * The given result replaces the stored one; the no-argument form keeps it and loads from the
     * cache only while it is null.
     */
    public void postInit(final QueryKeywordsResult keyResult) {
        mKeyResult = keyResult;
        CacheForEverHelper.postTask(mKeyListGenerator);
    }

    private Runnable mKeyListGenerator = new Runnable() {
        @Override
        public void run() {
            if (null == mKeyResult) { // 网络关键字列表
                mKeyResult = CacheForEverHelper.getKeyResult();
            }
            // The cached local list is read only while the in-memory one is empty, so after
            // loading, the in-memory copy wins.
            if (mKeyWordList.isEmpty()) { // 本地关键词列表
                final List<String> keyWorkList = CacheForEverHelper.getKeyWordList();
                if (keyWorkList != null && !keyWorkList.isEmpty()) {
                    mKeyWordList.addAll(keyWorkList);
                }
            }
            // 初始化为 0
            int totalSize = 0;
            if(null != mKeyResult){
                totalSize += mKeyResult.size();
            }
            totalSize += mKeyWordList.size();
            // With nothing to merge, mTotalList keeps its old value and no listener is called.
            if (totalSize == 0) {
                return; // 关键词为空
            }
            ArrayList<String> list = new ArrayList<String>(totalSize);
            list.addAll(mKeyWordList);
            if(mKeyResult != null)
                list.addAll(mKeyResult.getList());
            // Sorting before deduplication puts the merged list in natural string order, not by
            // recency: local ["b","a"] and network ["a","c"] give ["a","b","c"].
            Collections.sort(list);
            HashSet<String> noDupSet = new HashSet<String>(totalSize);
            ArrayList<String> deduplicatedList = new ArrayList<String>(totalSize);
            while (!list.isEmpty()) {
                String temp = list.remove(0);
                if (noDupSet.add(temp)) {
                    deduplicatedList.add(temp);
                }
            }
            // 写入后台数据
            synchronized (mLock) {
                mTotalList = deduplicatedList;
            }
            // Listeners get the same list object now held in mTotalList, not a copy.
            notifyListeners(mTotalList);
        }
    };

    public void addKeyWord(String word) {
        if (null == word) {
            return;
        }
        int index = findKeyWord(word);
        // 表头上的东西，不用替换
        if (index == 0) {
            return;
        }
        // 已在列表中则移到表头，否则列表已满时删除表尾再插入表头
        String oldKey = null;
        if (index > 0) {
            oldKey = mKeyWordList.remove(index);
            word = oldKey;
        } else {
            int size = mKeyWordList.size();
            // Example: with 100 entries, a new word drops the last one and goes to the head,
            // keeping the size at 100.
            if (size >= MAX_HISTORY_SIZE) {
                mKeyWordList.remove(size - 1);
            }
        }
        mKeyWordList.add(0, word);
        CacheForEverHelper.saveKeyWordList(mKeyWordList);
        // 需要重新解析历史记录
        postInit();
    }

    /**
     * 返回合并后的关键字列表副本，为空时返回 null
     * @return
     */
    public List<String> getKeywordHistoryListV2(){
        List<String> result = null;
        synchronized(mLock){
            if(null != mTotalList && !mTotalList.isEmpty())
                result = new ArrayList<String>(mTotalList);
        }
        return result;
    }
    
    /**
     * Matches case-sensitively with equals; keyWord must not be null when the list is non-empty,
     * which addKeyWord ensures.
     */
    public int findKeyWord(final String keyWord) {
        final int size = mKeyWordList.size();
        for (int i = 0; i < size; ++i) {
            String temp = mKeyWordList.get(i);
            if (keyWord == temp || keyWord.equals(temp)) {
                return i;
            }
        }
        return -1;
    }

    // 监听列表
    private Set<KeywordListListener> mListenerSet = new HashSet<KeywordListListener>();

    public void addKeywordHandleListener(final KeywordListListener listener) {
        mListenerSet.add(listener);
    }

    public void removeKeywordHandleListener(final KeywordListListener listener) {
        mListenerSet.remove(listener);
    }

    /**
     * 事件分发通知列表，未考虑重入问题
     * 
     * @param keywordList
     */
    public void notifyListeners(final List<String> keywordList) {
        // A listener that adds or removes listeners during this loop makes the HashSet iterator
        // throw ConcurrentModificationException.
        for (final KeywordListListener listener : mListenerSet) {
            if (null != listener) {
                listener.onKeywordListChanged(keywordList);
            }
        }
    }

}
