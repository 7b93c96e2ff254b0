/*
 * Sends a collection request for a record through HaloRequestManager and reports the outcome to
 * the HttpTagProvider given at construction. Both request methods build identical parameters:
 * record_id and module as fields, and the id followed by the fixed part collection in the URL
 * path. The response is parsed as a plain BaseHaloBean.
 */
package com.peltebex.halorenrenyan.manager.module;

import android.content.Context;

import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.http.callback.HttpTagProvider;

/**
 * 收藏操作
 */

public class CollectionRequest {
    private Context context;
    private HttpTagProvider listener;

    public CollectionRequest(Context context, HttpTagProvider listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns a new instance bound to the given context and listener; this instance keeps its own
     * context and listener.
     */
    public CollectionRequest withContext(Context context, HttpTagProvider listener) {
        return new CollectionRequest(context, listener);
    }

    /**
     * 收藏取消收藏
     */
    public void requestRecordCollection(String id, String tag, String module) {
        HLRequestParamsEntity requsetEntity = new HLRequestParamsEntity().add("record_id", id)
                .add("module", module).addUrlPart("id", id).addUrlPart("collection");
        // The tag is handed to send and comes back in the listener's callbacks, which is how the
        // listener tells this request apart from its others.
        HaloRequestManager.getInstance(context).send(2002, 4001, 3001, 5004, tag, requsetEntity, ApiConfig.hotelDetailV2AltUrl, BaseHaloBean.class, listener);
    }

    /**
     * Builds and sends exactly the same request as requestRecordCollection, using id, tag and
     * module in the same places.
     */
    public void requestModuleCollection(String id, String tag, String module) {
        HLRequestParamsEntity requsetEntity = new HLRequestParamsEntity().add("record_id", id)
                .add("module", module).addUrlPart("id", id).addUrlPart("collection");
        HaloRequestManager.getInstance(context).send(2002, 4001, 3001, 5004, tag, requsetEntity, ApiConfig.hotelDetailV2AltUrl, BaseHaloBean.class, listener);
    }


}
