/*
 * Dialog listing share targets and a cancel button. initView registers the dialog itself as the
 * click handler, and each click is routed to the ShareDialogListener given to the constructor. The
 * friends, chat, collection and Sina views each call one listener method with this dialog, and the
 * cancel view dismisses it. Every click is wrapped in the NBS instrumentation enter and exit
 * calls, including the early return.
 */
package com.peltebex.halorenrenyan.baserooter.dialog;

import android.app.Activity;
import android.view.View;

import com.peltebex.app.util.ViewUtil;
import com.peltebex.halorenrenyan.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import library.base.dialog.BaseDialog;

/**
 * The listener also declares onQqShare, onSmsShare and onQzoneShare, which onClick never calls.
 */
@NBSInstrumented
public class ShareDialog extends BaseDialog {
    /**
     * May be null; in that case every click, cancel included, returns without doing anything.
     */
    private ShareDialogListener listener;

    public ShareDialog(Activity context1, String id, int theme,
                       ShareDialogListener shareDialogListener) {
        super(context1, id, theme);
        this.listener = shareDialogListener;
    }


    public interface ShareDialogListener {
        void onFriendsShare(ShareDialog dialog);       //微友

        void onChatShare(ShareDialog dialog);           //微聊

        void onCollectionShare(ShareDialog dialog);

        void onSinaShare(ShareDialog dialog);               //微博

        void onQqShare(ShareDialog dialog);

        void onSmsShare(ShareDialog dialog);

        void onQzoneShare(ShareDialog dialog);

    }


    /**
     * Wires all five views to this dialog, so their clicks reach onClick below.
     */
    @Override
    protected void initView(View view) {
        ViewUtil.findView(view, R.id.share_wei_friends).setOnClickListener(this);//微信
        ViewUtil.findView(view, R.id.share_wei_chat).setOnClickListener(this);//微聊
        ViewUtil.findView(view, R.id.share_wei_collection).setOnClickListener(this);//微收藏
        ViewUtil.findView(view, R.id.share_sina).setOnClickListener(this);//微博
        ViewUtil.findView(view, R.id.tv_cancel).setOnClickListener(this);//取消

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The exit call runs before this early return so that every onClickEventEnter is paired
        // with an exit.
        if (listener == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        switch (v.getId()) {
            // Cancel only dismisses the dialog. The share cases leave closing to the listener,
            // which receives this dialog.
            case R.id.tv_cancel:
                dismissDialog();
                break;
            case R.id.share_wei_friends:
                listener.onFriendsShare(this);
                break;
            case R.id.share_wei_chat:
                listener.onChatShare(this);
                break;
            case R.id.share_wei_collection:
                listener.onCollectionShare(this);
                break;
            case R.id.share_sina:
                listener.onSinaShare(this);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
