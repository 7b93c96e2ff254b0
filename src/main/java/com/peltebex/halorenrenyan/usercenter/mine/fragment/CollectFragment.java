/*
 * Shows one tab of the user's favourites, hotels or halls, as a paged list. The tab tag from
 * newInstance decides in requestCollectData which module parameter, request tag and response class
 * go to the shared collection endpoint. onRequestSuccess tells the two responses apart by request
 * tag, updates currentPage from the page sent, and hands off to showHotelData or showHallData.
 * Those fill the list or show the favourites empty view. Each instance serves one tab, so one
 * fragment receives only one request tag, and both branches use the same currentPage.
 */
package com.peltebex.halorenrenyan.usercenter.mine.fragment;

import android.os.Bundle;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.BaseListFragment;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.homepage.bean.HallListItem;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCollectHallBean;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCollectHallData;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCollectHotelBean;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCollectHotelData;
import com.peltebex.halorenrenyan.usercenter.mine.binder.HallBinder;

import library.base.bean.BaseHaloBean;
import library.bean.EndItem;
import library.bean.EndItemBinder;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.common.ListUtils;
import library.util.common.MessageToaster;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 我的收藏标签内容
 * <p>
 */
public class CollectFragment extends BaseListFragment {
    /**
     * Two request tags let one success callback send hotel and hall responses to their own bean
     * types.
     */
    private static final String HOTEL_REQUEST_TAG = "REQUEST_COLLECT_HOTEL_DATA";
    private static final String HALL_REQUEST_TAG = "REQUEST_COLLECT_HALL_DATA";
    public static final String HOTEL_TAG = "TAG_HOTEL";
    public static final String HALL_TAG = "TAG_HALL";
    /**
     * Bundle key under which newInstance stores the tab tag and initData reads it back.
     */
    private static final String COLLECT_TAG = "TAG_COLLECT";
    private String tag;
    private MineCollectHotelBean hotelBean;
    private MineCollectHallBean hallBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_recyclerview;
    }

    public static CollectFragment newInstance(String tag) {
        CollectFragment fragment = new CollectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(COLLECT_TAG, tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Has to run before requestCollectData, whose switch needs the tag set here.
        tag = getArguments().getString(COLLECT_TAG);
    }

    @Override
    public void requestData() {
        super.requestData();

        showLoading();

        // The first load asks for page currentPage + 1 rather than "0", so it takes the append
        // branch on success.
        requestCollectData(false);
    }


    @Override
    public void onRequestSuccess(String url, int requestCode, String hintMessage, BaseHaloBean baseBean) {
        super.onRequestSuccess(url, requestCode, hintMessage, baseBean);

        if (HOTEL_REQUEST_TAG.equals(url)) {
                if ("1".equals(baseBean.iRet)) {
                    hotelBean = (MineCollectHotelBean) baseBean;

                    // 分页列表一定要设置加载页数
                    if (hotelBean.requestParamsEntity.paramsMap.get("page").equals("0")) {// 这次是刷新，加载页设置为1
                        currentPage = 1;
                        clearData();
                    } else {
                        // For example, currentPage 1 sent page "2", and this raises currentPage to
                        // 2 for the next load-more.
                        currentPage++;
                    }

                    showHotelData();
                } else {
                    // When the result code is not "1", the server's info text is shown and the
                    // list is kept.
                    MessageToaster.show(getContext(), baseBean.info);
                }
        } else if (HALL_REQUEST_TAG.equals(url)) {
                // Mirrors the hotel branch but casts to MineCollectHallBean, the class
                // requestCollectData chose for this tag.
                if ("1".equals(baseBean.iRet)) {
                    hallBean = (MineCollectHallBean) baseBean;

                    // 分页列表一定要设置加载页数
                    if (hallBean.requestParamsEntity.paramsMap.get("page").equals("0")) {// 这次是刷新，加载页设置为1
                        currentPage = 1;
                        clearData();
                    } else {
                        currentPage++;
                    }

                    showHallData();
                } else {
                    MessageToaster.show(getContext(), baseBean.info);
                }
        }
    }

    @Override
    public void onRequestFailed(String url, int requestCode, String hintMessage, BaseHaloBean baseBean) {
        // Failures get only BaseListFragment's handling.
        super.onRequestFailed(url, requestCode, hintMessage, baseBean);

    }

    @Override
    public void onRefresh() {
        requestCollectData(true);
    }

    @Override
    public void onLoadMore() {
        requestCollectData(false);
    }

    @Override
    public void registerBinders(MultiTypeAdapter adapter) {
        // Hall rows use HallBinder from this package, hotel rows the homepage binder, and EndItem
        // the end-of-list row.
        adapter.register(HotelListItem.class, new HotelListBinder());
        adapter.register(HallListItem.class, new HallBinder());
        adapter.register(EndItem.class, new EndItemBinder());
    }

    private void showHotelData() {
        // showContent runs before the null check, so a successful response without data clears the
        // loading state but adds no rows.
        showContent();
        if (hotelBean == null || hotelBean.data == null) return;
        showHotelList(hotelBean.data);
        // Rows added by showHotelList appear only after this notification.
        notifyDataChanged();
    }

    private void showHallData() {
        showContent();
        if (hallBean == null || hallBean.data == null) return;
        showHallList(hallBean.data);
        notifyDataChanged();
    }

    private void showHallList(MineCollectHallData data) {
        // Both tabs use the same favourites empty view when the list is empty.
        if (ListUtils.isEmpty(data.list)) {
            statusLayout.setEmptyView(R.string.no_null, R.drawable.mine_img_my_favorite,
                    R.string.no_data_mine_favorite);
            showEmptyView();
        } else {
            if (data != null && data.list != null) {
                // Clearing has_line on the last hall makes HallBinder hide that row's divider; the
                // isEmpty check guarantees there is a last item.
                data.list.get(data.list.size() - 1).has_line = false;
                addItems(data.list);
            }
            // With per_page 1000 the first non-empty page counts as the whole list: an end row is
            // appended and load-more is switched off.
            addItem(new EndItem());
            disableLoadMore();
        }
    }

    private void showHotelList(MineCollectHotelData data) {
        if (ListUtils.isEmpty(data.list)) {
            statusLayout.setEmptyView(R.string.no_null, R.drawable.mine_img_my_favorite,
                    R.string.no_data_mine_favorite);
            showEmptyView();
        } else {
            if (data != null && data.list != null) {
                // Clears has_line on the last hotel so that row is drawn without a divider.
                data.list.get(data.list.size() - 1).has_line = false;
                addItems(data.list);
            }
            addItem(new EndItem());
            disableLoadMore();
        }
    }

    private void requestCollectData(boolean isRefresh) {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : currentPage + 1 + "")
                .add("per_page", "1000")
                .build();

        String requestTag;
        String url;
        Class beanClass;
        // Each tab picks the module parameter, request tag and bean class together, so the
        // response tag and cast in onRequestSuccess match; any other tag returns without sending a
        // request.
        switch (tag) {
            case HOTEL_TAG:
                params.add("module", "hotel");
                requestTag = HOTEL_REQUEST_TAG;
                // Both tabs use the same URL; only the module value "hotel" or "hall" separates
                // them.
                url = ApiConfig.hotelUserCollectionV3Url;
                beanClass = MineCollectHotelBean.class;
                break;
            case HALL_TAG:
                params.add("module", "hall");
                requestTag = HALL_REQUEST_TAG;
                url = ApiConfig.hotelUserCollectionV3Url;
                beanClass = MineCollectHallBean.class;
                break;
            default:
                return;
        }

        // The chosen bean class tells the manager how to parse the response, and the third code
        // differs between refresh and load-more.
        HaloRequestManager
                .getInstance(getActivity())
                .send(2001,
                        4001,
                        isRefresh
                                ? 3001
                                : 3002,
                        5002, requestTag,
                        params, url,
                        beanClass, this);
    }

}
