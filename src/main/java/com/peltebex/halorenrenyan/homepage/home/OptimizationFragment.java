package com.peltebex.halorenrenyan.homepage.home;

/**
 * 首页“优选”tab：酒店列表
 */
public class OptimizationFragment extends HotelListFragment {
}
