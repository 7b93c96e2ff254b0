/*
 * Shows, hides or blanks the native title frame when the page asks. prepare looks up
 * R.id.frameTitle in the request's root view, and execute sets the frame's visibility from
 * visible. No result is put, so nothing is sent back.
 */
package com.peltebex.halorenrenyan.baserooter.webview.jsbridge;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.webview.bean.JsParams;
import com.peltebex.halorenrenyan.baserooter.webview.bean.ui.JsTopBarBean;

import library.util.JsonUtil;

/**
 * 描述: 顶部条
 */
public class TopBarJsHandler extends BaseJsHandler {

    JsTopBarBean topBarData;

    FrameLayout titleFrame;

    @Override
    public void parseData(JsParams params) {
        topBarData = JsonUtil.fromJson(params.jsBaseBean.data, JsTopBarBean.class);

    }

    @Override
    public void prepare(JsParams params) {
        // Looked up on every call, so the frame always comes from the root view of the current
        // request.
        titleFrame = params.rootView.findViewById(R.id.frameTitle);

    }

    @Override
    public void execute(JsParams params) {
        if (!TextUtils.isEmpty(topBarData.visible)) {
            switch (topBarData.visible) {
                // "0" removes the frame from layout, while "2" hides it but keeps its space; any
                // other value is ignored.
                case "0":
                    titleFrame.setVisibility(View.GONE);
                    break;
                case "1":
                    titleFrame.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    titleFrame.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }

        }

    }
}
