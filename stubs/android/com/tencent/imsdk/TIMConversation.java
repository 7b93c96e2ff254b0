// Stand-in for the Tencent IM SDK's TIMConversation (com.tencent.imsdk), which is not served here.
// Messages go to the backend stand-in: POST {base}im/send (from, peer, elems).
package com.tencent.imsdk;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each message as one asynchronous HTTP form post through the app's OkHttp client, and takes
 * the reply's JSON envelope as the answer, where the IM SDK sends over its own connection; success
 * and failure both reach the callback through TIMManager.post.
 */
public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;
    private TIMMessageDraft draft;
    /** How many of the backend's messages of this conversation were seen; -1 before the first look. */
    int seen = -1;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /** null clears the draft. */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    /** Marks an own message recalled; the backend stand-in has no recall, so it stays there. */
    public void revokeMessage(TIMMessage message) {
        if (message.isSelf()) {
            message.status = TIMMessageStatus.HasRevoked;
        }
    }

    /** Sends the message; the callback runs on the main thread. */
    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        message.self = true;
        message.sender = manager.getLoginUser();
        message.conversation = this;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.status = TIMMessageStatus.Sending;
        if (manager.getLoginUser().isEmpty()) {
            // Failures in this stub carry -1 or the HTTP status instead of the IM SDK's own error
            // codes.
            fail(message, callBack, -1, "not logged in");
            return;
        }
        Request request = new Request.Builder()
                .url(TIMManager.baseUrl() + "im/send")
                .post(new FormBody.Builder()
                        .add("from", manager.getLoginUser())
                        .add("peer", peer)
                        .add("elems", message.elemsJson().toString())
                        .build())
                .build();
        manager.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(message, callBack, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                JsonObject envelope;
                try {
                    envelope = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    fail(message, callBack, response.code(), "bad reply: " + body);
                    return;
                }
                if (!"1".equals(TIMElem.str(envelope, "iRet"))) {
                    fail(message, callBack, response.code(), TIMElem.str(envelope, "info"));
                    return;
                }
                TIMManager.post(new Runnable() {
                    @Override
                    public void run() {
                        message.status = TIMMessageStatus.SendSucc;
                        if (callBack != null) {
                            callBack.onSuccess(message);
                        }
                    }
                });
            }
        });
    }

    private static void fail(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack,
                             final int code, final String desc) {
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                message.status = TIMMessageStatus.SendFail;
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }
        });
    }
}
