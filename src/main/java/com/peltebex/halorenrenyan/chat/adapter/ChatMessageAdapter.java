/*
 * Binds chat messages into one row layout that holds both a left and a right bubble. getView shows
 * one bubble by isSelf, puts the message summary into it, and fills an optional time header and a
 * description line. Because rows are recycled, every view's visibility, text and click listener is
 * set on each bind. The peer's avatar URL is fixed for the adapter's lifetime.
 */
package com.peltebex.halorenrenyan.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.chat.model.BaseMessage;
import com.peltebex.halorenrenyan.chat.model.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import library.view.LoadingImageView;

/**
 * 聊天消息列表：对方的消息靠左带头像，自己的靠右；需要时在上方显示时间
 */
public class ChatMessageAdapter extends ArrayAdapter<BaseMessage> {

    private final int resource;
    private final String avatar;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * @param avatar 对方（客服）的头像
     */
    public ChatMessageAdapter(Context context, int resource, List<BaseMessage> objects, String avatar) {
        super(context, resource, objects);
        this.resource = resource;
        this.avatar = avatar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        final BaseMessage message = getItem(position);

        TextView timeText = (TextView) view.findViewById(R.id.tv_chat_time);
        timeText.setVisibility(message.hasTime() ? View.VISIBLE : View.GONE);
        // timestamp() is in seconds, so it is multiplied by 1000 to make the millisecond Date; the
        // text is set even when the header is hidden.
        timeText.setText(timeFormat.format(new Date(message.getMessage().timestamp() * 1000)));

        boolean self = message.isSelf();
        view.findViewById(R.id.ll_chat_left).setVisibility(self ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ll_chat_right).setVisibility(self ? View.VISIBLE : View.GONE);
        TextView content = (TextView) view.findViewById(self ? R.id.tv_chat_right : R.id.tv_chat_left);
        content.setText(message.getSummary(getContext()));
        // Non-voice rows get a null listener, so a recycled row does not keep playing an earlier
        // voice message.
        content.setOnClickListener(message instanceof VoiceMessage ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VoiceMessage) message).play();
            }
        } : null);
        // Only the peer side shows an avatar, so nothing is loaded for the right side.
        if (!self) {
            ((LoadingImageView) view.findViewById(R.id.iv_chat_avatar)).loadImage(avatar, LoadingImageView.Type.SMALL);
        }

        // 发送失败或被拒时的说明
        TextView descText = (TextView) view.findViewById(R.id.tv_chat_desc);
        // An explicit desc wins over the generic send-failure text; with neither, the line is
        // hidden and its text cleared.
        String desc = !TextUtils.isEmpty(message.getDesc()) ? message.getDesc()
                : message.isSendFail() ? getContext().getString(R.string.chat_send_fail) : null;
        descText.setVisibility(desc == null ? View.GONE : View.VISIBLE);
        descText.setText(desc);
        return view;
    }
}
