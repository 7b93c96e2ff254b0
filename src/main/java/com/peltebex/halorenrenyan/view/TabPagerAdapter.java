/*
 * Feeds a view pager from two parallel lists: page i shows fragments[i] and, when the title list
 * has an entry at i, titles[i] as its tab label. The page count follows the fragment list alone,
 * so a shorter title list only leaves the later tabs without a label.
 */
package com.peltebex.halorenrenyan.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import library.util.common.ListUtils;

/**
 * 标题与页面一一对应的 Fragment 分页适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < ListUtils.getSize(titles) ? titles.get(position) : null;
    }
}
