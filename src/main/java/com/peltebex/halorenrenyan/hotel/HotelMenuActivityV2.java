/*
 * Shows one hotel's banquet menu: a horizontal strip of menu types above a horizontal card pager
 * of dishes, with a remark block and appointment, phone and service buttons. start packs the hotel
 * detail, category title and preferred type id into the intent. initView reads them and wires both
 * lists before initData shows loading and calls requestMenu, which needs those fields.
 * onRequestResult keeps the response in menuDetail, picks selectedType and calls updateItems,
 * which the type click handler also reuses; every refresh reads selectedType.
 */
package com.peltebex.halorenrenyan.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.hotel.bean.HotelDetailData;
import com.peltebex.halorenrenyan.hotel.bean.MenuDetailBean;
import com.peltebex.halorenrenyan.hotel.bean.MenuItemV2ViewBinder;
import com.peltebex.halorenrenyan.hotel.bean.MenuItemV2;
import com.peltebex.halorenrenyan.hotel.bean.MenuTypeItemV2;
import com.peltebex.halorenrenyan.hotel.binder.MenuTypeItemV2ViewBinder;
import com.peltebex.halorenrenyan.manager.contact.CustomerServiceManager;
import com.peltebex.halorenrenyan.manager.helper.PhoneCallRequest;
import com.peltebex.halorenrenyan.manager.helper.ScheduleQueryRequest;
import com.peltebex.halorenrenyan.view.dialog.DialogCallback;
import com.peltebex.app.util.ToastUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import library.util.ItemClickListener;
import library.util.common.ListUtils;

import java.util.ArrayList;

import library.base.bean.BaseHaloBean;
import library.http.HLRequestParamsEntity;
import library.http.HaloHttpClient;
import library.view.speedrecyclerview.helper.CardScaleHelper;
import library.view.speedrecyclerview.card.CardAdapterHelper;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@NBSInstrumented
public class HotelMenuActivityV2 extends HaloBaseHttpAppActivity {

  private RecyclerView typeList;

  private MultiTypeAdapter typeAdapter;

  private Items typeItems;

  /**
   * Type whose cards and remarks are on screen; updateItems and updateRemark dereference it, so
   * they may only run after a response has set it.
   */
  private MenuTypeItemV2 selectedType;

  private RecyclerView itemList;

  private MultiTypeAdapter itemAdapter;

  private Items itemItems;
  private MenuDetailBean menuDetail;

  private String categoryTitle;

  private static final String MENU_REQUEST_TAG = "REQUEST_HOTEL_MENU";

  private TextView otherInfoText;
  private LinearLayout phoneLayout;
  private LinearLayout serviceLayout;
  private TextView appointButton;
  private LinearLayout otherInfoLayout;
  private HotelDetailData hotelDetail;
  private CardScaleHelper snapHelper;
  /**
   * Preferred type id from the intent, possibly null or empty; it is compared with each type's id
   * once the response arrives.
   */
  private String selectedId;

  /**
   * The extra keys must match those read in initView, and title must be one of the three category
   * names requestMenu maps, or the screen ends in an error state.
   */
  public static void start(Context context, HotelDetailData data, String title, String typeId) {
    Intent intent = new Intent(context, HotelMenuActivityV2.class);
    intent.putExtra("HotelDetailData", data);
    intent.putExtra("title", title);
    intent.putExtra("select_id", typeId);
    ActivityLauncher.start(context, intent, true);
  }

  public NBSTraceUnit _nbs_trace;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(HotelMenuActivityV2.class.getName());
    super.onCreate(savedInstanceState);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public boolean onKeyDown(int key, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(key, HotelMenuActivityV2.class.getName());
    return super.onKeyDown(key, event);
  }

  @Override
  public void initData() {
    super.initData();
    // Loading state stays until onRequestResult switches to content on success or to the error
    // state on failure.
    showLoadingState();
    requestMenu();
  }

  @Override
  public void onRequestResult(String requestCode, int requestType, String iRet, BaseHaloBean baseHaloBean) {
    super.onRequestResult(requestCode, requestType, iRet, baseHaloBean);
    switch (requestCode) {
      case MENU_REQUEST_TAG:
        // Runs for success and failure alike, before the result code is checked.
        dismissLoadingDialog();
        // Only an iRet of 1 counts as success; any other value shows the server's info text and
        // the error state.
        if ("1".equals(baseHaloBean.iRet)) {
          showContentState();
          // The cast matches the MenuDetailBean.class given to the request in requestMenu.
          menuDetail = (MenuDetailBean) baseHaloBean;
          // Cleared so a selection from an earlier response cannot carry into this one.
          selectedType = null;
          // An empty type list stops here with a toast, leaving the lists as they were; the code
          // below needs at least one element for get(0).
          if (ListUtils.isEmpty(menuDetail.data)) {
            ToastUtil.show(PelteBexApplication.getInstance(), "数据错误");
            return;
          }
          //选中指定的类型
          if (!TextUtils.isEmpty(selectedId)) {
            // Flags each type whose id matches and clears the rest; with duplicate ids every match
            // stays flagged, but the last one becomes selectedType.
            for (MenuTypeItemV2 item : menuDetail.data) {
              if (selectedId.equals(item.id)) {
                item.is_selected = true;
                selectedType = item;
              } else {
                item.is_selected = false;
              }
            }
          }
          // Fallback when no id was given or none matched: for type ids 3 and 5 with selectedId 7,
          // every flag is cleared and type 3 is selected.
          if (selectedType == null) {
            for (MenuTypeItemV2 item : menuDetail.data) {
              item.is_selected = false;
            }
            menuDetail.data.get(0).is_selected = true;
            selectedType = menuDetail.data.get(0);
          }

          typeItems.clear();
          typeItems.addAll(menuDetail.data);
          typeAdapter.notifyDataSetChanged();
          typeList.scrollToPosition(menuDetail.data.indexOf(selectedType));

          updateItems();

        } else {
          ToastUtil.show(PelteBexApplication.getInstance(), baseHaloBean.info);
          showStateError(0, null);
        }
        break;
      default:
        break;
    }
  }

  //刷新选中的item
  private void updateItems() {
    // A type with no cards gets one placeholder card titled A with a single contact line, so the
    // pager is never empty; it goes into the type's own list, so a later visit adds no second one.
    if (ListUtils.isEmpty(selectedType.list)) {
      if (selectedType.list == null) {
        selectedType.list = new ArrayList<>();
      }

      MenuItemV2 blankItem = new MenuItemV2();
      blankItem.title = "A";
      blankItem.list = new ArrayList<>();
      blankItem.list.add("详情欢迎到店或电话咨询");

      selectedType.list.add(blankItem);
    }

    // maxLen is the longest dish list among the cards; each card's list must be non-null here.
    int maxLen = 0;
    for (MenuItemV2 item : selectedType.list) {
      maxLen = Math.max(item.list.size(), maxLen);
    }

    //根据最多的菜品数设置列表高度
    ViewGroup.LayoutParams layoutParams = itemList.getLayoutParams();
    // Height is maxLen × (dp_19 + dp_4) + dp_170, truncated to int after summing; with 5 dishes
    // that is 5 × dp_19 + 5 × dp_4 + dp_170.
    layoutParams.height = (int) (
            getResources().getDimension(R.dimen.dp_19) * maxLen +
                    getResources().getDimension(R.dimen.dp_4) * maxLen +
                    getResources().getDimension(R.dimen.dp_170));

    itemItems.clear();
    itemItems.addAll(selectedType.list);
    itemAdapter.notifyDataSetChanged();
    // Resets the pager to the first card so a new type does not open at the old position.
    snapHelper.scrollToPosition(0);

    //刷新备注
    updateRemark();
  }

  /**
   * Joins the remark lines with newlines, so [a, b] gives a, newline, b with no trailing newline;
   * a null or empty list clears the text and hides the block.
   */
  private void updateRemark() {
    if (ListUtils.isEmpty(selectedType.remark)) {
      otherInfoText.setText("");
      otherInfoLayout.setVisibility(View.GONE);
    } else {
      otherInfoLayout.setVisibility(View.VISIBLE);
      StringBuffer stringBuffer = new StringBuffer(selectedType.remark.get(0));
      for (int i = 1; i < selectedType.remark.size(); i++) {
        stringBuffer.append("\n");
        stringBuffer.append(selectedType.remark.get(i));
      }
      otherInfoText.setText(stringBuffer.toString());
    }
  }

  @Override
  public void initContentView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_hotel_menu_v2);
  }

  @Override
  public void initView() {
    super.initView();
    // Extras written by start; hotelDetail may be null, which requestMenu and the appointment
    // click both check.
    hotelDetail = (HotelDetailData) getIntent().getSerializableExtra("HotelDetailData");
    categoryTitle = getIntent().getStringExtra("title");
    selectedId = getIntent().getStringExtra("select_id");
    topBarCenterTitle.setText(categoryTitle + "菜单");

    typeList = (RecyclerView) findViewById(R.id.rv_menu_type);
    itemList = (RecyclerView) findViewById(R.id.rv_menu_item);
    otherInfoText = (TextView) findViewById(R.id.tv_other_info);
    phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
    serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
    appointButton = (TextView) findViewById(R.id.tv_appoint);
    otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_info);

    // Both adapters and their item lists are created here, before initData's request can return
    // and fill them.
    setupTypeList();
    setupItemList();

    appointButton.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        // Opens the schedule query with the hotel id, or an empty id when no hotel detail came
        // with the intent.
        new ScheduleQueryRequest(HotelMenuActivityV2.this)
                .show("hotel", "TAG_HALL_QUERY_SCHEDULE", hotelDetail != null ? hotelDetail.id : "", "")
                .setDialogCallback(new DialogCallback() {
                  @Override
                  public void onSuccess() {

                  }

                  @Override
                  public void onCancel() {
                    // On cancel, the window's soft keyboard is forced hidden.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                  }
                });
      }
    });

    phoneLayout.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        new PhoneCallRequest(HotelMenuActivityV2.this).call();
      }
    });

    serviceLayout.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        new CustomerServiceManager(HotelMenuActivityV2.this).open("hall_detail");
      }
    });

  }

  private void setupTypeList() {
    typeAdapter = new MultiTypeAdapter();
    typeItems = new Items();
    // A click on the selected type does nothing; otherwise the clicked object, matched by identity
    // rather than id, becomes selectedType and its cards and remarks are redrawn.
    typeAdapter.register(MenuTypeItemV2.class, new MenuTypeItemV2ViewBinder().setCallback(new ItemClickListener<MenuTypeItemV2>() {
      @Override
      public void onItemClick(MenuTypeItemV2 item) {
        if (item.is_selected) {
          return;
        }
        for (MenuTypeItemV2 t : menuDetail.data) {
          if (t == item) {
            t.is_selected = true;
            selectedType = t;
          } else {
            t.is_selected = false;
          }
        }
        typeAdapter.notifyDataSetChanged();
        typeList.scrollToPosition(menuDetail.data.indexOf(selectedType));
        updateItems();
      }
    }));
    typeAdapter.setItems(typeItems);
    typeList.setLayoutManager(
            new HLLinearLayoutManager(
                    this,
                    HLLinearLayoutManager.HORIZONTAL,
                    false));
    typeList.setAdapter(typeAdapter);
  }

  private void setupItemList() {
    itemAdapter = new MultiTypeAdapter();
    itemItems = new Items();
    // Card spacing uses dp_23, the same value snapHelper gets as page padding below.
    itemAdapter.register(MenuItemV2.class, new MenuItemV2ViewBinder(new CardAdapterHelper(0, (int) getResources().getDimension(R.dimen.dp_23))));
    itemAdapter.setItems(itemItems);
    itemList.setLayoutManager(
            new HLLinearLayoutManager(
                    this,
                    HLLinearLayoutManager.HORIZONTAL,
                    false));
    itemList.setAdapter(itemAdapter);

    snapHelper = new CardScaleHelper();
    snapHelper.setPagePadding((float) ((int) getResources().getDimension(R.dimen.dp_23)));
    snapHelper.setItemOffset(0.0f);
    snapHelper.setScale(0.9f);
    snapHelper.setCurrentItemPos(0);
    snapHelper.attachToRecyclerView(itemList);

  }

  private void requestMenu() {
    // Maps the category title to the API type, e.g. 宝宝宴 gives baby; an unknown title toasts and
    // shows the error state, and a missing hotel detail shows it without a toast.
    String typeValue = null;
    switch (categoryTitle) {
      case "婚宴":
        typeValue = "wedding";
        break;
      case "宝宝宴":
        typeValue = "baby";
        break;
      case "尾牙宴":
        typeValue = "year-end";
        break;
    }
    if (typeValue == null) {
      ToastUtil.show(PelteBexApplication.getInstance(), "宴会类型异常");
      showStateError(0, null);
      return;
    }
    if (hotelDetail == null) {
      showStateError(0, null);
      return;
    }

    // Sends type as a parameter and adds the hotel id and menu as URL parts.
    HLRequestParamsEntity entity =
            new HLRequestParamsEntity()
                    .add("type", typeValue)
                    .addUrlPart("id", hotelDetail.id)
                    .addUrlPart("menu")
                    .build();

    // The response returns to this activity's onRequestResult under MENU_REQUEST_TAG, parsed as
    // MenuDetailBean.
    HaloHttpClient.getInstance(this)
            .request(2001, 4002, 3002, 5002, MENU_REQUEST_TAG, entity, ApiConfig.MENU_URL, MenuDetailBean.class, this);
  }

  /**
   * Reports the start to NBS before super.onStart and closes the start trace after it; onResume
   * and onRestart follow the same begin and end pattern.
   */
  @Override
  protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(HotelMenuActivityV2.class.getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override
  protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(HotelMenuActivityV2.class.getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override
  protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(HotelMenuActivityV2.class.getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(HotelMenuActivityV2.class.getName());
    super.onStop();
  }
}
