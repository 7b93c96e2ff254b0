/*
 * Serializable banner record with image, size, timing and target fields. The two-argument
 * constructor fills only type and value, and createDemo fills a sample item.
 */
package library.bean;

import java.io.Serializable;

public class BannerItem implements Serializable {
    public String id;
    public String condition;
    public String type;
    public String value;
    // 源图片
    public String src;
    // 源图宽
    public int src_width;
    // 源图高
    public int src_height;
    // x源图宽
    public int xsrc_width;
    // x源图高
    public int xsrc_height;
    public String mini_src;
    public String iphonex_src;
    public String title;
    public String color;
    public int region_code;
    public int time;
    // 结束时间
    public int end_time;
    // 目标源
    public String target_src;

    public int is_full_screen;

    public BannerItem() {
    }

    /**
     * Only type and value are set, so every other field keeps its default: null strings and zero
     * ints.
     */
    public BannerItem(String type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Builds a sample banner with only id, title, type and src set, so the size, time and target
     * fields stay zero or null.
     */
    public static BannerItem createDemo() {
        BannerItem bannerItem = new BannerItem();
        bannerItem.id = "107";
        bannerItem.title = "北极熊banner";
        bannerItem.type = "blank";
        bannerItem.src = "https://cdn.example/wedding/FlOMKTG0uHJR2J7Be-CXD3CTuEet.jpg-w750";
        return bannerItem;
    }
}
