/*
 * Writes each analytics event to the debug log under the tag analytics, as the event id followed
 * by the params when there are any.
 */
package com.peltebex.halorenrenyan.baserooter.activity;

import android.content.Context;

import com.common.log.Logger;

import java.util.Properties;

/**
 * 统计事件上报（统计服务不可用，这里只把事件写入日志）
 */
public class AnalyticsReporter {

    /**
     * @param params 事件参数，可为 null
     */
    public static void reportEvent(Context context, String eventId, Properties params) {
        Logger.d("analytics", eventId + (params == null ? "" : " " + params));
    }
}
