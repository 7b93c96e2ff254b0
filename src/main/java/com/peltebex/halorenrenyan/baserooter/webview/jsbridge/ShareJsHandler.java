/*
 * Turns a share request from the web page into a native share. parseData reads a JsShareFunBean,
 * and execute switches on its type. Depending on the type, it sends a mini program card, a web
 * link card or text through the UMeng ShareAction API to WeChat, WeChat circle, Sina, QQ or Qzone,
 * or it passes the h5 image to ImageShareUtil. Platform shares report to the activity's
 * shareListener. An empty or unrecognized type opens the activity's own share dialog with a
 * ShareData copy of the fields. Nothing is put into results, so sendResult never calls back.
 */
package com.peltebex.halorenrenyan.baserooter.webview.jsbridge;

import android.os.Build;
import android.text.TextUtils;

import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.baserooter.bean.ShareData;
import com.peltebex.halorenrenyan.baserooter.webview.bean.JsParams;
import com.peltebex.halorenrenyan.baserooter.webview.bean.fun.JsShareFunBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import library.util.JsonUtil;
import library.util.fileutil.ImageBean;
import library.util.fileutil.ImageShareUtil;

/**
 * 描述:分享处理器
 */
public class ShareJsHandler extends BaseJsHandler {

    /**
     * Set by parseData on each handle call and read by execute, so the instance holds only the
     * latest request's payload.
     */
    JsShareFunBean shareData;

    @Override
    public void parseData(JsParams params) {
        shareData = JsonUtil.fromJson(params.jsBaseBean.data, JsShareFunBean.class);
    }

    @Override
    public void prepare(JsParams params) {

    }

    @Override
    public void execute(JsParams params) {
        if (params.activity == null) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= 17 && params.activity.isDestroyed()) {
            return;
        }
        String webUrl, imageUrl, title, content;


        // A non-empty type selects a direct target; the h5 fields are copied to locals because the
        // link-card and Sina cases build from them.
        if (!TextUtils.isEmpty(shareData.type)) {
            webUrl = shareData.h5_url;
            imageUrl = shareData.h5_img;
            title = shareData.h5_title;
            content = shareData.h5_desc;
            UMWeb web;
            ShareAction shareAction;
            switch (shareData.type) {
                // Mini program card to a WeChat contact, built only from the miniapp_* fields; the
                // h5 locals are not used here.
                case "miniapp":
                    //分享小程序到微信好友

                    UMMin umMin = new UMMin(shareData.miniapp_webpage_url);
                    // The thumbnail comes from miniapp_hd_image_data, not from h5_img.
                    umMin.setThumb(new UMImage(params.activity, shareData.miniapp_hd_image_data));
                    // 小程序消息封面图片
                    //小程序消息title
                    umMin.setTitle(shareData.miniapp_title);
                    // 小程序消息描述
                    umMin.setDescription(shareData.miniapp_desc);
                    //小程序页面路径
                    umMin.setPath(shareData.miniapp_path);
                    // 小程序原始id,在微信平台查询
                    umMin.setUserName(shareData.miniapp_user_name);
                    // Same WEIXIN platform as the weixin case; the UMMin media, not the platform,
                    // makes this a mini program share.
                    shareAction = new ShareAction(params.activity)
                            .withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .setCallback(params.activity.shareListener);//回调监听器
                    shareAction.share();
                    break;
                case "weixin_circle":
                    //加载网页缩略图。
                    web = new UMWeb(webUrl);
                    web.setThumb(new UMImage(params.activity, imageUrl));
                    // Concatenating with "" turns a null title into the text "null" rather than
                    // passing null to setTitle; the description below works the same way.
                    web.setTitle("" + title);
                    //描述
                    web.setDescription("" + content);
                    // The share carries both the description text and the web card, and its
                    // outcome goes to the activity's shareListener.
                    shareAction = new ShareAction(params.activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                            .setCallback(params.activity.shareListener)//回调监听器
                            .withText(content)
                            .withMedia(web);
                    shareAction.share();
                    break;
                // Same link card as weixin_circle, sent to a single WeChat contact instead of the
                // circle.
                case "weixin":
                    //加载网页缩略图。
                    web = new UMWeb(webUrl);
                    web.setThumb(new UMImage(params.activity, imageUrl));
                    web.setTitle("" + title);//标题
                    //描述
                    web.setDescription("" + content);
                    shareAction = new ShareAction(params.activity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .setCallback(params.activity.shareListener)//回调监听器
                            .withText(content)
                            .withMedia(web);
                    shareAction.share();
                    break;
                case "sina":
                    // Sina gets text, with the image attached only when h5_img is non-empty. The
                    // text is the title, a hyphen, then the description followed directly by the
                    // URL: title "A", desc "B" and url "C" give "A-BC".
                    if (!TextUtils.isEmpty(imageUrl)) {
                        UMImage imageurl = new UMImage(params.activity, imageUrl);
                        shareAction = new ShareAction(params.activity)
                                .setPlatform(SHARE_MEDIA.SINA)//传入平台
                                .setCallback(params.activity.shareListener)//回调监听器
                                .withText(title + "-" + content + webUrl)
                                .withMedia(imageurl);

                        shareAction.share();
                    } else {

                        shareAction = new ShareAction(params.activity)
                                .setPlatform(SHARE_MEDIA.SINA)//传入平台
                                .setCallback(params.activity.shareListener)//回调监听器
                                .withText(title + "-" + content + webUrl);

                        shareAction.share();
                    }
                    break;
                // qq and qq_circle build the same link card; only the platform differs, QQ versus
                // QZONE.
                case "qq":
                    web = new UMWeb(webUrl);
                    web.setThumb(new UMImage(params.activity, imageUrl));
                    web.setTitle("" + title);//标题
                    //描述
                    web.setDescription("" + content);
                    shareAction = new ShareAction(params.activity)
                            .setPlatform(SHARE_MEDIA.QQ)//传入平台
                            .setCallback(params.activity.shareListener)//回调监听器
                            .withText(content)
                            .withMedia(web);
                    shareAction.share();
                    break;
                case "qq_circle":
                    web = new UMWeb(webUrl);
                    web.setThumb(new UMImage(params.activity, imageUrl));
                    web.setTitle("" + title);//标题
                    //描述
                    web.setDescription("" + content);
                    shareAction = new ShareAction(params.activity)
                            .setPlatform(SHARE_MEDIA.QZONE)//传入平台
                            .setCallback(params.activity.shareListener)//回调监听器
                            .withText(content)
                            .withMedia(web);
                    shareAction.share();
                    break;
                // Passes a one-item ImageBean list whose src is h5_img to
                // ImageShareUtil.shareImages. onStart shows a blocking dialog, success or failure
                // dismisses the transparent dialog, and only success shows a toast.
                case "download_image":
                    //保存图片
                    List<ImageBean> images = new ArrayList<>();
                    ImageBean imageBean = new ImageBean();
                    imageBean.src = shareData.h5_img;
                    images.add(imageBean);
                    // The anonymous callback captures params, so the dialogs and toast act on the
                    // activity of this request.
                    ImageShareUtil.shareImages(params.activity, images, new ImageShareUtil.Callback() {
                        @Override
                        public void onStart() {
                            params.activity.showBlockingDialog();
                        }

                        @Override
                        public void onSuccess(boolean showToast) {
                            params.activity.dismissTransparentDialog();
                            ToastUtil.show(PelteBexApplication.getInstance(), "保存成功");
                        }

                        @Override
                        public void onFailure() {
                            params.activity.dismissTransparentDialog();
                        }
                    });

                    break;
                // Any other non-empty type falls back to the same share dialog as an empty type.
                default:
                    // Only the h5_* and miniapp_* fields are copied into ShareData; type is left
                    // out.
                    ShareData shareBean = new ShareData();
                    shareBean.h5_title = shareData.h5_title;
                    shareBean.h5_desc = shareData.h5_desc;
                    shareBean.h5_img = shareData.h5_img;
                    shareBean.h5_url = shareData.h5_url;

                    shareBean.miniapp_webpage_url = shareData.miniapp_webpage_url;
                    shareBean.miniapp_user_name = shareData.miniapp_user_name;
                    shareBean.miniapp_path = shareData.miniapp_path;
                    shareBean.miniapp_hd_image_data = shareData.miniapp_hd_image_data;
                    shareBean.miniapp_title = shareData.miniapp_title;

                    params.activity.showShareDialog(shareBean);
                    break;
            }

        } else {
            // An empty or null type gets the same field copy as the default case; keep both copies
            // in step when ShareData gains fields.
            ShareData shareBean = new ShareData();
            shareBean.h5_title = shareData.h5_title;
            shareBean.h5_desc = shareData.h5_desc;
            shareBean.h5_img = shareData.h5_img;
            shareBean.h5_url = shareData.h5_url;

            shareBean.miniapp_webpage_url = shareData.miniapp_webpage_url;
            shareBean.miniapp_user_name = shareData.miniapp_user_name;
            shareBean.miniapp_path = shareData.miniapp_path;
            shareBean.miniapp_hd_image_data = shareData.miniapp_hd_image_data;
            shareBean.miniapp_title = shareData.miniapp_title;
            params.activity.showShareDialog(shareBean);

        }


    }
}
