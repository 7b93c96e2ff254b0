/*
 * Shows a hall's special-sale schedule: a month calendar built from the hall's sale days, and for
 * the chosen day a three-level menu (time slot, then menu type, then menu cards) loaded from the
 * server, with remarks below it. start passes the hall detail and a date; initViews reads them and
 * binds views; initListeners creates the four adapters; onDataReady picks a month and day and
 * sends the request. A successful response cascades through refreshMenuTimes, refreshMenuTypes,
 * refreshMenuItems and updateRemark, each choosing the first entry of its level. Selection lives
 * in the beans' is_selected flags, mirrored by selectedMonth, selectedMenuTime and
 * selectedMenuType, and the adapters must exist before any refresh runs.
 */
package com.peltebex.halorenrenyan.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.hall.bean.HallDetailDataV2;
import com.peltebex.halorenrenyan.hall.calendar.bean.HLCalendarEvent;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarDayItem;
import com.peltebex.halorenrenyan.hall.calendar.bean.HallCalendarMonthItem;
import com.peltebex.halorenrenyan.hall.calendar.HallCalendarDayBinder;
import com.peltebex.halorenrenyan.hall.calendar.HallCalendarDataBuilder;
import com.peltebex.halorenrenyan.hotel.bean.MenuItemV2;
import com.peltebex.halorenrenyan.hotel.bean.MenuItemV2ViewBinder;
import com.peltebex.halorenrenyan.hotel.bean.MenuTimeItemV2;
import com.peltebex.halorenrenyan.hotel.bean.MenuTimeItemV2ViewBinder;
import com.peltebex.halorenrenyan.hotel.bean.MenuTypeItemV2;
import com.peltebex.halorenrenyan.hotel.bean.SpecialMenuDetailBean;
import com.peltebex.halorenrenyan.hotel.binder.MenuTypeItemV2ViewBinder;
import com.peltebex.halorenrenyan.manager.contact.CustomerServiceManager;
import com.peltebex.halorenrenyan.manager.helper.PhoneCallRequest;
import com.peltebex.halorenrenyan.manager.helper.ScheduleQueryRequest;
import com.peltebex.halorenrenyan.view.dialog.DialogCallback;
import com.peltebex.app.util.ToastUtil;

import library.util.ItemClickListener;
import library.util.common.ListUtils;
import library.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloHttpClient;
import library.view.speedrecyclerview.helper.CardScaleHelper;
import library.view.speedrecyclerview.card.CardAdapterHelper;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class SpecialSaleDetailActivity extends HaloBaseHttpAppActivity {
    /**
     * Used both as the request tag and as the case label in onRequestSuccess, so the two always
     * agree.
     */
    private static final String SPECIAL_MENU_REQUEST_TAG = "REQUEST_SPECIAL_MENU";
    private ImageView prevButton;
    private TextView dateText;
    private ImageView nextButton;
    private RecyclerView calendarView;
    private RecyclerView menuTimeView;
    private RecyclerView menuTypeView;
    private RecyclerView menuItemView;
    private TextView otherInfoText;

    /**
     * Read from the intent extra "hallDetailData". Its sale_day feeds the calendar, and its id and
     * hotel.id go into the menu request; only the appointment click tolerates it being null.
     */
    private HallDetailDataV2 hallDetail;
    /**
     * Read from the intent extra "selected_data". When it matches a month, its third
     * dash-separated part is parsed as the day of month to preselect.
     */
    private String selectedDate;
    /**
     * Built once from hallDetail.sale_day. Month navigation moves through it by index, so its
     * order decides which month is "previous" and which is "next".
     */
    private List<HallCalendarMonthItem> monthItems;
    /**
     * The month currently drawn in the calendar. requestSpecialMenu takes the selected day from
     * this month only.
     */
    private HallCalendarMonthItem selectedMonth;
    private MultiTypeAdapter calendarAdapter;
    private Items calendarItems;
    private MultiTypeAdapter menuTimeAdapter;
    private Items menuTimeItems;
    private MultiTypeAdapter menuTypeAdapter;
    private Items menuTypeItems;
    private MultiTypeAdapter menuItemAdapter;
    private Items menuItems;
    private CardScaleHelper snapHelper;
    /**
     * Last successful menu response. The time-slot click handler walks its data list to move the
     * selection.
     */
    private SpecialMenuDetailBean menuData;
    /**
     * Points at the chosen entry of menuData.data; its list supplies the menu types.
     */
    private MenuTimeItemV2 selectedMenuTime;
    /**
     * Points at the chosen entry of selectedMenuTime.list; its list supplies the cards and its
     * remark supplies the bottom text.
     */
    private MenuTypeItemV2 selectedMenuType;
    private LinearLayout phoneLayout;
    private LinearLayout serviceLayout;
    private TextView appointText;

    /**
     * Passes the hall detail as a Serializable extra and the date under "selected_data", keys that
     * initViews reads back.
     */
    public static void start(Context context, HallDetailDataV2 hallDetailData, String selectedDate) {
        Intent intent = new Intent(context, SpecialSaleDetailActivity.class);
        intent.putExtra("hallDetailData", hallDetailData);
        intent.putExtra("selected_data", selectedDate);
        ActivityLauncher.start(context, intent, false);
    }

    @Override
    public void onDataReady() {
        // The base class runs first, then the calendar is filled and the menu request goes out;
        // views and adapters must already exist at this point.
        super.onDataReady();
        initSelectedDate();
    }

    /**
     * Picks the month and day to show. Without sale days nothing is built and no request is sent.
     */
    private void initSelectedDate() {
        if (!ListUtils.isEmpty(hallDetail.sale_day)) {
            monthItems = HallCalendarDataBuilder.buildMonths(hallDetail.sale_day);
            if (ListUtils.isEmpty(monthItems)) {
                return;
            }
            // Cleared before the search, so a month left over from an earlier call cannot be
            // reused.
            selectedMonth = null;
            if (!TextUtils.isEmpty(selectedDate)) {
                for (HallCalendarMonthItem hallCalendarMonthItem : monthItems) {
                    // A month is chosen when its "yyyy-MM" (from the title) occurs anywhere in selectedDate. The
                    // first match in list order wins.
                    if (selectedDate.contains(hallCalendarMonthItem.title.replace("年", "-").replace("月", ""))) {
                        selectedMonth = hallCalendarMonthItem;
                        break;
                    }
                }
            }
            if (selectedMonth != null) {
                for (int i = 0; i < selectedMonth.list.size(); i++) {
                    // Only days that carry events can be selected. For example, a third date part
                    // of "07" parses to 7 and matches the day item whose day parses to 7. If no
                    // such day exists, nothing is selected and requestSpecialMenu later shows its
                    // invalid-date toast.
                    if (!ListUtils.isEmpty(selectedMonth.list.get(i).getList()) && StringUtils.parseInt(selectedMonth.list.get(i).day) == StringUtils.parseInt(selectedDate.split("-")[2])) {
                        selectedMonth.list.get(i).is_selected = true;
                        selectedMonth.select_item = selectedMonth.list.get(i);
                        break;
                    }
                }
            } else {
                // No date given or no month matched: fall back to the first month and its first
                // day that has events.
                selectedMonth = monthItems.get(0);
                selectFirstDay();
            }
            // Must come before requestSpecialMenu. updateMonthButtons also redraws the calendar
            // days through refreshCalendarDays.
            updateMonthButtons();
            requestSpecialMenu();
        }
    }

    /**
     * Seven columns, so each grid row shows one week of day items.
     */
    private void setupCalendar() {
        calendarAdapter = new MultiTypeAdapter();
        calendarItems = new Items();
        calendarAdapter.register(HallCalendarDayItem.class, new HallCalendarDayBinder().setListener(new ItemClickListener<HallCalendarDayItem>() {
            @Override
            public void onItemClick(HallCalendarDayItem item) {
                // Clicks on the day already selected, or on a day without events, are ignored, so
                // they send no request.
                if (item.is_selected || ListUtils.isEmpty(item.getList())) {
                    return;
                }
                // Makes the clicked day the only selected day across every month, so a later month
                // switch shows no stale selection. The request runs once, from inside the branch
                // for the shown month.
                for (HallCalendarMonthItem hallCalendarMonthItem : monthItems) {
                    if (hallCalendarMonthItem == selectedMonth) {
                        for (HallCalendarDayItem hallCalendarDayItem : hallCalendarMonthItem.list) {
                            if (hallCalendarDayItem == item) {
                                hallCalendarDayItem.is_selected = true;
                            } else {
                                hallCalendarDayItem.is_selected = false;
                            }
                        }
                        calendarAdapter.notifyDataSetChanged();
                        requestSpecialMenu();
                    } else {
                        for (HallCalendarDayItem hallCalendarDayItem : hallCalendarMonthItem.list) {
                            hallCalendarDayItem.is_selected = false;
                        }
                    }
                }
            }
        }));
        calendarAdapter.setItems(calendarItems);
        calendarView.setLayoutManager(new GridLayoutManager(this, 7));
        calendarView.setAdapter(calendarAdapter);
    }

    /**
     * Marks the first day with events in selectedMonth as selected, also storing it in
     * select_item, and clears the flag on every other day in every month. The isFind guard keeps
     * later qualifying days unselected.
     */
    private void selectFirstDay() {
        boolean isFind = false;
        for (HallCalendarMonthItem hallCalendarMonthItem : monthItems) {
            if (selectedMonth == hallCalendarMonthItem) {
                for (int i = 0; i < hallCalendarMonthItem.list.size(); i++) {
                    if (!ListUtils.isEmpty(hallCalendarMonthItem.list.get(i).getList()) && !isFind) {
                        hallCalendarMonthItem.list.get(i).is_selected = true;
                        hallCalendarMonthItem.select_item = hallCalendarMonthItem.list.get(i);
                        isFind = true;
                    } else {
                        hallCalendarMonthItem.list.get(i).is_selected = false;
                    }
                }
            } else {
                for (int i = 0; i < hallCalendarMonthItem.list.size(); i++) {
                    hallCalendarMonthItem.list.get(i).is_selected = false;
                }
            }
        }
    }

    private void setupMenuItems() {
        menuItemAdapter = new MultiTypeAdapter();
        menuItems = new Items();
        // The card helper and the snap helper below use the same dp_23 padding, so the cards line
        // up with the snap positions.
        menuItemAdapter.register(MenuItemV2.class, new MenuItemV2ViewBinder(new CardAdapterHelper(0, (int) getResources().getDimension(R.dimen.dp_23))));
        menuItemAdapter.setItems(menuItems);
        menuItemView.setLayoutManager(new HLLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuItemView.setAdapter(menuItemAdapter);

        // Snaps the horizontal card list to one page at a time, scaling cards at 0.9 and starting
        // on position 0.
        snapHelper = new CardScaleHelper();
        snapHelper.setPagePadding((int) getResources().getDimension(R.dimen.dp_23));
        snapHelper.setItemOffset(0.0f);
        snapHelper.setScale(0.9f);
        snapHelper.setCurrentItemPos(0);
        snapHelper.attachToRecyclerView(menuItemView);
    }

    private void setupMenuTimes() {
        menuTimeAdapter = new MultiTypeAdapter();
        menuTimeItems = new Items();
        menuTimeAdapter.register(MenuTimeItemV2.class, new MenuTimeItemV2ViewBinder().setCallback(new ItemClickListener<MenuTimeItemV2>() {
            @Override
            public void onItemClick(MenuTimeItemV2 item) {
                // Clicking the slot that is already selected is a no-op; any other slot becomes
                // the only selected entry of menuData.data.
                if (item.is_selected) {
                    return;
                }
                for (MenuTimeItemV2 child : menuData.data) {
                    if (child == item) {
                        child.is_selected = true;
                        selectedMenuTime = child;
                    } else {
                        child.is_selected = false;
                    }
                }
                menuTimeAdapter.notifyDataSetChanged();
                // Changing the time slot resets the type level to its first type, which in turn
                // refreshes the cards and the remark.
                refreshMenuTypes();
            }
        }));
        menuTimeAdapter.setItems(menuTimeItems);
        menuTimeView.setLayoutManager(new HLLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuTimeView.setAdapter(menuTimeAdapter);
    }

    private void setupMenuTypes() {
        menuTypeAdapter = new MultiTypeAdapter();
        menuTypeItems = new Items();
        menuTypeAdapter.register(MenuTypeItemV2.class, new MenuTypeItemV2ViewBinder().setCallback(new ItemClickListener<MenuTypeItemV2>() {
            @Override
            public void onItemClick(MenuTypeItemV2 item) {
                if (item.is_selected) {
                    return;
                }
                // Assumes a time slot is already selected, which onRequestSuccess ensures before
                // any type is shown.
                for (MenuTypeItemV2 child : selectedMenuTime.list) {
                    if (child == item) {
                        child.is_selected = true;
                        selectedMenuType = child;
                    } else {
                        child.is_selected = false;
                    }
                }
                menuTypeAdapter.notifyDataSetChanged();
                // Scrolls the type strip so the type just chosen is in view.
                menuTypeView.scrollToPosition(selectedMenuTime.list.indexOf(selectedMenuType));
                refreshMenuItems();
            }
        }));
        menuTypeAdapter.setItems(menuTypeItems);

        menuTypeView.setLayoutManager(new HLLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        menuTypeView.setAdapter(menuTypeAdapter);
    }

    /**
     * Sets the arrow images, the click listeners and the title for the current month, then redraws
     * the days. Each arrow click calls this again, so the listeners are rebuilt for the new month.
     */
    private void updateMonthButtons() {
        int index = monthItems.indexOf(selectedMonth);
        prevButton.setImageResource(index == 0 ? R.drawable.sale_calendar_btn_previous_disable : R.drawable.sale_calendar_btn_previous_normal);
        // On the first month the previous arrow gets the disabled image and no listener, so it
        // does nothing when tapped.
        prevButton.setOnClickListener(index == 0 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds are checked again on click, so a tap can never step outside
                // monthItems.
                if (monthItems.indexOf(selectedMonth) - 1 >= 0) {
                    selectedMonth = monthItems.get(monthItems.indexOf(selectedMonth) - 1);
                    updateMonthButtons();
                }
            }
        });
        // The same rule for the last month: disabled image and no listener on the next arrow.
        nextButton.setImageResource(monthItems.indexOf(selectedMonth) == monthItems.size() - 1 ? R.drawable.sale_calendar_btn_next_disable : R.drawable.sale_calendar_btn_next_normal);
        nextButton.setOnClickListener(monthItems.indexOf(selectedMonth) == monthItems.size() - 1 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthItems.indexOf(selectedMonth) + 1 <= monthItems.size() - 1) {
                    // Switching months only redraws the calendar; the menu still shows the day
                    // chosen earlier until a day in the new month is tapped.
                    selectedMonth = monthItems.get(monthItems.indexOf(selectedMonth) + 1);
                    updateMonthButtons();
                }
            }
        });

        dateText.setText(selectedMonth.title);

        refreshCalendarDays();
    }

    private void refreshCalendarDays() {
        // Replaces the calendar contents with the shown month's days, keeping the same Items
        // instance that the adapter holds.
        calendarItems.clear();
        calendarItems.addAll(selectedMonth.list);
        calendarAdapter.notifyDataSetChanged();
    }

    private void refreshMenuItems() {
        // An empty or null card list gets a single placeholder card holding one line that asks the
        // user to visit or call. The card is added to the bean itself, so later visits find the
        // list non-empty and no second placeholder is added.
        if (ListUtils.isEmpty(selectedMenuType.list)) {
            if (selectedMenuType.list == null) {
                selectedMenuType.list = new ArrayList<>();
            }
            MenuItemV2 menuItem = new MenuItemV2();
            menuItem.title = "A";
            menuItem.list = new ArrayList<>();
            menuItem.list.add("详情欢迎到店或电话咨询");
            selectedMenuType.list.add(menuItem);
        }
        // The tallest card, counted in lines, decides the height of the whole list.
        int max = 0;
        for (MenuItemV2 item : selectedMenuType.list) {
            max = Math.max(item.list.size(), max);
        }
        ViewGroup.LayoutParams params = menuItemView.getLayoutParams();
        // The height is (dp_19 + dp_4) for each line plus a fixed dp_170. For example, a tallest
        // card of 3 lines gives 3 × dp_19 + 3 × dp_4 + dp_170.
        params.height = (int) (getResources().getDimension(R.dimen.dp_19) * max + getResources().getDimension(R.dimen.dp_4) * max + getResources().getDimension(R.dimen.dp_170));
        menuItems.clear();
        menuItems.addAll(selectedMenuType.list);
        menuItemAdapter.notifyDataSetChanged();
        // Brings the snap helper back to the first card, so a new type never opens partway through
        // the list.
        snapHelper.scrollToPosition(0);

        updateRemark();
    }

    /**
     * Shows every time slot of the response, then rebuilds the type level for the slot chosen in
     * onRequestSuccess.
     */
    private void refreshMenuTimes() {
        menuTimeItems.clear();
        menuTimeItems.addAll(menuData.data);
        menuTimeAdapter.notifyDataSetChanged();
        refreshMenuTypes();
    }

    private void refreshMenuTypes() {
        // A slot without types shows a data-error toast and stops, so the type strip, cards and
        // remark keep their previous contents.
        if (ListUtils.isEmpty(selectedMenuTime.list)) {
            ToastUtil.show(PelteBexApplication.getInstance(), "数据错误");
            return;
        }
        for (MenuTypeItemV2 item : selectedMenuTime.list) {
            item.is_selected = false;
        }
        // The first type is always selected after a refresh, whichever type was chosen before.
        selectedMenuTime.list.get(0).is_selected = true;
        selectedMenuType = selectedMenuTime.list.get(0);

        menuTypeItems.clear();
        menuTypeItems.addAll(selectedMenuTime.list);
        menuTypeAdapter.notifyDataSetChanged();
        refreshMenuItems();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_special_sale_detail);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setupCalendar();
        setupMenuTimes();
        setupMenuTypes();
        setupMenuItems();

        phoneLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                new PhoneCallRequest(SpecialSaleDetailActivity.this).call();
            }
        });
        serviceLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                new CustomerServiceManager(SpecialSaleDetailActivity.this).open("hall_detail");
            }
        });
        appointText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Sends the hotel id (an empty string when hallDetail is null) and the calendar
                // title text, which holds the shown month rather than the selected day.
                new ScheduleQueryRequest(SpecialSaleDetailActivity.this).setParams("hotel", "TAG_HALL", hallDetail != null ? hallDetail.hotel.id : "",
                        dateText.getText().toString())
                        .show(new DialogCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onCancel() {
                                // Keeps the soft keyboard hidden once the dialog is cancelled.
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                            }
                        });
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both extras use the keys written in start; hallDetail is needed by onDataReady and the
        // menu request.
        hallDetail = (HallDetailDataV2) getIntent().getSerializableExtra("hallDetailData");
        selectedDate = getIntent().getStringExtra("selected_data");
        prevButton = (ImageView) findViewById(R.id.iv_pre);
        dateText = (TextView) findViewById(R.id.tv_date);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        calendarView = (RecyclerView) findViewById(R.id.rv_calendar);
        menuTimeView = (RecyclerView) findViewById(R.id.rv_menu_time);
        menuTypeView = (RecyclerView) findViewById(R.id.rv_menu_type);
        menuItemView = (RecyclerView) findViewById(R.id.rv_menu_item);
        otherInfoText = (TextView) findViewById(R.id.tv_other_info);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        appointText = (TextView) findViewById(R.id.tv_appoint);
        otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_info);
        topBarCenterTitle.setText("特卖档期");
    }

    /**
     * Holds the remark text view; it is hidden when the selected type has no remarks.
     */
    private LinearLayout otherInfoLayout;

    /**
     * Shows the selected type's remarks one per line, or clears and hides the block when there are
     * none.
     */
    private void updateRemark() {
        if (ListUtils.isEmpty(selectedMenuType.remark)) {
            otherInfoText.setText("");
            otherInfoLayout.setVisibility(View.GONE);
            return;
        }
        otherInfoLayout.setVisibility(View.VISIBLE);
        // Starts with the first remark and adds "\n" before each later one, so the text has no
        // leading or trailing newline.
        StringBuffer stringBuffer = new StringBuffer(selectedMenuType.remark.get(0));
        for (int i = 1; i < selectedMenuType.remark.size(); i++) {
            stringBuffer.append("\n");
            stringBuffer.append(selectedMenuType.remark.get(i));
        }
        otherInfoText.setText(stringBuffer.toString());
    }

    private void requestSpecialMenu() {
        String date = "";
        // Uses the first selected day of the shown month. Its first event's date is the one sent
        // to the server, not the day number of the cell.
        for (HallCalendarDayItem dayItem : selectedMonth.list) {
            if (dayItem.is_selected) {
                date = ((HLCalendarEvent) dayItem.getList().get(0)).date;
                break;
            }
        }
        // No selected day, or an event without a date, shows a toast and sends no request, so no
        // loading dialog is left open.
        if (TextUtils.isEmpty(date)) {
            ToastUtil.show(PelteBexApplication.getInstance(), "选择的日期无效");
            return;
        }
        showLoadingDialog();
        // The hotel id and date go in as parameters, while the hall id and "menu" are added to the
        // URL path.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("hotel_id", hallDetail.hotel.id)
                .add("date", date)
                .addUrlPart("id", hallDetail.id)
                .addUrlPart("menu")
                .build();
        // The tag routes the response to the SPECIAL_MENU_REQUEST_TAG case in onRequestSuccess.
        HaloHttpClient.getInstance(this).request(2001, 4002, 3002, 5002, SPECIAL_MENU_REQUEST_TAG, entity, ApiConfig.URL_SPECIAL_MENU, SpecialMenuDetailBean.class, this);
    }

    @Override
    public void onRequestSuccess(String tag, int id, String msg, BaseHaloBean rd) {
        // The base handler runs first for every tag; only the menu tag is handled here, and any
        // other tag falls through without effect.
        super.onRequestSuccess(tag, id, msg, rd);
        switch (tag) {
            case SPECIAL_MENU_REQUEST_TAG:
                dismissLoadingDialog();
                // Only an iRet of "1" counts as success. Any other value shows the server's info
                // text and closes the screen.
                if ("1".equals(rd.iRet)) {
                    menuData = (SpecialMenuDetailBean) rd;
                    for (MenuTimeItemV2 item : menuData.data) {
                        item.is_selected = false;
                    }
                    // Every time slot is cleared and the first one is selected, so each new day
                    // starts again from its first slot.
                    menuData.data.get(0).is_selected = true;
                    selectedMenuTime = menuData.data.get(0);
                    refreshMenuTimes();
                } else {
                    ToastUtil.show(PelteBexApplication.getInstance(), rd.info);
                    finish();
                }
                break;
        }
    }
}
