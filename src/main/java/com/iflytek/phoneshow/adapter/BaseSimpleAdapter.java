/*
 * Backs an AdapterView with one data list and a registry of SimpleCacheItem classes keyed by view
 * id. Each row's id comes from the data itself when it implements SimpleCacheViewId, otherwise it
 * is 0. getItemViewType and getView resolve that id to a registered class, then reuse a recycled
 * view whose tag is an instance of it or create one by reflection, and finally call refreshItem.
 * The adapter remembers each item's last data and position, so notifyDataSetChanged(Object) and
 * notifyVidibleData can refresh bound items directly. At least one holder must be registered
 * before rows are drawn.
 */
package com.iflytek.phoneshow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description : create view 的时候的类名是传递进来的， 减少 if else
 */
public class BaseSimpleAdapter extends BaseAdapter {

    /**
     * Maps each view id to the item class and init args registered for it.
     */
    private SparseArray<ItemView> items = new SparseArray<>();

    /**
     * Maps each view id to the dense view-type index handed to the list; ids 5 then 9, registered
     * in that order, map to 0 and 1.
     */
    @SuppressLint("UseSparseArrays")
    private SparseArray<Integer> types = new SparseArray<>();

    /**
     * Number of registered types, kept for getViewTypeCount and for the empty check in getView.
     */
    private int typeSize = 0;

    private List<?> datas;

    /**
     * Pool list for the view id most recently looked up in createObj; new views are appended here.
     */
    private List<CacheItem> objs;
    /**
     * For each view id, every item/view pair created so far, searched for views not currently
     * attached.
     */
    private SparseArray<List<CacheItem>> allItems = new SparseArray<>();

    /**
     * Item bound by the latest getView; createObj sets it as a side effect and getView reads it
     * afterwards.
     */
    private SimpleCacheItem item;

    private LayoutInflater inflater;

    private String mLoc;
    private String mLocN;
    private String mLocId;
    private int cacheViewId;

    /**
     * Registered class entry for the current row, set by getCacheViewId before createObj uses it.
     */
    private ItemView holder;

    private Object cacheTag;
    /**
     * Last data and position bound to each item instance, overwritten when a recycled item is
     * rebound.
     */
    private Hashtable<SimpleCacheItem, Object> cacheItemAndData;
    private Hashtable<SimpleCacheItem, Integer> cacheItemAndPosition;

    private Object itemData;

    public BaseSimpleAdapter(Context cxt, List<?> datas, String loc, String locN, String locId) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(cxt);
        this.cacheItemAndData = new Hashtable<SimpleCacheItem, Object>();
        this.cacheItemAndPosition = new Hashtable<SimpleCacheItem, Integer>();
        this.mLoc = loc;
        this.mLocN = locN;
        this.mLocId = locId;
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= datas.size() ? null : datas.get(position);
    }

    /**
     * Registers the class under id 0 with null init args, replacing any earlier id-0 entry.
     */
    public void addItemHolder(Class<? extends SimpleCacheItem> holder) {
        this.allItems.put(0, new ArrayList<CacheItem>());
        this.types.put(0, types.size());
        this.items.put(0, new ItemView(holder, (Object[]) null));
        this.typeSize = types.size();
    }

    public void addItemHolder(Class<? extends SimpleCacheItem> holder, Object... args) {
        addItemHolder(0, holder, args);
    }

    /**
     * Each call adds a fresh empty pool for the id; the type index is the registry size before
     * insertion.
     */
    public void addItemHolder(int id, Class<? extends SimpleCacheItem> holder, Object... args) {
        this.allItems.put(id, new ArrayList<CacheItem>());
        this.types.put(id, types.size());
        this.items.put(id, new ItemView(holder, args));
        this.typeSize = types.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every data item's id must have been registered, otherwise unboxing the missing type fails.
     */
    @Override
    public int getItemViewType(int position) {
        itemData = datas.get(position);
        getCacheViewId();
        return types.get(cacheViewId);
    }

    @Override
    public int getViewTypeCount() {
        // The list needs at least one type, so zero registrations still report 1.
        return typeSize == 0 ? 1 : typeSize;
    }

    /**
     * Sets cacheViewId and holder from itemData; getItemViewType and getView call it first so that
     * createObj and the tag check see the current row's class.
     */
    private void getCacheViewId() {
        if (itemData instanceof SimpleCacheViewId) {
            cacheViewId = ((SimpleCacheViewId) itemData).getViewId();
            holder = items.get(cacheViewId);
        } else {
            cacheViewId = 0;
            holder = items.get(cacheViewId);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {

        itemData = datas.get(position);

        getCacheViewId();

        if (typeSize == 0) {
            throw new RuntimeException("少要有一个SimpleCacheItem");
        }

        // A convertView is reused only if its tag is an instance of this row's class; otherwise a
        // matching view is taken from the pool or created.
        if (view == null) {
            view = createObj(group);
            view.setTag(item);
        } else {
            cacheTag = view.getTag();
            if (holder.cacheItem.isInstance(cacheTag)) {
                item = (SimpleCacheItem) cacheTag;
            } else {
                view = createObj(group);
                view.setTag(item);
            }
        }

        // The total count is passed so items can treat the first or last rows differently.
        item.refreshItem(itemData, position, datas.size());

        // Recorded after binding so the notify methods can reach the item currently showing this
        // data.
        cacheItemAndData.put(item, itemData);
        cacheItemAndPosition.put(item, position);

        return view;
    }

    /**
     * Returns the view and leaves the matching item in the item field for getView.
     */
    private View createObj(ViewGroup group) {
        View view = null;

        // 多种类型时，优先复用未挂载到父布局上的缓存 View
        if (items.size() > 1) {
            objs = allItems.get(cacheViewId);
            for (CacheItem i : objs) {
                if (i.bindView.getParent() == null) {
                    this.item = i.cacheItem;
                    return i.bindView;
                }
            }
        }

        // newInstance needs a public no-argument constructor; initObj then receives the args given
        // at registration.
        try {
            // 创建对象后的逻辑
            item = (SimpleCacheItem) holder.cacheItem.newInstance();
            item.initObj(holder.args);

            // Location info is passed only when loc and locN are both non-blank; locId may be
            // blank.
            if (StringUtils.isNotBlank(mLoc) && StringUtils.isNotBlank(mLocN)) {
                item.setLocInfo(mLoc, mLocN, mLocId);
            }

            // 如果继承了可以使用 Adapter 的接口, 则向对应的 Item 绑定对应的这个Adapter
            if (item instanceof SimpleCacheAdapter) {
                ((SimpleCacheAdapter) item).adapter(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Inflated against the list without attaching: the cell keeps its layout size, and
        // getParent() stays null until the list attaches the view, which the pool check above
        // relies on.
        view = inflater.inflate(item.layoutId(), group, false);
        item.inflateUI(view);
        // objs is only assigned in the pool branch, so with a single registered type new views are
        // not pooled.
        if (objs != null)
            objs.add(new CacheItem(item, view));

        return view;
    }

    /**
     * Refreshes in place, without a list relayout, every item whose last bound data equals obj; a
     * null obj does nothing.
     */
    public void notifyDataSetChanged(Object obj) {
        if (obj == null)
            return;

        Set<Map.Entry<SimpleCacheItem, Object>> ls = cacheItemAndData.entrySet();
        Iterator<Map.Entry<SimpleCacheItem, Object>> iterator = ls.iterator();
        while (iterator.hasNext()) {
            Map.Entry<SimpleCacheItem, Object> next = iterator.next();
            SimpleCacheItem key = next.getKey();
            Object data = next.getValue();
            if (data.equals(obj)) {
                key.refreshItem(obj, cacheItemAndPosition.get(key), datas.size());
            }
        }

    }

    /**
     * Passes each item's last data and position to refreshVisibleItem, but only for items that
     * implement SimpleRefreshItem.
     */
    public void notifyVidibleData() {
        Set<Map.Entry<SimpleCacheItem, Object>> ls = cacheItemAndData.entrySet();
        Iterator<Map.Entry<SimpleCacheItem, Object>> iterator = ls.iterator();
        while (iterator.hasNext()) {
            Map.Entry<SimpleCacheItem, Object> next = iterator.next();
            SimpleCacheItem key = next.getKey();
            if (key instanceof SimpleRefreshItem) {
                SimpleRefreshItem simpleRefreshItem = (SimpleRefreshItem) key;
                simpleRefreshItem.refreshVisibleItem(next.getValue(), cacheItemAndPosition.get(key), datas.size());
            }
        }
    }

    /**
     * Registered class plus the init arguments given to each new instance of it.
     */
    private static class ItemView {
        public ItemView(Class<?> cn, Object[] obj) {
            this.cacheItem = cn;
            this.args = obj;
        }

        public Class<?> cacheItem;
        public Object[] args;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Empties the registries, pools and bound-item maps but keeps the data list; holders must be
     * registered again before rows are rebound.
     */
    public void cleanData() {
        items.clear();
        types.clear();
        allItems.clear();
        cacheItemAndData.clear();
        cacheItemAndPosition.clear();
    }

    /**
     * Pool entry pairing an item with the view it inflated.
     */
    private static class CacheItem {
        public SimpleCacheItem cacheItem;
        public View bindView;

        public CacheItem(SimpleCacheItem item, View view) {
            this.cacheItem = item;
            this.bindView = view;
        }

    }
}
