/*
 * Pages fragments by position: setFragmentData replaces the list and notifies the pager, getItem
 * returns the fragment at that position, and getCount reads the list size.
 */
package com.quarolor.quarolor.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The four tab pages of MainActivity, in the order setFragmentData receives them.
 */
public class MainAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();

    public MainAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentData(List<Fragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list passed to setFragmentData counts as no pages.
        return mFragments != null ? mFragments.size() : 0;
    }
}
