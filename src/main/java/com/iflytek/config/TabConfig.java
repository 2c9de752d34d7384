/*
 * Maps tab keys to their fragments and drawable icons for a tabbed screen. Each method compares
 * the key case-insensitively against a fixed set of keys, so adding a tab means extending both
 * createFragment and getTabIcon. A null key matches nothing, giving false, null or -1.
 */
package com.iflytek.config;

import android.support.v4.app.Fragment;

import com.iflytek.phoneshow.fragments.SquareFragmet;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.CategoryFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.RankTopFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.voiceshow24.R;

/**
 * Holds one tab's display name and key; the static helpers take the key directly instead of an
 * instance.
 */
public class TabConfig
{
	public String tabName;

	public String tabKey;

	//jingxuan 精选
	public static boolean isJingxuanTab(String tabKey)
	{
		if ("jingxuan".equalsIgnoreCase(tabKey))
		{
			return true;
		}

		return false;
	}

	//jianji 剪辑
	public static boolean isJianjiTab(String tabKey)
	{
		if ("jianji".equalsIgnoreCase(tabKey))
		{
			return true;
		}

		return false;
	}

	/**
	 * Returns a new fragment instance on every call, or null for a key not listed, which callers
	 * must handle.
	 */
	public static Fragment createFragment(String tabKey)
	{
		if ("jingxuan".equalsIgnoreCase(tabKey))
		{
			return new TaoRingTabFragment();
		}
		else if ("jianji".equalsIgnoreCase(tabKey))
		{
			return new LocalMusicEditFragment();
		}
		else if ("faxian".equalsIgnoreCase(tabKey))
		{
			return new GoodAppFragment();
		}
		else if ("wode".equalsIgnoreCase(tabKey))
		{
			return new MineTabFragment();
		}
		else if ("paihang".equalsIgnoreCase(tabKey))
		{
			return new RankTopFragment();
		}
		else if ("fenlei".equalsIgnoreCase(tabKey))
		{
			return new CategoryFragment();
		}
		else if ("phoneshow".equalsIgnoreCase(tabKey))
		{
			return new SquareFragmet();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the selected or normal drawable id for the key, and -1 when the key is unknown. For
	 * example, getTabIcon(true, "WODE") gives R.drawable.tab_4_select because matching ignores
	 * case.
	 */
	public static int getTabIcon(boolean isSelect, String tabKey)
	{
		int res = -1;

		if ("jingxuan".equalsIgnoreCase(tabKey))
		{
			res = (isSelect ? R.drawable.tab_1_select : R.drawable.tab_1);
		}
		else if ("jianji".equalsIgnoreCase(tabKey))
		{
			res = (isSelect ? R.drawable.tab_2_select : R.drawable.tab_2);
		}
		else if ("faxian".equalsIgnoreCase(tabKey))
		{
			res = (isSelect ? R.drawable.tab_3_select : R.drawable.tab_3);
		}
		else if ("wode".equalsIgnoreCase(tabKey))
		{
			res = (isSelect ? R.drawable.tab_4_select : R.drawable.tab_4);
		}
		else if ("paihang".equalsIgnoreCase(tabKey))
		{
			res = (isSelect ? R.drawable.tab_5_select : R.drawable.tab_5);
		}
		else if ("fenlei".equalsIgnoreCase(tabKey))
		{
			res = (isSelect ? R.drawable.tab_6_select : R.drawable.tab_6);
		}
		else if ("phoneshow".equalsIgnoreCase(tabKey))
		{
			res = (isSelect ? R.drawable.tab_phoneshow_select : R.drawable.tab_phoneshow_normal);
		}

		return res;
	}
}
