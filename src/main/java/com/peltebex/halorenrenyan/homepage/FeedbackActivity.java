/*
 * A screen where the user types feedback and submits it. Submitting with non-empty input shows a
 * blocking dialog and posts the text to the feedback endpoint. The reply dismisses the dialog:
 * success shows a toast and closes the screen, while any other iRet shows the server's message and
 * keeps the input for another try.
 */
package com.peltebex.halorenrenyan.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;

public class FeedbackActivity extends HaloBaseHttpAppActivity {
    private static final String REQUEST_POST_FEEDBACK_TAG = "request_post_feedback";

    private EditText feedbackInput;
    private TextView submitButton;
    private ImageView backButton;

    /**
     * Slides the new screen in from the right over the caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void onRequestSuccess(String action, int id, String totalTag, BaseHaloBean baseBean) {
        super.onRequestSuccess(action, id, totalTag, baseBean);
        // Only the feedback tag is handled; replies with other tags are ignored.
        switch (action) {
            case REQUEST_POST_FEEDBACK_TAG:
                // Dismissed for every reply under this tag so the dialog never outlives the
                // request.
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    ToastUtil.show(PelteBexApplication.getInstance(), "提交成功");
                    finish();
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                }
                break;
        }
    }

    @Override
    public void initAdapters() {
        super.initAdapters();

        feedbackInput = (EditText) findViewById(R.id.et_main);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        backButton = (ImageView) findViewById(R.id.iv_back);

        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Only an empty field is rejected, so text made of spaces is still sent.
                if (!TextUtils.isEmpty(feedbackInput.getText())) {
                    showBlockingDialog();
                    requestFeedback(true);
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), "请输入建议内容");
                }
            }
        });
    }

    /**
     * flag picks 3001 or 3002 as the third send argument; the only caller passes true.
     */
    private void requestFeedback(boolean flag) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("content", feedbackInput.getText().toString())
                .build();
        // The reply is parsed as a plain BaseHaloBean, because only iRet and info are read.
        HaloRequestManager.getInstance(getActivity()).send(2002, 4001, flag ? 3001 : 3002, 5004, REQUEST_POST_FEEDBACK_TAG, entity, ApiConfig.collegeUserFeedbackUrl, BaseHaloBean.class, this);
    }
}
