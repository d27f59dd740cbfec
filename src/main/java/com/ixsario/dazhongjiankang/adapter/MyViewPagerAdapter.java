/*
 * Supplies a ViewPager with fragments from a list and tab titles from a parallel array. The page
 * count comes from the titles array, so the fragments list must have at least as many entries as
 * there are titles.
 */
package com.ixsario.dazhongjiankang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixsario.dazhongjiankang.ui.fragment.BaseFragment;

import java.util.List;

public class MyViewPagerAdapter extends FragmentPagerAdapter {
    List<BaseFragment> fragments;
    String[] strTitleBarList;

    public MyViewPagerAdapter(FragmentManager fm, String[] strTitleBarList, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.strTitleBarList = strTitleBarList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the titles and not from the fragment list. If there are more titles
        // than fragments, getItem fails with an index error.
        return strTitleBarList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return strTitleBarList[position];
    }
}
