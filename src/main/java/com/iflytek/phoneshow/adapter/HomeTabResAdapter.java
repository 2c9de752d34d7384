/*
 * Feeds an indicator view pager with one prebuilt tab view and one fragment per position. The page
 * count comes from the fragment array, so the tab array must be at least as long. Each time a tab
 * is requested, its title TextView is widened to its measured text plus 8dp.
 */
package com.iflytek.phoneshow.adapter;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.common.util.DensityUtil;
import com.iflytek.phresanduser.R;
import com.iflytek.views.IndicatorViewPager;

public class HomeTabResAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private View[] tabs;
    private Fragment[] fragments;

    public HomeTabResAdapter(FragmentManager fm, View[] tabs, Fragment[] fragments) {
        super(fm);
        this.tabs = tabs;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * convertView is ignored; the same tab instance is returned on every call.
     */
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView textView = (TextView) tabs[position].findViewById(R.id.psres_tittleName);
        textView.setWidth(getTextWidth(textView) + DensityUtil.dip2px(8.0F, tabs[position].getContext().getApplicationContext()));
        return tabs[position];
    }

    @Override
    public android.support.v4.app.Fragment getFragmentForPage(int position) {
        return fragments[position];
    }

    /**
     * Width is the bounds width plus the left bearing, e.g. left 2 and width 100 give 102; a null
     * view gives 0.
     */
    private int getTextWidth(TextView view) {
        int tw = 0;
        if(view != null) {
            Rect rect = new Rect();
            String text = view.getText().toString();
            TextPaint paint = view.getPaint();
            paint.getTextBounds(text, 0, text.length(), rect);
            tw = rect.width() + rect.left;
        }
        return tw;
    }

}
