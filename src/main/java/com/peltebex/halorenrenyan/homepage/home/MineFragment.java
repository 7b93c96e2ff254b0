/*
 * Shows the signed-in user's profile page, with a header, avatar, name, unread-message badge, an
 * optional promotional banner and shortcut tiles that open other screens and report analytics
 * events. Views are bound in initViews and wired in initListeners. The banner is requested in
 * onLazyLoad. User info is reloaded from UserInfoStore and then refreshed from the server on every
 * onResume, and again whenever a MyMessageChangeEvent arrives. Both network calls pass this
 * fragment as the callback, and onRequestResult routes each response by its flag string. It then
 * stores the user, redraws the header or builds the banner.
 */
package com.peltebex.halorenrenyan.homepage.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseFragment;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.baserooter.login.bean.UserBean;
import com.peltebex.halorenrenyan.eventbus.MyMessageChangeEvent;
import com.peltebex.halorenrenyan.homepage.bean.MyMessageBean;
import com.peltebex.halorenrenyan.manager.BannerManager;
import com.peltebex.halorenrenyan.usercenter.MyMessageActivity;
import com.peltebex.halorenrenyan.usercenter.SettingActivity;
import com.peltebex.halorenrenyan.usercenter.UserInfoActivity;
import com.peltebex.halorenrenyan.usercenter.bean.UserInfoBean;
import com.peltebex.halorenrenyan.usercenter.mine.MineAppointActivity;
import com.peltebex.halorenrenyan.usercenter.mine.MineCollectActivityV3;
import com.peltebex.halorenrenyan.usercenter.mine.MineCouponActivity;
import com.peltebex.halorenrenyan.usercenter.mine.MiniHistoryActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import library.base.bean.BaseHaloBean;
import library.bean.BannerBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.ImageLoadUtil;
import library.util.scale.ScaleUtil;
import library.util.common.ListUtils;
import library.util.common.PhoneUtils;
import library.util.preference.PreferenceHelper;
import library.view.LoadingImageView;
import library.view.banner.LocalImageHolderView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends HaloBaseFragment {
    /**
     * Flag strings passed to HaloRequestManager.send and matched in onRequestResult to tell the
     * banner response from the user-info response.
     */
    private static final String REQUEST_EVENT_BANNER = "request_event_banner";
    private static final String REQUEST_USER_INFO = "request_user_info";
    private View bgTopView;
    private RelativeLayout topLayout;
    private ImageView topBgImage;
    private CircleImageView avatarView;
    private FrameLayout dividerLayout;
    private CardView bannerCard;
    private ConvenientBanner mineBanner;
    private HLTextView nameText;
    private HLTextView editText;
    private FrameLayout appointLayout;
    private FrameLayout collectionLayout;
    private FrameLayout couponLayout;
    private FrameLayout historyLayout;
    private FrameLayout contactLayout;
    /**
     * Current user, first taken from UserInfoStore in onResume and then replaced by each
     * successful user-info response. The settings click and updateUserView read it without a null
     * check, so they depend on onResume having run first.
     */
    private UserBean userBean;
    private MyMessageBean myMessageBean;
    private ImageView settingIcon;
    private ImageView messageIcon;
    private HLTextView msgAmountText;

    /**
     * When the list has items, the divider is swapped for the banner card. Otherwise the card is
     * hidden and the divider shown again, so the two never appear together.
     */
    private void showBanner(final BannerBean.BannerData data) {
        if (!ListUtils.isEmpty(data.list)) {
            dividerLayout.setVisibility(View.GONE);
            bannerCard.setVisibility(View.VISIBLE);
            // The banner's single height is scaled from the first item's source width and height
            // to the screen width. Every page is therefore shown at the first item's proportions.
            mineBanner.getLayoutParams().height = ScaleUtil.getScaledHeight(data.list.get(0).src_width, data.list.get(0).src_height, DisplayUtil.getScreenWidth(getActivity()));
            mineBanner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                @Override
                public com.bigkoo.convenientbanner.holder.Holder createHolder(View itemView) {
                    return new LocalImageHolderView(itemView).setType(LoadingImageView.Type.MIDDLE);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_localimage;
                }
            }, data.list);
            BannerManager.setPointBottomMargin(mineBanner, 0);
            // Only a multi-page banner auto-turns every 4000 ms, loops and shows its indicator
            // dots. A single page has turning, looping and the dots all switched off, so it stays
            // still.
            if (data.list.size() > 1) {
                mineBanner.startTurning(4000L);
                mineBanner.setCanLoop(true);
                mineBanner.setPointViewVisible(true);
            } else {
                mineBanner.stopTurning();
                mineBanner.setCanLoop(false);
                mineBanner.setPointViewVisible(false);
            }
            mineBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the same data.list the pages were built from, so each
                    // click is handed to BannerManager with the item that was tapped.
                    BannerManager.handleItemClick(data.list.get(position), getActivity());
                }
            });
        } else {
            bannerCard.setVisibility(View.GONE);
            dividerLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only the third send argument depends on isHeader, choosing 3001 when true and 3002
     * otherwise. The BannerBean reply comes back to onRequestResult under REQUEST_EVENT_BANNER.
     */
    private void requestBanner(boolean isHeader) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().
                add("type", "shan_v2_user_index").
                build();
        HaloRequestManager.getInstance(getActivity()).send(2001, 4002,
                isHeader ? 3001 : 3002, 5004,
                REQUEST_EVENT_BANNER, entity, ApiConfig.hotelBannerV2Url, BannerBean.class, this);
    }

    /**
     * Sends an empty parameter set. The UserInfoBean reply is routed back to onRequestResult under
     * REQUEST_USER_INFO.
     */
    private void requestUserInfo() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().
                build();
        HaloRequestManager.getInstance(getActivity()).send(2001, 4002,
                3002, 5004,
                REQUEST_USER_INFO, entity, ApiConfig.appUserInfoUrl, UserInfoBean.class, this);
    }

    /**
     * Receives the empty messages 1 and 2 that HomeBroadcastReceiver sends for the matching "act"
     * extra.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    };

    private void updateUserView() {
        // Avatar and name are only filled in when is_login is 1. For any other value the views
        // keep whatever they already show.
        if (1 == userBean.is_login) {
            ImageLoadUtil.loadImage(context, userBean.avatar, R.drawable.kf_head_default_local, avatarView);
            nameText.setText(userBean.username);
        }
        // The badge shows the raw unread string unless it is empty or exactly "0". For example,
        // "3" is shown as "3", while "0" hides it. INVISIBLE keeps the badge's layout space, so
        // nearby views do not shift.
        if (!TextUtils.isEmpty(userBean.total_unread) && !"0".equals(userBean.total_unread)) {
            msgAmountText.setVisibility(View.VISIBLE);
            msgAmountText.setText(userBean.total_unread);
        } else {
            msgAmountText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_v3;
    }

    @Override
    public void initViews() {
        // 接收 MyMessageChangeEvent（BaseFragment 在 initViews 之后注册）
        eventBusEnabled = true;
        bgTopView = rootView.findViewById(R.id.bg_top);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        topBgImage = (ImageView) rootView.findViewById(R.id.iv_top_bg);
        avatarView = (CircleImageView) rootView.findViewById(R.id.iv_icon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        // From KitKat on, the header also covers the status bar area
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status-bar height is added on top of the fixed dimensions for the top bar, the
            // background image and the avatar's top margin. The avatar therefore moves down by the
            // same amount the header grows.
            topLayout.getLayoutParams().height = (int) (getResources().getDimension(R.dimen.dp_32) + DisplayUtil.getStatusBarHeight((Context) getActivity()));
            topBgImage.getLayoutParams().height = (int) (getResources().getDimension(R.dimen.dp_157) + DisplayUtil.getStatusBarHeight((Context) getActivity()));
            layoutParams.topMargin = (int) (getResources().getDimension(R.dimen.dp_84) + DisplayUtil.getStatusBarHeight((Context) getActivity()));
        } else {
            topLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.dp_32);
            // Below KitKat the background uses the dp_177 dimension with no status-bar offset,
            // rather than dp_157 plus the status bar.
            topBgImage.getLayoutParams().height = (int) getResources().getDimension(R.dimen.dp_177);
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_84);
        }
        dividerLayout = (FrameLayout) rootView.findViewById(R.id.line1);
        bannerCard = (CardView) rootView.findViewById(R.id.card_banner);
        mineBanner = (ConvenientBanner) rootView.findViewById(R.id.banner_mine);
        nameText = (HLTextView) rootView.findViewById(R.id.tv_name);
        editText = (HLTextView) rootView.findViewById(R.id.tv_edit);
        appointLayout = (FrameLayout) rootView.findViewById(R.id.fl_appoint);
        collectionLayout = (FrameLayout) rootView.findViewById(R.id.fl_collection);
        couponLayout = (FrameLayout) rootView.findViewById(R.id.fl_coupon);
        historyLayout = (FrameLayout) rootView.findViewById(R.id.fl_history);
        contactLayout = (FrameLayout) rootView.findViewById(R.id.fl_contact);
        settingIcon = (ImageView) rootView.findViewById(R.id.iv_setting);
        messageIcon = (ImageView) rootView.findViewById(R.id.iv_message_center);
        msgAmountText = (HLTextView) rootView.findViewById(R.id.tv_msg_amount);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        settingIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Passes whether the cached or refreshed user is logged in (is_login == 1) to the
                // settings screen.
                SettingActivity.launch(getActivity(), 1 == userBean.is_login);
            }
        });
        messageIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                MyMessageActivity.start(getActivity());
                AnalyticsReporter.reportEvent(getContext(), "mine_info_click", new DataEventParams());
            }
        });
        editText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                UserInfoActivity.launch(getActivity());
                AnalyticsReporter.reportEvent(getContext(), "mine_info_edit", new DataEventParams());
            }
        });

        appointLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                MineAppointActivity.start(getActivity());
                AnalyticsReporter.reportEvent(getContext(), "mine_order_click", new DataEventParams());
            }
        });
        collectionLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                MineCollectActivityV3.start(getActivity());
                AnalyticsReporter.reportEvent(getContext(), "mine_card_click", new DataEventParams());
            }
        });
        couponLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                MineCouponActivity.start(getActivity());
            }
        });
        historyLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                MiniHistoryActivity.start(getActivity());
                AnalyticsReporter.reportEvent(getContext(), "mine_history_click", new DataEventParams());
            }
        });
        contactLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The service number is read from preferences under "service_phone" at click time,
                // so the latest stored value is dialled.
                String phone = PreferenceHelper.getInstance().getString(v.getContext(), "service_phone");
                PhoneUtils.call(v.getContext(), phone);
                AnalyticsReporter.reportEvent(getContext(), "mine_service_click", new DataEventParams());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChanged(MyMessageChangeEvent event) {
        // Requests are only sent once the fragment's views exist. This matters because the reply
        // ends in updateUserView, which writes to those views.
        if (isViewPrepared()) {
            requestUserInfo();
        }
    }


    @Override
    public void onVisible() {
        super.onVisible();
        // The avatar gets its click listener here rather than in initListeners. It is replaced
        // each time the fragment becomes visible and is absent until the first onVisible.
        avatarView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                UserInfoActivity.launch(getActivity());
            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The banner is requested only from the lazy-load hook, while user info is requested on
        // every onResume.
        requestBanner(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestResult(String flag, int what, String msg, BaseHaloBean baseBean) {
        super.onRequestResult(flag, what, msg, baseBean);
        // The flag decides which response arrived. In both cases an iRet of "1" means success, and
        // any other value shows the server's info text as a toast.
        switch (flag) {
            case REQUEST_EVENT_BANNER:
                if ("1".equals(baseBean.iRet)) {
                    // This cast is valid because requestBanner asked for BannerBean.class under
                    // this flag.
                    BannerBean eventIndexBean = (BannerBean) baseBean;
                    showBanner(eventIndexBean.data);
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                }
                break;
            case REQUEST_USER_INFO:
                // The content view is shown for every user-info reply, whether it succeeded or
                // not.
                showContentView();
                if ("1".equals(baseBean.iRet)) {
                    UserInfoBean userInfoBean = (UserInfoBean) baseBean;
                    userBean = userInfoBean.data;
                    // A successful profile is saved before the views are redrawn, so the next
                    // onResume starts from this copy.
                    UserInfoStore.saveUserInfo(getActivity(), userBean);
                    updateUserView();
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored profile is loaded before the network refresh, so userBean is set even if the
        // request fails.
        userBean = UserInfoStore.getUserInfo(getActivity());
        requestUserInfo();
    }

    /**
     * Maps the "act" extra "1" or "2" to the handler message with the same number, and ignores any
     * other value or a missing extra.
     */
    class HomeBroadcastReceiver extends BroadcastReceiver {
        @Override

        public void onReceive(Context context, Intent intent) {
            String msgFrom = intent.getStringExtra("act");
            if ("1".equals(msgFrom)) {
                handler.sendEmptyMessage(1);
            } else if ("2".equals(msgFrom)) {
                handler.sendEmptyMessage(2);
            }
        }
    }
}
