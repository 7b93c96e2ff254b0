// Stand-in for the Tencent IM demo module's ChatView (com.tencent.qcloud.presentation.viewfeatures),
// which is not served here: what a chat screen offers its ChatPresenter and ChatInput.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

public interface ChatView {

    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messages);

    void showRevokeMessage(TIMMessageLocator locator);

    void clearAllMessage();

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    /** Loads the page of history before the given message (null: the newest page). */
    void getMessage(TIMMessage message);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendFile();

    void sendCard();

    void startSendVoice();

    void endSendVoice();

    void cancelSendVoice();

    void sendVideo(String fileName);

    void sending();

    void showDraft(TIMMessageDraft draft);

    void videoAction();
}
