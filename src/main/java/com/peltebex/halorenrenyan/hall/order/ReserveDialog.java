/*
 * Shows a reservation form that collects a phone number, asks for an SMS verification code when
 * that number differs from the preset one, and sends a reservation request. The caller's result
 * goes to OrderCallback. The views are bound in initView before setData runs, because setData
 * stores the reservation context and then setupViews fills and wires those views. The tag4 string
 * picks the header texts, plus the request tag and URL that submitOrder uses. onRequestSuccess
 * sorts replies by that request tag. The countdown timer built in initData is shared: sendVerCode
 * starts it, and a failed code request ends it early.
 */
package com.peltebex.halorenrenyan.hall.order;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.baserooter.login.bean.VerCodeBean;
import com.peltebex.halorenrenyan.hall.bean.OrderHotelBean;
import com.peltebex.halorenrenyan.hotel.cover.GiftBinder;

import java.util.List;

import library.base.bean.BaseHaloBean;
import library.base.dialog.BaseDialog;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.http.callback.HttpTagProvider;
import library.util.common.ListUtils;
import library.util.common.KeyboardUtils;
import library.util.common.PhoneUtils;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Implements HttpTagProvider so the dialog itself can be passed as the listener to
 * HaloRequestManager.send and receive replies keyed by the request tag string.
 */
public class ReserveDialog extends BaseDialog implements HttpTagProvider {

    /**
     * Set by setData and called only after a reservation reply with iRet "1", once the dialog is
     * dismissed.
     */
    public OrderCallback callback;
    private LinearLayout commonLayout;
    private HLTextView titleView;
    private HLTextView subtitleView;
    private LinearLayout storeGiftLayout;
    private HLTextView storeGiftTitleView;
    private RecyclerView storeGiftRecycler;
    private MultiTypeAdapter adapter;
    private Items items;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private ImageView clearView;
    private LinearLayout codeLayout;
    private TextView confirmView;
    private LinearLayout bottomLayout;
    /**
     * The number that needs no verification: if the entered phone equals it, the code row stays
     * hidden and no "code" parameter is sent.
     */
    private String originalPhone;
    /**
     * action, recordId and shopId are passed unchanged as the "action", "record_id" and "shop_id"
     * request parameters.
     */
    private String action;
    private String recordId;
    private String shopId;
    /**
     * When non-empty, these strings are listed in the gift recycler instead of showing the common
     * layout.
     */
    private List<String> giftList;
    /**
     * Selects the header texts in setupViews and the request in submitOrder; for a value not
     * handled by those switches, the layout's texts stay and no request is sent.
     */
    private String tag4;


    private CountDownTimer countDownTimer;

    /**
     * Request tags are handed back to onRequestSuccess to tell which request a reply belongs to.
     */
    private static final String VERCODE_REQUEST = "REQUEST_VERCODE";
    private static final String ORDER_COMMON_REQUEST = "REQUEST_ORDER_COMMON";
    private static final String ORDER_HOTEL_REQUEST = "REQUEST_ORDER_HOTEL";
    private static final String ORDER_HALL_REQUEST = "REQUEST_ORDER_HALL";
    private static final String ORDER_STORE_REQUEST = "REQUEST_ORDER_STORE";

    /**
     * tag and theme go to BaseDialog; tag4 is kept separately for choosing texts and requests.
     */
    public ReserveDialog(Context context, String tag4, String tag, int theme) {
        super(context, tag, theme);
        this.tag4 = tag4;
    }

    @Override
    protected void initView(View contentView) {
        commonLayout = (LinearLayout) contentView.findViewById(R.id.ll_common);
        titleView = (HLTextView) contentView.findViewById(R.id.tv_title);
        subtitleView = (HLTextView) contentView.findViewById(R.id.tv_subtitle);
        storeGiftLayout = (LinearLayout) contentView.findViewById(R.id.ll_store_gift);
        storeGiftTitleView = (HLTextView) contentView.findViewById(R.id.tv_store_gift_title);
        storeGiftRecycler = (RecyclerView) contentView.findViewById(R.id.recycler_store_gift);
        phoneInput = (EditText) contentView.findViewById(R.id.et_number);
        codeInput = (EditText) contentView.findViewById(R.id.et_code);
        sendCodeView = (TextView) contentView.findViewById(R.id.tv_send_code);
        clearView = (ImageView) contentView.findViewById(R.id.iv_clear);
        codeLayout = (LinearLayout) contentView.findViewById(R.id.ll_code);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.ll_bottom);
    }

    @Override
    protected void initData() {
        // Creates the timer here so that sendVerCode and onRequestSuccess can use it without a
        // null check.
        initCountDown();
    }

    @Override
    public Object getTag() {
        return null;
    }

    /**
     * Must be called after the views are bound, since setupViews writes to them right away.
     */
    public void setData(String originalPhone, String action, String recordId, String shopId, List<String> giftList, OrderCallback callback) {
        this.originalPhone = originalPhone;
        this.action = action;
        this.recordId = recordId;
        this.shopId = shopId;
        this.giftList = giftList;
        this.callback = callback;
        setupViews();
    }

    private void setupViews() {
        if (!TextUtils.isEmpty(originalPhone)) {
            phoneInput.setText(originalPhone);
            // Puts the cursor after the prefilled number so typing appends to it.
            phoneInput.setSelection(phoneInput.getText().length());
        }
        // Exactly one of the two layouts is made visible here: the common layout when there are no
        // gifts, otherwise the gift list.
        if (ListUtils.isEmpty(giftList)) {
            commonLayout.setVisibility(View.VISIBLE);
        } else {
            storeGiftLayout.setVisibility(View.VISIBLE);
            adapter = new MultiTypeAdapter();
            adapter.register(String.class, new GiftBinder());
            items = new Items();
            adapter.setItems(items);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            storeGiftRecycler.setLayoutManager(mLayoutManager);
            storeGiftRecycler.setAdapter(adapter);
            // Items are added after the adapter is attached, so notifyDataSetChanged is needed to
            // draw them.
            items.addAll(giftList);
            adapter.notifyDataSetChanged();
        }
        // The four plain reservation tags share one set of texts, and TAG_HALL_AHEAD gets its own.
        switch (tag4){
            case "TAG_HOTEL":
            case "TAG_HALL":
            case "TAG_STORE":
            case "TAG_COMMON":
                titleView.setText("我们将留下您的信息");
                subtitleView.setText("以保证您到店时将有专职酒店顾问接待");
                confirmView.setText("好，确认");
                break;
            case "TAG_HALL_AHEAD":
                titleView.setText("立即锁定席位");
                subtitleView.setText("婚宴顾问第一时间联系您");
                confirmView.setText("立即预约");
                break;
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // A verification code is only needed for a new, complete phone number
                String phone = editable.toString().trim();
                // Eleven characters is the full phone length checked here; for example, retyping
                // the original number hides the code row again, while any other 11-character entry
                // shows it.
                if(phone.length() == 11 && !phone.equals(originalPhone)){
                    codeLayout.setVisibility(View.VISIBLE);
                } else {
                    codeLayout.setVisibility(View.GONE);
                }
            }
        });
        clearView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Emptying the field also fires the watcher, which hides the code row because the
                // length is 0.
                phoneInput.setText("");
            }
        });
        sendCodeView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                sendVerCode();
            }
        });
        confirmView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                submitOrder(originalPhone, action, recordId,shopId);
            }
        });
        // Giving the bottom layout a listener makes it clickable, so taps on it are consumed and
        // do nothing.
        bottomLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
            }
        });
    }

    /**
     * Validates the phone, and the code when one is needed, then sends one request chosen by tag4.
     * Each failed check shows a toast and sends nothing.
     */
    private void submitOrder(String originalPhone, String action, String recordId,String shopId) {
        HLRequestParamsEntity entity;
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "请输入您的手机号");
        } else if (!PhoneUtils.isPhone(phone)) {
            ToastUtil.show(context, "请输入正确的手机号");
        } else {
            // The user name comes from the stored user info and is sent with every reservation.
            entity = new HLRequestParamsEntity()
                    .add("name", UserInfoStore.getUserInfo(context).username)
                    .add("phone", phone).build();
            // A number other than the original must carry a code of digits only, at most 6 long;
            // for example "12a" and "1234567" are both rejected.
            if (!phone.equals(originalPhone)) {
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(context, "请输入验证码");
                    return;
                } else if (!isDigits(code) || code.length() > 6) {
                    ToastUtil.show(context, "请输入正确的验证码");
                    return;
                }
                entity.add("code", codeInput.getText().toString().trim());
            }

            KeyboardUtils.hideKeyboard(phoneInput);
            // Every branch adds the same three parameters. Only the request tag and URL differ:
            // TAG_STORE uses hotelReserveUrl, the rest use hotelReserveListUrl, and TAG_HALL_AHEAD
            // shares the hall tag.
            switch (tag4){
                case "TAG_COMMON":
                    entity.add("action", action)
                            .add("record_id", recordId)
                            .add("shop_id", shopId);
                    HaloRequestManager.getInstance(context).send(
                            2002, 4001, 3002, 5002, ORDER_COMMON_REQUEST, entity,
                            ApiConfig.hotelReserveListUrl, OrderHotelBean.class, this);
                    break;
                case "TAG_HOTEL":
                    entity.add("action", action)
                            .add("record_id", recordId)
                            .add("shop_id", shopId);
                    HaloRequestManager.getInstance(context).send(
                            2002, 4001, 3002, 5002, ORDER_HOTEL_REQUEST, entity,
                            ApiConfig.hotelReserveListUrl, OrderHotelBean.class, this);
                    break;
                case "TAG_HALL":
                case "TAG_HALL_AHEAD":
                    entity.add("action", action)
                            .add("record_id", recordId)
                            .add("shop_id", shopId);
                    HaloRequestManager.getInstance(context).send(
                            2002, 4001, 3002, 5002, ORDER_HALL_REQUEST, entity,
                            ApiConfig.hotelReserveListUrl, OrderHotelBean.class, this);
                    break;
                case "TAG_STORE":
                    entity.add("action", action)
                            .add("record_id", recordId)
                            .add("shop_id", shopId);
                    HaloRequestManager.getInstance(context).send(
                            2002, 4001, 3002, 5002, ORDER_STORE_REQUEST, entity,
                            ApiConfig.hotelReserveUrl, OrderHotelBean.class, this);
                    break;
            }
        }
    }

    /**
     * Null or blank input gives false; otherwise the untrimmed string must be all digits, so
     * "0123" passes but " 12" fails.
     */
    public static final boolean isDigits(String str) {
        if (str == null || "".equals(str.trim())) {
            return false;
        } else {
            return str.matches("^[0-9]*$");
        }
    }

    /**
     * Checks the phone first. It then locks the phone field and hides the clear button for the
     * countdown, so the number that gets the code can't be edited until the timer finishes.
     */
    private void sendVerCode() {
        HLRequestParamsEntity phoneParams = buildPhoneParams();
        if (phoneParams == null) {
            return;
        }
        sendCodeView.setTextColor(ContextCompat.getColor(context, R.color.app_theme_main_color));
        sendCodeView.setGravity(Gravity.CENTER);
        sendCodeView.setClickable(false);
        // Shows "60s" at once to match the 60000 ms timer before the first tick updates it.
        sendCodeView.setText("60s");
        codeInput.requestFocus();
        codeInput.findFocus();
        phoneInput.setEnabled(false);
        clearView.setVisibility(View.GONE);
        countDownTimer.start();

        HaloRequestManager.getInstance(context).send(2002, 4002, VERCODE_REQUEST,
                phoneParams, ApiConfig.appPhoneCodeUrl, VerCodeBean.class, this);

    }

    private HLRequestParamsEntity buildPhoneParams() {
        String phone = phoneInput.getText().toString().trim();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "请输入您的手机号");
            return null;
        } else if (!PhoneUtils.isPhone(phone)) {
            ToastUtil.show(context, "请输入正确的手机号");
            return null;
        }
        entity.add("phone", phone);
        // Marks the code as being for a reservation; this entity is used only for the code
        // request.
        entity.add("type", "reserve");
        return entity.build();
    }

    public void initCountDown() {
        // Runs for 60 s and ticks each second; the label is whole seconds by integer division, so
        // 45300 ms left shows "45s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {

                if (sendCodeView != null) {
                    sendCodeView.setText(l / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {

                // Returns early if any view is still unbound, since all three are reset below.
                if (sendCodeView == null || phoneInput == null || clearView == null) {

                    return;
                }

                sendCodeView.setTextColor(ContextCompat.getColor(context, R.color.a666666));
                sendCodeView.setText("重新获取");
                sendCodeView.setGravity(Gravity.RIGHT);
                sendCodeView.setClickable(true);
                phoneInput.setEnabled(true);
                clearView.setVisibility(View.VISIBLE);

                // Stops the timer when onFinish is called directly from onRequestSuccess before
                // the 60 s have run out.
                countDownTimer.cancel();
            }
        };
    }

    /**
     * An iRet of "1" is treated as success for every request tag.
     */
    @Override
    public void onRequestSuccess(String tag, int code, String msg, BaseHaloBean baseInfo) {
        if (VERCODE_REQUEST.equals(tag)) {
            // A successful code request leaves the countdown running. Otherwise onFinish is called
            // directly to unlock the phone field and send button, and the server's message is
            // shown.
            if (baseInfo.iRet.equals("1")) {
                return;
            }
            countDownTimer.onFinish();
            ToastUtil.show(context, baseInfo.info);
        }else if(ORDER_COMMON_REQUEST.equals(tag)){
            // On success the dialog closes before the callback gets the order data; on any other
            // iRet the message is shown and the dialog stays open for another try.
            if (baseInfo.iRet.equals("1")) {
                OrderHotelBean.OrderHotelData data = ((OrderHotelBean) baseInfo).data;
                dismissDialog();
                callback.onOrderSubmitted(data);
            } else {
                ToastUtil.show(context, baseInfo.info);
            }
        }else if(ORDER_HOTEL_REQUEST.equals(tag)){
            if (baseInfo.iRet.equals("1")) {
                OrderHotelBean.OrderHotelData data = ((OrderHotelBean) baseInfo).data;
                dismissDialog();
                callback.onOrderSubmitted(data);
            } else {
                ToastUtil.show(context, baseInfo.info);
            }
        }else if(ORDER_HALL_REQUEST.equals(tag)){
            if (baseInfo.iRet.equals("1")) {
                OrderHotelBean.OrderHotelData data = ((OrderHotelBean) baseInfo).data;
                dismissDialog();
                callback.onOrderSubmitted(data);
            } else {
                ToastUtil.show(context, baseInfo.info);
            }
        }else if(ORDER_STORE_REQUEST.equals(tag)){
            if (baseInfo.iRet.equals("1")) {
                OrderHotelBean.OrderHotelData data = ((OrderHotelBean) baseInfo).data;
                dismissDialog();
                callback.onOrderSubmitted(data);
            } else {
                ToastUtil.show(context, baseInfo.info);
            }
        }
    }

    /**
     * Failed and finished replies are ignored, so after a failed code request the countdown keeps
     * running until it ends.
     */
    @Override
    public void onRequestFailed(String tag, int code, String msg) {

    }

    @Override
    public void onRequestFinished(String tag, int code, String msg, BaseHaloBean baseInfo) {

    }

    /**
     * Receives the server's order data once a reservation has succeeded.
     */
    public interface OrderCallback {
        void onOrderSubmitted(OrderHotelBean.OrderHotelData data);
    }
}
