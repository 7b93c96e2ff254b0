/*
 * Request callback contract in which only getTag and onRequestSuccess must be implemented. Every
 * other method has a default that forwards along one of three chains. Those chains end in the
 * empty onRequestFinished or the empty onLoginError.
 */
package library.http.callback;

import library.base.bean.BaseHaloBean;

/**
 * 网络请求的回调，也给请求提供 tag（按 tag 取消请求）。
 * <p>
 * 页面和对话框对同一种结果用了不同的方法名，这里把它们串成三条链：请求方只调用每条链的第一个方法，
 * 默认实现依次转给下一个，所以实现者覆盖链上任何一个名字都能收到；覆盖后调用 super 的，结果继续往下传。
 * <ul>
 * <li>成功：onRequestResult -> onRequestSuccess</li>
 * <li>失败（网络、超时、数据异常；code 见 HttpResponseCallback）：onRequestError -> onRequestFailed -> onRequestFinished</li>
 * <li>需要登录（未登录或登录过期，code -1003）：onLoginRequired -> onRequestStatus -> onRequestFailed
 * -> onRequestError -> onLoginError</li>
 * </ul>
 */
public interface HttpTagProvider {

    /**
     * 发出的请求都带上这个 tag，取消时按它匹配。
     */
    Object getTag();

    default void onRequestResult(String tag, int code, String msg, BaseHaloBean bean) {
        onRequestSuccess(tag, code, msg, bean);
    }

    /**
     * The success chain ends here with no default, so every implementer must handle success.
     */
    void onRequestSuccess(String tag, int code, String msg, BaseHaloBean bean);

    default void onRequestError(String tag, int code, String msg, BaseHaloBean bean) {
        onRequestFailed(tag, code, msg, bean);
    }

    /**
     * Two overloads share the name onRequestFailed. The four-argument one belongs to the failure
     * chain and the three-argument one to the login chain, so overriding one does not catch calls
     * to the other.
     */
    default void onRequestFailed(String tag, int code, String msg, BaseHaloBean bean) {
        onRequestFinished(tag, code, msg, bean);
    }

    default void onRequestFinished(String tag, int code, String msg, BaseHaloBean bean) {
    }

    default void onLoginRequired(String tag, int code, String msg) {
        onRequestStatus(tag, code, msg);
    }

    default void onRequestStatus(String tag, int code, String msg) {
        onRequestFailed(tag, code, msg);
    }

    default void onRequestFailed(String tag, int code, String msg) {
        onRequestError(tag, code, msg);
    }

    default void onRequestError(String tag, int code, String msg) {
        onLoginError(tag, code, msg);
    }

    default void onLoginError(String tag, int code, String msg) {
    }
}
