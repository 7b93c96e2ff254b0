/*
 * Runs a one-to-one or group IM chat screen: it shows a conversation's messages in a ListView,
 * sends text, voice, image, file, video and card messages, and pages in older history from an HTTP
 * endpoint. `start` packs the launch data into Intent extras, and `initAdapters` reads them back,
 * wires the input bar, list, title and optional card panel, and calls `ChatPresenter.start` last.
 * The presenter reports through the ChatView callbacks: `showMessage(TIMMessage)` appends live or
 * sent messages, while `showMessage(List)` prepends older pages. History paging is shared state:
 * `historyConversationIds` is walked by `historyPageIndex`, and `loadingHistory` keeps one request
 * in flight. Push delivery is stopped in `onResume` and resumed in `onPause`.
 */
package com.peltebex.halorenrenyan.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.common.log.Logger;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.chat.adapter.ChatMessageAdapter;
import com.peltebex.halorenrenyan.chat.bean.ChatMessageGroup;
import com.peltebex.halorenrenyan.chat.bean.IMCardInfo;
import com.peltebex.halorenrenyan.chat.bean.IMImageInfo;
import com.peltebex.halorenrenyan.chat.bean.IMMessageBean;
import com.peltebex.halorenrenyan.chat.bean.IMMessageItem;
import com.peltebex.halorenrenyan.chat.model.BaseMessage;
import com.peltebex.halorenrenyan.chat.model.CustomMessage;
import com.peltebex.halorenrenyan.chat.model.FileMessage;
import com.peltebex.halorenrenyan.chat.model.ImageMessage;
import com.peltebex.halorenrenyan.chat.model.LocalVideoMessage;
import com.peltebex.halorenrenyan.chat.model.MessageFactory;
import com.peltebex.halorenrenyan.chat.model.TextMessage;
import com.peltebex.halorenrenyan.chat.model.VideoMessage;
import com.peltebex.halorenrenyan.chat.model.VoiceMessage;
import com.peltebex.halorenrenyan.chat.utils.FileUtil;
import com.peltebex.halorenrenyan.chat.utils.VoicePlayerManager;
import com.peltebex.halorenrenyan.chat.utils.VoiceRecorder;
import com.peltebex.halorenrenyan.manager.UserManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.ui.ChatInput;
import com.tencent.qcloud.ui.TemplateTitle;
import com.tencent.qcloud.ui.VoiceSendingView;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloHttpClient;
import library.http.callback.HttpTagProvider;
import library.util.common.PhoneUtils;
import library.view.LoadingImageView;

/**
 * 聊天界面
 */
@NBSInstrumented
public class ChatActivity extends HaloBaseHttpAppActivity implements ChatView {

    private static final String TAG = "ChatActivity";
    /**
     * Peer identifier handed to ChatPresenter together with conversationType.
     */
    private String identify;
    /**
     * Only a C2C conversation sends the typing indicator from `sending`.
     */
    private TIMConversationType conversationType;//聊天类型

    private ChatInput chatInput;//输入界面栏
    /**
     * Backs messageAdapter and is kept oldest first: history pages are inserted at index 0 and
     * live messages are appended. Every change must be followed by `notifyDataSetChanged`.
     */
    private List<BaseMessage> messages = new ArrayList<>();//消息列表
    private ChatMessageAdapter messageAdapter;//消息适配器
    private ListView messageListView;
    private ChatPresenter chatPresenter;

    private VoiceSendingView voiceSendingView;
    /**
     * One recorder instance is reused for every recording. Its duration and file path are read
     * after `stopRecording`.
     */
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    /**
     * Tag passed with every history request made by `loadHistoryMessages`.
     */
    private static final String IM_RECORD_REQUEST_TAG = "REQUEST_IM_RECORD";
    /**
     * Created with the activity and used only to schedule titleRunnable after a typing indicator.
     */
    private Handler handler = new Handler();
    private String avatar = "";
    private String nickname = "";
    private String conversationId = "";
    /**
     * Conversation ids whose history is fetched one page per id, in list order. `initAdapters`
     * puts the current conversation at the front if it is absent.
     */
    private List<String> historyConversationIds;
    private String phone = "";
    /**
     * Text sent once after the first history batch is shown. The value "hl_card" sends the card
     * instead, and the field is then set to null.
     */
    private String autoText = "";

    /**
     * 传递过来的卡片信息
     */
    private IMCardInfo cardInfo;
    /**
     * Views of the card panel, filled from cardInfo in `initAdapters` only when a card was passed.
     */
    private LinearLayout cardLayout;
    private LoadingImageView cardCover;
    private HLTextView cardTitle;
    private ImageView cardCloseButton;
    private HLTextView cardSubtitle;
    private HLTextView cardPrice;
    private HLTextView cardSendButton;

    /**
     * Bundles every argument into Intent extras under the keys `initAdapters` reads. The id list
     * is cast to Serializable, so the caller must pass a serializable List such as ArrayList.
     * cardInfo is read back with `getSerializableExtra`, so it must be Serializable too.
     */
    public static void start(
            Context mContext,
            String identify,
            TIMConversationType type,
            String avatar,
            String nickname,
            String conversationId,
            String phone,
            List<String> historyConversationIds,
            IMCardInfo cardInfo,
            String autoText
    ) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickname", nickname);
        intent.putExtra("conversation_id", conversationId);
        intent.putExtra("phone", phone);
        intent.putExtra("auto_text", autoText);
        intent.putExtra("history_conversation_id", (Serializable) historyConversationIds);
        intent.putExtra("cardInfo", cardInfo);
        ActivityLauncher.launch(mContext, intent, true);
    }


    /**
     * Writes an int field of a TIMSoundElem by name through reflection, with `setAccessible`
     * lifting the field's access check. History sound elements get "dataSize" and "duration" this
     * way.
     */
    private void setSoundIntField(TIMSoundElem obj, String name, int value) {
        Field f = null;
        try {
            f = TIMSoundElem.class.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        f.setAccessible(true);
        try {
            f.setInt(obj, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * String counterpart of setSoundIntField, used to write "uuid" on history sound elements.
     */
    private void setSoundStringField(TIMSoundElem obj, String name, String value) {
        Field f = null;
        try {
            f = TIMSoundElem.class.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        f.setAccessible(true);
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the title back to chatTitle. `showMessage` posts it 3000 ms after a typing indicator
     * has replaced the title.
     */
    private Runnable titleRunnable = new Runnable() {
        @Override
        public void run() {
            ((TemplateTitle) findViewById(R.id.chat_title)).setTitleText(chatTitle);
        }
    };

    @Override
    public void sending() {
        // Non-C2C conversations send nothing here. The TYPING custom message goes out through
        // `sendOnlineMessage` rather than `sendMessage`.
        if (conversationType == TIMConversationType.C2C) {
            BaseMessage message = new CustomMessage(CustomMessage.Type.TYPING);
            chatPresenter.sendOnlineMessage(message.getMessage());
        }
    }

    /**
     * Normal title text, set to the nickname extra in `initAdapters`.
     */
    private String chatTitle;

    /**
     * The argument is ignored; paging is driven only by historyPageIndex. With two ids, indexes 0
     * and 1 load a page, and at index 2 this returns without a request.
     */
    @Override
    public void getMessage(@Nullable TIMMessage message) {
        if (historyPageIndex > historyConversationIds.size() - 1) {
            return;
        }
        loadHistoryMessages(historyConversationIds.get(historyPageIndex));
    }


    /**
     * Photos and gallery images go through the preview screen first. Its REQUEST_CODE_PREVIEW
     * result is what actually sends the ImageMessage in `onActivityResult`.
     */
    private void previewImage(String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    private void sendFilePath(String file) {
        if (file == null) {
            return;
        }
        File f = new File(file);
        // Zero means no error. Either branch that fails sets a string id, so at most one toast is
        // shown.
        int errId = 0;
        if (f.exists()) {
            // The limit is 1024 * 1024 * 10 = 10485760 bytes, so a file of exactly 10 MiB is still
            // sent.
            if (f.length() <= 1024 * 1024 * 10) {
                BaseMessage fileMessage = new FileMessage(file);
                chatPresenter.sendMessage(fileMessage.getMessage());
            } else {
                errId = R.string.chat_file_too_large;
            }
        } else {
            errId = R.string.chat_file_not_exist;
        }
        if (errId != 0) Toast.makeText(this, getString(errId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void sendText() {
        // The message is built from the current input text, and the box is cleared after handing
        // it to the presenter.
        BaseMessage message = new TextMessage(chatInput.getText());
        chatPresenter.sendMessage(message.getMessage());
        chatInput.setText("");
    }

    /**
     * Used for the autoText sent after history loads. It also clears the input box, dropping
     * anything the user had typed.
     */
    public void sendTextMessage(String txt) {
        BaseMessage message = new TextMessage(txt);
        chatPresenter.sendMessage(message.getMessage());
        chatInput.setText("");
    }

    @Override
    public void sendImage() {
        // Opens a picker for any image type. The chosen file returns as REQUEST_CODE_IMAGE and is
        // routed to the preview.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    @Override
    public void sendPhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens when no app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (file != null) {
                // The camera writes to this temp file. `onActivityResult` reads photoUri back to
                // preview the picture.
                photoUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CODE_PHOTO);
        }
    }

    @Override
    public void sendVideo(String file) {
        BaseMessage message = new LocalVideoMessage(file);
        chatPresenter.sendMessage(message.getMessage());
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // Sent messages reach the list only here, through the same append path as received ones.
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Failed messages are matched by unique id. Only code 80001 attaches the chat_content_bad
        // description, but the list is refreshed in every case so the failed state is redrawn.
        long id = message.getMsgUniqueId();
        for (BaseMessage msg : messages) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                if (code == 80001) {
                    msg.setDesc(getString(R.string.chat_content_bad));
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendFile() {
        // Any MIME type may be chosen. The result is checked and sent by `sendFilePath`.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_FILE);
    }

    @Override
    public void videoAction() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A non-empty input is saved as a text draft; an empty one saves null. The draft comes
        // back through `showDraft`.
        if (chatInput.getText().length() > 0) {
            BaseMessage message = new TextMessage(chatInput.getText());
            chatPresenter.saveDraft(message.getMessage());
        } else {
            chatPresenter.saveDraft(null);
        }
        // Marks the conversation read and stops any voice playback before the screen goes to the
        // background.
        chatPresenter.readMessages();
        VoicePlayerManager.getInstance().stop();

        // Undoes `onResume`'s `stopPush`, so push notifications resume once the chat is no longer
        // in front.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        // While the chat is visible, push delivery is stopped and existing notifications are
        // cleared.
        if (!JPushInterface.isPushStopped(this)) {
            JPushInterface.stopPush(this);
        }
        JPushInterface.clearAllNotifications(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Index into historyConversationIds of the next page to fetch. It advances only when a
     * response has iRet "1".
     */
    private int historyPageIndex = 0;
    /**
     * Set before a request and cleared in all three callbacks, so overlapping scroll and auto-fill
     * triggers never send two history requests at once.
     */
    private boolean loadingHistory = false;

    /**
     * Posts conversation_id to the chat record URL. Each returned item becomes a ChatMessageGroup
     * of rebuilt IM elements, and the groups are passed to `showMessage(List)`.
     */
    public void loadHistoryMessages(String conversationId) {
        if (loadingHistory) return;
        loadingHistory = true;
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("conversation_id", conversationId)
                .build();
        HaloHttpClient
                .getInstance(PelteBexApplication.getInstance())
                .requestWithoutCache(
                        2001, 4002,
                        IM_RECORD_REQUEST_TAG, requestParamsEntity,
                        ApiConfig.clientChatRecordUrl,
                        IMMessageBean.class,
                        new HttpTagProvider() {

                            @Override
                            public Object getTag() {
                                // Tags the request with this activity, which is what lets
                                // `onDestroy` cancel it by activity.
                                return ChatActivity.this;
                            }

                            @Override
                            public void onRequestSuccess(String tag, int code, String content, BaseHaloBean baseHaloBean) {
                                // Cleared before parsing because `showMessage(List)` below may
                                // immediately ask for the next page.
                                loadingHistory = false;

                                // Server times use this pattern. The parsed milliseconds are
                                // divided by 1000 for the group timestamp, so 1500000000000 ms
                                // becomes 1500000000 s.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // On any other iRet, nothing is shown and the index stays put, so
                                // the same id is requested again next time.
                                if ("1".equals(baseHaloBean.iRet)) {
                                    IMMessageBean bean = (IMMessageBean) baseHaloBean;
                                    historyPageIndex++;
                                    List<TIMMessage> historyMessages = new ArrayList<>();
                                    for (int i = 0; i < bean.data.list.size(); i++) {
                                        IMMessageItem item = bean.data.list.get(i);
                                        ChatMessageGroup historyMessage = new ChatMessageGroup();

                                        // "agent" items show as received and "visitor" items as
                                        // sent by this user. Any other role leaves the group's
                                        // default.
                                        if ("agent".equals(item.send_role)) {
                                            historyMessage.setSelf(false);
                                        } else if ("visitor".equals(item.send_role)) {
                                            historyMessage.setSelf(true);
                                        }

                                        try {
                                            historyMessage.setTimestamp(simpleDateFormat.parse(item.created_at).getTime() / 1000);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        for (int j = 0; j < item.message.size(); j++) {
                                            TIMElem message = null;
                                            // The server's MsgType string picks which element to
                                            // rebuild. Unknown types hit `continue` and are
                                            // skipped.
                                            switch (item.message.get(j).MsgType) {
                                                case "TIMTextElem"://文本
                                                    message = new TIMTextElem();
                                                    ((TIMTextElem) message).setText(item.message.get(j).MsgContent.Text);
                                                    break;
                                                case "TIMImageElem"://图片
                                                    message = new TIMImageElem();
                                                    ((TIMImageElem) message).getImageList().clear();
                                                    // Every size variant of the image becomes one
                                                    // IMImageInfo. Type 1 maps to Original, 2 to Large
                                                    // and 3 to Thumb; other values leave the info's type
                                                    // unset. All variants share the message-level UUID.
                                                    for (int k = 0; k < item.message.get(j).MsgContent.ImageInfoArray.size(); k++) {
                                                        IMImageInfo imageInfo = new IMImageInfo();
                                                        TIMImageType type = TIMImageType.Original;
                                                        switch (item.message.get(j).MsgContent.ImageInfoArray.get(k).Type) {
                                                            case 0x1:
                                                                type = TIMImageType.Original;
                                                                imageInfo.setType(type);
                                                                break;
                                                            case 0x2:
                                                                type = TIMImageType.Large;
                                                                imageInfo.setType(type);
                                                                break;
                                                            case 0x3:
                                                                type = TIMImageType.Thumb;
                                                                imageInfo.setType(type);
                                                                break;
                                                        }
                                                        imageInfo.setHeight(item.message.get(j).MsgContent.ImageInfoArray.get(k).Height);
                                                        imageInfo.setWidth(item.message.get(j).MsgContent.ImageInfoArray.get(k).Width);
                                                        imageInfo.setUrl(item.message.get(j).MsgContent.ImageInfoArray.get(k).URL);
                                                        imageInfo.setSize(item.message.get(j).MsgContent.ImageInfoArray.get(k).Size);
                                                        imageInfo.setUuid(item.message.get(j).MsgContent.UUID);
                                                        ((TIMImageElem) message).getImageList().add(imageInfo);
                                                    }
                                                    break;
                                                case "TIMFaceElem"://表情
                                                    // The face data string is turned into bytes with the
                                                    // platform default charset.
                                                    message = new TIMFaceElem();
                                                    ((TIMFaceElem) message).setData(item.message.get(j).MsgContent.Data.getBytes());
                                                    ((TIMFaceElem) message).setIndex(item.message.get(j).MsgContent.Index);
                                                    break;
                                                case "TIMCustomElem"://自定义消息
                                                    message = new TIMCustomElem();
                                                    ((TIMCustomElem) message).setDesc(item.message.get(j).MsgContent.Desc);
                                                    ((TIMCustomElem) message).setData(item.message.get(j).MsgContent.Data.getBytes());
                                                    ((TIMCustomElem) message).setExt(item.message.get(j).MsgContent.Ext.getBytes());
                                                    // The kept descriptions are the same three that
                                                    // `showMessage(TIMMessage)` accepts for INVALID
                                                    // custom messages, so live and history messages are
                                                    // filtered alike.
                                                    if (
                                                            !"system".equals(item.message.get(j).MsgContent.Desc) &&
                                                                    !"hotel_card".equals(item.message.get(j).MsgContent.Desc) &&
                                                                    !"hall_card".equals(item.message.get(j).MsgContent.Desc)) {
                                                        //只保留系统消息和卡片消息
                                                        continue;
                                                    }
                                                    break;
                                                case "TIMSoundElem"://语音
                                                    // The uuid, size and duration fields of the sound
                                                    // element are written through the reflection
                                                    // helpers.
                                                    message = new TIMSoundElem();
                                                    setSoundStringField(((TIMSoundElem) message), "uuid", item.message.get(j).MsgContent.UUID);
                                                    setSoundIntField(((TIMSoundElem) message), "dataSize", item.message.get(j).MsgContent.Size);
                                                    setSoundIntField(((TIMSoundElem) message), "duration", item.message.get(j).MsgContent.Second);
                                                    break;
                                                default:
                                                    continue;
                                            }
                                            if (message != null) historyMessage.addElement(message);
                                        }
                                        // Items whose every element was skipped, for example only
                                        // non-card custom elements, add no row.
                                        if (historyMessage.getElementCount() != 0) {
                                            historyMessages.add(historyMessage);
                                        }
                                    }
                                    // Hands the page to `showMessage(List)`, which inserts each
                                    // group at index 0, so the server list must come newest first.
                                    ChatActivity.this.showMessage(historyMessages);
                                }

                            }

                            @Override
                            public void onRequestFailed(String tag, int code, String content) {
                                loadingHistory = false;
                            }

                            @Override
                            public void onRequestError(String tag, int code, String content, BaseHaloBean baseHaloBean) {
                                loadingHistory = false;
                            }
                        }
                );
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A null message only refreshes the list.
        if (message == null) {
            messageAdapter.notifyDataSetChanged();
        } else {
            // Messages MessageFactory cannot wrap are ignored.
            BaseMessage baseMessage = MessageFactory.getMessage(message);
            if (baseMessage != null) {
                if (baseMessage instanceof CustomMessage) {//自定义类型
                    CustomMessage.Type type = ((CustomMessage) baseMessage).getType();
                    Log.e("getType1", "" + type);
                    // TYPING only changes the title, INVALID custom messages are kept only for the
                    // three card or system descriptions, and any other custom type is dropped.
                    switch (type) {
                        case TYPING://正在输入
                            TemplateTitle title = (TemplateTitle) findViewById(R.id.chat_title);
                            title.setTitleText(getString(R.string.chat_typing));
                            // Removing the pending restore first means repeated typing signals
                            // extend the 3-second window instead of stacking restores.
                            handler.removeCallbacks(titleRunnable);
                            handler.postDelayed(titleRunnable, 3000);
                            break;
                        case INVALID:
                            // Assumes the first element of an INVALID custom message is the custom
                            // element.
                            TIMCustomElem customElem = (TIMCustomElem) baseMessage.getMessage().getElement(0);
                            switch (customElem.getDesc()) {
                                case "system":
                                case "hotel_card":
                                case "hall_card":
                                    if (messages.size() == 0) {
                                        // The first message gets null; later ones get the current
                                        // last message, so `setHasTime` can compare against the
                                        // previous row.
                                        baseMessage.setHasTime(null);
                                    } else {
                                        baseMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
                                    }
                                    messages.add(baseMessage);
                                    messageAdapter.notifyDataSetChanged();
                                    // Jumps to the newest row after appending.
                                    messageListView.setSelection(messageAdapter.getCount() - 1);
                                    break;
                            }
                            break;
                        default:
                            return;
                    }
                } else {
                    if (messages.size() == 0) {
                        baseMessage.setHasTime(null);
                    } else {
                        baseMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
                    }
                    messages.add(baseMessage);
                    messageAdapter.notifyDataSetChanged();
                    messageListView.setSelection(messageAdapter.getCount() - 1);
                }
            }
        }
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        // Counts only the rows actually inserted, so the selection below lands on the first row
        // that was already shown.
        int addMessageNum = 0;
        for (int i = 0; i < messages.size(); i++) {
            BaseMessage baseMessage = MessageFactory.getMessage(messages.get(i));
            // Unwrappable, deleted and typing-indicator messages are skipped.
            if (baseMessage == null
                    || messages.get(i).status() == TIMMessageStatus.HasDeleted
                    || ((baseMessage instanceof CustomMessage)
                    && ((CustomMessage) baseMessage).getType() == CustomMessage.Type.TYPING)
                    ) {
                continue;
            }
            addMessageNum++;
            // Each message's time is compared with the next list entry, which ends up just above
            // it. For [C, B, A], A is inserted last at index 0, giving [A, B, C], and B is
            // compared with A. The last entry gets null.
            if (i == messages.size() - 1) {
                baseMessage.setHasTime(null);
            } else {
                baseMessage.setHasTime(messages.get(i + 1));
            }
            this.messages.add(0, baseMessage);
        }
        messageAdapter.notifyDataSetChanged();
        // For example, after 5 rows are inserted, row 5 is the old top row, so the view stays
        // where the user was.
        messageListView.setSelection(addMessageNum);

        if (!TextUtils.isEmpty(autoText)) {
            if (autoText.equals("hl_card")) {
                // autoText is cleared before sending so later batches never send it again.
                autoText = null;
                sendCard();
            } else {
                String text = new String(autoText);
                autoText = null;
                sendTextMessage(text);
            }
        }
        // With fewer than 10 rows and ids still unread, the next page is requested right away
        // instead of waiting for a scroll to the top.
        if (this.messages.size() < 10 && historyPageIndex < historyConversationIds.size()) {
            chatPresenter.getMessage(null);
        }
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        // Only refreshes the list when a loaded message matches the locator; each row is redrawn
        // from its message's current state.
        for (BaseMessage message : messages) {
            TIMMessageExt ext = new TIMMessageExt(message.getMessage());
            if (ext.checkEquals(locator)) {
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // Appends the saved draft's text to whatever is already in the input box.
        chatInput.getText().append(TextMessage.getString(draft.getElems(), this));
    }

    @Override
    public void clearAllMessage() {
        // The adapter is not notified here.
        messages.clear();
    }

    @Override
    public void startSendVoice() {
        // Shows the recording overlay and starts recording at the same time.
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        voiceRecorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();
        // The recorder is stopped before its duration is read. A value below 1 or above 60 is
        // rejected with a toast: 0 is too short, 61 too long, and 1 to 60 are sent.
        if (voiceRecorder.getDuration() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (voiceRecorder.getDuration() > 60) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            BaseMessage message = new VoiceMessage(voiceRecorder.getDuration(), voiceRecorder.getFilePath());
            chatPresenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void cancelSendVoice() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // `stopRecording` is not called here; the presenter is stopped.
        chatPresenter.stop();
        // Requests were tagged with this activity by getTag, so this cancels any history
        // load still pending.
        HaloHttpClient.getInstance(this).cancelRequests(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up and wired in `initAdapters`.
        setContentView(R.layout.activity_chat);
    }

    /**
     * These request codes tell `onActivityResult` which started screen is returning.
     */
    private final static int REQUEST_CODE_PHOTO = 100;
    private final static int REQUEST_CODE_IMAGE = 200;
    private final static int REQUEST_CODE_FILE = 300;
    private final static int REQUEST_CODE_PREVIEW = 400;
    private final static int REQUEST_CODE_VIDEO = 500;
    /**
     * Set by `sendPhoto` and read when REQUEST_CODE_PHOTO returns.
     */
    private Uri photoUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PHOTO:
                // Camera and gallery results only open the preview. Sending happens when the
                // preview returns REQUEST_CODE_PREVIEW.
                if (resultCode == RESULT_OK) {
                    if (photoUri != null) previewImage(photoUri.getPath());
                }
                break;
            case REQUEST_CODE_IMAGE:
                if (resultCode == RESULT_OK) {
                    if (data == null) return;
                    String path = FileUtil.getFilePath(this, data.getData());
                    previewImage(path);
                }
                break;
            case REQUEST_CODE_FILE:
                if (resultCode == RESULT_OK) {
                    // A chosen file is resolved to a path and checked for existence and size in
                    // `sendFilePath`.
                    sendFilePath(FileUtil.getFilePath(this, data.getData()));
                }
                break;
            case REQUEST_CODE_PREVIEW:
                if (resultCode == RESULT_OK) {
                    // The preview returns its original-quality flag, which is passed to
                    // ImageMessage.
                    boolean isOri = data.getBooleanExtra("isOri", false);
                    String path = data.getStringExtra("path");
                    File f = new File(path);
                    int errId = 0;
                    if (f.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // `inJustDecodeBounds` reads only the image dimensions without allocating
                        // a bitmap. A file with 0 bytes and outWidth 0 gets the not-exist toast.
                        options.inJustDecodeBounds = true;
                        NBSBitmapFactoryInstrumentation.decodeFile(path, options);
                        if (f.length() != 0 || options.outWidth != 0) {
                            // Same 10485760-byte limit as `sendFilePath`.
                            if (f.length() <= 1024 * 1024 * 10) {
                                BaseMessage message = new ImageMessage(path, isOri);
                                chatPresenter.sendMessage(message.getMessage());
                            } else {
                                errId = R.string.chat_file_too_large;
                            }
                        } else {
                            errId = R.string.chat_file_not_exist;
                        }
                    } else {
                        errId = R.string.chat_file_not_exist;
                    }
                    if (errId != 0)
                        Toast.makeText(this, getString(errId), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_VIDEO:
                if (resultCode == RESULT_OK) {
                    // The video path, cover path and duration come from the returning screen's
                    // extras.
                    String videoPath = data.getStringExtra("videoPath");
                    String coverPath = data.getStringExtra("coverPath");
                    long duration = data.getLongExtra("duration", 0);
                    BaseMessage message = new VideoMessage(videoPath, coverPath, duration);
                    chatPresenter.sendMessage(message.getMessage());
                }
            default:
                break;
        }
    }

    /**
     * Item ids 1 to 4 match those added in `onCreateContextMenu`: 1 deletes, 2 resends, 3 saves
     * and 4 revokes.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)
                item.getMenuInfo();
        BaseMessage message = messages.get(menuInfo.position);
        switch (item.getItemId()) {
            case 1:
                // The message is removed from storage, then from the list at the pressed position.
                message.remove();
                messages.remove(menuInfo.position);
                messageAdapter.notifyDataSetChanged();
                break;
            case 2:
                // A resent message is taken out of the list. `onSendMessageSuccess` appends it
                // again at the end.
                messages.remove(message);
                chatPresenter.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;
            case 4:
                chatPresenter.revokeMessage(message.getMessage());
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The pressed position indexes the messages list directly.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        final BaseMessage message = messages.get(adapterContextMenuInfo.position);

        // Delete is always offered. Resend replaces revoke when the send failed, and revoke is
        // offered only for this user's sent messages.
        menu.add(0, 1, 0, getString(R.string.chat_del));

        if (message.isSendFail()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        } else if (message.getMessage().isSelf()) {
            menu.add(0, 4, 0, getString(R.string.chat_pullback));
        }

        // Save is offered only for image and file messages.
        if (message instanceof ImageMessage || message instanceof FileMessage) {
            menu.add(0, 3, 0, getString(R.string.chat_save));
        }
    }

    @Override
    protected void onRestart() {
        // Instrumentation calls bracket the super call; onKeyDown, onStart, onStop and onCreate
        // follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(ChatActivity.this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ChatActivity.this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatActivity.this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatActivity.this.getClass().getName());
        super.onStop();
    }

    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChatActivity.this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // immersionBar may be null, so fitting the system windows is applied only when it exists.
        if (immersionBar != null) {
            immersionBar.fitsSystemWindows(true)
                    .init();
        }
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // Keeps the keyboard hidden when the chat opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Intent intent = getIntent();
        identify = intent.getStringExtra("identify");
        avatar = intent.getStringExtra("avatar");
        nickname = intent.getStringExtra("nickname");
        chatTitle = nickname;
        conversationId = intent.getStringExtra("conversation_id");
        phone = intent.getStringExtra("phone");
        autoText = intent.getStringExtra("auto_text");
        // The list must not be null because `contains` is called on it next.
        historyConversationIds = (List<String>) intent.getSerializableExtra("history_conversation_id");
        // Puts the current conversation's history first. For ids [b] and current a, the list
        // becomes [a, b]; if a is already listed, the order is kept.
        if (!historyConversationIds.contains(conversationId)) {
            historyConversationIds.add(0, conversationId);
        }

        cardInfo = (IMCardInfo) intent.getSerializableExtra("cardInfo");

        conversationType = (TIMConversationType) intent.getSerializableExtra("type");

        // The presenter is created here, but `start` is called last, after the adapter and list
        // exist, because its callbacks use messageAdapter and messageListView.
        chatPresenter = new ChatPresenter(this, identify, conversationType);
        chatInput = (ChatInput) findViewById(R.id.input_panel);

        //卡片
        cardLayout = (LinearLayout) findViewById(R.id.ll_card);
        cardCover = (LoadingImageView) findViewById(R.id.iv_card_cover);
        cardTitle = (HLTextView) findViewById(R.id.tv_card_title);
        cardCloseButton = (ImageView) findViewById(R.id.iv_card_close);
        cardSubtitle = (HLTextView) findViewById(R.id.tv_card_subtitle);
        cardPrice = (HLTextView) findViewById(R.id.tv_card_price);
        cardSendButton = (HLTextView) findViewById(R.id.tv_card_send);

        chatInput.setChatView(this);
        // The adapter shares the messages list itself, which is why every change is followed by a
        // notify call.
        messageAdapter = new ChatMessageAdapter(this, R.layout.item_message_im, messages, avatar);
        messageListView = (ListView) findViewById(R.id.list);
        messageListView.setAdapter(messageAdapter);
        // Normal transcript mode auto-scrolls on new data only when the list is already at the
        // bottom.
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the list collapses the input panel. Returning false lets the list
                // still scroll.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    chatInput.setInputMode(ChatInput.InputMode.NONE);
                }
                return false;
            }
        });

        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Last first-visible position reported by `onScroll`, read when scrolling stops.
            private int firstVisibleItem_;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops at the top, older messages are requested, passing the
                // oldest loaded message or null if the list is empty.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem_ == 0) {
                    chatPresenter.getMessage(messages.size() > 0 ? messages.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                firstVisibleItem_ = firstVisibleItem;
            }
        });
        TemplateTitle title = (TemplateTitle) findViewById(R.id.chat_title);
        title.setTitleText(nickname);
        // The title's extra icon dials the phone number passed at launch.
        title.setMoreImg(R.drawable.plan_icon_telephone);
        title.setMoreImgAction(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                PhoneUtils.call(ChatActivity.this, phone);
            }
        });
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);

        // The card panel appears only when cardInfo was passed. Closing it only hides it, and
        // sending leaves it visible.
        if (cardInfo != null) {
            cardLayout.setVisibility(View.VISIBLE);
            cardCloseButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    cardLayout.setVisibility(View.GONE);
                }
            });
            cardCover.loadImage(cardInfo.cover, LoadingImageView.Type.SMALL);
            cardTitle.setText(cardInfo.title);
            cardSubtitle.setText(cardInfo.subtitle);
            cardPrice.setText(cardInfo.price);
            cardSendButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    sendCard();
                }
            });
        }

        chatPresenter.start();

        Logger.e("im_id", UserManager.getUser().im.identifier);
    }

    /**
     * Does nothing without cardInfo. Otherwise it sends a CustomMessage built from the card; it
     * also runs when autoText is "hl_card".
     */
    @Override
    public void sendCard() {
        if (cardInfo == null) return;
        BaseMessage customMessage = new CustomMessage(cardInfo);
        chatPresenter.sendMessage(customMessage.getMessage());
    }
}
