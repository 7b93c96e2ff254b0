/*
 * Opens an IM chat with an agent in two server steps while a progress dialog shows on the
 * activity. loadImIds shows the dialog and asks for group and agent ids by type. A successful
 * reply feeds requestConversation, whose reply decides between ChatActivity and
 * ChatOfflineActivity; before ChatActivity opens, the loader first logs in to IM with the
 * visitor's credentials if no session exists. login skips the first step. The loader is its own
 * HTTP listener so it can chain the steps, while tag lookup and status updates go to the activity.
 * cardInfo and sourceTag are read when the conversation reply arrives, so they must be set before
 * either flow starts.
 */
package com.peltebex.halorenrenyan.manager.module;

import android.content.Context;

import com.common.log.Logger;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.chat.ChatActivity;
import com.peltebex.halorenrenyan.chat.ChatOfflineActivity;
import com.peltebex.halorenrenyan.chat.bean.IMCardInfo;
import com.peltebex.halorenrenyan.manager.UserManager;
import com.peltebex.halorenrenyan.manager.bean.IMConversationBean;
import com.peltebex.halorenrenyan.manager.bean.IMidsBean;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.presentation.business.LoginBusiness;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloHttpClient;
import library.http.HaloRequestManager;
import library.http.callback.HttpTagProvider;

/**
 * 获取 im 账号，创建im 会话。
 */

public class ImConversationLoader implements HttpTagProvider {


    /**
     * Public source labels for callers; this class itself only switches on the two private request
     * tags below.
     */
    public static final String HALL_DETAIL = "hall_detail";
    public static final String MY_MESSAGE = "my_message";
    public static final String LUCK_DAY = "luck_day";
    public static final String QUESTION_LIST = "question_list";
    public static final String QUESTION_DETAIL = "question_detail";
    public static final String GOODS_DETAIL = "goods_detail";
    public static final String HOTEL_INDEX = "hotel_index";
    public static final String HOTEL_DETAIL = "hotel_detail";
    public static final String HOTEL_HALL_DETAIL = "hotel_hall_detail";
    /**
     * These two tags tell onRequestSuccess which of the two requests a callback belongs to.
     */
    private static final String REQUEST_IM_CONVERSATION = "REQUEST_IM_CONVERSATION";
    private static final String REQUEST_IM_IDS = "REQUEST_IM_IDS";
    private HaloBaseHttpAppActivity activity;
    private HttpTagProvider callback;
    /**
     * Null unless setCardInfo is called; forwarded to ChatActivity.start.
     */
    private IMCardInfo cardInfo = null;
    //来源
    private String sourceTag = null;

    /**
     * The activity serves as the HttpTagProvider delegate for getTag and onRequestStatus and owns
     * the service dialog.
     */
    public ImConversationLoader(HaloBaseHttpAppActivity activity) {
        this.activity = activity;
        this.callback = activity;
    }

    /**
     * Returns this so setters can be chained before loadImIds or login.
     */
    public ImConversationLoader setCardInfo(IMCardInfo cardInfo) {
        this.cardInfo = cardInfo;
        return this;
    }

    public ImConversationLoader setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    @Override
    public Object getTag() {
        // Reports the activity's tag rather than a tag of its own.
        return callback.getTag();
    }

    @Override
    public void onRequestStatus(String tag, int code, String message) {
        callback.onRequestStatus(tag, code, message);
    }

    @Override
    public void onRequestSuccess(String tag, int code, String message, BaseHaloBean baseBean) {
        // Callbacks with any other tag are ignored, as the switch has no default.
        switch (tag) {
            case REQUEST_IM_IDS:
                // An iRet of "1" counts as success; any other value, null included, shows the
                // server's info text and closes the dialog.
                if ("1".equals(baseBean.iRet)) {
                    Logger.e("loginIm", "REQUEST_IM_IDS->status:" + baseBean.iRet);
                    IMidsBean bean = (IMidsBean) baseBean;
                    // Chains straight into the second step, leaving the dialog open for it.
                    requestConversation(bean.data.group_id, bean.data.agent_id);
                } else {
                    Logger.e("loginIm", "REQUEST_IM_IDS->status:" + baseBean.iRet + "faild:" + baseBean.info);
                    activity.dismissServiceDialog();
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                }
                break;
            case REQUEST_IM_CONVERSATION:
                if ("1".equals(baseBean.iRet)) {

                    Logger.e("loginIm", "REQUEST_IM_CONVERSATION->status:" + baseBean.iRet);
                    final IMConversationBean imConversationBean = (IMConversationBean) baseBean;
                    // Only a status of "1" leads to the chat; any other value, null included,
                    // opens ChatOfflineActivity.
                    if ("1".equals(imConversationBean.data.status) == true) {
                        // Already logged in: close the dialog now and open the chat directly.
                        if (LoginBusiness.isLogin()) {
                            Logger.e("loginIm", "isLogin->status:" + imConversationBean.data.status);
                            activity.dismissServiceDialog();
                            ChatActivity.start(activity, imConversationBean.data.agent_im_id, TIMConversationType.C2C, imConversationBean.data.avatar, imConversationBean.data.agent_name, imConversationBean.data.conversation_id, imConversationBean.data.phone, imConversationBean.data.history_conversation_id, cardInfo, sourceTag);
                        } else {
                            Logger.e("loginIm", "onLogin:" + UserManager.getVisitorData().im.identifier);
                            // Not logged in: sign in with the visitor's IM identifier and userSig
                            // first; the dialog stays up until one of the two callbacks closes it.
                            LoginBusiness.loginIm(UserManager.getVisitorData().im.identifier, UserManager.getVisitorData().im.userSig, new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    // On login failure only the dialog is closed and the error
                                    // logged; no chat page opens and no toast is shown.
                                    activity.dismissServiceDialog();
                                    Logger.e("loginIm", "onError:" + code + "|" + desc);
                                }

                                @Override
                                public void onSuccess() {
                                    Logger.e("loginIm", "onSuccess");
                                    activity.dismissServiceDialog();

                                    // Same arguments as the logged-in branch, read from the final
                                    // response captured by this callback.
                                    ChatActivity.start(activity, imConversationBean.data.agent_im_id, TIMConversationType.C2C, imConversationBean.data.avatar, imConversationBean.data.agent_name, imConversationBean.data.conversation_id, imConversationBean.data.phone, imConversationBean.data.history_conversation_id, cardInfo, sourceTag);

                                }
                            });
                        }
                        // 对话框由上面的分支自行关闭
                        break;
                    } else {
                        //跳转到留言页面

                        ChatOfflineActivity.start((Context) activity);
                    }


                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                }
                // Reached after the offline page opens or after a failure toast, so both of those
                // paths also close the dialog here.
                activity.dismissServiceDialog();
                break;
        }
    }

    /**
     * Use when group and agent ids are already known: shows the dialog, then goes straight to the
     * conversation request.
     */
    public void login(String group_id, String agent_id) {
        activity.showServiceDialog();
        requestConversation(group_id, agent_id);
    }

    /**
     * Full flow: show the dialog, then look up ids for source_type; onRequestSuccess carries on
     * from there.
     */
    public void loadImIds(String source_type) {
        activity.showServiceDialog();
        requestImIds(source_type);

    }

    @Override
    public void onRequestFailed(String tag, int code, String message, BaseHaloBean baseBean) {
        // A failure in either step closes the dialog before any toast is shown.
        activity.dismissServiceDialog();
        // -1001 and -1002 map to fixed string resources; other codes show the message text, where
        // the empty-string prefix turns a null message into the text "null".
        switch (code) {
            case -1001:
                ToastUtil.show(PelteBexApplication.getInstance(), PelteBexApplication.getInstance().getString(R.string.no_network_please_check));
                break;
            case -1002:
                ToastUtil.show(PelteBexApplication.getInstance(), PelteBexApplication.getInstance().getString(R.string.load_too_long_toast_check));
                break;
            default:
                ToastUtil.show(PelteBexApplication.getInstance(), "" + message);
                break;
        }
    }

    /**
     * 根据group_id与agent_id  创建会话
     */
    public void requestConversation(String group_id, String agent_id) {
        // Sent without cache through HaloHttpClient, with this loader as listener, so the reply
        // returns to onRequestSuccess under REQUEST_IM_CONVERSATION.
        HLRequestParamsEntity requsetEntity = new HLRequestParamsEntity().add("group_id", group_id).add("agent_id", agent_id).add("body", "1").build();
        HaloHttpClient.getInstance(PelteBexApplication.getInstance()).requestWithoutCache(2002, 4002, REQUEST_IM_CONVERSATION, requsetEntity, ApiConfig.clientConversationUrl, IMConversationBean.class, this);
    }

    /**
     * 根据type 得到im account
     */
    public void requestImIds(String type) {
        // Goes through HaloRequestManager rather than HaloHttpClient; the reply is parsed as
        // IMidsBean and comes back here under REQUEST_IM_IDS.
        HLRequestParamsEntity requsetEntity = new HLRequestParamsEntity().add("type", type).build();
        HaloRequestManager.getInstance(PelteBexApplication.getInstance()).send(2001, 4002, REQUEST_IM_IDS, requsetEntity, ApiConfig.appAgentUrl, IMidsBean.class, this);
    }
}
