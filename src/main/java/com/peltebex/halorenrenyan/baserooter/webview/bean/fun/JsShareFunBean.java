/*
 * Share payload with a type, one group of fields for a web link and another for a mini program,
 * all stored as plain strings.
 */
package com.peltebex.halorenrenyan.baserooter.webview.bean.fun;

/**
 * halo_fun_share 的数据：分享平台与网页、小程序内容
 */
public class JsShareFunBean {
    public String type;
    public String h5_url;
    public String h5_img;
    public String h5_title;
    public String h5_desc;
    public String miniapp_webpage_url;
    public String miniapp_user_name;
    public String miniapp_path;
    public String miniapp_hd_image_data;
    public String miniapp_title;
    public String miniapp_desc;
}
