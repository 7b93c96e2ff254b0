/*
 * Serializable set of share settings, all held as strings, including share_is_able. It holds an
 * image, an H5 title, description, image and link, and mini-program path, user name, title, web
 * page link and image data.
 */
package com.peltebex.halorenrenyan.baserooter.bean;

import java.io.Serializable;

public class ShareData implements Serializable {
    public String share_is_able;
    public String share_image;
    public String h5_title;
    public String h5_desc;
    public String h5_img;
    public String h5_url;
    public String miniapp_path;
    public String miniapp_user_name;
    public String miniapp_title;
    public String miniapp_webpage_url;
    public String miniapp_hd_image_data;

}
