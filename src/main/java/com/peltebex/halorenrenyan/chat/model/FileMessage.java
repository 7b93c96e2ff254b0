/*
 * Represents a file as a custom element. The sender's full local path travels in Ext, so save only
 * finds the file on a device where that path exists.
 */
package com.peltebex.halorenrenyan.chat.model;

import android.content.Context;

import com.peltebex.halorenrenyan.R;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 文件消息：Desc 为 file，Data 为文件名，Ext 为本机路径
 */
public class FileMessage extends BaseMessage {

    /**
     * Package-visible so MessageFactory can match on it.
     */
    static final String DESC = "file";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String path) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(DESC);
        // For "/sdcard/docs/a.pdf", Data becomes "a.pdf" and Ext the whole path.
        elem.setData(new File(path).getName().getBytes(UTF8));
        elem.setExt(path.getBytes(UTF8));
        message = new TIMMessage();
        message.addElement(elem);
    }

    private TIMCustomElem elem() {
        return (TIMCustomElem) message.getElement(0);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.chat_file) + " " + new String(elem().getData(), UTF8);
    }

    @Override
    public void save() {
        saveToDownloads(new String(elem().getExt(), UTF8));
    }
}
