/*
 * Renders one card in a section's horizontal hotel row, in one of two forms chosen by whether the
 * item has a discount price. Without one, it is a plain hotel card that shows the saved count and
 * minimum price and opens the hotel detail. With one, it is a hall offer that shows the saving, a
 * struck-through original price and a countdown, and opens the hall detail. Each holder creates
 * one countdown task from the shared CountDownManager when it is built, and binds only restart
 * that task with the item's end time. The countDownActive flag lets the task's finish callback
 * post a MarkerEvent only while the holder shows a discounted card.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.eventbus.MarkerEvent;
import com.peltebex.halorenrenyan.hall.HallDetailActivity;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3HotelChildItem;
import com.peltebex.halorenrenyan.homepage.view.HomeCountDownView;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;

import org.greenrobot.eventbus.EventBus;

import library.manager.CountDownManager;
import library.manager.CountDownTask;
import library.view.LoadingImageView;
import me.drakeet.multitype.ItemViewBinder;

public class HomeHotelChildBinder extends ItemViewBinder<HomeV3HotelChildItem, RecyclerView.ViewHolder> {
    private String hotelName;
    /**
     * The field is static, so each constructor call replaces it for every instance. Holders read
     * it in their own constructor, so a holder built while it is null gets no countdown task.
     */
    private static CountDownManager manager;

    public HomeHotelChildBinder(CountDownManager manager, String hotelName) {
        this.manager = manager;
        this.hotelName = hotelName;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeV3HotelChildItem item) {
        bindHotelChild((HomeHotelChildHolder) holder, item);
    }

    @NonNull
    protected HomeHotelChildHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_hotel_v2, parent, false);
        HomeHotelChildHolder holder = new HomeHotelChildHolder(root);
        return holder;
    }

    protected void bindHotelChild(@NonNull final HomeHotelChildHolder holder, @NonNull final HomeV3HotelChildItem item) {
        // Only the card for which getPosition(holder) returns 0 shows the left spacer, and only the card
        // matching getAdapter().getItemCount() - 1 shows the right spacer. With 5 items, 0 gets the left
        // and 4 the right. With a single item, the first branch wins and only the left spacer
        // shows.
        if (getPosition(holder) == 0) {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.GONE);
        } else if (getPosition(holder) == getAdapter().getItemCount() - 1) {
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.VISIBLE);
        } else {
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
        }
        holder.coverImage.loadImage(item.cover, LoadingImageView.Type.MIDDLE);
        // Only the exact string "1" shows the panorama icon. Null or any other value hides it with
        // INVISIBLE, which keeps its space.
        if ("1".equals(item.has_pano_new)) {
            holder.panoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.panoIcon.setVisibility(View.INVISIBLE);
        }
        // TextUtils.isEmpty treats null and zero-length text alike, so either one selects the
        // plain hotel card.
        if (TextUtils.isEmpty(item.discount_price)) {
            holder.saveView.setVisibility(View.GONE);
            holder.temaiLayout.setVisibility(View.GONE);
            // The flag is cleared so that, if this recycled holder's task finishes later, onFinish
            // posts no MarkerEvent for a card that no longer shows a countdown.
            holder.countDownActive = false;

            //收藏人数
            holder.interestedView.setVisibility(View.VISIBLE);
            holder.interestedView.setText(item.interested_num + "人已收藏");
            holder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    HotelDetailActivityV4.start(holder.itemView.getContext(), item.id);
                }
            });
            // The description prefix tells the two card forms apart: "hotel" here and "hall" in
            // the offer branch, both followed by item.id.
            holder.itemView.setContentDescription("hotel:" + item.id);
            holder.priceAfterView.setText("/桌起");
            holder.titleSmallView.setVisibility(View.GONE);
            holder.nameView.setText(item.name);
            holder.priceOrView.setVisibility(View.GONE);
            holder.priceView.setText(item.price_min);
        } else {
            holder.saveView.setVisibility(View.VISIBLE);
            holder.temaiLayout.setVisibility(View.VISIBLE);
            holder.interestedView.setVisibility(View.GONE);
            holder.saveView.setText("最多节省" + item.discount_price + "元");
            // The flag is set before the task is started, so it is already on for any finish that
            // follows.
            holder.countDownActive = true;
            if (holder.countDownHandle != null) {
                // Restarts this holder's single task with the item's ex_time. When the holder has
                // no task, bind does not drive the countdown view at all.
                holder.countDownHandle.start(item.ex_time);
            }
            holder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Offer cards open the hall detail by hall_id, while their content description
                    // uses item.id.
                    HallDetailActivity.start(holder.itemView.getContext(), item.hall_id);
                }
            });
            holder.itemView.setContentDescription("hall:" + item.id);
            holder.priceAfterView.setText("/桌");
            holder.titleSmallView.setVisibility(View.VISIBLE);
            holder.titleSmallView.setText(item.hotel_name);
            holder.nameView.setText(item.hall_name);
            holder.priceOrView.setVisibility(View.VISIBLE);
            // This price is drawn struck through because the holder constructor added that paint
            // flag.
            holder.priceOrView.setText("¥" + item.origin_price + "/桌");
            holder.priceView.setText(item.price);
        }
    }

    /**
     * countDownHandle is created at most once per holder, in the constructor. countDownActive
     * tells that task's callbacks whether the holder currently shows an offer card.
     */
    static class HomeHotelChildHolder extends RecyclerView.ViewHolder {

        private final LoadingImageView coverImage;
        private final TextView nameView;
        private final TextView priceAfterView;
        private final TextView priceView;
        private final TextView saveView;
        private HLTextView interestedView;
        private LinearLayout temaiLayout;
        /**
         * 00：00：00
         */
        private HomeCountDownView countDownView;
        private CountDownTask countDownHandle;
        private boolean countDownActive;
        private View leftView;
        private View rightView;
        private ImageView panoIcon;
        private final TextView titleSmallView;
        private final TextView priceOrView;

        public HomeHotelChildHolder(View itemView) {
            super(itemView);
            coverImage = (LoadingImageView) itemView.findViewById(R.id.iv_img);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            saveView = (TextView) itemView.findViewById(R.id.tv_save);
            interestedView = (HLTextView) itemView.findViewById(R.id.tv_interested_num);
            temaiLayout = (LinearLayout) itemView.findViewById(R.id.ll_temai);
            countDownView = (HomeCountDownView) itemView.findViewById(R.id.countdown);
            leftView = itemView.findViewById(R.id.view_left);
            rightView = itemView.findViewById(R.id.view_right);
            panoIcon = (ImageView) itemView.findViewById(R.id.iv_360);
            priceAfterView = (TextView) itemView.findViewById(R.id.tv_price_after);
            titleSmallView = (TextView) itemView.findViewById(R.id.tv_title_small);
            priceOrView = (TextView) itemView.findViewById(R.id.tv_price_or);
            // OR-ing keeps the paint's existing flags and adds strike-through. The flag is set
            // once here and stays for every later bind of this holder.
            priceOrView.getPaint().setFlags(priceOrView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (manager != null) {
                // The listener uses this holder's own countDownView and countDownActive, so the
                // task's ticks update only this card.
                countDownHandle = manager.createTask(new CountDownTask.OnCountDownListener() {
                    @Override
                    public void onTick(final long currentTime) {
                        // Each tick writes the time value from the task straight to the countdown
                        // view.
                        countDownView.setTime(currentTime);
                    }

                    @Override
                    public void onFinish(final long currentTime) {
                        countDownView.setTime(currentTime);
                        // After the final time is shown, a new MarkerEvent goes to the default
                        // EventBus, once per finished countdown while a discounted card is shown.
                        if (countDownActive) {
                            EventBus.getDefault().post(new MarkerEvent());
                        }
                    }
                });
            }
        }
    }
}
