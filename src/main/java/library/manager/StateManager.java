/*
 * Encodes the login state as an int, so a page can compare the value it saved on entry with
 * getCurrentState. The initial value -1 never equals a current state, so the first comparison
 * always differs.
 */
package library.manager;

import library.base.bean.BaseLoginBean;

/**
 * 页面记下进入时的状态，回到前台时与当前状态比较，不同就重新加载。状态指登录与否。
 */
public class StateManager {
    private static final int STATE_UNKNOWN = -1;
    private static final int STATE_LOGGED_OUT = 0;
    private static final int STATE_LOGGED_IN = 1;

    /**
     * 还没记录过状态。
     */
    public static int getInitialState() {
        return STATE_UNKNOWN;
    }

    public static int getCurrentState() {
        return BaseLoginBean.isLogin() ? STATE_LOGGED_IN : STATE_LOGGED_OUT;
    }
}
