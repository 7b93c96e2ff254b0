/*
 * Pairs prebuilt fragments with tab titles by position for a ViewPager tab strip. The page count
 * comes from the fragment list, and getPageTitle reads the matching type item. typeItems therefore
 * needs at least as many entries as fragments, or a title lookup goes out of bounds.
 */
package com.peltebex.halorenrenyan.hotel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peltebex.halorenrenyan.hotel.bean.HotelStrategyTypeItemV2;

import java.util.List;

import library.util.common.ListUtils;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<HotelStrategyTypeItemV2> typeItems;
    private List<Fragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, List<HotelStrategyTypeItemV2> typeItems, List<Fragment> fragments) {
        super(fm);
        this.typeItems = typeItems;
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
        return typeItems.get(position).title;
    }

}
