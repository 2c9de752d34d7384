/*
 * Hosts a tab host fragment and a tab content fragment as children of a view pager item, in a
 * tab-on-top or tab-on-bottom layout chosen by tab mode. Callers set both fragment classes, and
 * optionally the mode, before the view is created. onCreateView then creates both fragments lazily
 * with this fragment's arguments, links each to the other as its tab manager, and places them in a
 * single child transaction. The class names are saved in the instance state so that the pair can
 * be recreated by reflection after the fragment is rebuilt.
 */
package com.iflytek.libframework.templates.tab.viewpager;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.libframework.templates.tab.AbstractTabContentFragment;
import com.iflytek.libframework.templates.tab.AbstractTabHostFragment;
import com.iflytek.libframework.templates.tab.TabTag;
import com.iflytek.phresanduser.R2;

public class TabFragment extends ViewPagerItemFragment implements TabTag {

    private ViewGroup tabContainer;
    private AbstractTabHostFragment tabHost;
    private AbstractTabContentFragment tabContent;
    private FragmentManager fragmentManager;


    private Class<? extends AbstractTabHostFragment> tabHostClass;
    private Class<? extends AbstractTabContentFragment> tabContentClass;
    /**
     * Read from the tab host in onCreateView, where a negative result is stored as 0.
     */
    private int tabCount;
    // 1: tab在上方, 2: tab在下方
    private int tabMode = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Mode 1 selects the tab-on-top layout; any other value selects the bottom layout.
        tabContainer = (ViewGroup) inflater.inflate(tabMode == 1 ? R2.Layout.tabup : R2.Layout.tabdown, null);

        // Restores the class names saved in onSaveInstanceState. A name that fails to load is
        // ignored, and the getter below then throws if the field is still null.
        if (savedInstanceState != null) {
            //恢复类信息
            String tabHostClass = savedInstanceState.getString("tabhostclass");
            if (tabHostClass != null) {
                try {
                    this.tabHostClass = (Class<? extends AbstractTabHostFragment>) Class.forName(tabHostClass);
                    Log.d("TTTTT", "load tabHostClass Success");
                } catch (Exception e) {
                }
            }

            String tabContentClass = savedInstanceState.getString("tabcontentclass");
            if (tabContentClass != null) {
                try {
                    this.tabContentClass = (Class<? extends AbstractTabContentFragment>) Class.forName(tabContentClass);
                    Log.d("TTTTT", "load tabContentClass Success");
                } catch (Exception e) {
                }
            }
        }

        tabHost = getTabHost();
        tabContent = getTabContent();

        // The links run both ways, so the host and the content each hold the other.
        tabHost.setTabManager(tabContent);
        tabContent.setTabManager(tabHost);

        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        View tabhost = tabContainer.findViewById(R2.Id.tabhost);
        // A positive value from the host becomes the tab host view's height. Zero or a negative
        // value keeps the layout's own height.
        int height = tabHost.getTabLayoutId(inflater.getContext());
        if (height > 0) {
            ViewGroup.LayoutParams lp = tabhost.getLayoutParams();
            lp.height = height;
            tabhost.setLayoutParams(lp);
        }
        transaction.replace(R2.Id.tabcontent, tabContent);
        transaction.replace(R2.Id.tabhost, tabHost);
        // Allowing state loss lets the commit go through even after state has been saved, although
        // the change may then be lost on restore.
        transaction.commitAllowingStateLoss();

        //获取tab的数量
        tabCount = tabHost.getTabItemLayoutId(this);

        if (tabCount < 0) {
            tabCount = 0;
            Log.i(TabFragment.class.getSimpleName(), "正在请求tab的数量");
        }

        return tabContainer;
    }

    /**
     * 获取tabhost,首次调用时根据tabHostClass创建
     */
    public AbstractTabHostFragment getTabHost() {
        // Returns the cached host. On the first call it is built on the main thread from
        // tabHostClass with its no-argument constructor and given this fragment's arguments; any
        // failure is rethrown as a RuntimeException.
        if (tabHost != null) {
            return tabHost;
        } else {
            //如果是第一次,就new一个
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("必须在主线程中初始化tabHostFragment");
            }

            if (tabHostClass == null) {
                throw new RuntimeException("getTabHostClassInfo()不能返回null");
            }

            try {
                tabHost = tabHostClass.newInstance();
                tabHost.setArguments(getArguments());
            } catch (Exception e) {
                throw new RuntimeException("创建TabHost失败", e);
            }
            return tabHost;
        }

    }

    /**
     * 获取tabcontent,首次调用时根据tabContentClass创建
     */
    public AbstractTabContentFragment getTabContent() {
        // Uses the same lazy creation as getTabHost, with tabContentClass.
        if (tabContent != null) {
            return tabContent;
        } else {
            //如果是第一次,就new一个
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("必须在主线程中初始化tabContentFragment");
            }

            if (tabContentClass == null) {
                throw new RuntimeException("getTabContentClassInfo()不能返回null");
            }

            try {
                tabContent = tabContentClass.newInstance();
                tabContent.setArguments(getArguments());
            } catch (Exception e) {
                throw new RuntimeException("创建TabContent失败", e);
            }
            return tabContent;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存tabhost的类信息,和tabcontent的类信息
        outState.putString("tabhostclass", tabHostClass.getName());
        outState.putString("tabcontentclass", tabContentClass.getName());
    }

    /**
     * 设置tabHost的类信息，用于重建tabHost
     */
    public void setTabHostClass(Class<? extends AbstractTabHostFragment> tabHostClass) {
        this.tabHostClass = tabHostClass;
    }

    /**
     * 设置tabContent的类信息，用于重建tabContent
     */
    public void setTabContentClass(Class<? extends AbstractTabContentFragment> tabContentClass) {
        this.tabContentClass = tabContentClass;
    }

    /**
     * 设置tab的位置: 1为上方(默认), 2为下方
     */
    public void setTabMode(int mode) {
        // Any value other than 1 or 2 throws and leaves the current mode unchanged.
        if (mode != 2 && mode != 1) {
            throw new RuntimeException("getTabMode返回出错,必须是1或者2");
        }
        this.tabMode = mode;
    }
}
