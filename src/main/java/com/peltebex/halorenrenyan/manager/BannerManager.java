/*
 * Static helpers for the ConvenientBanner carousel: they pad and style its page-indicator
 * container, set the indicator's bottom margin, and route a tapped BannerItem to a screen.
 * handleItemClick switches on item.type. "link" opens a web view with value as the URL. "app"
 * parses value as a JSON string map whose "page" key picks an activity or an EventBus post.
 * "message" parses value into IMBean to open a chat. Any other type or page does nothing.
 */
package com.peltebex.halorenrenyan.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.reflect.TypeToken;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halorenrenyan.chat.ChatMiddleActivity;
import com.peltebex.halorenrenyan.eventbus.IntEvent;
import com.peltebex.halorenrenyan.hall.HallDetailActivity;
import com.peltebex.halorenrenyan.homepage.HomeFilterSearchActivity;
import com.peltebex.halorenrenyan.homepage.HotelEventActivity;
import com.peltebex.halorenrenyan.hotel.HotelDetailActivityV4;
import com.peltebex.halorenrenyan.hotel.HotelStrategyActivityV2;
import com.peltebex.halorenrenyan.usercenter.MyMessageActivity;
import com.peltebex.halorenrenyan.usercenter.NotifyActivity;

import java.io.Serializable;
import java.util.Map;

import library.bean.BannerItem;

public class BannerManager {

    /**
     * Uses the application instance for the conversion, so no activity context is needed.
     */
    public static int getSmallPadding() {
        return DisplayUtil.dp2px(PelteBexApplication.getInstance(), 2f);
    }

    /**
     * Applies the same 4 dp padding on all four sides of the indicator container, behind the
     * shape_banner_padding background.
     */
    public static void setPointPadding(ConvenientBanner convenientBanner) {
        ViewGroup pointView = convenientBanner.getLoPageTurningPoint();
        pointView.setPadding(DisplayUtil.dp2px(PelteBexApplication.getInstance(), 4f), DisplayUtil.dp2px(PelteBexApplication.getInstance(), 4f), DisplayUtil.dp2px(PelteBexApplication.getInstance(), 4f), DisplayUtil.dp2px(PelteBexApplication.getInstance(), 4f));
        pointView.setBackgroundResource(R.drawable.shape_banner_padding);
    }

    public static void setPointBottomMargin(ConvenientBanner banner, int margin) {
        ViewGroup pointView = banner.getLoPageTurningPoint();
        // The indicator's parent must be a RelativeLayout; any other LayoutParams type throws
        // ClassCastException on this cast.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
        lp.bottomMargin = margin;
        pointView.setLayoutParams(lp);
    }

    /**
     * A null item or a null type returns without any navigation.
     */
    public static void handleItemClick(BannerItem item, Context context) {
        if (item == null || item.type == null) {
            return;
        }
        switch (item.type) {
            case "link":
                // A link with an empty value is ignored.
                if (!TextUtils.isEmpty(item.value)) {
                    BridgeWebViewActivity.start(context, item.value, item.title);
                }
                break;
            case "app":
                if (TextUtils.isEmpty(item.value)) {
                    return;
                }
                // These stay empty if parsing throws, for example on malformed JSON; the catch
                // swallows it and the page switch falls to default.
                String page = "";
                String id = "";
                String other_id = "";
                Map<String, String> map = null;
                try {
                    // A map access that throws is also caught, so page stays "" and nothing opens.
                    map = library.util.JsonUtil.fromJson(item.value, new TypeToken<Map<String, String>>() {
                    }.getType());
                    page = map.get("page");
                    id = map.get("id");
                    other_id = map.get("other_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing "page" key gives null, which is mapped to "" because a switch on a
                // null String throws NullPointerException.
                switch (page == null ? "" : page) {
                    // Five list pages share one rule: has_condition equal to "1" opens the filter
                    // search with the tag, and any other value opens the event list. For example,
                    // {"page":"hotel_list","has_condition":"1","tag":"a"} opens
                    // HomeFilterSearchActivity with tag "a".
                    case "hotel_activity":
                        if ("1".equals(map.get("has_condition"))) {
                            HomeFilterSearchActivity.launchWithTag(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        } else {
                            HotelEventActivity.launch(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        }
                        break;
                    case "hall_activity":
                        if ("1".equals(map.get("has_condition"))) {
                            HomeFilterSearchActivity.launchWithTag(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        } else {
                            HotelEventActivity.launch(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        }
                        break;
                    case "hotel_list":
                        if ("1".equals(map.get("has_condition"))) {
                            HomeFilterSearchActivity.launchWithTag(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        } else {
                            HotelEventActivity.launch(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        }
                        break;
                    case "hall_list":
                        if ("1".equals(map.get("has_condition"))) {
                            HomeFilterSearchActivity.launchWithTag(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        } else {
                            HotelEventActivity.launch(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        }
                        break;
                    case "hotel_brand":
                        if ("1".equals(map.get("has_condition"))) {
                            HomeFilterSearchActivity.launchWithTag(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        } else {
                            HotelEventActivity.launch(context, page, map.get("tag"), map.get("title"), map.get("has_img"));
                        }
                        break;
                    case "hotel_home":
                        // Posts an IntEvent carrying 1, and "package_home" below posts 2, to the
                        // default EventBus for whichever subscriber handles it.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntEvent(1));
                        break;
                    case "package_home":
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntEvent(2));
                        break;
                    // id comes from the map's "id" key and is null if the key is absent.
                    case "hoteldetail":
                        HotelDetailActivityV4.start(context, id);
                        break;
                    case "hall_detail":
                        HallDetailActivity.start(context, id);
                        break;
                    case "guide":
                        HotelStrategyActivityV2.start(context);
                        break;
                    case "activity_notice_list":
                        NotifyActivity.start(context);
                        break;
                    case "notice_list":
                        MyMessageActivity.start(context);
                        break;
                    // Inside an "app" item, the chat ids come from the same JSON map rather than
                    // from IMBean.
                    case "message":
                        String group_id = map.get("group_id");
                        String agent_id = map.get("agent_id");
                        ChatMiddleActivity.start(context, group_id, agent_id);
                        break;
                    default:
                        break;
                }
                break;
            // A top-level "message" item holds a JSON object; if parsing fails, mIMBean stays null
            // and nothing opens.
            case "message":
                IMBean mIMBean = null;
                try {
                    mIMBean = library.util.JsonUtil.fromJson(item.value, IMBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mIMBean == null) {
                    break;
                }
                String group_id = mIMBean.group_id;
                String agent_id = mIMBean.agent_id;
                ChatMiddleActivity.start(context, group_id, agent_id);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the two ids that the "message" type branch passes to ChatMiddleActivity.
     */
    public class IMBean implements Serializable {

        public String group_id;
        public String agent_id;

    }
}
