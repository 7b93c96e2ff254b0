// Stand-in for the Tencent IM demo module's ChatPresenter (com.tencent.qcloud.presentation.presenter),
// which is not served here. It sends through the conversation, shows messages arriving from the
// peer (MessageEvent), keeps the draft, and leaves paging of history to the view.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.Observable;
import java.util.Observer;

public class ChatPresenter implements Observer {

    private final ChatView view;
    private final TIMConversation conversation;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        this.conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Listens for messages, shows the saved draft and asks the view for the first history page. */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        TIMMessageDraft draft = conversation.getDraft();
        if (draft != null && !draft.getElems().isEmpty()) {
            view.showDraft(draft);
        }
        getMessage(null);
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    /** The view pages the history itself (from the app's backend), so the request goes to it. */
    public void getMessage(TIMMessage message) {
        view.getMessage(message);
    }

    /** A sent message reaches the view through onSendMessageSuccess; a failed one is shown, then reported. */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.showMessage(message);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
            }
        });
    }

    /**
     * Online messages (typing notices) reach a peer only while it is connected, and are not kept.
     * The backend stand-in keeps every message it gets and has no live channel, so none is sent.
     */
    public void sendOnlineMessage(TIMMessage message) {
    }

    /** null clears the draft. */
    public void saveDraft(TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            conversation.setDraft(null);
            return;
        }
        TIMMessageDraft draft = new TIMMessageDraft();
        for (int i = 0; i < message.getElementCount(); i++) {
            draft.addElem(message.getElement(i));
        }
        conversation.setDraft(draft);
    }

    /**
     * Read receipts and unread counts are kept on the vendor's server; the backend stand-in keeps
     * none and nothing in the app reads them.
     */
    public void readMessages() {
    }

    /**
     * The backend stand-in has no recall; the message is recalled on this side only and the view
     * is told which one.
     */
    public void revokeMessage(TIMMessage message) {
        conversation.revokeMessage(message);
        view.showRevokeMessage(new TIMMessageExt(message).getMessageLocator());
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) data;
            TIMConversation from = message.getConversation();
            if (from != null && from.getType() == conversation.getType()
                    && from.getPeer().equals(conversation.getPeer())) {
                view.showMessage(message);
            }
        }
    }
}
