/*
 * Shows a hall's menu as one tab per menu group, lets the user choose a table count and shows the
 * total price and the saving for the chosen menu item. start() packs the hall, date, hotel and
 * table limits into the Intent; initData reads them back, initAdapters binds the views and click
 * handlers, and loadData2 sends the menu request. A successful answer stores the MenuBean and
 * builds the tabs in initMenuPages. Two fields, selectedItem and deskNum, drive every price
 * update; they change on tab switches, on MenuItemEvent posts, through the minus and add buttons,
 * and through the table-count dialog.
 */
package com.peltebex.halorenrenyan.hall;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.LoginNavigator;
import com.peltebex.halorenrenyan.baserooter.activity.UserInfoStore;
import com.peltebex.halorenrenyan.eventbus.MenuItemEvent;
import com.peltebex.halorenrenyan.hall.bean.MenuBean;
import com.peltebex.halorenrenyan.hall.bean.MenuItem;
import com.peltebex.halorenrenyan.hall.menu.MenuDayFragment;
import com.peltebex.halorenrenyan.hall.order.TableNumberDialog;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.view.DrawableIndicator;
import com.peltebex.halorenrenyan.view.ReserveDialog;
import com.peltebex.halorenrenyan.view.pagertitle.ScaleTransitionPagerTitleView;
import com.peltebex.halorenrenyan.view.TabPagerAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.base.bean.BaseLoginBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloRequestManager;
import library.util.text.StringUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class HallMenuTestActivity extends HaloBaseHttpAppActivity {
    public NBSTraceUnit _nbs_trace;
    private HLTextView tvAppointment;
    private ImageView ivBack;
    private ViewPager viewPager;
    private CommonNavigator commonNavigator;
    /**
     * Parallel to titles: entry i of titles labels fragment i, and initMenuPages clears and
     * refills both lists together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private MagicIndicator magicIndicator;
    /**
     * Passed to send() as the request tag and compared against requestUrl in onRequestSuccess, so
     * both uses must stay equal.
     */
    private static final String REQUEST_TAG = "REQUEST_HALL_MENU";
    private ImageView ivDeskMinus, ivDeskAdd;
    private HLTextView tvDeskNum, tvPriceTotal, tvPriceSave;
    private TableNumberDialog deskNumDialog;
    private String hallId;
    private String date;
    private String hotelId;
    /**
     * tableMax and tableMin stay as Intent strings and are parsed at each use; the add button
     * clamps to them, the minus button drops to zero below tableMin, and the dialog receives both.
     */
    private String tableMax;
    private String tableMin;
    /**
     * Assigned only from a response whose iRet is "1"; the page-change listener reads its groups
     * by tab index.
     */
    private MenuBean menuBean;
    /**
     * Starts at 0, meaning no tables chosen, so both price lines read zero until the count is
     * raised.
     */
    private int deskNum = 0;
    /**
     * Stays null until the menu loads; the minus and add handlers return early while it is null,
     * and the dialog callback skips updatePrice.
     */
    private MenuItem selectedItem=null;
    /**
     * 按桌数计算总金额与已优惠金额
     */
    private void updatePrice() {
        // Example: price 1888, origin_price 2288, deskNum 10 gives a total of 18880 and an
        // original of 22880, so the text reads a saving of 4000.
        BigDecimal priceTotal = new BigDecimal(selectedItem.price).multiply(new BigDecimal(deskNum));
        BigDecimal priceSave = new BigDecimal(selectedItem.origin_price).multiply(new BigDecimal(deskNum));
        // The desk count has scale zero, so the product keeps the price's scale; for example,
        // 12.50 times 3 prints as 37.50.
        tvPriceTotal.setText("总金额：¥" + priceTotal.toString());
        // The saving is the original total minus the charged total, so it prints as negative when
        // price is above origin_price.
        tvPriceSave.setText("已优惠：¥" + priceSave.subtract(priceTotal).toString());
    }
    /**
     * 初始加载
     */
    private void requestMenu() {
        // The hall id goes into the URL path and the date goes in as a parameter. The response is
        // matched by REQUEST_TAG in onRequestSuccess.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", hallId)
                .add("date", date)
                .build();
        // This activity is the callback, and MenuBean.class is the type the response is parsed
        // into; onRequestSuccess casts baseBean back to that type.
        HaloRequestManager.getInstance(this).send(2001, 4002, 3002, 5002, REQUEST_TAG, entity, ApiConfig.hotelMenuUrl, MenuBean.class, this);

    }

    /**
     * 根据菜单数据初始化分页
     */
    private void initMenuPages() {
        // The first item of the first group is the default choice, so the closing updatePrice call
        // has an item to price before the user picks one.
        selectedItem= menuBean.data.list.get(0).list.get(0);
        // Clearing first keeps a second successful response from appending duplicate tabs.
        titles.clear();
        fragments.clear();
        for (int i = 0; i < menuBean.data.list.size(); i++) {
            titles.add(menuBean.data.list.get(i).title);
            // Each tab gets a MenuDayFragment built from its own group; the 0 and true arguments
            // are passed as they stand.
            fragments.add(MenuDayFragment.newInstance(menuBean.data.list.get(i), 0, true));
        }
        // The adapter gets the same title and fragment lists that the navigator adapter below
        // reads by index.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titles, fragments));
        commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 for a null list, so the navigator shows no titles instead of failing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(2);

                // getDimension returns pixels, so the indicator size and offset are in pixels for
                // the current screen density.
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_21));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_6));
                indicator.setYOffset(context.getResources().getDimension(R.dimen.dp_2));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.meun_index));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                // COMPLEX_UNIT_PX is needed because getDimension already converts to pixels; a
                // density-based unit would scale the size a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_16));
                colorTransitionPagerTitleView.setMinScale(0.93f);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#95949D"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#323038"));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // index is captured per title view, so each title jumps to its own page.
                        viewPager.setCurrentItem(index);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });

        magicIndicator.setNavigator(commonNavigator);

        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // highlight follows swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        updateTableViews();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                NBSActionInstrumentation.onPageSelectedEnter(i, this);
                // The first item flagged is_selected in the new tab becomes selectedItem; if no
                // item is flagged, selectedItem keeps the previous tab's item and the price stays
                // unchanged.
                for (MenuItem bean : menuBean.data.list.get(i).list) {
                    if (bean.is_selected == true) {
                        selectedItem = bean;
                        updatePrice();
                        break;
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
               // Prices the default item; deskNum is usually 0 at this point, so both amounts show
               // zero.
               updatePrice();
    }

    /**
     * 桌数显示跟随 deskNum
     */
    private void updateTableViews() {
        // Only this method and the handlers that change deskNum write the count text, and those
        // handlers set it themselves.
        tvDeskNum.setText(String.valueOf(deskNum));
    }

    /*
     * 显示餐桌数选框
     */
    private void showDeskNumDialog() {
        // The current count is prefilled unless it is "0", in which case an empty string is passed
        // so the input starts blank. The instance is kept so onDestroy can dismiss it.
        deskNumDialog = (TableNumberDialog) new TableNumberDialog(this, StringUtils.parseInt(tableMax), StringUtils.parseInt(tableMin), "0".equals(tvDeskNum.getText().toString()) ? "" : tvDeskNum.getText().toString(), new TableNumberDialog.NumberInputListener() {
            @Override
            public void onNumberSet(String number) {
                // The entered number is shown and stored without clamping here; the bounds given
                // to the dialog constructor are the only limits passed in.
                tvDeskNum.setText(number);
                deskNum = StringUtils.parseInt(number);
                // The count text can be tapped before the menu loads, because its listener has no
                // selectedItem guard, so this check keeps updatePrice from running without an
                // item.
                if (selectedItem != null) {
                    updatePrice();
                }
            }
        }).setCancelable(true).setWidth(-1).setHeight(LinearLayout.LayoutParams.WRAP_CONTENT).setGravity(Gravity.CENTER).setCanceledOnTouchOutside(true).show();
        deskNumDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Keeps the soft keyboard hidden once the activity's window regains focus after
                // the dialog closes.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    /**
     * The extra keys written here must match those initData reads; the table limits travel as
     * strings.
     */
    public static void start(Context context, String id, String date, String hotelId, String table_max, String table_min) {
        Intent intent = new Intent(context, HallMenuTestActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("date", date);
        intent.putExtra("hotel_id", hotelId);
        intent.putExtra("table_max", table_max);
        intent.putExtra("table_min", table_min);
        ActivityLauncher.launch(context, intent, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hall_menu);
        hallId = getIntent().getStringExtra("id");
        date = getIntent().getStringExtra("date");
        hotelId = getIntent().getStringExtra("hotel_id");
        tableMax = getIntent().getStringExtra("table_max");
        tableMin = getIntent().getStringExtra("table_min");
    }

    @Override
    public void initAdapters() {
        super.initAdapters();
        // Registers this activity with the event bus so onItemSelected receives MenuItemEvent
        // posts.
        setEventBusEnabled(true);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        ivDeskMinus = (ImageView) findViewById(R.id.iv_desk_minus);
        ivDeskAdd = (ImageView) findViewById(R.id.iv_desk_add);
        tvDeskNum = (HLTextView) findViewById(R.id.tv_order_desk_num);
        tvPriceTotal = (HLTextView) findViewById(R.id.tv_price_total);
        tvPriceSave = (HLTextView) findViewById(R.id.tv_price_save);
        tvAppointment = (HLTextView) findViewById(R.id.tv_appointment);

        ivBack.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
        ivDeskMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (selectedItem == null) {
                    // The exit call runs before the early return, so every instrumentation enter
                    // call is paired with an exit call.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Example with tableMin 10: a count of 10 becomes 9, which is below the minimum,
                // so it drops to 0. At 0 a tap does nothing.
                if (deskNum > 0) {
                    deskNum--;
                    if (deskNum < Integer.parseInt(tableMin)) {
                        deskNum = 0;
                    }
                    tvDeskNum.setText(String.valueOf(deskNum));
                    updatePrice();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ivDeskAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (selectedItem == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Example with tableMin 10 and tableMax 30: from 0, a tap goes to 1 and is lifted
                // to 10; from 30, it goes to 31 and is cut back to 30. The maximum is checked
                // last, so it wins if the minimum is above it.
                deskNum++;
                if (deskNum < Integer.parseInt(tableMin)) {
                    deskNum = Integer.parseInt(tableMin);
                }
                if (deskNum > Integer.parseInt(tableMax)) {
                    deskNum = Integer.parseInt(tableMax);
                }
                tvDeskNum.setText(String.valueOf(deskNum));
                updatePrice();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvDeskNum.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showDeskNumDialog();
            }
        });

        tvAppointment.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Guests are sent to login; only a logged-in user gets the reservation dialog,
                // which is filled from the stored user's phone, this hotel and the stored shop id.
                if (!BaseLoginBean.isLogin()) {
                    LoginNavigator.getInstance().launchLogin(HallMenuTestActivity.this);
                } else {
                    new ReserveDialog(getContext(), rootView, "TAG_HOTEL").setListener(new ReserveDialog.ReserveDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {
                            // Same keyboard hiding as in the table-count dialog, applied when the
                            // reservation dialog closes.
                            HallMenuTestActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    }).show(UserInfoStore.getUserInfo(getContext()).phone, "reserve_hotel", hotelId, AddressStore.getValue("shop_id"), null);
                }
            }
        });
    }

    @Override
    public void loadData2() {
        super.loadData2();
        // The empty state is shown until the menu request answers. Any answer restores the content
        // state; on failure the server's message is also shown as a toast.
        showEmptyState();
        // showEmptyState runs before the request goes out, so the empty state appears even if the
        // response comes back at once.
        requestMenu();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The tracing calls bracket each lifecycle super call; the trace starts before
        // super.onCreate so the whole creation is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the destroyed activity's window.
        if (deskNumDialog != null) {
            deskNumDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void onRequestSuccess(String requestUrl, int requestType, String method, BaseHaloBean baseBean) {
        super.onRequestSuccess(requestUrl, requestType, method, baseBean);
        // requestUrl carries the tag given to send(), so responses with other tags fall through
        // untouched.
        switch (requestUrl) {
            case REQUEST_TAG:
                // The literal comes first, so a null iRet counts as failure instead of throwing.
                if ("1".equals(baseBean.iRet)) {
                    showContentState();
                    // The cast holds because MenuBean.class was the parse type given in
                    // requestMenu.
                    menuBean = (MenuBean) baseBean;
                    updateTableViews();
                    initMenuPages();
                } else {
                    showContentState();
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                }

                break;
        }
    }

    /**
     * Delivered on the main thread because updatePrice writes to text views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemSelected(MenuItemEvent event) {
        // The posted item replaces the current choice whichever tab is showing, and the current
        // deskNum prices it.
        selectedItem = event.menuItem;
        updatePrice();
    }

}
