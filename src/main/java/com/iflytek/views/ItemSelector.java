/*
 * Declares the contract for a widget whose items come from an ItemAdapter and can be selected by
 * position, either at once or smoothly, with callbacks for selection and for scrolling.
 * ItemAdapter supplies the item count and the item views. It tells every registered DataObserver
 * when its data changes, so a view that registers as an observer can rebuild its items.
 */
package com.iflytek.views;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

public interface ItemSelector {

    public void selectItem(int position);

    public void smoothSelectItem(int position, boolean smoothSmooth);

    public int getPreSelectItem();

    public void setOnItemSelectListener(OnItemSelectListener listener);

    public void setItemClickable(boolean clickable);

    public void setAdapter(ItemAdapter adapter);

    public void onScrolled(int position, float offset, int offsetPixels);

    public interface OnItemScrollListener{

        void onItemScrolled(View view, int position, float offset);

    }

    public interface OnItemSelectListener {
        /**
         *
         * @param view selectView
         * @param position position of selected item view
         * @param preSelectedPos position of  previous selected item view
         */
        void onItemSelected(View view,int position,int preSelectedPos);
    }


    public static interface DataObserver{

        public void onChanged();

    }

    public static abstract class ItemAdapter {

        /**
         * A LinkedHashSet ignores duplicate registrations and notifies observers in the order they
         * registered.
         */
        private Set<DataObserver> observers = new LinkedHashSet<DataObserver>(2);

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        /**
         * Does nothing when no observer is registered.
         */
        public void notifyDataChanged() {
            for (DataObserver obs : observers) {
                obs.onChanged();
            }
        }

        public void registerObserver(DataObserver observer) {
            observers.add(observer);
        }

        public void unregisterObserver(DataObserver observer) {
            observers.remove(observer);
        }
    }
}
