/*
 * Profile screen that shows the stored user's avatar, name, phone and marriage date, and lets the
 * user change the avatar or the date. initAdapters looks up the views and builds the date picker,
 * onDataReady attaches click listeners that need those views, and onResume reloads the user from
 * UserInfoStore and redraws. For the avatar, permissions are requested, ImagePicker opens with
 * request 1001, the picked image goes to CropImageActivity, and a request 4101 result carrying a
 * path is uploaded through QiniuUploader. Both the date and the avatar changes go through
 * requestUserInfoChange; onRequestResult saves and shows the returned user when iRet is "1", and
 * otherwise toasts the message.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserBean;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionDeniedHandler;
import com.peltebex.halorenrenyan.baserooter.permission.PermissionSettingsHelper;
import com.peltebex.halorenrenyan.usercenter.bean.UserInfoBean;
import com.peltebex.halorenrenyan.usercenter.upload.QiniuUploader;
import com.lzy.imagepicker.ImagePicker;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.permission.runtime.Permission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.ImageLoadUtil;
import library.util.ui.FastClickUtil;
import library.util.common.KeyboardUtils;
import library.util.common.ListUtils;

@NBSInstrumented
public class UserInfoActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag attached to every profile-change request; onRequestResult matches on it to route the
     * response.
     */
    private static final String REQUEST_TAG = "request_change_user_info";
    public NBSTraceUnit _nbs_trace;

    private LinearLayout avatarLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout dateLayout;

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private TextView dateView;
    private TimePickerView datePicker;

    /**
     * Key returned by a successful avatar upload, sent as the "avatar" field.
     */
    private String avatarUrl;
    /**
     * Path from the request 4101 result; it is uploaded only when non-empty.
     */
    private String imagePath;
    /**
     * Current profile. It is replaced from UserInfoStore on each resume and by the server's copy
     * after a successful change; it may be null, which showUser tolerates.
     */
    private UserBean user;

    private PopupWindow popupWindow;
    private String tempValue;


    private void pickAvatar() {
        // Returns early when FastClickUtil.isFastClick(1000) flags a repeat tap, so the permission
        // flow is not started twice.
        if (FastClickUtil.isFastClick(1000)) {
            return;
        }
        // Asks for the camera and storage groups. On grant it opens the picker with request code
        // 1001, the code onActivityResult checks for a picked image.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime().permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .rationale(new PermissionDeniedHandler())
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        com.common.log.Logger.e("permission", "camera:授权拍照权限");

                        ImagePicker.startPicker(UserInfoActivity.this, 1001, true);
                    }
                }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(@NonNull List<String> data) {
                com.common.log.Logger.e("permission", "camera:拒绝拍照权限");

                // The settings dialog appears only when a denial is permanent; an ordinary denial
                // is just logged.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(UserInfoActivity.this, data)) {
                    PermissionSettingsHelper.showAlwaysFailedDialog(UserInfoActivity.this, data);
                }


            }
        }).start();
    }

    private void showUser() {
        // With no user, the views keep whatever they showed before.
        if (user == null) {
            return;
        }
        ImageLoadUtil.loadImage(this, user.avatar, R.drawable.kf_head_default_local, avatarView);
        nameView.setText(user.username);
        phoneView.setText(user.phone);
        dateView.setText(user.marry_date);
    }

    private void initDatePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Start is today's year, month and day, and end is set below to December 31 five years on;
        // Calendar months are zero-based, so 11 is December. If the current year is Y, only dates
        // from today through December 31 of Y+5 can be picked.
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
        endDate.set(startDate.get(Calendar.YEAR) + 5, 11, 31);
        // Only the year, month and day columns are enabled. On confirm, the chosen date is
        // formatted as yyyy-MM-dd and sent as marry_date; dateView changes only after the server
        // answers successfully.
        datePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String marry_date = sdf.format(date);

                HLRequestParamsEntity entity = new HLRequestParamsEntity()
                        .add("marry_date", marry_date)
                        .build();
                requestUserInfoChange(entity);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("")
                .setLayoutRes(R.layout.pickerview_custom_time, new com.bigkoo.pickerview.listener.CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // Finish differs from cancel only by calling returnData() before dismiss().
                                datePicker.returnData();
                                datePicker.dismiss();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                datePicker.dismiss();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                })
                .isDialog(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(DisplayUtil.px2sp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setOutSideCancelable(true)
                .setDividerColor(ContextCompat.getColor(this, R.color.eeeeee))
                .build();
        // The title is cleared through the custom layout's own tv_title view after build, in
        // addition to the empty setTitleText above.
        TextView tv_title = (TextView) datePicker.getDialogContainerLayout().findViewById(R.id.tv_title);
        tv_title.setText("");
    }

    /**
     * Builds a new formatter on each call and throws ParseException when the start of source does
     * not match pattern.
     */
    public static Date parseDate(String source, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.parse(source);
    }

    public static void launch(Activity activity) {
        ActivityLauncher.startActivity(activity, new Intent(activity, UserInfoActivity.class), true);
    }

    private void requestUserInfoChange(HLRequestParamsEntity entity) {
        // Sends the entity to the profile URL and expects a UserInfoBean. The response comes back
        // to this activity's onRequestResult tagged REQUEST_TAG, whichever field was changed.
        HaloRequestManager.getInstance(this).send(2002, 4001, REQUEST_TAG,
                entity, ApiConfig.appUserProfileUrl, UserInfoBean.class, this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userinfo);
    }

    /**
     * 显示时间选择器
     *
     * @param view 居底部弹出
     */
    protected void showPicker(BasePickerView view) {
        // Stretches the picker content to full screen width and pins it to the bottom. If getDialog()
        // returns null, the layout is left as is, but show() still runs.
        Dialog mDialog = view.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DisplayUtil.getScreenWidth(this),
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            view.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        view.show();
    }


    @Override
    public void onRequestResult(String request, int iRequestId, String resultJson, BaseHaloBean data) {
        super.onRequestResult(request, iRequestId, resultJson, data);
        // Only REQUEST_TAG responses are handled here; any others are left to the superclass call
        // above.
        switch (request) {
            case REQUEST_TAG:
                // Dismissed before the result is checked, so the loading dialog closes on success
                // and on error alike.
                dismissTransparentDialog();
                // "1" marks success. The cast relies on the request having asked for UserInfoBean,
                // and saving to the store keeps the next onResume reload in step with what is
                // shown.
                if ("1".equals(data.iRet)) {
                    UserInfoBean bean = (UserInfoBean) data;
                    user = bean.data;
                    UserInfoStore.saveUserInfo(getActivity(), user);
                    showUser();
                } else {
                    ToastUtil.show(this, data.info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        avatarLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                pickAvatar();
            }
        });
        nicknameLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                EditNickNameActivity.launch(UserInfoActivity.this);
            }
        });
        // Needs datePicker, which initAdapters builds.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //勿重复弹出
                if (!datePicker.isShowing()) {
                    KeyboardUtils.hideKeyboard(v);
                    try {
                        Calendar calendar = Calendar.getInstance();
                        // Preselects the stored date. If the date is missing or unparseable, the
                        // reused picker keeps its last date (today the first time), and the caught
                        // exception still lets the picker open.
                        if (user != null && user.marry_date != null) {
                            calendar.setTime(parseDate(user.marry_date, "yyyy-MM-dd"));
                            datePicker.setDate(calendar);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    showPicker(datePicker);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // The content description lets this screen's title bar be identified, for example in UI
        // tests.
        topBarCenterTitle.setText("个人资料");
        topBarCenterTitle.setContentDescription("UserInfoActivity");
        avatarLayout = (LinearLayout) findViewById(R.id.tv_avatar);
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        dateView = (TextView) findViewById(R.id.tv_date);

        // Built here rather than on first tap so that the date click listener and isShowing()
        // check in onDataReady always have a picker.
        initDatePicker();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker result: only the first selected path is used, and an empty or missing list does
        // nothing.
        if (requestCode == 1001) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {//添加图片返回
                ArrayList<String> selectedPath = ImagePicker.getPickedPaths(data);
                if (ListUtils.getSize(selectedPath) < 1) {
                    return;
                }
                String path = selectedPath.get(0);
                com.common.log.Logger.e("path", path + "");

                // The picked image is cropped before upload instead of being uploaded directly.
                CropImageActivity.launch(UserInfoActivity.this, path);
            }
        } else if (requestCode == 4101 && resultCode == RESULT_OK) {
            // An empty or missing path skips the upload and leaves the avatar unchanged.
            imagePath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(imagePath)) {
                showLoadingState();
                final ArrayList<String> images = new ArrayList<>();
                images.add(imagePath);

                QiniuUploader.uploadAvatar(UserInfoActivity.this, "avatar",
                        imagePath, new QiniuUploader.SimpleCallback() {
                            @Override
                            public void onFailure() {
                                // On upload failure only the dialog is closed; no profile request
                                // is sent.
                                dismissTransparentDialog();
                            }

                            @Override
                            public void onSuccess(String image_key) {
                                // The loading dialog stays up through the following profile
                                // request and is closed in onRequestResult.
                                avatarUrl = image_key;
                                HLRequestParamsEntity entity = new HLRequestParamsEntity()
                                        .add("avatar", avatarUrl)
                                        .build();
                                requestUserInfoChange(entity);
                            }
                        });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the creation work that follows is inside the
        // trace.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Reloading on every resume picks up changes stored while another screen, such as the
        // nickname editor, was in front.
        user = UserInfoStore.getUserInfo(this);
        showUser();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
