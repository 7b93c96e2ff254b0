package com.peltebex.halorenrenyan.hall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.peltebex.halorenrenyan.hall.bean.MenuItem;
import com.peltebex.halorenrenyan.hall.menu.MenuChildFragment;

import java.util.List;

/**
 * Pager that builds a MenuChildFragment per menu item. When menuItems is given, the fragments list
 * sets only the page count, so it must be the same length as menuItems; otherwise the fragments
 * themselves are shown.
 */
public class HallPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<MenuItem> menuItems;

    public HallPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<MenuItem> menuItems) {
        super(fm);
        this.fragments = fragments;
        this.menuItems = menuItems;
    }

    public HallPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (menuItems == null) {
            return fragments.get(position);
        }
        return MenuChildFragment.newInstance(menuItems.get(position));
    }
}
