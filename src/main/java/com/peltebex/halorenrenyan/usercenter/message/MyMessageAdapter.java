/*
 * Binds one row of the user's message list. Icon, title, subtitle, time, unread badge and divider
 * come straight from MyMessageItem. A tap opens either an IM chat through ImConversationLoader or
 * the notice screen. The holder looks up its views once when created, so binding only sets values.
 */
package com.peltebex.halorenrenyan.usercenter.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.homepage.bean.MyMessageItem;
import com.peltebex.halorenrenyan.manager.module.ImConversationLoader;
import com.peltebex.halorenrenyan.usercenter.NotifyActivity;

import library.view.LoadingImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 我的消息的一行：客服会话（type "chat"）点开聊天，其余分类点开活动通知
 */
public class MyMessageAdapter extends ItemViewBinder<MyMessageItem, MyMessageAdapter.MessageHolder> {

    /**
     * The activity is needed by ImConversationLoader and NotifyActivity.start when a row is
     * tapped.
     */
    private final HaloBaseHttpAppActivity activity;

    public MyMessageAdapter(HaloBaseHttpAppActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected MessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MessageHolder(inflater.inflate(R.layout.item_my_message, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull MessageHolder holder, @NonNull final MyMessageItem item) {
        holder.iconImage.loadImage(item.icon, LoadingImageView.Type.SMALL);
        holder.titleText.setText(item.title);
        holder.subTitleText.setText(item.sub_title);
        holder.timeText.setText(item.send_time);
        // The text is set even for zero; the next line hides the badge when unread is zero or
        // below.
        holder.unreadText.setText(String.valueOf(item.unread));
        holder.unreadText.setVisibility(item.unread > 0 ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the divider's space in the layout, whereas GONE would remove it.
        holder.line.setVisibility(item.has_line ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on every bind, so a recycled row acts on its current item rather
        // than an earlier one.
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Only type chat opens a conversation, using the item's group and agent ids; every
                // other type goes to NotifyActivity.
                if ("chat".equals(item.type)) {
                    new ImConversationLoader(activity).login(item.group_id, item.agent_id);
                } else {
                    NotifyActivity.start(activity);
                }
            }
        });
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        LoadingImageView iconImage;
        TextView titleText;
        TextView subTitleText;
        TextView timeText;
        TextView unreadText;
        View line;

        MessageHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            subTitleText = itemView.findViewById(R.id.tv_subtitle);
            timeText = itemView.findViewById(R.id.tv_time);
            unreadText = itemView.findViewById(R.id.tv_msg_amount);
            line = itemView.findViewById(R.id.line);
        }
    }
}
