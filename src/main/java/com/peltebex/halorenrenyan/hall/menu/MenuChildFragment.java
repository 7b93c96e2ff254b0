/*
 * Shows one set menu as two lists. The left list holds its categories. The right list shows, for
 * the selected category, a title row with the menu name, one row per dish-type group and a footer
 * with the service fee and gift text. The MenuItem arrives as a Serializable argument, and
 * initViews builds both adapters, marks the first category and fills the right list through
 * refreshMenu. Selection lives in each MenuCateItem's is_selected flag: a tap clears every flag,
 * sets the tapped one and rebuilds the right list.
 */
package com.peltebex.halorenrenyan.hall.menu;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseFragment;
import com.peltebex.halorenrenyan.hall.bean.MenuBottomBinder;
import com.peltebex.halorenrenyan.hall.bean.MenuBottomItem;
import com.peltebex.halorenrenyan.hall.bean.MenuCateBinder;
import com.peltebex.halorenrenyan.hall.bean.MenuCateItem;
import com.peltebex.halorenrenyan.hall.bean.MenuDishTypeBinder;
import com.peltebex.halorenrenyan.hall.bean.MenuDishTypeItem;
import com.peltebex.halorenrenyan.hall.bean.MenuItem;
import com.peltebex.halorenrenyan.hall.bean.MenuTopBinder;
import com.peltebex.halorenrenyan.hall.bean.MenuTopItem;

import library.util.ItemClickListener;
import library.util.common.ListUtils;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Description 子菜单
 */

public class MenuChildFragment extends HaloBaseFragment {

    private MultiTypeAdapter cateAdapter;
    private MultiTypeAdapter menuAdapter;
    private Items cateItems;
    private Items menuItems;

    /**
     * The key "menuItem" must match the one read in initViews.
     */
    public static MenuChildFragment newInstance(MenuItem data) {
        MenuChildFragment child = new MenuChildFragment();
        Bundle args = new Bundle();
        args.putSerializable("menuItem", data);
        child.setArguments(args);
        return child;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hall_menu_child;
    }

    @Override
    public void initViews() {
        // menuItem.menu must be non-null here, because it is iterated and added to cateItems below
        // without a null check.
        final MenuItem menuItem = (MenuItem) getArguments().getSerializable("menuItem");
        RecyclerView cate_recycler = (RecyclerView) rootView.findViewById(R.id.rv_cate);
        RecyclerView menu_recycler = (RecyclerView) rootView.findViewById(R.id.rv_menu);
        cateAdapter = new MultiTypeAdapter();
        menuAdapter = new MultiTypeAdapter();

        cateItems = new Items();
        menuItems = new Items();
        cateAdapter.setItems(cateItems);
        menuAdapter.setItems(menuItems);

        HLLinearLayoutManager manager1 = new HLLinearLayoutManager(getActivity());
        HLLinearLayoutManager manager2 = new HLLinearLayoutManager(getActivity());

        cate_recycler.setLayoutManager(manager1);
        menu_recycler.setLayoutManager(manager2);

        cateAdapter.register(MenuCateItem.class, new MenuCateBinder().setListener(new ItemClickListener<MenuCateItem>() {
            @Override
            public void onItemClick(MenuCateItem item) {
                // The left list shows the same objects as menuItem.menu, so flipping these flags
                // is what the redraw reflects.
                for (MenuCateItem cate : menuItem.menu) {
                    cate.is_selected = false;
                }
                item.is_selected = true;
                cateAdapter.notifyDataSetChanged();
                refreshMenu(menuItem, item);
            }
        }));
        menuAdapter.register(MenuTopItem.class, new MenuTopBinder());//头部标题
        menuAdapter.register(MenuDishTypeItem.class, new MenuDishTypeBinder());//条目名称-菜品类型
        menuAdapter.register(MenuBottomItem.class, new MenuBottomBinder());//底部服务费

        cate_recycler.setAdapter(cateAdapter);
        menu_recycler.setAdapter(menuAdapter);


        //一级目录
        cateItems.addAll(menuItem.menu);
        //二级目录

        for (MenuCateItem menu : menuItem.menu) {
            menu.is_selected = false;
        }
        // With an empty menu, no category is marked and the right list stays empty.
        if (!ListUtils.isEmpty(menuItem.menu)) {
            menuItem.menu.get(0).is_selected = true;
            // For example, the sample 优惠套餐 menu marks 菜单目录 and gives the right list four rows: the
            // title, the type 7 group, the type 9 group and the footer.
            refreshMenu(menuItem, menuItem.menu.get(0));
        }


    }

    /**
     * Rebuilds the right list from scratch on each call: the title, then the category's groups in
     * order, then a new footer copied from menuItem. item.list must be non-null.
     */
    private void refreshMenu(MenuItem menuItem, MenuCateItem item) {
        menuItems.clear();
        menuItems.add(new MenuTopItem(menuItem.name));
        menuItems.addAll(item.list);
        MenuBottomItem bottomItem = new MenuBottomItem();
        bottomItem.service_fee = menuItem.service_fee;
        bottomItem.present_project = menuItem.present_project;
        menuItems.add(bottomItem);
        menuAdapter.notifyDataSetChanged();
    }

}
