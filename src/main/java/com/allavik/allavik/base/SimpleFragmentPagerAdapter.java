/*
 * Feeds a ViewPager from caller-built arrays: getItem and getCount read the fragments array, and
 * getPageTitle reads titles at the same position. Both arrays are kept by reference, not copied.
 */
package com.allavik.allavik.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages over a fixed array of fragments, titled from titles when given. A state adapter, so a new
 * adapter set on the same ViewPager shows its own fragments instead of the old pages.
 */
public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final Fragment[] fragments;
    private final String[] titles;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        this(fm, fragments, null);
    }

    /**
     * When titles is given it must be at least as long as fragments, or the title lookup for a
     * later page throws ArrayIndexOutOfBoundsException.
     */
    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles[position];
    }
}
