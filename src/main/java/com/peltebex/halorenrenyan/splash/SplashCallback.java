package com.peltebex.halorenrenyan.splash;

/**
 * 启动页计时器回调接口。
 */
public interface SplashCallback extends SplashBase {

    /** 已登录时调用 */
    void onAdReady();

    /** 未登录时调用，跳转登录 */
    void onFirstLaunch();

    /** 是否已登录（返回用户） */
    boolean isReturningUser();
}
