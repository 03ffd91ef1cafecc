/*
 * Feeds a ViewPager a fixed list of fragments and tab titles given at construction. The page count
 * comes from titles, so fragments needs at least as many entries.
 */
package com.md.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private final List<String> titles;


    public TabFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
        //返回tab的个数
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * FragmentPagerAdapter tags each fragment it creates with this id, so using the fragment's
     * hashCode gives a different fragment instance at the same position a new id instead of
     * reusing the old one. Positions beyond the list fall back to the default id, which is the
     * position itself.
     */
    @Override
    public long getItemId(int position) {
        super.getItemId(position);
        if (fragments != null && position < fragments.size()) {
            return fragments.get(position).hashCode();
        }
        return super.getItemId(position);
    }

}
