/*
 * Builds the tab bar view from the subclass. It then creates the TabLogic class the subclass
 * names, attaches this fragment to it, and passes it the fragment arguments. Each view from
 * getTabViews is wired to report its list position to the logic when clicked. onCreateView is
 * final, so this order is fixed.
 */
package com.iflytek.libframework.templates.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.libframework.templates.BaseFragment;

import java.util.List;

/**
 * Tab按钮项的所在布局
 *
 */
public abstract class AbstractTabHostFragment extends BaseFragment implements TabHostProvider {

    private TabManager tabManager;

    private TabLogic logic;

    private int tabIndex = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = createView(inflater, container, savedInstanceState);

        Class<? extends TabLogic> logicClass = getLogicClass();
        // A null class is a hard error rather than a tab bar without logic.
        if (logicClass == null) {
            throw new RuntimeException("getLogicClass()不能返回空");
        }
        try {
            // The class needs an accessible no-argument constructor; any failure is rethrown as a
            // RuntimeException with the cause text.
            logic = logicClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("实例化逻辑出错:" + e.toString());
        }
        // Attaching first lets the logic use its host while applying arguments, which may be null.
        logic.attachHost(this);
        Bundle arguments = getArguments();
        logic.applyArguments(arguments);
        bindTabClicks(getTabViews());
        return view;
    }

    /**
     * 绑定Tab的点击事件
     */
    public void bindTabClicks(List<View> views) {
        // With an empty list no click listener is bound.
        if (CollectionUtil.isNotEmpty(views)) {
            int index = 0;
            for (View tab : views) {
                // Each view gets its own position. With three views, clicks report 0, 1 and 2 in
                // list order.
                final int finalIndex = index++;
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logic.onTabSelected(finalIndex);
                    }
                });
            }
        }
    }

    /**
     * 不允许重写
     */
    public final void setTabManager(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    /**
     * 提供逻辑的制造类
     */
    protected abstract Class<? extends TabLogic> getLogicClass();


    protected abstract List<View> getTabViews();
}
