/*
 * Holds every server address as a string built once from BASE_URL when the class loads, plus two
 * build-flag checks. BASE_URL comes from System.getProperty, so none of these are compile-time
 * constants and callers read them at run time. The property must therefore be set before ApiConfig
 * is first used, or it has no effect.
 */
package com.peltebex.halorenrenyan.baserooter.activity;

import com.peltebex.halorenrenyan.BuildConfig;

/**
 * 接口地址与一键登录的应用参数。
 * 所有地址都由一个基础地址拼出：系统属性 halo.base.url（以 / 结尾），默认 http://127.0.0.1:8090/。
 * 部分地址由调用方用 addUrlPart 追加路径段（"/101"、"/101/menu"、"/article/type"）。
 */
public class ApiConfig {

    public static final String BASE_URL = System.getProperty("halo.base.url", "http://127.0.0.1:8090/");

    // 一键登录（运营商）应用参数，占位值
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

    // 启动广告、横幅、客服电话、城市
    public static final String hotelBannerV2Url = BASE_URL + "api/banner/v2";
    public static final String appTelCallUrl = BASE_URL + "api/app/tel";
    public static final String hotelRegionOpenUrl = BASE_URL + "api/region/open";
    public static final String hotelShopCityUrl = BASE_URL + "api/shop/city";
    // 首页、搜索、列表、筛选
    public static final String hotelHomeV4Url = BASE_URL + "api/home/v4";
    public static final String hotelSearchWordUrl = BASE_URL + "api/search/word";
    public static final String hotelListUrl = BASE_URL + "api/hotel/list";
    public static final String hotelRecordListUrl = BASE_URL + "api/record/list";
    public static final String hotelConditionUrl = BASE_URL + "api/hotel/condition";
    public static final String hotelRecordV2Url = BASE_URL + "api/record/v2";
    public static final String hotelDetailV3Url = BASE_URL + "api/hotel/v3";
    // 酒店、宴会厅、菜单（追加 /id）
    public static final String HOTEL_DETAIL_URL = BASE_URL + "api/hotel/detail";
    /**
     * With a segment appended, HOTEL_MENU_URL plus /101/menu gives BASE_URL followed by
     * api/hotel/101/menu.
     */
    public static final String HOTEL_MENU_URL = BASE_URL + "api/hotel";
    public static final String hotelHallV4Url = BASE_URL + "api/hall/v4";
    public static final String hotelMenuUrl = BASE_URL + "api/hall/menu";
    public static final String hotelDetailV2AltUrl = BASE_URL + "api/hotel/v2";
    // 预约、验证码、登录
    public static final String hotelReserveListUrl = BASE_URL + "api/hotel/reserve_list";
    public static final String hotelReserveUrl = BASE_URL + "api/hotel/reserve";
    public static final String appPhoneCodeUrl = BASE_URL + "api/app/phone_code";
    public static final String URL_VER_CODE = BASE_URL + "api/user/ver_code";
    public static final String URL_LOGIN = BASE_URL + "api/user/login";
    public static final String appAuthorizationV2Url = BASE_URL + "api/app/authorization/v2";
    public static final String APP_LOGIN_QUICK = BASE_URL + "api/app/login_quick";
    // 用户中心
    public static final String appUserInfoUrl = BASE_URL + "api/user/info";
    public static final String appUserProfileUrl = BASE_URL + "api/user/profile";
    public static final String hotelUserMessageUrl = BASE_URL + "api/user/message";
    public static final String appUserReadUrl = BASE_URL + "api/user/read";
    public static final String appUserNoticeUrl = BASE_URL + "api/user/notice";
    public static final String hotelUserReserveUrl = BASE_URL + "api/user/reserve";
    public static final String hotelUserCollectionV3Url = BASE_URL + "api/user/collection/v3";
    public static final String hotelUserCouponUrl = BASE_URL + "api/user/coupon";
    public static final String hotelUserViewUrl = BASE_URL + "api/user/view";
    public static final String collegeUserFeedbackUrl = BASE_URL + "api/user/feedback";
    // 攻略文章（追加 /article/type 或 /article）
    public static final String STRATEGY_TYPE_URL = BASE_URL + "api/college";
    public static final String hotelListV2Url = BASE_URL + "api/college";
    // 客服会话
    public static final String appAgentUrl = BASE_URL + "api/app/agent";
    public static final String clientConversationUrl = BASE_URL + "api/client/conversation";
    public static final String clientChatRecordUrl = BASE_URL + "api/client/chat_record";

    // 旧版页面用的地址
    public static final String HALL_DETAIL_URL = BASE_URL + "api/v2/hall";
    /**
     * HALL_DETAIL and HOTEL_DETAIL follow their source fields. URL_SPECIAL_MENU and MENU_URL
     * repeat the paths of HALL_DETAIL_URL and HALL_LIST_URL as separate literals, so editing one
     * of those paths does not change its twin.
     */
    public static final String HALL_DETAIL = HALL_DETAIL_URL;
    public static final String HALL_LIST_URL = BASE_URL + "api/v2/hotel";
    public static final String HOTEL_DETAIL = HOTEL_DETAIL_URL;
    public static final String URL_SPECIAL_MENU = BASE_URL + "api/v2/hall";
    public static final String MENU_URL = BASE_URL + "api/v2/hotel";
    public static final String HOTEL_FILTER_CONDITION = BASE_URL + "api/v2/condition";
    public static final String HOTEL_LIST = BASE_URL + "api/v2/hotels";
    public static final String OPEN_CITY_LIST_URL = BASE_URL + "api/v2/city/open";
    public static final String CITY_INFO_URL = BASE_URL + "api/v2/city/info";

    /**
     * 正式包（release）为正式环境
     */
    public static boolean isReleaseEnv() {
        // Only the exact build type release counts; debug or any custom build type returns false.
        return "release".equals(BuildConfig.BUILD_TYPE);
    }

    /**
     * 是否打开调试日志
     */
    public static boolean isDebugEnabled() {
        // Fixed per build in BuildConfig, so it cannot change at run time.
        return BuildConfig.LOG_ENABLED;
    }
}
