/*
 * Adds social sharing to an activity through the Umeng ShareAction API. Each ShareDialog button
 * builds a media object for its platform and starts the share. showShareDialog works from a
 * ShareData bean and reports to the shared shareListener. showShareDialogWithListener takes
 * separate strings, reports to a caller-supplied listener, and sends its QQ option through a
 * runtime storage-permission check. shareListener sets shareInProgress and shows a blocking dialog
 * when a share starts. Result, error, cancel and the next onResume close the transparent dialog.
 * onActivityResult and onSaveInstanceState are forwarded to UMShareAPI, which is released in
 * onDestroy.
 */
package com.peltebex.halorenrenyan.baserooter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.common.log.Logger;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionDeniedHandler;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionSettingsHelper;
import com.peltebex.halorenrenyan.baserooter.bean.ShareData;
import com.peltebex.halorenrenyan.baserooter.dialog.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import library.util.ui.FastClickUtil;

public abstract class HaloBaseShareActivity extends HaloBaseHttpAppActivity {
    /**
     * Read only by appendShareCode, which adds it as the share_code query parameter.
     */
    protected String shareCode;      // 分享唯一码
    protected String shareMiniappName;
    /**
     * Set only by showShareDialog; onDestroy dismisses it and clears it. The dialog from
     * showShareDialogWithListener stays local and is not stored here.
     */
    protected ShareDialog shareDialog;
    protected String shareH5Img;
    protected String shareH5Title;
    protected String shareH5Desc;
    protected String shareH5Url;

    protected String shareUrl;
    protected String shareImageUrl;
    protected String shareTitle;
    protected String shareDescription;
    /**
     * Set when a share starts and cleared in onResume, which is where the user lands on returning
     * from the share app.
     */
    protected boolean shareInProgress = false;

    /**
     * Builds a new ImmersionBar for this activity on each call.
     */
    protected ImmersionBar getImmersionBar() {
        return ImmersionBar.with(this);
    }

    /**
     * The four h5 fields are copied into finals so that the anonymous listener below can use them
     * when a button is tapped.
     */
    public ShareDialog showShareDialog(final ShareData data) {
        final String title = data.h5_title;
        final String desc = data.h5_desc;
        final String img = data.h5_img;
        final String url = data.h5_url;
        // The description is passed to the dialog as its second argument; the result is also
        // stored in the shareDialog field.
        shareDialog = new ShareDialog(this, desc, R.layout.dialog_collect_share, new ShareDialog.ShareDialogListener() {
            @Override
            public void onFriendsShare(ShareDialog shareDialog) {
                //微信朋友圈
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, img));  //缩略图
                // The + "" turns a null title into the text "null" instead of passing null to
                // UMWeb; the same pattern is used for every title and description.
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onChatShare(ShareDialog shareDialog) {
                //微信好友
                ShareAction shareAction;
                // A mini program card needs all five miniapp fields to be non-empty. If, for
                // example, miniapp_path is empty, the share falls back to the plain web card in
                // the else branch.
                if (!TextUtils.isEmpty(data.miniapp_webpage_url) && !TextUtils.isEmpty(data.miniapp_user_name) && !TextUtils.isEmpty(data.miniapp_path) && !TextUtils.isEmpty(data.miniapp_hd_image_data) && !TextUtils.isEmpty(data.miniapp_title)) {
                    UMMin umMin = new UMMin(data.miniapp_webpage_url);
                    // 小程序消息封面图片
                    umMin.setThumb(new UMImage(HaloBaseShareActivity.this, data.miniapp_hd_image_data));
                    // 小程序消息title
                    umMin.setTitle(data.miniapp_title);
                    // 小程序消息描述
                    umMin.setDescription(desc + "");
                    // 小程序页面路径
                    umMin.setPath(data.miniapp_path);
                    // 小程序原始id
                    umMin.setUserName(data.miniapp_user_name);
                    // The mini program branch sets no withText; only the web branch sends the
                    // description as text.
                    shareAction = new ShareAction(HaloBaseShareActivity.this)
                            .withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener);
                } else {
                    //微信朋友
                    UMWeb web = new UMWeb(url);
                    web.setThumb(new UMImage(HaloBaseShareActivity.this, img));  //缩略图
                    web.setTitle(title + "");//标题
                    web.setDescription(desc + "");//描述
                    shareAction = new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .withText(desc)
                            .withMedia(web);
                }
                shareAction.share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onCollectionShare(ShareDialog shareDialog) {
                //微信收藏
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, img));  //缩略图
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                // Dismisses through the activity field, which holds the dialog built by
                // showShareDialog, not through the callback parameter that the other buttons use.
                HaloBaseShareActivity.this.shareDialog.dismissDialog();
            }

            @Override
            public void onSinaShare(ShareDialog shareDialog) {
                //新浪微博
                ShareAction shareAction;
                // Weibo gets plain text plus an optional image, not a web card. The URL is
                // appended to the description with no separator, so title "T", description "D" and
                // url "u" give the text "T-Du".
                if (!TextUtils.isEmpty(img)) {
                    UMImage image = new UMImage(HaloBaseShareActivity.this, img);
                    shareAction = new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withText(title + "-" + desc + url)
                            .withMedia(image);
                } else {
                    shareAction = new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .withText(title + "-" + desc + url);
                }
                shareAction.share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onQqShare(ShareDialog shareDialog) {
                //QQ好友
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, img));  //缩略图
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onSmsShare(ShareDialog shareDialog) {
                //短信分享
                UMWeb umWeb = new UMWeb(url);
                umWeb.setThumb(new UMImage(HaloBaseShareActivity.this, img));  //缩略图
                umWeb.setTitle(title + "");//标题
                umWeb.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SMS)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(umWeb)
                        .share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onQzoneShare(ShareDialog shareDialog) {
                //QQ空间
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, img));  //缩略图
                web.setTitle(title + "");//标题
                web.setDescription(desc + "");//描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .withText(desc)
                        .withMedia(web)
                        .share();
                shareDialog.dismissDialog();
            }
        });
        // The dialog slides in at the bottom of the screen; the boolean flags are passed unchanged
        // to ShareDialog.
        shareDialog.showDialog(true, true, true, R.style.dialog_slide_in_from_bottom, true, Gravity.BOTTOM, true);
        // The dismiss listener is empty; closing the dialog has no side effect here.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        return shareDialog;
    }

    public void showShareDialogWithListener(final String title, final String description, final String imageUrl, final String url, final UMShareListener listener, boolean canSMS) {
        // Unlike showShareDialog, it passes null as the dialog text and keeps the dialog in a
        // local, so onDestroy does not dismiss it. The caller's listener is used in place of
        // shareListener, so shareInProgress and the blocking dialog are not driven from here.
        ShareDialog shareDialog = new ShareDialog(this, null, R.layout.dialog_collect_share, new ShareDialog.ShareDialogListener() {
            @Override
            public void onFriendsShare(ShareDialog shareDialog) {
                //微信朋友圈
                UMWeb web = new UMWeb(url);
                web.setTitle(title + "");//标题
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageUrl));  //缩略图
                web.setDescription(description + "");//描述
                // Unlike the other web shares in this method, Moments and Favorites send only the
                // web card, with no withText.
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(listener)
                        .withMedia(web)
                        .share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onChatShare(ShareDialog shareDialog) {
                //微信好友
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageUrl));  //缩略图
                web.setTitle(title + "");//标题
                web.setDescription(description + "");//描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(listener)
                        .withText(description)
                        .withMedia(web)
                        .share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onCollectionShare(ShareDialog shareDialog) {
                //微信收藏
                UMWeb web = new UMWeb(url);
                web.setTitle(title + "");//标题
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageUrl));  //缩略图
                web.setDescription(description + "");//描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(listener)
                        .withMedia(web)
                        .share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onSinaShare(ShareDialog shareDialog) {
                //新浪微博
                ShareAction shareAction;
                if (!TextUtils.isEmpty(imageUrl)) {
                    UMImage image = new UMImage(HaloBaseShareActivity.this, imageUrl);
                    shareAction = new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(listener)
                            .withText(title + "-" + description + url)
                            .withMedia(image);
                } else {
                    shareAction = new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(listener)
                            .withText(title + "-" + description + url);
                }
                shareAction.share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onQqShare(ShareDialog shareDialog) {
                //QQ好友
                shareToQqWithPermission(HaloBaseShareActivity.this, title, description, imageUrl, url, listener, shareDialog);
            }

            @Override
            public void onSmsShare(ShareDialog shareDialog) {
                //短信
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageUrl));  //缩略图
                web.setTitle(title + "");//标题
                web.setDescription(description + "");//描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.SMS)
                        .setCallback(listener)
                        .withText(description)
                        .withMedia(web)
                        .share();
                shareDialog.dismissDialog();
            }

            @Override
            public void onQzoneShare(ShareDialog shareDialog) {
                //QQ空间
                UMWeb web = new UMWeb(url);
                web.setThumb(new UMImage(HaloBaseShareActivity.this, imageUrl));  //缩略图
                web.setTitle(title + "");//标题
                web.setDescription(description + "");//描述
                new ShareAction(HaloBaseShareActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(listener)
                        .withText(description)
                        .withMedia(web)
                        .share();
                shareDialog.dismissDialog();
            }
        });
        shareDialog.showDialog(true, true, true, R.style.dialog_slide_in_from_bottom, true, Gravity.BOTTOM, true);
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void shareToQqWithPermission(final Context context, final String title, final String description, final String imageUrl, final String url, final UMShareListener listener, final ShareDialog shareDialog) {
        // A second tap within 1000 ms returns at once, so the permission request cannot be started
        // twice; the dialog stays open.
        if (FastClickUtil.isFastClick(1000)) {
            return;
        }
        // Requests the STORAGE runtime group. PermissionDeniedHandler supplies the rationale step,
        // and the share runs only inside onGranted.
        AndPermission.with(context)
                .runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.STORAGE)
                .rationale(new PermissionDeniedHandler())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Logger.e("permission", "camera:授权拍照权限");

                        UMWeb web = new UMWeb(url);
                        web.setThumb(new UMImage(context, imageUrl));  //缩略图
                        web.setTitle(title + "");//标题
                        web.setDescription(description + "");//描述
                        // Casts the Context to Activity; the only caller passes this activity.
                        new ShareAction(((Activity) context)).setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(listener)
                                .withText(description)
                                .withMedia(web)
                                .share();
                        shareDialog.dismissDialog();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        Logger.e("permission", "camera:拒绝拍照权限");
                        // Only a permanent denial opens the settings dialog; a plain denial does
                        // nothing and leaves the share dialog open.
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            PermissionSettingsHelper.showAlwaysFailedDialog(context, permissions);
                        }
                    }
                })
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK gets the platform's result through this forward; without it the share
        // callbacks for some platforms would not arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the SDK is released, the open share dialog is closed and the listener reference is
        // dropped, so share callbacks no longer reach this activity.
        UMShareAPI.get(this).release();
        if (shareDialog != null) {
            shareDialog.dismissDialog();
            shareDialog = null;
        }
        shareListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the target app counts as the end of the share even if no result callback
        // arrived, so the blocking dialog is closed here.
        if (shareInProgress) {
            shareInProgress = false;
            dismissTransparentDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the Umeng SDK keep its share state if the system recreates the activity while the
        // share app is in front.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    private String appendShareCode(String url) {
        // Picks the separator from whether a query already exists: "a/p" becomes
        // "a/p?share_code=X" and "a/p?k=1" becomes "a/p?k=1&share_code=X". A null shareCode
        // appends "null", and a null url throws NullPointerException.
        return url.contains("?") ? url + "&share_code=" + shareCode : url + "?share_code=" + shareCode;
    }

    /**
     * Shared by every share that showShareDialog starts; onDestroy sets it to null.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Marks the share as running so that onResume can close the blocking dialog even if no
            // result callback comes.
            shareInProgress = true;
            showBlockingDialog();
            Log.e("hahahhahah", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Result, error and cancel each close the dialog but leave shareInProgress set;
            // onResume clears it.
            dismissTransparentDialog();
            Log.e("hahahhahah", "分享结束");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissTransparentDialog();
            // String.valueOf writes "null" when the throwable has no message.
            Log.e("hahahhahah", String.valueOf(t.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissTransparentDialog();
        }
    };
}
