/*
 * Hosts a single RecyclerView list inside a refresh layout and keeps its rows, paging counters and
 * pull states in one place for subclasses. initViews reads arguments, runs the superclass setup
 * and aliases the shared root and state layouts. It then builds the adapter over adapterItems and
 * wires pull-to-refresh and load-more into onRefresh and onLoadMore. Data comes through
 * requestData, which runs on the first lazy load, on a default refresh and from loadFirstPage.
 * Every request result, success or failure, ends both pull animations. A reload asked for while
 * the fragment is hidden is held in needRefresh and carried out on the next onVisible.
 */
package com.peltebex.halorenrenyan.baserooter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peltebex.app.layoutview.StateLayout;
import com.peltebex.halorenrenyan.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import library.base.bean.BaseHaloBean;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 列表碎片：布局里的 R.id.refreshLayout（下拉刷新、上拉加载）包着 R.id.recyclerView，
 * 列表内容放在 adapterItems 里，分页用 page/currentPage 和 pageSize。
 * 子类在 registerItemBinders（或 registerBinders、registerItemTypes）里注册条目，
 * 在 onRefresh/onRefreshData 里请求第一页，在 onLoadMore/onLoadMoreData 里请求下一页。
 */
public abstract class BaseListFragment extends HaloBaseFragment {

    /**
     * Both widgets stay null when the layout has no R.id.recyclerView or R.id.refreshLayout, and
     * every helper below checks for that, so a layout without a list does not crash.
     */
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RefreshLayout refreshLayout;
    /**
     * The adapter is given this same Items object, so adding or clearing here changes what it
     * shows, but rows redraw only after notifyItemsChanged.
     */
    public Items adapterItems = new Items();
    /**
     * Created in initView and null until then, which notifyItemsChanged checks for.
     */
    private MultiTypeAdapter listAdapter;
    /**
     * 列表以外的头部区域所在的视图（即根布局）
     */
    public View headerView;
    /**
     * 与 stateLayout 是同一个状态布局
     */
    public StateLayout loadingLayout;
    /**
     * Filled in initViews; before that this field and loadingLayout are null even when stateLayout
     * is already set.
     */
    public StateLayout statusLayout;
    /**
     * 已加载的页数；0 表示还没有数据，请求下一页时传 currentPage + 1，刷新时传 0
     */
    public int currentPage = 0;
    /**
     * loadFirstPage resets this and currentPage together to 0; nothing in this class advances
     * either counter, so subclasses must do that.
     */
    public int page = 0;
    /**
     * Page length that subclasses can send with a request; this class never reads it itself.
     */
    public int pageSize = 20;
    /**
     * 不可见时发生的刷新要求，等到可见时再执行
     */
    private boolean needRefresh = false;

    @Override
    public void initViews() {
        // Runs before super.initViews, so fields filled from getArguments() are ready for anything
        // the superclass setup calls.
        readArguments();
        super.initViews();
        headerView = rootView;
        loadingLayout = stateLayout;
        statusLayout = stateLayout;
        initView();
        onInitView();
    }

    /**
     * 查找列表控件并注册条目；子类覆写时先准备好注册条目要用的对象再调用 super
     */
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        layoutManager = new LinearLayoutManager(getActivity());
        listAdapter = new MultiTypeAdapter();
        // All three registration hooks run, in this order, before setItems, so a subclass can use
        // any one of them.
        registerItemBinders(listAdapter);
        registerBinders(listAdapter);
        registerItemTypes(listAdapter);
        listAdapter.setItems(adapterItems);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(listAdapter);
        }
        if (refreshLayout != null) {
            // Swipe callbacks go to the overridable onRefresh and onLoadMore, not straight to the
            // data methods.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    BaseListFragment.this.onRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout layout) {
                    BaseListFragment.this.onLoadMore();
                }
            });
        }
    }

    /**
     * 列表控件就绪后调用
     */
    public void onInitView() {
    }

    /**
     * 在查找控件前读取 getArguments()
     */
    public void readArguments() {
    }

    public void registerItemBinders(MultiTypeAdapter adapter) {
    }

    public void registerBinders(MultiTypeAdapter adapter) {
    }

    public void registerItemTypes(MultiTypeAdapter adapter) {
    }

    /**
     * 第一次可见时请求数据
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        requestData();
    }

    /**
     * 请求数据，子类覆写
     */
    public void requestData() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (needRefresh) {
            // Cleared before reloading, so one markNeedRefresh call gives exactly one reload.
            needRefresh = false;
            loadFirstPage();
        }
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        onRefreshData();
    }

    /**
     * 下拉刷新时重新加载，子类覆写为请求第一页
     */
    public void onRefreshData() {
        // The default refresh repeats the lazy-load path, which calls super.onLazyLoad() again and
        // then requestData.
        onLazyLoad();
    }

    /**
     * 上拉加载
     */
    public void onLoadMore() {
        onLoadMoreData();
    }

    /**
     * 上拉加载下一页，子类覆写；默认没有更多可加载
     */
    public void onLoadMoreData() {
        // finishLoadMore(true) ends the footer animation as a success without setting the
        // no-more-data flag, so the next pull-up asks again.
        finishLoadMore(true);
    }

    /**
     * 整个页面重新加载时调用
     */
    public void onReload() {
    }

    @Override
    public void reloadData() {
        // The subclass hook runs before the superclass reload.
        onReload();
        super.reloadData();
    }

    /**
     * 清空列表，从第一页重新加载
     */
    public void loadFirstPage() {
        // Both page counters go back to 0 before the request, so the subclass asks for the first
        // page.
        currentPage = 0;
        page = 0;
        clearItems();
        // Notifying right after clearing makes the RecyclerView drop the old rows before the
        // loading view and the new data arrive.
        notifyItemsChanged();
        showLoadingView();
        // The superclass loadData and then requestData both run here, while onLazyLoad calls only
        // requestData.
        loadData();
        requestData();
    }

    public void refreshData() {
        loadFirstPage();
    }

    /**
     * 下次可见时从第一页重新加载
     */
    public void markNeedRefresh() {
        needRefresh = true;
    }

    public void setNeedRefresh() {
        markNeedRefresh();
    }

    @Override
    public void onRequestSuccess(String tag, int code, String msg, BaseHaloBean bean) {
        super.onRequestSuccess(tag, code, msg, bean);
        // Ending refresh and load-more on both outcomes means no spinner stays on screen after a
        // failed request.
        finishLoading();
    }

    @Override
    public void onRequestFailed(String tag, int code, String msg, BaseHaloBean bean) {
        super.onRequestFailed(tag, code, msg, bean);
        finishLoading();
    }

    // ---------- 列表数据 ----------

    public void addItem(Object item) {
        adapterItems.add(item);
    }

    public void addItems(List<?> items) {
        // A null list is ignored and does not throw.
        if (items != null) {
            adapterItems.addAll(items);
        }
    }

    public void addAllItems(List<?> items) {
        addItems(items);
    }

    /**
     * 清空后可以重新上拉加载
     */
    public void clearItems() {
        adapterItems.clear();
        if (refreshLayout != null) {
            // Clearing resets the no-more-data flag, so a fresh list can be pulled up again.
            refreshLayout.setNoMoreData(false);
        }
    }

    public void clearList() {
        clearItems();
    }

    public void clearData() {
        clearItems();
    }

    public void notifyItemsChanged() {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    public void notifyListChanged() {
        notifyItemsChanged();
    }

    public void notifyDataChanged() {
        notifyItemsChanged();
    }

    public int getListCount() {
        return adapterItems.size();
    }

    public int getListSize() {
        return getListCount();
    }

    // ---------- 刷新控件 ----------

    /**
     * 结束刷新和加载，并可以重新上拉加载
     */
    public void resetLoadState() {
        finishLoading();
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(enabled);
        }
    }

    public void enableLoadMore(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void disableLoadMore() {
        setLoadMoreEnabled(false);
    }

    public void finishLoadMore(boolean success) {
        if (refreshLayout != null) {
            // A delay of 0 ends the animation at once, and the last argument false leaves the
            // no-more-data flag unset.
            refreshLayout.finishLoadMore(0, success, false);
        }
    }

    /**
     * Overrides the superclass version to end this layout's refresh animation, and does nothing
     * when the layout is missing.
     */
    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    public void finishRefreshing() {
        finishRefresh();
    }

    /**
     * 结束刷新和加载
     */
    public void finishLoading() {
        finishRefresh();
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 已加载全部数据，不能再上拉加载
     */
    public void setNoMoreData() {
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(true);
        }
    }

    public void showNoMoreData() {
        setNoMoreData();
    }

    /**
     * 加载下一页失败：保留已有列表，只提示
     */
    public void showLoadMoreError(int errorCode, String message) {
        // Shows only the superclass error prompt and leaves the list and the state layout as they
        // are.
        showRequestError(errorCode, message);
    }

    // ---------- 状态布局 ----------

    public void showContent() {
        showContentView();
    }

    public void showLoadingView() {
        if (stateLayout != null) {
            stateLayout.showLoadingView();
        }
    }

    public void showLoading() {
        showLoadingView();
    }

    public void hideLoadingView() {
        // Goes through the superclass showContentView, not through stateLayout directly.
        showContentView();
    }

    public void showErrorView() {
        if (stateLayout != null) {
            stateLayout.showError();
        }
    }

    public void showEmptyView() {
        if (stateLayout != null) {
            stateLayout.showEmpty();
        }
    }
}
