/*
 * Abstract paged-list activity that binds a RecyclerView to a MultiTypeAdapter and wraps a
 * pull-to-refresh layout. Two lists travel together: adapterItems backs the adapter and holds
 * every shown row, while dataItems holds only the rows counted as data. The overloads that take
 * isSavedDataList=false add display-only rows that go into adapterItems alone. Pull and load-more
 * gestures post onRefreshData or onLoadMoreData 100 ms later, and subclasses fill the lists and
 * finish the spinners through the finish helpers. The list mutators never notify the adapter, so
 * callers call notifyAdapter afterwards. loadData2 resets to page 0 and empties both lists.
 */
package com.peltebex.halorenrenyan.baserooter;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peltebex.app.util.DynamicTimeFormat;
import com.peltebex.app.util.ViewUtil;
import com.peltebex.halorenrenyan.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

import library.util.common.ListUtils;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public abstract class HaloBaseRecyclerActivity extends HaloBaseShareActivity {

    /**
     * Set by setupRefreshLayout; header stays null unless the layout's header is a ClassicsHeader.
     */
    protected ClassicsHeader header;
    protected ClassicsFooter footer;
    protected RefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected MultiTypeAdapter adapter;

    /**
     * Page counter left to subclasses; within this class only loadData2 resets it to 0.
     */
    protected int pageIndex = 0;
    protected int pageSize = 20;

    private ImageView gifView;

    /**
     * Backing list handed to the adapter by setupRecyclerView; it holds every displayed row.
     */
    protected Items adapterItems = new Items();

    /**
     * Rows counted by getDataCount; display-only rows added with isSavedDataList=false appear in
     * adapterItems but not here.
     */
    protected List<Object> dataItems = new LinkedList<>();

    @Override
    public void initView() {
        // Any of these views may be null; the two setup methods skip a null view.
        recyclerView = (RecyclerView) ViewUtil.findView(rootView, R.id.recyclerView);
        refreshLayout = (RefreshLayout) ViewUtil.findView(rootView, R.id.refreshLayout);
        gifView = (ImageView) ViewUtil.findView(rootView, R.id.gif_view);

        // Loads the animated loading gif into gif_view with Glide.
        Glide.with(this).load(R.drawable.loading_gif_header).asGif().into(gifView);

        setupRecyclerView(recyclerView);
        setupRefreshLayout(refreshLayout);
    }


    public RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    /**
     * finishLoadMore arguments are delay 0, success true and noMoreData true, so both spinners
     * stop and no further pages are offered.
     */
    public void finishWithNoMoreData() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(0, true, true);
    }

    /**
     * The load-more spinner finishes after a 1000 ms delay.
     */
    public void refreshDelayed() {
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(1000);
    }

    public abstract void onRefreshData();

    public abstract void onLoadMoreData();

    /**
     * Same as refreshDelayed() but passes size to finishLoadMore instead of 1000.
     */
    public void refreshDelayed(int size) {
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(size);
    }

    public void stopLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    public void onRecyclerViewReady(RecyclerView recyclerView) {

    }

    /**
     * direction is passed as the success argument of finishLoadMore, with noMoreData false.
     */
    public void autoRefresh(boolean direction) {
        dismissLoadingDialog();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore(1000, direction, false);
    }

    /**
     * Passes false, so it clears the no-more-data flag rather than setting it.
     */
    public void setNoMoreData() {
        refreshLayout.setNoMoreData(false);
    }

    /**
     * Does not notify the adapter; callers refresh the list with notifyAdapter.
     */
    public void resetData() {
        adapterItems.clear();
        dataItems.clear();
        refreshLayout.setNoMoreData(false);
    }


    public abstract void setupAdapter(MultiTypeAdapter adapter);

    public void onLoadEmpty() {

    }

    /**
     * True only for "0" or "1"; null or any other string gives false.
     */
    public boolean appendShareCode(String shareCode) {
        return "0".equals(shareCode) || "1".equals(shareCode);
    }


    public int getDataCount() {
        return ListUtils.getSize(dataItems);
    }


    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }


    public int getPageSize() {
        return pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Mutators change both lists without notifying the adapter; call notifyAdapter afterwards.
     */
    public void addItem(Object object) {
        adapterItems.add(object);
        dataItems.add(object);
    }

    public void addItem(Object object, boolean isSavedDataList) {
        adapterItems.add(object);
        if (isSavedDataList) {
            dataItems.add(object);
        }
    }

    /**
     * position indexes both lists, so it must also fit dataItems; with one display-only row,
     * adapterItems size 5 and dataItems size 4, position 5 fits the first list but throws
     * IndexOutOfBoundsException on the second.
     */
    public void addItem(int position, Object object) {
        adapterItems.add(position, object);
        dataItems.add(position, object);
    }

    public void addItem(int position, Object object, boolean isSavedDataList) {
        adapterItems.add(position, object);
        if (isSavedDataList) {
            dataItems.add(position, object);
        }
    }


    /**
     * remove(Object) drops only the first equal element from each list.
     */
    public void removeItem(Object object) {
        adapterItems.remove(object);
        dataItems.remove(object);
    }

    public void removeItems(List<Object> objectList) {
        adapterItems.removeAll(objectList);
        dataItems.removeAll(objectList);
    }

    public void appendItems(List<?> objectItems) {
        adapterItems.addAll(objectItems);
        dataItems.addAll(objectItems);
    }

    public void addItems(List<?> objectItems, boolean isSavedDataList) {
        adapterItems.addAll(objectItems);
        if (isSavedDataList) {
            dataItems.addAll(objectItems);
        }
    }

    public void addItems(int position, List<?> objectItems) {
        adapterItems.addAll(position, objectItems);
        dataItems.addAll(position, objectItems);
    }


    public void addItems(int position, List<?> objectItems, boolean isSavedDataList) {
        adapterItems.addAll(position, objectItems);
        if (isSavedDataList) {
            dataItems.addAll(position, objectItems);
        }
    }

    /**
     * setupAdapter runs before setItems and setAdapter, so item types are registered before rows
     * are bound; onRecyclerViewReady sees the view with its layout manager already set.
     */
    public void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(createLayoutManager());
            onRecyclerViewReady(recyclerView);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            adapter = new MultiTypeAdapter();
            setupAdapter(adapter);
            adapter.setItems(adapterItems);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The passed adapter is not stored in the adapter field, so notifyAdapter does not reach it.
     */
    public void setupRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(createLayoutManager());
            onRecyclerViewReady(recyclerView);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            setupAdapter(adapter);
            adapter.setItems(adapterItems);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Binds items instead of adapterItems, so the addItem family does not change what this adapter
     * shows.
     */
    public void setupRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, RecyclerView.LayoutManager layoutManager, Items items) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            onRecyclerViewReady(recyclerView);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            setupAdapter(adapter);
            adapter.setItems(items);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Load-more does not start on its own and stays allowed when the content does not fill the
     * screen.
     */
    public void setupRefreshLayout(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableOverScrollBounce(false);
            refreshLayout.setEnableHeaderTranslationContent(true);
            refreshLayout.getLayout().setBackgroundResource(android.R.color.transparent);
            // Primary colors: 0, a fully transparent background, and the grey accent 0xff666666.
            refreshLayout.setPrimaryColors(0, 0xff666666);

            if (refreshLayout.getRefreshHeader() instanceof ClassicsHeader) {
                header = (ClassicsHeader) refreshLayout.getRefreshHeader();
            }
            // The cast is unchecked: the footer must be a ClassicsFooter or null, or this throws
            // ClassCastException.
            footer = (ClassicsFooter) refreshLayout.getRefreshFooter();
            if (header != null) {
                // The header shows the last refresh time through DynamicTimeFormat.
                header.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
                header.setSpinnerStyle(SpinnerStyle.Translate);
            }

            if (footer != null) {
                footer.setSpinnerStyle(SpinnerStyle.Scale);
            }


            refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            // Work starts 100 ms later on the layout's view. onRefreshData() runs before setNoMoreData(false).
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(final RefreshLayout refreshlayout) {
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HaloBaseRecyclerActivity.this.onRefreshData();
                            refreshlayout.setNoMoreData(false);
                        }
                    }, 100);
                }
            });

            // The second listener likewise defers onLoadMoreData() by 100 ms.
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(final RefreshLayout refreshlayout) {
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HaloBaseRecyclerActivity.this.onLoadMoreData();
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    public void loadData2() {
        // Resets to page 0 and empties both lists; it fetches nothing, which is left to
        // onRefreshData.
        pageIndex = 0;
        resetData();
    }

    @Override
    protected void onDestroy() {
        // After super.onDestroy, both lists are emptied, the recycler reference is dropped and the
        // gif drawable is cleared.
        super.onDestroy();

        if (adapterItems != null) {
            adapterItems.clear();
        }

        if (dataItems != null) {
            dataItems.clear();
        }

        if (recyclerView != null) {
            recyclerView = null;
        }

        if (gifView != null) {
            gifView.setImageDrawable(null);
            gifView=null;
        }

    }
}
