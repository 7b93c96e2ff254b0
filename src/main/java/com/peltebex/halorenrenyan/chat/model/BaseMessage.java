/*
 * Base for chat list entries: wraps one TIMMessage and adds list-only state, namely whether a time
 * header shows and an optional description line. Subclasses supply getSummary and may override
 * save, mostly by calling saveToDownloads. hasTime is only meaningful after setHasTime has been
 * called with the preceding message.
 */
package com.peltebex.halorenrenyan.chat.model;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天列表里的一条消息，包着 IM 的 TIMMessage
 */
public abstract class BaseMessage {

    /**
     * 与上一条消息相隔超过 5 分钟才显示时间
     */
    private static final long TIME_GAP_SECONDS = 5 * 60;

    protected TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * @param previous 上一条（更早的）消息，null 表示没有
     */
    public void setHasTime(TIMMessage previous) {
        // The gap must be strictly greater: previous at 1000 s and this one at 1300 s gives 300,
        // so no header; at 1301 s the header shows. The first message always shows one.
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_GAP_SECONDS;
    }

    public boolean hasTime() {
        return hasTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 消息只存在服务端，本机没有存档；页面把它移出列表即可
     */
    public void remove() {
    }

    /**
     * 图片、文件消息把本机文件另存到下载目录
     */
    public void save() {
    }

    /**
     * 列表里显示的文字
     */
    public abstract String getSummary(Context context);

    /**
     * Copies a local file into the app's external Downloads folder under the same name,
     * overwriting any file of that name, and reports the outcome by toast.
     */
    protected static void saveToDownloads(String path) {
        Context context = PelteBexApplication.getInstance();
        File src = path == null ? null : new File(path);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // A null path, a missing or non-regular file, or unavailable external storage all end in
        // the same not-exist toast.
        if (src == null || !src.isFile() || dir == null) {
            Toast.makeText(context, R.string.chat_file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        dir.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(new File(dir, src.getName()))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            Toast.makeText(context, context.getString(R.string.chat_saved, dir.getAbsolutePath()), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, R.string.chat_save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
