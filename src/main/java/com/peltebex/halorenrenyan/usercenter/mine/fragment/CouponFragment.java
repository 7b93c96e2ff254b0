/*
 * Shows one tab of the user's coupons, fetched for a type passed in through the fragment
 * arguments. newInstance stores the type, readArguments copies it into couponType, and onLazyLoad
 * or a pull-to-refresh then calls requestCoupons. The reply comes back through onRequestSuccess
 * under CARD_INFO_REQUEST_TAG, is kept in couponBean and drawn by showCoupons. Tapping a coupon
 * opens a QR dialog, which is kept so onDestroy can dismiss it.
 */
package com.peltebex.halorenrenyan.usercenter.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.BaseListFragment;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.usercenter.coupon.CouponQrDialog;
import com.peltebex.halorenrenyan.usercenter.mine.MyCouponListActivity;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCouponBean;
import com.peltebex.halorenrenyan.usercenter.mine.bean.MineCouponItem;
import com.peltebex.halorenrenyan.usercenter.mine.binder.CouponBinder;

import library.base.bean.BaseHaloBean;
import library.bean.EndItem;
import library.bean.EndItemBinder;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.ItemClickListener;
import library.util.common.MessageToaster;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * @类描述:我的-优惠券
 */
public class CouponFragment extends BaseListFragment {
    private MineCouponBean couponBean;
    private CouponQrDialog couponDialog;
    private static final String ARG_COUPON_TYPE = "TAG_COUPON";
    private String couponType;
    private static final String CARD_INFO_REQUEST_TAG = "REQUEST_CARD_INFO";


    /**
     * Opens MyCouponListActivity; the fragment itself is created through newInstance.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MyCouponListActivity.class);
        ActivityLauncher.startActivity(activity, intent, true);
    }

    /**
     * requestCoupons sends couponType as the type parameter, so readArguments must have read this
     * bundle value back first.
     */
    public static CouponFragment newInstance(String type) {
        CouponFragment fragment = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_COUPON_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRequestSuccess(String tag, int requestCode, String iReqTag, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(tag, requestCode, iReqTag, baseHaloBean);
        // Only the coupon request tag is handled here; every tag first reaches the superclass
        // handler above.
        switch (tag) {
            case CARD_INFO_REQUEST_TAG:
                // An iRet of "1" marks success; any other value, null included, toasts the
                // server's info text and showCoupons isn't called.
                if ("1".equals(baseHaloBean.iRet)) {
                    couponBean = (MineCouponBean) baseHaloBean;
                    showCoupons();
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    private void requestCoupons() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("type", couponType)
                .build();
        // Passes the fixed request codes, the type as the only parameter, MineCouponBean as the
        // reply class and this fragment as the callback, tagged so onRequestSuccess can pick the
        // reply out.
        HaloRequestManager.getInstance(getActivity()).send(2001, 4001, 3002,
                5002, CARD_INFO_REQUEST_TAG, entity,
                ApiConfig.hotelUserCouponUrl,
                MineCouponBean.class, this);
    }

    private void showCoupons() {
        // With no reply or no data object, nothing changes and the current view stays.
        if (couponBean == null || couponBean.data == null) return;

        showContentView();
        // An empty list clears the items, shows the empty state and finishes the refresh.
        if (couponBean.data.list.size() == 0) {
            clearItems();
            loadingLayout.showEmpty(R.string.no_null
                    , R.drawable.mine_img_coupon
                    , R.string.no_coupon_data);
            notifyListChanged();
            finishRefreshing();
            return;
        }
        clearItems();
        for (MineCouponItem item : couponBean.data.list) {
            // Stamps each item with this tab's type so the type travels with the item into
            // CouponBinder.
            item.type = couponType;
        }
        addItems(couponBean.data.list);
        // A closing row after the coupons, drawn by EndItemBinder.
        addItem(new EndItem());
        notifyListChanged();
        finishRefreshing();
    }

    @Override
    public void onRequestFailed(String tag, int requestCode, String iReqTag, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(tag, requestCode, iReqTag, baseHaloBean);
        MessageToaster.show(getContext(), baseHaloBean.info);
    }

    @Override
    public void onRefresh() {
        requestCoupons();
    }

    /**
     * Left empty: onInitView switches load-more off, and requestCoupons sends no page parameter.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_recyclerview;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void registerItemTypes(MultiTypeAdapter adapter) {
        adapter.register(MineCouponItem.class, new CouponBinder().setListener(new ItemClickListener<MineCouponItem>() {
            @Override
            public void onItemClick(MineCouponItem item) {
                showQrDialog(item.qr_code, item.name, item.title);
            }
        }));
        adapter.register(EndItem.class, new EndItemBinder());
    }


    private void showQrDialog(String url, String name, String title) {
        // Back presses and outside taps can't close the dialog, and its width comes from the
        // dp_290 dimension. Only the latest dialog is kept in couponDialog, so onDestroy dismisses
        // just that one.
        couponDialog = (CouponQrDialog) new CouponQrDialog(getActivity(), url, name, title)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) getResources().getDimension(R.dimen.dp_290))
                .setHasSoftInput(true)
                .show();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The loading view stays until showCoupons calls showContentView on a reply that has data.
        showLoadingView();
        requestCoupons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a QR dialog from staying on screen after its fragment is
        // destroyed.
        if (couponDialog != null)
            couponDialog.dismiss();
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // getArguments() is null for a fragment not built by newInstance, so this call would throw
        // there.
        couponType = getArguments().getString(ARG_COUPON_TYPE);
    }
}
