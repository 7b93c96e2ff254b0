/*
 * Shows a paged hotel list that can be narrowed by a typed keyword, by a brand tag or feast type
 * passed in the launch intent, and by four drop-down filters: region, feast type, a grouped
 * multi-option filter and sort order. When the page first loads it fetches the filter conditions
 * and turns them into option lists, with the first option pre-selected in most of them. It then
 * fetches hotels, and any later change to a filter, keyword or tag asks again for page "0". Each
 * option carries two flags: is_checked is what an open popup shows, and is_selected is what
 * requestHotelList sends, so a popup copies selected into checked when it opens and writes back
 * only on a pick or on OK. Both network calls report through onRequestSuccess and onRequestFailed,
 * which tell them apart by their tag strings.
 */
package com.peltebex.halorenrenyan.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.app.view.HLLinearLayoutManager;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.PelteBexApplication;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.peltebex.halorenrenyan.homepage.bean.HotelListBean;
import com.peltebex.halorenrenyan.homepage.bean.HotelListData;
import com.peltebex.halorenrenyan.homepage.bean.HotelListItem;
import com.peltebex.halorenrenyan.homepage.bean.SelectBean;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFilterBean;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomFiterItem;
import com.peltebex.halorenrenyan.homepage.beanv3.CustomTypeFilterItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3BrandItem;
import com.peltebex.halorenrenyan.homepage.beanv3.HotelEventTopImageBinder;
import com.peltebex.halorenrenyan.homepage.beanv3.HotelEventTopImageItem;
import com.peltebex.halorenrenyan.homepage.beanv3.PopChooseNormalItem;
import com.peltebex.halorenrenyan.homepage.binder.HotelListBinder;
import com.peltebex.halorenrenyan.homepage.filter.CustomFilterTypeBinder;
import com.peltebex.halorenrenyan.homepage.filter.PopChooseNormalBinder;
import com.peltebex.halorenrenyan.manager.AddressStore;
import com.peltebex.halorenrenyan.manager.PlanFilterStore;

import library.util.ItemClickListener;
import library.util.common.KeyboardUtils;
import library.util.common.ListUtils;

import java.util.ArrayList;
import java.util.List;

import library.base.bean.BaseHaloBean;
import library.base.popwindow.CustomPopWindow;
import library.bean.EndItemBinder;
import library.bean.EndItem;
import library.http.HLRequestParamsEntity;
import library.http.HaloHttpClient;
import library.view.MaxHeightView;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 首页关键字、品牌搜索及酒店筛选页
 */
public class HomeFilterSearchActivityV2 extends HaloBaseRecyclerActivity {
    public static final String BRAND_KEY = "hotel_brand";
    public static final String HOTEL_LIST_KEY = "hotel_list";
    public static final String HALL_LIST_KEY = "hall_list";

    /**
     * Tag for the filter-condition request; onRequestSuccess switches on it, so it must differ
     * from HOTEL_LIST_TAG.
     */
    private static final String CONDITION_LIST_TAG = "REQUEST_CONDITION_LIST";
    private static final String HOTEL_LIST_TAG = "request_hotel_list";

    /**
     * The bar that every filter popup is anchored under through showAsDropDown.
     */
    private LinearLayout filterContainer;
    private RelativeLayout feastTypeLayout;
    private HLTextView regionText;
    private HLTextView feastTypeText;
    private HLTextView filterText;
    private HLTextView sortText;
    private ImageView regionArrow;
    private ImageView feastTypeArrow;
    private ImageView filterArrow;
    private ImageView sortArrow;

    /**
     * Null until the condition request succeeds. initData checks it to decide whether to fetch
     * conditions first, and requestHotelList sends popup choices only once it is set.
     */
    private CustomFilterBean filterBean;
    /**
     * The "filter" group from the conditions; each child holds its own option list, and a group
     * sends its key with the value of its first selected option.
     */
    private CustomTypeFilterItem customFilter;

    /**
     * Each popup field is non-null only while that popup is shown; the click handlers open a popup
     * only when its field is null, and its dismiss listener sets it back to null, so a second tap
     * while it is open does nothing.
     */
    private CustomPopWindow regionPopup;
    private CustomPopWindow feastTypePopup;
    private CustomPopWindow filterPopup;
    private CustomPopWindow sortPopup;

    /**
     * Single-choice option lists rebuilt by parseFilterConditions; they stay empty until
     * conditions load, and the popups refuse to open while they are empty.
     */
    private List<PopChooseNormalItem> regionItems = new ArrayList<>();
    private List<PopChooseNormalItem> feastTypeItems = new ArrayList<>();
    private List<PopChooseNormalItem> sortItems = new ArrayList<>();

    private RelativeLayout inputLayout;
    private LinearLayout tagLayout;
    private HLTextView tagText;
    private ImageView closeTagIcon;
    private ImageView clearIcon;
    private EditText keywordEdit;

    private String keyword; // 搜索关键字
    /**
     * When non-null the search box is swapped for a tag showing the brand name, and its id is sent
     * as "brand_id"; the tag's close icon sets it back to null.
     */
    private HomeV3BrandItem brandItem;
    private String feastId; //喜宴类型Id
    private String feastName; //喜宴类型名称
    /**
     * Hidden in feast mode together with the feast-type filter, see initView.
     */
    private RelativeLayout searchLayout;

    /**
     * 以品牌名称作为关键搜索
     */
    public static void startWithBrand(Context activity, HomeV3BrandItem item, String feastId, String feastName) {
        // Opens the page as a brand search with an optional fixed feast type; the extra keys must
        // match the ones initView reads.
        Intent intent = new Intent(activity, HomeFilterSearchActivityV2.class);
        intent.putExtra("feast_id", feastId);
        intent.putExtra("feast_name", feastName);
        intent.putExtra("brandItem", item);
        ActivityLauncher.startActivity(activity, intent, false);
    }

    /**
     * 以关键字进行搜索
     */
    public static void startWithKeyword(Context activity, String keyword) {
        // Only the keyword extra is set, so the page opens with the search box and feast-type
        // filter visible, and initView also records the keyword under "plan_link".
        Intent intent = new Intent(activity, HomeFilterSearchActivityV2.class);
        intent.putExtra("keyword", keyword);
        ActivityLauncher.startActivity(activity, intent, false);
    }

    /**
     * 更新筛选条件，未选中
     *
     * @param isReady 是否弹窗
     */
    private void updateExpandedArrow(TextView view, ImageView arrow, boolean isReady) {
        // With isReady true the arrow shows the fold icon while a popup is open; false restores
        // the unfold icon.
        if (isReady) {
            view.setTextColor(ContextCompat.getColor(getActivity(), R.color.a323038));
            arrow.setImageResource(R.drawable.home_wedding_btn_fold);
        } else {
            view.setTextColor(ContextCompat.getColor(getActivity(), R.color.a323038));
            arrow.setImageResource(R.drawable.home_wedding_btn_unfold);
        }
    }

    /**
     * 清除所有选中状态
     */
    private void clearSelected(List<? extends SelectBean> list) {
        // Sets is_selected to false on every entry, leaving is_checked as it was.
        for (SelectBean bean : list) {
            bean.is_selected = false;
        }
    }

    /**
     * 将勾选状态应用为选中状态
     */
    private void applyChecked(List<? extends SelectBean> list) {
        // Commits a popup's pending choices: whatever is checked becomes what requestHotelList
        // will send.
        for (SelectBean bean : list) {
            bean.is_selected = bean.is_checked;
        }
    }

    /**
     * 将勾选状态恢复为选中状态
     */
    private void resetChecked(List<? extends SelectBean> list) {
        // Discards pending choices by copying the committed state back into is_checked; the popup
        // methods do the same copy inline when they open.
        for (SelectBean bean : list) {
            bean.is_checked = bean.is_selected;
        }
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Hotel rows, top-image items and the EndItem appended by showHotelList once every row has
        // loaded.
        adapter.register(HotelListItem.class, new HotelListBinder(""));
        adapter.register(HotelEventTopImageItem.class, new HotelEventTopImageBinder());
        adapter.register(EndItem.class, new EndItemBinder());
    }

    @Override
    public void onLoadMoreData() {
        // Load-more asks for page pageIndex + 1.
        requestHotelList(false);
    }

    @Override
    public void onRefreshData() {
        // Pull-to-refresh asks for page "0", which the success handler treats as a reset.
        requestHotelList(true);
    }

    @Override
    public void initData() {
        super.initData();
        showLoadingState();
        // Before conditions exist, the condition request runs first and its success handler
        // requests the list; afterwards a reload goes straight to a page-"0" list request.
        if (filterBean == null) {
            requestFilterConditions(false);
        } else {
            requestHotelList(true);
        }

    }

    /**
     * 刷新列表
     */
    private void reloadList() {
        // Going through initData means that if the conditions never loaded, a reload retries them
        // before asking for hotels.
        initData();
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // Hidden until the field has text; the text watcher below toggles it.
        clearIcon.setVisibility(View.INVISIBLE);
        // The IME search action submits the keyword; returning false leaves the event unconsumed.
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    submitKeyword();
                }
                return false;
            }
        });
        // Empties both the field and keyword, so the next request leaves out "name". The setText
        // also fires the watcher, which hides this icon again.
        clearIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                keywordEdit.setText("");
                keyword = "";
                KeyboardUtils.hideKeyboard(v);
                reloadList();
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows whether the field is empty after each edit.
                if (TextUtils.isEmpty(s)) {
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_search_filter);
    }

    @Override
    public void initView() {
        // Runs before the intent's keyword is stored under "plan_link" below, so that put comes
        // after this call.
        PlanFilterStore.getInstance().clearThird();
        brandItem = (HomeV3BrandItem) getIntent().getSerializableExtra("brandItem");
        keyword = getIntent().getStringExtra("keyword");
        feastId = getIntent().getStringExtra("feast_id");
        feastName = getIntent().getStringExtra("feast_name");
        super.initView();
        filterContainer = findViewById(R.id.ll_choose);
        feastTypeLayout = findViewById(R.id.rl_choose_feast_type);
        regionText = findViewById(R.id.tv_region);
        regionArrow = findViewById(R.id.iv_region);

        feastTypeText = findViewById(R.id.tv_feast_type);
        feastTypeArrow = findViewById(R.id.iv_feast_type);

        filterText = findViewById(R.id.tv_filter);
        filterArrow = findViewById(R.id.iv_filter);
        sortText = findViewById(R.id.tv_sort);
        sortArrow = findViewById(R.id.iv_sort);

        searchLayout = findViewById(R.id.rl_search);
        // Hidden by default; only the feast-mode branch below shows it.
        findViewById(R.id.fl_top).setVisibility(View.GONE);

        // Each handler opens its popup only when no popup of that kind is currently held, which
        // keeps duplicate taps from stacking windows.
        SafeClickListener regionClick = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (regionPopup == null) {
                    showRegionPopup();
                }
            }
        };
        SafeClickListener feastTypeClick = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (feastTypePopup == null) {
                    showFeastTypePopup();
                }
            }
        };
        SafeClickListener filterClick = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (filterPopup == null) {
                    showFilterPopup();
                }
            }
        };
        SafeClickListener sortClick = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (sortPopup == null) {
                    showSortPopup();
                }
            }
        };
        // Text and arrow share one handler, so tapping either opens the same popup.
        regionText.setOnClickListener(regionClick);
        regionArrow.setOnClickListener(regionClick);
        feastTypeText.setOnClickListener(feastTypeClick);
        feastTypeArrow.setOnClickListener(feastTypeClick);
        sortText.setOnClickListener(sortClick);
        sortArrow.setOnClickListener(sortClick);
        filterText.setOnClickListener(filterClick);
        filterArrow.setOnClickListener(filterClick);

        clearIcon = findViewById(R.id.iv_clear);
        keywordEdit = findViewById(R.id.et_keyword);
        inputLayout = findViewById(R.id.rl_input);
        tagLayout = findViewById(R.id.ll_tag);
        tagText = findViewById(R.id.tv_tag);
        closeTagIcon = findViewById(R.id.iv_close_tag);
        // Feast mode needs both id and name. The title becomes the feast name, the feast-type
        // filter and search box are hidden, and requestHotelList always sends this id as
        // "feast_id".
        if (!TextUtils.isEmpty(feastId) && !TextUtils.isEmpty(feastName)) {
            topBarCenterTitle.setText(feastName);
            feastTypeLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            findViewById(R.id.fl_top).setVisibility(View.VISIBLE);
        } else {
            feastTypeLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_top).setVisibility(View.GONE);
        }

        // An empty or missing keyword leaves "plan_link" untouched here.
        if (!TextUtils.isEmpty(keyword)) {
            PlanFilterStore.getInstance().putThirdValue("plan_link", keyword);
        }
        // Brand mode hides the input (INVISIBLE, so it keeps its space) and shows the brand name
        // as a removable tag.
        if (brandItem != null) {
            inputLayout.setVisibility(View.INVISIBLE);
            tagLayout.setVisibility(View.VISIBLE);
            tagText.setText(brandItem.name);
            closeTagIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Removing the tag also blanks "plan_link" and reloads, so the next request
                    // has no "brand_id".
                    brandItem = null;
                    PlanFilterStore.getInstance().putThirdValue("plan_link", "");
                    inputLayout.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.INVISIBLE);
                    reloadList();//重新做请求
                }
            });
        } else {
            inputLayout.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.INVISIBLE);
        }
        // The back button just finishes the activity.
        findViewById(R.id.topBarBack1).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shared by the IME search action and the hardware key in onKeyUp. An empty field yields an
     * empty keyword, which requestHotelList leaves out.
     */
    private void submitKeyword() {
        keyword = keywordEdit.getText().toString();
        KeyboardUtils.hideKeyboard(keywordEdit);
        reloadList();
    }

    /**
     * 显示区域选择框
     */
    private void showRegionPopup() {
        // Before conditions load there are no options, so a tap does nothing and regionPopup stays
        // null.
        if (ListUtils.isEmpty(regionItems)) {
            return;
        }
        updateExpandedArrow(regionText, regionArrow, true);
        // Copies the committed choice into is_checked so the popup opens showing what is currently
        // applied.
        for (PopChooseNormalItem item : regionItems) {
            item.is_checked = item.is_selected;
        }
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_normal_v3, null, false);
        View content = popupView.findViewById(R.id.ll_content);
        MaxHeightView sizeView = popupView.findViewById(R.id.mhv_main);
        // Caps the list's height with a 0.6 ratio so long lists scroll inside the popup.
        sizeView.setmMaxRatio(0.6f);
        View bg = popupView.findViewById(R.id.background);
        popupView.findViewById(R.id.line).setVisibility(View.GONE);
        RecyclerView contentRecycler = popupView.findViewById(R.id.rv_main);
        bg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));
        // A full-screen window dropped under the filter bar. Because outside touches are off, taps
        // on the dimmed background view are what dismiss it.
        regionPopup = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setContentView(popupView)
                .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                .setOutsideTouchable(false)
                .setFocusable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Plays the exit animation, restores the unfold arrow and clears the field
                        // so the next tap can open the popup again.
                        content.startAnimation(AnimationUtils.loadAnimation(HomeFilterSearchActivityV2.this.getActivity(), R.anim.list_out));
                        regionArrow.setImageResource(R.drawable.home_wedding_btn_unfold);
                        regionPopup = null;
                    }
                }).build()
                .showAsDropDown(filterContainer);
        // The background covers the area below the list, so tapping it closes the popup.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regionPopup.dismiss();
            }
        });
        contentRecycler.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalBinder().setListener(new ItemClickListener<PopChooseNormalItem>() {
            @Override
            public void onItemClick(PopChooseNormalItem popChooseNormalItem) {
                // Single choice by object identity. Both flags are set because a pick commits at
                // once, with no OK step.
                for (PopChooseNormalItem i : regionItems) {
                    if (i == popChooseNormalItem) {
                        i.is_selected = true;
                        i.is_checked = true;
                    } else {
                        i.is_selected = false;
                        i.is_checked = false;
                    }
                }
                adapter.notifyDataSetChanged();
                regionPopup.dismiss();
                // The "不限" option puts back the "区域位置" placeholder and the default style; any
                // other pick shows its own title in the theme colour.
                if (popChooseNormalItem.title.equals("不限")) {
                    regionText.setText("区域位置");
                    updateSelectedStyle(regionText, regionArrow, false);
                } else {
                    regionText.setText(popChooseNormalItem.title);
                    updateSelectedStyle(regionText, regionArrow, true);
                }
                // The new choice is read from is_selected by requestHotelList, which starts again
                // from page "0".
                showLoadingState();
                requestHotelList(true);
            }

        }));
        final Items items = new Items();
        items.addAll(regionItems);
        adapter.setItems(items);
        contentRecycler.setAdapter(adapter);
        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * 显示喜宴类型选择框
     */
    private void showFeastTypePopup() {
        // Follows the same open, pick and dismiss steps as the region popup, working on
        // feastTypeItems.
        if (ListUtils.isEmpty(feastTypeItems)) {
            return;
        }
        updateExpandedArrow(feastTypeText, feastTypeArrow, true);
        // Puts the committed feast type into the checked flags before the list is bound.
        for (PopChooseNormalItem item : feastTypeItems) {
            item.is_checked = item.is_selected;
        }
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_normal_v3, null, false);
        View content = popupView.findViewById(R.id.ll_content);
        MaxHeightView sizeView = popupView.findViewById(R.id.mhv_main);
        sizeView.setmMaxRatio(0.6f);
        View bg = popupView.findViewById(R.id.background);
        popupView.findViewById(R.id.line).setVisibility(View.GONE);
        RecyclerView contentRecycler = popupView.findViewById(R.id.rv_main);
        bg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));
        feastTypePopup = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setContentView(popupView)
                .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                .setOutsideTouchable(false)
                .setFocusable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        content.startAnimation(AnimationUtils.loadAnimation(HomeFilterSearchActivityV2.this.getActivity(), R.anim.list_out));
                        feastTypeArrow.setImageResource(R.drawable.home_wedding_btn_unfold);
                        feastTypePopup = null;
                    }
                }).build()
                .showAsDropDown(filterContainer);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feastTypePopup.dismiss();
            }
        });
        contentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalBinder().setListener(new ItemClickListener<PopChooseNormalItem>() {
            @Override
            public void onItemClick(PopChooseNormalItem popChooseNormalItem) {
                // Exactly one feast type ends up selected and checked: the tapped one.
                for (PopChooseNormalItem i : feastTypeItems) {
                    if (i == popChooseNormalItem) {
                        i.is_selected = true;
                        i.is_checked = true;
                    } else {
                        i.is_selected = false;
                        i.is_checked = false;
                    }
                }
                adapter.notifyDataSetChanged();
                feastTypePopup.dismiss();
                // "不限" resets the label to "宴会类型"; any other title replaces it.
                if (popChooseNormalItem.title.equals("不限")) {
                    updateSelectedStyle(feastTypeText, feastTypeArrow, false);
                    feastTypeText.setText("宴会类型");
                } else {
                    updateSelectedStyle(feastTypeText, feastTypeArrow, true);
                    feastTypeText.setText(popChooseNormalItem.title);
                }
                showLoadingState();
                requestHotelList(true);
            }

        }));
        final Items items = new Items();
        items.addAll(feastTypeItems);
        adapter.setItems(items);
        contentRecycler.setAdapter(adapter);
        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * 显示筛选条件弹框
     */
    private void showFilterPopup() {
        // No filter group, or a group with no children, leaves the tap without effect and
        // filterPopup null.
        if (customFilter == null || ListUtils.isEmpty(customFilter.list)) {
            // do no thing
        } else {
            updateExpandedArrow(filterText, filterArrow, true);
            // Every option of every group gets its committed state copied into is_checked before
            // display.
            for (CustomFiterItem customFiterItem : customFilter.list) {
                for (CustomFiterItem item : customFiterItem.list) {
                    item.is_checked = item.is_selected;
                }
            }
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_custom_filter, null, false);
            View content = popupView.findViewById(R.id.ll_content);
            MaxHeightView sizeView = popupView.findViewById(R.id.mhv_main);
            sizeView.setmMaxRatio(0.6f);
            View bg = popupView.findViewById(R.id.background);
            TextView rest = popupView.findViewById(R.id.tv_reset);
            TextView ok = popupView.findViewById(R.id.tv_ok);
            popupView.findViewById(R.id.line).setVisibility(View.GONE);
            RecyclerView contentRecycler = popupView.findViewById(R.id.rv_main);
            bg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));
            filterPopup = new CustomPopWindow.PopupWindowBuilder(getActivity())
                    .setContentView(popupView)
                    .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                    .setOutsideTouchable(false)
                    .setFocusable(true)
                    .setDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            content.startAnimation(AnimationUtils.loadAnimation(HomeFilterSearchActivityV2.this.getActivity(), R.anim.list_out));
                            filterArrow.setImageResource(R.drawable.home_wedding_btn_unfold);
                            filterPopup = null;
                        }
                    }).build()
                    .showAsDropDown(filterContainer);
            bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterPopup.dismiss();
                }
            });
            contentRecycler.setLayoutManager(new HLLinearLayoutManager(getActivity()));
            final MultiTypeAdapter adapter = new MultiTypeAdapter();
            // The item listener does nothing here; the Reset and OK buttons below are what read
            // and commit is_checked.
            adapter.register(CustomFiterItem.class, new CustomFilterTypeBinder().setListener(new ItemClickListener<CustomFiterItem>() {
                @Override
                public void onItemClick(CustomFiterItem popChooseNormalItem) {
                }

            }));
            final Items items = new Items();
            items.addAll(customFilter.list);
            adapter.setItems(items);
            contentRecycler.setAdapter(adapter);
            // Reset only changes the pending state: options whose value is empty become checked
            // and all others unchecked. Dismissing without OK leaves is_selected as it was, and
            // the next opening copies it back.
            rest.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    for (CustomFiterItem customFiterItem : customFilter.list) {
                        for (CustomFiterItem item : customFiterItem.list) {
                            item.is_checked = TextUtils.isEmpty(item.value);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            ok.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Builds the button label from checked options that have a non-empty value,
                    // joined by "·". For example, checked options titled "A" and "B" give "A·B";
                    // if only empty-value options are checked the label stays empty.
                    String comboTitle = "";
                    for (CustomFiterItem customFiterItem : customFilter.list) {
                        for (CustomFiterItem item : customFiterItem.list) {
                            item.is_selected = item.is_checked;
                            if (item.is_selected && !TextUtils.isEmpty(item.value)) { //有任一选项选中，拼接筛选标题
                                if (!TextUtils.isEmpty(comboTitle)) {
                                    comboTitle = comboTitle + "·" + item.title;
                                } else {
                                    comboTitle = item.title;
                                }
                            }
                        }
                    }
                    // An empty label means nothing with a value was chosen, so the placeholder
                    // "筛选条件" and the default style come back.
                    if (TextUtils.isEmpty(comboTitle)) {
                        filterText.setText("筛选条件");
                        updateSelectedStyle(filterText, filterArrow, false);
                    } else {
                        filterText.setText(comboTitle);
                        updateSelectedStyle(filterText, filterArrow, true);
                    }
                    // Dismiss first, then reload from page "0" with the newly committed options.
                    filterPopup.dismiss();
                    showLoadingState();
                    requestHotelList(true);
                }
            });
            content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
        }
    }

    /**
     * 显示推荐排序弹框
     */
    private void showSortPopup() {
        // Same steps as the region popup, over sortItems.
        if (ListUtils.isEmpty(sortItems)) {
            return;
        }
        updateExpandedArrow(sortText, sortArrow, true);
        // Opens with the committed sort order shown as checked.
        for (PopChooseNormalItem item : sortItems) {
            item.is_checked = item.is_selected;
        }
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_normal_v3, null, false);
        View content = popupView.findViewById(R.id.ll_content);
        View bg = popupView.findViewById(R.id.background);
        MaxHeightView sizeView = popupView.findViewById(R.id.mhv_main);
        sizeView.setmMaxRatio(0.6f);
        popupView.findViewById(R.id.line).setVisibility(View.GONE);
        RecyclerView contentRecycler = popupView.findViewById(R.id.rv_main);
        bg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));
        sortPopup = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setContentView(popupView)
                .setSize(DisplayUtil.getScreenWidth(getActivity()), DisplayUtil.getScreenHeight(getActivity()))
                .setOutsideTouchable(false)
                .setFocusable(true)
                .setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        content.startAnimation(AnimationUtils.loadAnimation(HomeFilterSearchActivityV2.this.getActivity(), R.anim.list_out));
                        sortArrow.setImageResource(R.drawable.home_wedding_btn_unfold);
                        sortPopup = null;
                    }
                }).build()
                .showAsDropDown(filterContainer);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
            }
        });
        contentRecycler.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        final MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalBinder().setListener(new ItemClickListener<PopChooseNormalItem>() {
            @Override
            public void onItemClick(PopChooseNormalItem popChooseNormalItem) {
                // Single choice: only the tapped order stays selected and checked.
                for (PopChooseNormalItem i : sortItems) {
                    if (i == popChooseNormalItem) {
                        i.is_selected = true;
                        i.is_checked = true;
                    } else {
                        i.is_selected = false;
                        i.is_checked = false;
                    }
                }
                adapter.notifyDataSetChanged();
                sortPopup.dismiss();
                // "推荐排序" is both the default label and the title that restores the unhighlighted
                // style.
                if (popChooseNormalItem.title.equals("推荐排序")) {
                    updateSelectedStyle(sortText, sortArrow, false);
                    sortText.setText("推荐排序");
                } else {
                    updateSelectedStyle(sortText, sortArrow, true);
                    sortText.setText(popChooseNormalItem.title);
                }
                showLoadingState();
                requestHotelList(true);
            }

        }));
        final Items items = new Items();
        items.addAll(sortItems);
        adapter.setItems(items);
        contentRecycler.setAdapter(adapter);
        content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * 更新筛选选项选中样式
     *
     * @param isSelect 是否选中
     */
    private void updateSelectedStyle(TextView textView, ImageView arrow, boolean isSelect) {
        // Active filters show in the theme colour and defaults in the dark text colour; the arrow
        // goes back to unfold because the popup has just closed.
        if (isSelect) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_theme_color));
        } else {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a323038));
        }
        arrow.setImageResource(R.drawable.home_wedding_btn_unfold);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 84 runs the same keyword submission as the IME search action, then the event
        // goes on to the superclass.
        if (keyCode == 84) { //手动点击搜索
            submitKeyword();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 请求筛选条件
     *
     * @param isRefresh 是否刷新
     */
    private void requestFilterConditions(boolean isRefresh) {
        // Without a stored "hladcode" no request is made: the content state is shown and
        // filterBean stays null, so the next reloadList tries the condition request again.
        if (TextUtils.isEmpty(AddressStore.getString("hladcode"))) {
            showContentState();
            return;
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        // The refresh flag picks 3001 or 3002 and the other codes are fixed. The result comes back
        // to this activity tagged CONDITION_LIST_TAG.
        HaloHttpClient
                .getInstance(getActivity())
                .request(2001,
                        4002,
                        isRefresh ? 3001 : 3002,
                        5002,
                        CONDITION_LIST_TAG, entity, ApiConfig.HOTEL_FILTER_CONDITION, CustomFilterBean.class, this);
    }

    /**
     * 请求酒店列表
     *
     * @param isRefresh 是否从第一页刷新
     */
    private void requestHotelList(boolean isRefresh) {
        // A refresh always asks for page "0"; otherwise the page is pageIndex + 1. The success
        // handler depends on this exact "0" string to tell the two cases apart.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().
                add("page", isRefresh ? "0" : String.valueOf(pageIndex + 1)).
                add("per_page", String.valueOf(pageSize));
        // Popup choices are sent only after the conditions have loaded. Each single-choice list
        // sends the value of its first selected option under its own key.
        if (filterBean != null) {
            for (PopChooseNormalItem item : regionItems) {
                if (item.is_selected) {
                    entity.add("district", item.value);
                    break;
                }
            }
            for (PopChooseNormalItem item : feastTypeItems) {
                if (item.is_selected) {
                    entity.add("feast_id", item.value);//喜宴ID
                    break;
                }
            }
            if (customFilter != null) {
                // Each group sends its own key with the value of its first selected child. For
                // example, a group keyed "price" with a selected option whose value is v adds
                // price=v.
                for (CustomFiterItem item1 : customFilter.list) {
                    for (CustomFiterItem item2 : item1.list) {
                        if (item2.is_selected) {
                            entity.add(item1.key, item2.value);
                            break;
                        }
                    }
                }
            }
            for (PopChooseNormalItem item : sortItems) {
                if (item.is_selected) {
                    entity.add("sort", item.value);
                    break;
                }
            }
        }
        // A feast id from the intent is added whenever it is present, whatever the feast-type
        // popup holds.
        if (!TextUtils.isEmpty(feastId)) {
            entity.add("feast_id", feastId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            entity.add("name", keyword);
        }
        // Brand search sends the brand id, not its name.
        if (brandItem != null) {
            entity.add("brand_id", brandItem.id);
        }
        // Built after every parameter has been added.
        entity.build();
        // Same codes as the condition request except the fixed ones. The reply is tagged
        // HOTEL_LIST_TAG, and its paramsMap is read back on success.
        HaloHttpClient
                .getInstance(getActivity())
                .request(2001,
                        4001,
                        isRefresh ? 3001 : 3002,
                        5004,
                        HOTEL_LIST_TAG, entity, ApiConfig.HOTEL_LIST, HotelListBean.class, this);
    }

    @Override
    public void onRequestSuccess(String url, int code, String message, BaseHaloBean baseBean) {
        // The base class handles the response first, then the tag decides what follows.
        super.onRequestSuccess(url, code, message, baseBean);
        switch (url) {
            // The url argument carries the request tag, so these cases must match the tag strings
            // passed to HaloHttpClient.
            case CONDITION_LIST_TAG:
                // "1" in iRet marks success. The conditions are parsed before the list request so
                // that it can read the fresh selections; that request uses isRefresh false, so its
                // page is pageIndex + 1.
                if ("1".equals(baseBean.iRet)) {
                    filterBean = (CustomFilterBean) baseBean;
                    parseFilterConditions();
                    requestHotelList(false);
                } else {
                    // On a failed condition load the server's message is shown as a toast and the
                    // page shows its error state.
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                    showStateError(0, null);
                }
                break;
            case HOTEL_LIST_TAG:
                if ("1".equals(baseBean.iRet)) {
                    // The page sent with the request is read back here: "0" marks a refresh, which
                    // resets pageIndex to 1 and clears the list, and any other page advances
                    // pageIndex by one. After a refresh the next load-more therefore sends page
                    // 2. Every list request adds "page", so the lookup always finds a value.
                    String page = baseBean.requestParamsEntity.paramsMap.get("page");
                    if (page.equals("0")) {
                        pageIndex = 1;
                        resetData();
                    } else {
                        pageIndex++;
                    }
                    showHotelList(baseBean);
                } else {
                    // A hotel-list reply without success shows the server message and the error
                    // state.
                    ToastUtil.show(PelteBexApplication.getInstance(), baseBean.info);
                    showStateError(0, null);
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(String url, int code, String message, BaseHaloBean baseBean) {
        switch (url) {
            // When rows are already on screen the refresh indicator is stopped and an error is
            // shown over the existing list; with no rows the base class shows its own failure
            // state.
            case HOTEL_LIST_TAG:
                if (getDataCount() > 0) {
                    autoRefresh(false);
                    showError(code, message);
                } else {
                    super.onRequestFailed(url, code, message, baseBean);
                }
                break;
            // Condition-request failures are left entirely to the base class.
            default:
                super.onRequestFailed(url, code, message, baseBean);
        }
    }

    /**
     * 解析处理筛选条件
     */
    private void parseFilterConditions() {
        // Only the keys district, feast_id, filter and sort are used; any other key is skipped.
        for (CustomTypeFilterItem customTypeFilterItem : filterBean.data.list) {
            switch (customTypeFilterItem.key) {
                case "district":
                    // Cleared first, so parsing again replaces the options rather than appending
                    // duplicates.
                    regionItems.clear();
                    for (int i = 0; i < customTypeFilterItem.list.size(); i++) {
                        PopChooseNormalItem item = new PopChooseNormalItem(customTypeFilterItem.list.get(i).title, customTypeFilterItem.list.get(i).value);
                        // The first option starts selected, so its value is sent as "district"
                        // until the user picks another.
                        if (i == 0) {
                            item.is_selected = true;
                        }
                        regionItems.add(item);
                    }
                    break;
                case "feast_id":
                    // Rebuilt the same way as the region list, with the first option selected.
                    feastTypeItems.clear();
                    for (int i = 0; i < customTypeFilterItem.list.size(); i++) {
                        PopChooseNormalItem item = new PopChooseNormalItem(customTypeFilterItem.list.get(i).title, customTypeFilterItem.list.get(i).value);
                        if (i == 0) {
                            item.is_selected = true;
                        }
                        feastTypeItems.add(item);
                    }
                    break;
                case "filter":
                    for (int i = 0; i < customTypeFilterItem.list.size(); i++) {
                        CustomFiterItem filterItem = customTypeFilterItem.list.get(i);
                        // The price, cate and table groups get their first option pre-selected,
                        // and every other group starts with none. This indexes the child list at
                        // 0, so those groups need at least one option.
                        if (filterItem.key.equals("price") || filterItem.key.equals("cate") || filterItem.key.equals("table")) {
                            filterItem.list.get(0).is_selected = true;
                        }
                    }
                    // The group object itself is kept, so the flags set here are the same ones the
                    // filter popup and requestHotelList read.
                    customFilter = customTypeFilterItem;
                    break;
                case "sort":
                    // The first sort option starts selected and is sent as "sort" from the first
                    // list request.
                    sortItems.clear();
                    for (int i = 0; i < customTypeFilterItem.list.size(); i++) {
                        PopChooseNormalItem item = new PopChooseNormalItem(customTypeFilterItem.list.get(i).title, customTypeFilterItem.list.get(i).value);
                        if (i == 0) {
                            item.is_selected = true;
                        }
                        sortItems.add(item);
                    }
                    break;
            }
        }
    }

    /**
     * 显示酒店列表
     */
    private void showHotelList(BaseHaloBean bean) {
        // The base class switches from loading to content before the empty or list view is chosen.
        showContentState();
        HotelListBean hotelListBean = (HotelListBean) bean;
        HotelListData data = hotelListBean.data;
        // A total of zero shows the empty-search view instead of rows.
        if (data.total == 0) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.mine_img_search, R.string.no_data_mine_search);
            refreshDelayed();
        } else {
            // New rows are appended, and a page-"0" reply has already cleared the old ones through
            // resetData.
            appendItems(data.list);
            refreshDelayed();
            // When the loaded count reaches the reported total the list is finished. For example,
            // with total 25 and per_page 10, the third page brings the count to 25, so the last
            // row loses its divider, an EndItem is added and load-more stops.
            if (getDataCount() >= hotelListBean.data.total) {
                hotelListBean.data.list.get(hotelListBean.data.list.size() - 1).has_line = false;
                addItem(new EndItem());
                finishWithNoMoreData();
            }
            // The adapter is refreshed once, after rows and any end marker have been added.
            notifyAdapter();
        }
    }
}
