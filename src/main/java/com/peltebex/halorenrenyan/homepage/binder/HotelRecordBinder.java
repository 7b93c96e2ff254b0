/*
 * Shows one hotel hall record as a row of a multitype RecyclerView list: it fills the row's texts
 * and cover image from a HotelRecordListItem, opens the hall detail screen on tap and drives a
 * countdown display. Each view holder asks the shared CountDownManager for its own countdown task
 * once, when the holder is created. That task's listener writes every tick into the holder's
 * CountDownView and posts a BlankEvent on the default EventBus when it finishes. Each bind then
 * restarts the task with the item's exp_time. Clicks are reported to analytics only when a click
 * event name was given.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.eventbus.BlankEvent;
import com.peltebex.halorenrenyan.hall.HallDetailActivity;
import com.peltebex.halorenrenyan.homepage.bean.HotelRecordListItem;

import library.manager.CountDownManager;
import library.manager.CountDownTask;
import library.manager.CountDownView;
import library.view.LoadingImageView;
import me.drakeet.multitype.ItemViewBinder;
import org.greenrobot.eventbus.EventBus;

public class HotelRecordBinder extends ItemViewBinder {
    /**
     * Comes from the caller and is shared by all rows; each holder asks it for one task. If it is
     * null, holders get no task, and their countdown view is styled but never set.
     */
    private CountDownManager countDownManager;
    /**
     * Stays null with the one-argument constructor, so taps open the detail screen without
     * reporting an analytics event.
     */
    private String clickEventName = null;

    public HotelRecordBinder(CountDownManager countDownManager) {
        this.countDownManager = countDownManager;
    }

    public HotelRecordBinder(CountDownManager countDownManager, String clickEventName) {
        this.countDownManager = countDownManager;
        this.clickEventName = clickEventName;
    }

    /**
     * onCreateViewHolder only delegates here, so overriding this method changes the layout for
     * every row. The result must still be a HotelRecordViewHolder for the cast in
     * onBindViewHolder.
     */
    @NonNull
    protected HotelRecordViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_hotel_record, parent, false);
        return new HotelRecordViewHolder(view);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return inflateHolder(layoutInflater, viewGroup);
    }

    /**
     * The casts are unchecked. Items routed to this binder must be HotelRecordListItem, and
     * holders must come from onCreateViewHolder, or binding throws ClassCastException.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindViewHolder((HotelRecordViewHolder) holder, (HotelRecordListItem) item);
    }

    protected void bindViewHolder(@NonNull HotelRecordViewHolder holder, @NonNull HotelRecordListItem item) {
        // Tags the row with its record, for example "record_id:42" when id is 42.
        holder.itemView.setContentDescription("record_id:" + item.id);
        // A new listener replaces the old one on every bind, so a recycled row opens the hall of
        // the item it now shows.
        holder.mainLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                HallDetailActivity.start(holder.itemView.getContext(), item.hall_id);
                if (clickEventName != null) {
                    AnalyticsReporter.reportEvent(holder.itemView.getContext(), HotelRecordBinder.this.clickEventName, new DataEventParams().putParams("name", item.hall_name)
                            .putParams("record_id", item.id));
                }
            }
        });
        // The holder keeps one task across recycling, so starting it again points the same
        // countdown view at the new item's exp_time.
        if (holder.countDownTask != null) {
            holder.countDownTask.start(item.exp_time);
        }
        holder.cover.loadImage(item.cover, LoadingImageView.Type.SMALL);
        holder.title.setText(item.hotel_name);
        holder.subtitle.setText(item.hall_name);
        // The discount is shown with a suffix; a discount of 8.5 gives "8.5折".
        holder.discount.setText(item.discount + "折");
        holder.content1.setText("最大" + item.table_num + "桌");
        holder.content2.setText(item.pillar);
        holder.content3.setText(item.region_name);
        holder.dinnerTimeCate.setText(item.dinnertime_cate);
        holder.price.setText(item.price);
        // A value of 3000 gives "¥3000/桌", drawn struck through because of the paint flag set in
        // the holder.
        holder.originalPrice.setText("¥" + item.original_price + "/桌");
        holder.save.setText("最多节省" + item.save + "元");
    }

    /**
     * This is an inner, non-static class so that its constructor can read the binder's
     * countDownManager.
     */
    class HotelRecordViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mainLayout;
        private CountDownView countDown;
        private LoadingImageView cover;
        private HLTextView title;
        private HLTextView subtitle;
        private HLTextView discount;
        private HLTextView content1;
        private HLTextView content2;
        private HLTextView content3;
        private HLTextView price;
        private HLTextView originalPrice;
        private HLTextView save;
        private CountDownTask countDownTask;
        private HLTextView dinnerTimeCate;

        public HotelRecordViewHolder(View view) {
            super(view);
            mainLayout = view.findViewById(R.id.ll_main);
            countDown = view.findViewById(R.id.cv_countdown);
            cover = view.findViewById(R.id.iv_cover);
            title = view.findViewById(R.id.tv_title);
            subtitle = view.findViewById(R.id.tv_subtitle);
            discount = view.findViewById(R.id.tv_discount);
            content1 = view.findViewById(R.id.tv_content_1);
            content2 = view.findViewById(R.id.tv_content_2);
            content3 = view.findViewById(R.id.tv_content_3);
            dinnerTimeCate = view.findViewById(R.id.tv_dinnertime_cate);
            price = view.findViewById(R.id.tv_price);
            originalPrice = view.findViewById(R.id.tv_original_price);
            save = view.findViewById(R.id.tv_save);

            countDown.setFColor(R.color.a444444);
            countDown.setTimeColor(R.color.white);
            countDown.setTimeBackground(R.drawable.btn_444444_bg_c3dp);
            countDown.setDayBackground(R.drawable.btn_ff2741_bg_c3dp, 2);
            // getDimension returns float pixels, and the cast truncates them, so 16.5 becomes 16.
            countDown.setTimeSizePx((int) view.getContext().getResources().getDimension(R.dimen.dp_11));
            countDown.setDayColor(R.color.FF2741);
            countDown.setDaySizePx((int) view.getContext().getResources().getDimension(R.dimen.dp_12));
            countDown.setTimeBold(false);
            countDown.setTimePadding(
                    (int) (view.getContext().getResources().getDimension(R.dimen.dp_3)),
                    (int) (view.getContext().getResources().getDimension(R.dimen.dp_2)),
                    (int) (view.getContext().getResources().getDimension(R.dimen.dp_3)),
                    (int) (view.getContext().getResources().getDimension(R.dimen.dp_2)));

            // The OR keeps the paint's existing flags and adds strikethrough.
            originalPrice.getPaint().setFlags(originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (countDownManager != null) {
                // The listener captures this holder's countDown view, so ticks only update the row
                // that created the task.
                countDownTask = countDownManager.createTask(new CountDownTask.OnCountDownListener() {
                    @Override
                    public void onTick(long timeInSeconds) {
                        countDown.setTime(timeInSeconds);
                    }

                    @Override
                    public void onFinish(long timeInSeconds) {
                        // The final time is set before the event is posted.
                        countDown.setTime(timeInSeconds);
                        // Notify subscribers that the countdown has ended
                        EventBus.getDefault().post(new BlankEvent());
                    }
                });
            }
        }
    }
}
