/*
 * Reply to a token and region request; the constructor sets both values at once.
 */
package com.peltebex.halorenrenyan.baserooter.webview.bean.result;

/**
 * get_token_region 的结果：登录 token 与所选地区编码
 */
public class JsPageFunResult {
    public String token;
    public String hladcode;

    public JsPageFunResult(String token, String hladcode) {
        this.token = token;
        this.hladcode = hladcode;
    }
}
