/*
 * Page-action payload; all fields are strings except the map of parameters for the target page.
 */
package com.peltebex.halorenrenyan.baserooter.webview.bean.fun;

import java.util.Map;

/**
 * halo_fun_page 的数据：关闭页面、跳转页面及参数、取登录信息
 */
public class JsPageFunBean {
    public String close_page;
    public String goto_page;
    public Map<String, String> goto_page_params;
    public String get_token_region;
}
