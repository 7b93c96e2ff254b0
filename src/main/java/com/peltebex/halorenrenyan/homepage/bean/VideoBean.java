package com.peltebex.halorenrenyan.homepage.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoBean implements Serializable {

    /**
     * id : 45
     * video_id : FB5AE876C85402B59598E4CF855BE184
     * title : SEGO尚格，仪式会场展示
     * time : 1娱乐小妞
     * share_title : SEGO尚格，仪式会场展示
     * share_desc : 分享的描述
     * share_url : www.baidu.com
     * cover_url :
     * src : ["http://example.com/xxx.mp3","http://example.com/xxx.mp3"]
     * try_src : ["http://example.com/xxx.mp3","http://example.com/xxx.mp3"]
     * cost_price : null
     * market_price : 原价:null
     * intro : ["description 1","description 2","description 3"]
     * is_collect : 1
     * is_free : 1
     * guest : [{"id":1,"name":"1","position":"","avatar":"","share_url":"","intro":""},{"id":2,"name":"2","position":"","avatar":"","share_url":"","intro":""},{"id":3,"name":"3","position":"","avatar":"","share_url":"","intro":""}]
     * is_can_see : 0
     */

    public String id;
    public String video_id;
    public String title;
    public String cover;
    public String time;
    public String share_title;
    public String share_desc;
    public String share_url;
    public String cover_url;
    public String cost_price;
    public String market_price;
    /**
     * is_collect is an int, while is_free and is_can_see are strings, so compare each by its own
     * type.
     */
    public int is_collect;
    public String is_free;
    public String is_can_see;
    public String views;
    /**
     * collect_count is an int, while views, comment_count and shares stay strings.
     */
    public int collect_count;
    public String comment_count;
    public String shares;
    public ArrayList<VideoIntroBean> intro;
    public ArrayList<VideoTypeBean> src;
    /**
     * try_src is a separate source list from src.
     */
    public ArrayList<VideoTypeBean> try_src;
    public ArrayList<Guest> guest;
}
