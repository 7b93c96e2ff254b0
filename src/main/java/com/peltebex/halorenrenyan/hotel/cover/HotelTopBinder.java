/*
 * Binds the hotel header: the address with a map link, the description text, an optional panorama
 * entry and a horizontal strip of description photos. Each holder builds its photo adapter once in
 * its constructor. Every bind refills two lists from description_img_arr: items drives the strip
 * and imageUrls feeds the photo viewer. A photo tap passes its position into imageUrls, so both
 * lists must keep the same order.
 */
package com.peltebex.halorenrenyan.hotel.cover;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.FolderTextView;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewHallActivity;
import com.peltebex.halorenrenyan.hotel.bean.HotelTopBean;
import com.peltebex.halorenrenyan.hotel.bean.PhotoData;
import com.peltebex.halorenrenyan.usercenter.HotelMapActivity;
import com.peltebex.halorenrenyan.usercenter.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class HotelTopBinder extends ItemViewBinder<HotelTopBean, HotelTopBinder.TopViewHolder> {

    /**
     * A non-static inner class, so each holder keeps a reference to its binder instance.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout experienceContainer;
        private HLTextView addressView;
        private HLTextView experienceView;
        private FrameLayout addressContainer;
        private FolderTextView descView;
        private RecyclerView photoList;
        private MultiTypeAdapter adapter;

        /**
         * items backs the photo adapter, and imageUrls holds the src of each photo in the same
         * order. Index i in either list refers to the same photo.
         */
        private Items items = new Items();
        private List<String> imageUrls = new ArrayList<>();
        private View divider;


        TopViewHolder(final View root) {
            super(root);

            addressView = (HLTextView) root.findViewById(R.id.tv_hotel_address);
            experienceView = (HLTextView) root.findViewById(R.id.tv_experience);
            addressContainer = (FrameLayout) root.findViewById(R.id.fl_address);
            descView = (FolderTextView) root.findViewById(R.id.tv_hotel_info);
            photoList = (RecyclerView) root.findViewById(R.id.recycler_photo);
            photoList.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            photoList.setLayoutManager(layoutManager);
            adapter = new MultiTypeAdapter();
            PhotoBinder photoBinder = new PhotoBinder();
            // The callback reads imageUrls when tapped, not when it is created, so it always opens
            // the URLs from the latest bind.
            photoBinder.setListener(new PhotoBinder.PhotoClickListener() {
                @Override
                public void onPhotoClick(int position) {
                    PhotoViewActivity.start(root.getContext(), imageUrls, position);
                }
            });
            adapter.register(PhotoData.class, photoBinder);
            adapter.setItems(items);
            photoList.setAdapter(adapter);

            divider = root.findViewById(R.id.line_horizontal_1);
            experienceContainer = (LinearLayout) root.findViewById(R.id.ll_experience);
        }

        /**
         * Called with the holder itself as the first argument. So holder.x and the bare fields
         * such as imageUrls and items name the same objects.
         */
        public void bind(final TopViewHolder holder, final HotelTopBean bean) {
            holder.addressView.setText(bean.address);
            holder.descView.setText(bean.desc);
            holder.addressContainer.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Coordinates, name and address come from the bean captured at bind time.
                    HotelMapActivity.start(view.getContext(), bean.lat, bean.lng, bean.name, bean.address);
                }
            });

            // The panorama rule is the same as for halls: non-empty pano_url and has_pano "1". The
            // experience row and its divider are shown or hidden together.
            if (!TextUtils.isEmpty(bean.pano_url) && bean.has_pano.equals("1")) {
                holder.experienceContainer.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.experienceView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        BridgeWebViewHallActivity.start(view.getContext(), bean.pano_url, bean.name);
                    }
                });
            } else {
                holder.experienceContainer.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }

            // Image URLs handed to the photo viewer
            imageUrls.clear();
            // With three images the URL list becomes their three src values in order. Tapping the
            // second photo then reports position 1, and the viewer opens on that image.
            for (int i = 0; i < bean.description_img_arr.size(); i++) {
                imageUrls.add(bean.description_img_arr.get(i).src);
            }
            // items is refilled from the same array right after imageUrls, so strip positions line
            // up with viewer indexes.
            items.clear();
            items.addAll(bean.description_img_arr);
            adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    protected TopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hotel_top, parent, false);
        return new TopViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TopViewHolder holder, @NonNull HotelTopBean item) {
        // A null bean returns early without touching the views, so they keep their previous
        // content.
        if (item == null) return;
        holder.bind(holder, item);

    }
}
