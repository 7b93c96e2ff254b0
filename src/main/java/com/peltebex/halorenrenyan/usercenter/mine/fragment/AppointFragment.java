/*
 * Shows one tab of the user's reservations as a paged list. newInstance stores a tab tag in the
 * arguments, initData reads it back, and requestData, onRefresh and onLoadMore each send a request
 * to the reservation endpoint. The success callback is matched by request tag and updates
 * currentPage from the page value that was sent. dispatchAppointData then adds hotel or shop items
 * plus an end marker, or shows the empty view. initData has to run before any response arrives,
 * because dispatch switches on the tag it sets.
 */
package com.peltebex.halorenrenyan.usercenter.mine.fragment;

import android.os.Bundle;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.BaseListFragment;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineAppointBean;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineAppointData;
import com.peltebex.halorenrenyan.usercenter.mine.bean.ShopAppcointItem;
import com.peltebex.halorenrenyan.usercenter.mine.bean.ShopAppointAdapter;

import library.base.bean.BaseHaloBean;
import library.bean.EndItem;
import library.bean.EndItemBinder;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.common.ListUtils;
import library.util.common.MessageToaster;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 我的预约标签内容
 * <p>
 */
public class AppointFragment extends BaseListFragment {
    /**
     * Passed to the request manager as the tag and compared with the url argument in
     * onRequestSuccess, which is how responses for this request are picked out.
     */
    private static final String requestTag = "REQUEST_APPOINT_DATA";
    /**
     * Tab values callers pass to newInstance; dispatchAppointData compares the stored tag with
     * these.
     */
    public static final String HOTEL_TAG = "TAG_HOTEL";
    public static final String SHOP_TAG = "TAG_SHOP";
    /**
     * Bundle key under which newInstance stores the tab tag and initData reads it back.
     */
    private static final String APPOINT_TAG = "TAG_APPOINT";
    private String tag;
    private MineAppointBean appointBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_recyclerview;
    }

    public static AppointFragment newInstance(String tag) {
        AppointFragment fragment = new AppointFragment();
        Bundle bundle = new Bundle();
        bundle.putString(APPOINT_TAG, tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        tag = getArguments().getString(APPOINT_TAG);
    }

    @Override
    public void requestData() {
        super.requestData();

        // The loading state stays until a successful response reaches showContent or
        // showEmptyView.
        showLoading();

        // false means the request asks for page currentPage + 1 instead of the refresh page "0".
        requestAppointData(false);
    }


    @Override
    public void onRequestSuccess(String url, int requestCode, String hintMessage, BaseHaloBean baseBean) {
        super.onRequestSuccess(url, requestCode, hintMessage, baseBean);

        if (requestTag.equals(url)) {
            if ("1".equals(baseBean.iRet)) {
                appointBean = (MineAppointBean) baseBean;
                // The page value sent with this request decides how the list changes: "0" resets
                // it, any other value appends to it.
                if (appointBean.requestParamsEntity.paramsMap.get("page")
                        .equals("0")) {// 这次是刷新，加载页设置为1
                    // After a refresh the list holds page 1, so the next load-more asks for page
                    // 2.
                    currentPage = 1;
                    clearData();
                } else {
                    // For example, with currentPage 1 the load-more sent page "2", and this raises
                    // currentPage to 2.
                    currentPage++;
                }
                dispatchAppointData();
            } else {
                // A result code other than "1" shows the server's info text and leaves the list
                // unchanged.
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
        requestAppointData(true);
    }

    @Override
    public void onLoadMore() {
        requestAppointData(false);
    }

    @Override
    public void registerBinders(MultiTypeAdapter adapter) {
        adapter.register(HotelListItem.class, new HotelListBinder());
        adapter.register(ShopAppcointItem.class,new ShopAppointAdapter());
        adapter.register(EndItem.class, new EndItemBinder());
    }

    private void dispatchAppointData() {

        // Returns before showContent when the response has no data, so the loading view stays as
        // it was.
        if (appointBean == null || appointBean.data == null) return;

        showContent();
        MineAppointData data = appointBean.data;
        // A tag other than HOTEL_TAG or SHOP_TAG matches no case, and the list is only notified
        // without new rows.
        switch (tag) {
            case HOTEL_TAG:
                showHotelData(data);
                break;
            case SHOP_TAG:
               showShopData(data);
                break;
        }
        // Rows added by the show methods appear only after this notification.
        notifyDataChanged();
    }

    private void showHotelData(MineAppointData data){
        if (ListUtils.isEmpty(data.hotel)) {
            statusLayout.setEmptyView(R.string.no_null, R.drawable.mine_img_my_reservation,
                    R.string.no_data_mine_reservation);
            showEmptyView();
        } else {
            if (data != null && data.hotel != null) {
                // Clears has_line on the response's last item so the last row is drawn without a
                // divider; the isEmpty check above guarantees there is a last item.
                data.hotel.get(data.hotel.size() - 1).has_line = false;
                addItems(data.hotel);
            }
            // With per_page 1000 the first non-empty page is treated as the whole list: an end row
            // is appended and load-more is switched off.
            addItem(new EndItem());
            disableLoadMore();
        }
    }
    /**
     * Handles the hall list the same way as hotels, with the same reservation empty view.
     */
    private void showHallData(MineAppointData data){
        if (ListUtils.isEmpty(data.hall)) {
            statusLayout.setEmptyView(R.string.no_null, R.drawable.mine_img_my_reservation,
                    R.string.no_data_mine_reservation);
            showEmptyView();
        } else {
            if (data != null && data.hall != null) {
                data.hall.get(data.hall.size() - 1).has_line = false;
                addItems(data.hall);
            }
            addItem(new EndItem());
            disableLoadMore();
        }
    }
    /**
     * Shop reservations follow the hotel pattern; their rows are ShopAppcointItem objects bound by
     * ShopAppointAdapter.
     */
    private void showShopData(MineAppointData data){
        if (ListUtils.isEmpty(data.shop)) {
            statusLayout.setEmptyView(R.string.no_null, R.drawable.mine_img_my_reservation,
                    R.string.no_data_mine_reservation);
            showEmptyView();
        } else {
            if (data != null && data.shop != null) {
                data.shop.get(data.shop.size() - 1).has_line = false;
                addItems(data.shop);
            }
            addItem(new EndItem());
            disableLoadMore();
        }
    }

    private void requestAppointData(boolean isRefresh) {
        // currentPage + 1 + "" adds before concatenating, so currentPage 1 gives "2", not "11".
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : currentPage + 1 + "")
                .add("per_page", "1000")
                .build();

        // The third code differs between refresh and load-more; the response is parsed into
        // MineAppointBean and delivered to this fragment's success and failure callbacks.
        HaloRequestManager
                .getInstance(getActivity())
                .send(2001,
                        4001,
                        isRefresh
                                ? 3001
                                : 3002,
                        5002, requestTag,
                        params, ApiConfig.hotelUserReserveUrl,
                        MineAppointBean.class, this);
    }

}
