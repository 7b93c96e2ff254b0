/*
 * Serializable hotel list page holding a total count, an image string, HotelListItem entries and
 * ShareData for sharing.
 */
package com.peltebex.halorenrenyan.homepage.bean;

import com.peltebex.halorenrenyan.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

public class HotelListData implements Serializable {
    /**
     * total : 65
     */

    public int total;
    public String img;
    public List<HotelListItem> list;

    public ShareData share;    // 酒店信息分享数据
}
