/*
 * Sends each session change to both request clients, HaloRequestManager and HaloHttpClient, so
 * they carry the same headers and can be cancelled together. Every method is a pair of calls to
 * the two singletons obtained from the given context.
 */
package library.http;

import android.content.Context;

import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;

/**
 * 会话信息同步到两个请求客户端（HaloRequestManager、HaloHttpClient）：token、游客 id、地区码，
 * 以及按 tag 取消请求和登录过期时结束会话。
 */
public class ChatLoginHelper {

    /**
     * 登录后或退出时（token 为 ""）更新两个客户端的 Authorization。
     */
    public static void saveToken(Context context, String token) {
        // Both clients must be updated; updating only one would leave the other sending the old
        // Authorization.
        HaloRequestManager.getInstance(context).setAccessToken(token);
        HaloHttpClient.getInstance(context).setAccessToken(token);
    }

    /**
     * 登录后把游客 id 绑到 X-Halo-Visitor 请求头。
     */
    public static void bindVisitor(Context context, String visitorId) {
        HaloRequestManager.getInstance(context).setVisitorId(visitorId);
        HaloHttpClient.getInstance(context).setVisitorId(visitorId);
    }

    /**
     * 选定城市后更新 X-Halo-Region 请求头；空值不覆盖原值。
     */
    public static void setRegionCode(Context context, String regionCode) {
        HaloRequestManager.getInstance(context).setRegionCode(regionCode);
        // The second client's setter is named for a location code, yet it receives the same region
        // value.
        HaloHttpClient.getInstance(context).setLocationCode(regionCode);
    }

    /**
     * 取消两个客户端里 tag 相同的排队中和进行中的请求。
     */
    public static void cancelRequests(Context context, Object tag) {
        HaloRequestManager.getInstance(context).cancelByTag(tag);
        HaloHttpClient.getInstance(context).cancelRequests(tag);
    }

    /**
     * 服务端说登录已过期（iRet "-1"）：清掉本地的登录信息、用户和游客，token 置空。
     * 在网络线程上调用；打开登录页由收到 onLoginRequired 的页面去做。
     */
    public static void startLogin(Context appContext, Context context) {
        LoginSession.logout(context);
    }
}
