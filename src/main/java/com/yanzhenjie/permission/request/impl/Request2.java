package com.yanzhenjie.permission.request.impl;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;

/**
 * <b>功能描述：</b>通用Request<p>
 */
public interface Request2 {

    /**
     * 请求权限
     */
    void start();

    /**
     * 设置回调
     */
    Request2 setGrantedCallback(Action<Void> granted);

    /**
     * 拒绝时的回调
     */
    Request2 setDeniedCallback(Action<Void> denied);

    /**
     * 注册dialog解释回调
     */
    Request2 setRationale(Rationale<Void> rationale);

}
