/*
 * Stores a video as a custom element, with the duration and paths packed as text. Only the
 * constructor writes them, and the summary is a fixed label.
 */
package com.peltebex.halorenrenyan.chat.model;

import android.content.Context;

import com.peltebex.halorenrenyan.R;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

/**
 * 视频消息：Desc 为 video，Data 为时长（秒），Ext 为视频与封面的本机路径（换行分隔）
 */
public class VideoMessage extends BaseMessage {

    /**
     * Package-visible for MessageFactory.
     */
    static final String DESC = "video";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    public VideoMessage(String videoPath, String coverPath, long duration) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(DESC);
        elem.setData(String.valueOf(duration).getBytes(UTF8));
        // For video "/v.mp4", no cover and 15 s: Ext is "/v.mp4\n" and Data is "15".
        elem.setExt((videoPath + "\n" + (coverPath == null ? "" : coverPath)).getBytes(UTF8));
        message = new TIMMessage();
        message.addElement(elem);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.chat_video);
    }
}
