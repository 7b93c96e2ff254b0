/*
 * Shared row binder for notices. Subclasses pick which wrapper they take, unwrap it with
 * messageOf, and choose through two constructor flags whether cover and body show.
 * onBindViewHolder sets time and title on every row and sizes the cover to screen width. When the
 * notice has a link, it makes the row open that link in BridgeWebViewActivity.
 */
package com.peltebex.halorenrenyan.usercenter.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halorenrenyan.usercenter.bean.MessageTypeItem;

import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 活动通知的一条：发送时间、标题、图片、正文，哪几项显示由子类决定；有链接的点开网页
 */
abstract class NoticeBinder<T> extends ItemViewBinder<T, NoticeBinder.NoticeHolder> {

    /**
     * These flags are fixed per subclass instance, so every row from one binder follows the same
     * visibility choice.
     */
    private final boolean showCover;
    private final boolean showContent;

    NoticeBinder(boolean showCover, boolean showContent) {
        this.showCover = showCover;
        this.showContent = showContent;
    }

    /**
     * 取出条目里的通知
     */
    abstract MessageTypeItem messageOf(T item);

    @NonNull
    @Override
    protected NoticeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NoticeHolder(inflater.inflate(R.layout.item_mine_notice, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NoticeHolder holder, @NonNull T t) {
        final MessageTypeItem item = messageOf(t);
        holder.timeText.setText(item.send_time);
        holder.titleText.setText(item.title);
        holder.contentText.setText(item.content);
        holder.contentText.setVisibility(showContent ? View.VISIBLE : View.GONE);
        holder.coverImage.setVisibility(showCover ? View.VISIBLE : View.GONE);
        if (showCover) {
            // 图片宽度占满，高度按接口给的宽高比例
            int width = holder.itemView.getResources().getDisplayMetrics().widthPixels;
            // The math is integer, with the multiply done first. For example, a 1080 px screen and
            // a 750x500 item give 1080*500/750 = 720; a width of 0 or less falls back to 540, half
            // the screen.
            holder.coverImage.getLayoutParams().height = item.width > 0 ? width * item.height / item.width : width / 2;
            holder.coverImage.loadImage(item.cover, LoadingImageView.Type.BIG);
        }
        // Rows without a link get a null listener, which clears one left by an earlier item in a
        // recycled holder.
        holder.itemView.setOnClickListener(TextUtils.isEmpty(item.link) ? null : new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                BridgeWebViewActivity.start(v.getContext(), item.link, item.title);
            }
        });
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    static class NoticeHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView titleText;
        TextView contentText;
        LoadingImageView coverImage;

        NoticeHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            titleText = itemView.findViewById(R.id.tv_title);
            contentText = itemView.findViewById(R.id.tv_content);
            coverImage = itemView.findViewById(R.id.iv_main);
        }
    }
}
