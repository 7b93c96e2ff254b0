/*
 * Shows one MenuDayItem as a horizontal row of set menu names above a ViewPager, with one
 * MenuChildFragment page per MenuItem. The day item is stored in the arguments as a JSON string
 * and parsed back in initViews. loadData then builds the pages and name tabs in setupStateLayout,
 * which uses the views found in initViews, so initViews must run first. Tapping a name or swiping
 * to a page keeps one MenuItem's is_selected true. A page change also scrolls the name row and,
 * when need_post was set, posts a MenuItemEvent on the default EventBus. The pager then opens at
 * the given position.
 */
package com.peltebex.halorenrenyan.hall.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseFragment;
import com.peltebex.halorenrenyan.eventbus.MenuItemEvent;
import com.peltebex.halorenrenyan.hall.HallPagerAdapter;
import com.peltebex.halorenrenyan.hall.bean.MenuDayItem;
import com.peltebex.halorenrenyan.hall.bean.MenuHallBinder;
import com.peltebex.halorenrenyan.hall.bean.MenuItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import library.util.ItemClickListener;
import library.util.JsonUtil;
import library.util.common.ListUtils;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 按天的套餐菜单
 */

public class MenuDayFragment extends HaloBaseFragment {

    /**
     * Refilled by each setupStateLayout call and set to null in onDestroy, so setupStateLayout
     * must not run after onDestroy.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager menuPager;
    private RecyclerView nameRecycler;
    /**
     * Index of the page the pager moves to at the end of setupStateLayout; it is not range-checked
     * here.
     */
    private int position;

    private MenuDayItem menuDay;
    /**
     * When true, each page selection posts the newly selected MenuItem on the default EventBus.
     */
    private boolean needPost = false;

    public static MenuDayFragment newInstance(MenuDayItem menuDayItem,int position) {
        // Same as the three-argument form with need_post false.
        return newInstance(menuDayItem,position,false);
    }

    /**
     * The day item is stored as JSON text, and the fragment works on the object parsed from it in
     * initViews. need_post is a boxed Boolean that putBoolean unboxes, so null throws
     * NullPointerException.
     */
    public static MenuDayFragment newInstance(MenuDayItem menuDayItem,int position,Boolean need_post) {
        MenuDayFragment fragment = new MenuDayFragment();
        Bundle args = new Bundle();
        args.putString("menuDayItem", JsonUtil.toJson(menuDayItem));
        args.putInt("position",position);
        args.putBoolean("need_post",need_post);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hall_menu;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragments!=null){
            fragments.clear();
            fragments=null;
        }
        if (nameRecycler!=null){
            nameRecycler=null;
        }
    }

    @Override
    public void initViews() {
        // setupStateLayout depends on menuDay, menuPager and nameRecycler, which are set here.
        needPost = getArguments().getBoolean("need_post");
        position = getArguments().getInt("position");
        menuDay = JsonUtil.fromJson(getArguments().getString("menuDayItem"), MenuDayItem.class);

        nameRecycler = (RecyclerView) rootView.findViewById(R.id.rv_menu_name);
        menuPager = (ViewPager) rootView.findViewById(R.id.vp_menu);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void loadData() {
        super.loadData();

        setupStateLayout();

    }

    private void setupStateLayout() {
        // Clearing first lets a repeated call start from an empty page list. A missing or empty
        // day shows a toast and leaves the pager and name row without adapters.
        fragments.clear();
        if (menuDay == null || ListUtils.isEmpty(menuDay.list)) {

            ToastUtil.show(PelteBexApplication.getInstance(), "无菜单信息");

            return;
        }


        // Pages follow list order, so page index i and name index i refer to the same MenuItem.
        for (int i = 0; i < menuDay.list.size(); i++) {
            fragments.add(MenuChildFragment.newInstance(menuDay.list.get(i)));
        }


        menuPager.setAdapter(new HallPagerAdapter(getChildFragmentManager(), fragments, menuDay.list));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        Items items = new Items();
        HLLinearLayoutManager layoutManager = new HLLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        nameRecycler.setLayoutManager(layoutManager);

        // A tap marks only the tapped item and moves the pager to its index. indexOf finds it
        // because the tapped object comes from menuDay.list itself. When the page actually
        // changes, onPageSelected repeats the marking.
        adapter.register(MenuItem.class, new MenuHallBinder().setListener(new ItemClickListener<MenuItem>() {
            @Override
            public void onItemClick(MenuItem item) {
                for (MenuItem menuItem : menuDay.list) {
                    menuItem.is_selected = false;
                }
                item.is_selected = true;
                adapter.notifyDataSetChanged();
                menuPager.setCurrentItem(menuDay.list.indexOf(item));
            }
        }));

        items.clear();
        items.addAll(menuDay.list);
        adapter.setItems(items);
        nameRecycler.setAdapter(adapter);

        // Marks the first item as the starting state; get(0) is reached only when the list is
        // non-empty, since an empty list returned earlier.
        for (MenuItem item : menuDay.list) {
            item.is_selected = false;
        }
        menuDay.list.get(0).is_selected = true;
        adapter.notifyDataSetChanged();


        // Keeps up to three pages on each side of the current one alive, so nearby menu pages keep
        // their state when swiped away.
        menuPager.setOffscreenPageLimit(3);
        // Removes the listener left by an earlier setupStateLayout call, so repeated loads do not
        // stack handlers.
        menuPager.clearOnPageChangeListeners();
        menuPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Only the page's own item is marked, so with needPost exactly one event carrying
                // that item is posted per selection.
                for (int i = 0; i < menuDay.list.size(); i++) {
                    if (i == position) {
                        menuDay.list.get(i).is_selected = true;
                        if (needPost){
                            EventBus.getDefault().post(new MenuItemEvent(menuDay.list.get(i)));
                        }
                    } else {
                        menuDay.list.get(i).is_selected = false;
                    }
                }
                adapter.notifyDataSetChanged();
                // Scrolls the name row so the selected name comes into view.
                nameRecycler.smoothScrollToPosition(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // For example, position 2 selects the third page, and through onPageSelected it moves the
        // mark from the first item to the third.
        menuPager.setCurrentItem(position);
    }


}
