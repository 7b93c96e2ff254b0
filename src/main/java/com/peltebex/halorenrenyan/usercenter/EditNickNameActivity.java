/*
 * Lets the user change the nickname. The field starts with the saved username, the save button
 * sends the trimmed name to the profile API, and onRequestResult stores the returned user data and
 * closes the page. The request tag ties the reply to this request, so other replies reaching
 * onRequestResult are ignored here. On failure the page stays open and shows the server message.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserBean;
import com.peltebex.halorenrenyan.usercenter.bean.UserInfoBean;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;

/**
 * 修改昵称：保存成功后写入本地用户信息，返回个人资料页时显示
 */
public class EditNickNameActivity extends HaloBaseHttpAppActivity {
    private static final String REQUEST_TAG = "request_change_nickname";
    private EditText nameEdit;

    public static void launch(Activity activity) {
        ActivityLauncher.start(activity, new Intent(activity, EditNickNameActivity.class), true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_nickname);
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        topBarCenterTitle.setText(R.string.mine_nickname_title);
        topBarRightTitle.setText(R.string.mine_nickname_save);
        nameEdit = (EditText) findViewById(R.id.et_nickname);
        UserBean user = UserInfoStore.getUserInfo(this);
        if (user != null) {
            // When no user info is saved, the field is left as laid out.
            setEditTextContent(nameEdit, user.username);
        }
        topBarRightTitle.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The name is trimmed so one made only of spaces counts as empty and is rejected
                // with the hint toast.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(EditNickNameActivity.this, getString(R.string.mine_nickname_hint));
                    return;
                }
                // Only the username field is sent. The response is parsed as UserInfoBean and
                // delivered to this activity's onRequestResult.
                HLRequestParamsEntity entity = new HLRequestParamsEntity().add("username", name).build();
                HaloRequestManager.getInstance(EditNickNameActivity.this).send(2002, 4001, REQUEST_TAG,
                        entity, ApiConfig.appUserProfileUrl, UserInfoBean.class, EditNickNameActivity.this);
            }
        });
    }

    @Override
    public void onRequestResult(String tag, int code, String msg, BaseHaloBean bean) {
        // The base class handles the reply first; this override only adds handling for
        // REQUEST_TAG.
        super.onRequestResult(tag, code, msg, bean);
        if (REQUEST_TAG.equals(tag)) {
            // iRet "1" is the success case. The cast below matches the UserInfoBean.class this
            // request was sent with.
            if ("1".equals(bean.iRet)) {
                // User info is saved before finish, so any screen reading UserInfoStore afterwards
                // gets the new name.
                UserInfoStore.saveUserInfo(this, ((UserInfoBean) bean).data);
                finish();
            } else {
                ToastUtil.show(this, bean.info);
            }
        }
    }
}
