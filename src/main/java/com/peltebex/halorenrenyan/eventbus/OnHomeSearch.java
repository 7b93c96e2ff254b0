/*
 * Serializable holder of a search type and keyword; the constructor replaces both, so either can
 * end up null.
 */
package com.peltebex.halorenrenyan.eventbus;

import java.io.Serializable;

public class OnHomeSearch implements Serializable { //搜索
    public String type;
    public String keyword = "";

    public OnHomeSearch(String t, String k) {
        type = t;
        keyword = k;
    }
}
