/*
 * Renders a store card with a cover image, name, address, opening hours, a horizontal strip of
 * store photos and a reserve button. The holder builds the photo adapter once in its constructor.
 * bindStore refills both the photo Items and a matching URL list on each bind. A photo tap opens
 * PhotoViewActivity with all URLs, starting at the tapped index. A reserve tap sends logged-out
 * users to quick login and otherwise opens a ReserveDialog, whose success calls this binder's
 * OnReserveListener.
 */
package com.peltebex.halorenrenyan.hall.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.hall.bean.StoreIntroBean;
import com.peltebex.halorenrenyan.hall.bean.StorePhotoData;
import com.peltebex.halorenrenyan.homepage.HomePageActivity;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.usercenter.PhotoViewActivity;
import com.peltebex.halorenrenyan.view.ReserveDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseLoginBean;
import library.util.common.ListUtils;
import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class StoreIntroBinder extends ItemViewBinder<StoreIntroBean, StoreIntroBinder.StoreIntroHolder> {


    @NonNull
    @Override
    protected StoreIntroHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_hall_store_layout, parent, false);
        return new StoreIntroHolder(view);
    }

    /**
     * Read only in the reserve dialog's onSuccess, which calls it directly. It has to be set
     * before a reservation can complete.
     */
    public OnReserveListener listener;

    @Override
    protected void onBindViewHolder(@NonNull StoreIntroHolder holder, @NonNull StoreIntroBean item) {
        // A null item leaves the holder as it was, including whatever a recycled view last showed.
        if (item != null) {
            holder.bindStore(item);
        }
    }


    public void setListener(OnReserveListener listener) {
        this.listener = listener;
    }

    public interface OnReserveListener {
        void onReserve();
    }

    /**
     * Not static, so the reserve callback inside bindStore can reach the enclosing binder's
     * listener field.
     */
    class StoreIntroHolder extends RecyclerView.ViewHolder {

        private LoadingImageView coverImage;
        private HLTextView nameText, addressText, openTimeText, reserveText;
        private RecyclerView photoRecycler;

        private MultiTypeAdapter photoAdapter;

        /**
         * items feeds the photo adapter, and imageUrls holds the same photos' src values in the
         * same order. A tapped position in the strip therefore indexes the right URL for the
         * full-screen viewer.
         */
        private Items items = new Items();

        private List<String> imageUrls = new ArrayList<>();

        public StoreIntroHolder(final View itemView) {
            super(itemView);
            coverImage = (LoadingImageView) itemView.findViewById(R.id.iv_store_cover);
            nameText = (HLTextView) itemView.findViewById(R.id.tv_store_title);
            addressText = (HLTextView) itemView.findViewById(R.id.tv_store_address);
            openTimeText = (HLTextView) itemView.findViewById(R.id.tv_store_open_time);
            reserveText = (HLTextView) itemView.findViewById(R.id.tv_store_appointment);
            photoRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerView);

            // The layout manager, adapter and photo binder are set up here, once per holder, so
            // binds only change data.
            photoRecycler.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            photoRecycler.setLayoutManager(manager);

            photoAdapter = new MultiTypeAdapter();
            StorePhotoBinder photoBinder = new StorePhotoBinder();
            photoBinder.setListener(new StorePhotoBinder.OnPhotoClickListener() {
                @Override
                public void onPhotoClick(int position) {
                    PhotoViewActivity.start(itemView.getContext(), imageUrls, position);
                    // The analytics event is reported only when the hosting context's class has
                    // the same simple name as HomePageActivity, meaning the card is shown inside
                    // the home page.
                    if (HomePageActivity.class.getSimpleName().equals(itemView.getContext().getClass().getSimpleName())) {
                        AnalyticsReporter.reportEvent(itemView.getContext(), "main_store_picture_click", null);
                    }
                }
            });
            photoAdapter.register(StorePhotoData.class, photoBinder);
            photoAdapter.setItems(items);
            photoRecycler.setAdapter(photoAdapter);
        }

        public void bindStore(final StoreIntroBean item) {
            // Tags the card with "store:" plus its adapter position, for example "store:2".
            itemView.setContentDescription("store:"+getAdapterPosition());
            coverImage.loadImage(item.city_image_big, LoadingImageView.Type.BIG);
            nameText.setText(item.name);
            addressText.setText(item.address);
            openTimeText.setText("营业时间: " + item.business_hours);

            // Both lists are cleared together so they stay the same length and order. If images is
            // empty, or whatever ListUtils.isEmpty treats as empty, the strip stays empty. With 3
            // images, imageUrls holds 3 srcs, and a tap on position 1 opens the viewer at the
            // second URL.
            imageUrls.clear();
            items.clear();
            if (!ListUtils.isEmpty(item.images)) {
                for (int i = 0; i < item.images.size(); i++) {
                    imageUrls.add(item.images.get(i).src);
                }

                items.addAll(item.images);
            }
            photoAdapter.notifyDataSetChanged();

            // A new handler per bind captures the current item, whose id is passed to the
            // reservation.
            reserveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Paired with onClickEventExit at the end of the method. Both the login branch
                    // and the reserve branch run between the two calls.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Logged-out users only get the quick-login flow. No dialog opens and no event
                    // is reported for them.
                    if (!BaseLoginBean.isLogin()) {
                        LoginNavigator.getInstance().launchQuickLogin(itemView.getContext());
                    } else {
                        if (HomePageActivity.class.getSimpleName().equals(itemView.getContext().getClass().getSimpleName())) {
                            AnalyticsReporter.reportEvent(itemView.getContext(), "main_store_order_click", null);
                        }
                        // The dialog is built with reserveText and the "TAG_STORE" tag.
                        // showReserve receives the stored user's phone, "reserve_shop", this
                        // store's id, the "shop_id" value read from AddressStore, and null.
                        new ReserveDialog(itemView.getContext(), reserveText, "TAG_STORE").setReserveListener(new ReserveDialog.ReserveDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSuccess() {
                                listener.onReserve();
                            }
                        }).showReserve(UserInfoStore.getUserInfo(itemView.getContext()).phone, "reserve_shop", item.id, AddressStore.getValue("shop_id"), null);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }
    }
}
