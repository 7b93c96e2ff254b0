/*
 * Shows a paged list of articles of one type, passed in through newInstance's arguments. Refresh
 * asks for page "0", while load-more and the initial load ask for page + 1. onRequestSuccess reads
 * the page parameter kept on the response bean's request entity. It then either clears the list
 * and resets the counter to 1 or advances the counter. renderStrategies appends the batch and
 * shows either the empty state or an end marker. page, pageSize and the list helpers come from
 * BaseListFragment.
 */
package com.peltebex.halorenrenyan.hotel.strategy;

import android.os.Bundle;

import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.BaseListFragment;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3ArticleChildItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HotelStrategyBean;
import com.peltebex.halorenrenyan.homepage.binder.HomeArticleBinder;

import library.base.bean.BaseHaloBean;
import library.bean.EndItem;
import library.bean.EndItemBinder;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.common.MessageToaster;

import me.drakeet.multitype.MultiTypeAdapter;

public class StrategyListFragment extends BaseListFragment {

    private static final String STRATEGY_REQUEST_KEY = "REQUEST_STRATEGY_INFO";
    private static final String ARG_TYPE_KEY = "TAG_TYPE";
    private HotelStrategyBean hotelStrategy;
    private String type;

    public static StrategyListFragment newInstance(String type) {
        StrategyListFragment fragment = new StrategyListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Arguments must be set, as newInstance does, before initData runs; requestStrategies
        // later sends this value as the "type" parameter.
        type = getArguments().getString(ARG_TYPE_KEY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_recyclerview;
    }

    @Override
    public void onRequestSuccess(String type, int id, String message, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(type, id, message, baseHaloBean);
        // Here type is the request key passed to send, not the article type field; responses under
        // any other key fall through.
        switch (type) {
            case STRATEGY_REQUEST_KEY:
                if ("1".equals(baseHaloBean.iRet)) {
                    hotelStrategy = (HotelStrategyBean) baseHaloBean;
                    // A refresh sends page 0, so its reply resets page to 1 and clears the list. A
                    // load-more while page is 1 sends 2, and its reply moves page to 2.
                    if (hotelStrategy.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        this.page = 1;
                        clearList();
                    } else {
                        this.page++;
                    }

                    renderStrategies();
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    private void renderStrategies() {
        showContentView();
        // A total of 0 shows the empty state and stops loading without adding items or notifying
        // the adapter.
        if (hotelStrategy.data.total == 0) {
            this.stateLayout.showEmpty(R.string.no_null, R.drawable.ico_nodata, R.string.no_data);
            finishLoading();
            return;
        }
        addItems(hotelStrategy.data.list);
        finishLoading();
        // Once the shown count reaches the total, for example 20 of 20, the last item of this
        // batch loses its line, an EndItem is appended and showNoMoreData is called. The following
        // notifyListChanged redraws the list, including the changed flag.
        if (getListSize() >= hotelStrategy.data.total) {
            hotelStrategy.data.list.get(hotelStrategy.data.list.size() - 1).has_line = false;
            addItem(new EndItem());
            showNoMoreData();
        }
        notifyListChanged();

    }

    @Override
    public void onRequestFailed(String type, int id, String message, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(type, id, message, baseHaloBean);
        MessageToaster.show(getContext(), baseHaloBean.info);
    }

    @Override
    public void onRefresh() {
        requestStrategies(true);
    }

    @Override
    public void onLoadMore() {
        requestStrategies(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        requestStrategies(false);
    }

    private void requestStrategies(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : (this.page + 1) + "")
                .add("per_page", this.pageSize + "")
                .addUrlPart("article")
                .add("type", type)
                .build();
        HaloRequestManager.getInstance(getActivity()).send(2001, 4001, 3002, 5002,
                STRATEGY_REQUEST_KEY, entity, ApiConfig.hotelListV2Url, HotelStrategyBean.class, this);
    }

    @Override
    public void registerBinders(MultiTypeAdapter adapter) {
        // Articles and the trailing EndItem are the two types this list's adapter can draw.
        adapter.register(HomeV3ArticleChildItem.class, new HomeArticleBinder());
        adapter.register(EndItem.class, new EndItemBinder());
    }
}
