/*
 * Builds a filter bar made of a row of equal-width text tabs with dividers between them, an
 * underline, and a content area. The content area stacks the caller's content view, a translucent
 * mask and a popup frame that holds one popup view per tab. The constructor reads the styled
 * attributes and creates the tab row, underline and content frame, and setMenu must then be called
 * once to fill them. Clicking a tab runs switchTab, which shows that tab's popup and the mask and
 * highlights the tab. Clicking the same tab again, or the mask, runs closeMenu.
 */
package com.peltebex.app.view.dropdown;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.app.R;
import com.peltebex.app.util.DisplayUtil;
import com.peltebex.app.view.dropdown.listener.OnTabSelectListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * 筛选菜单下拉控件
 */

public class DropDownMenu extends LinearLayout {
    private OnTabSelectListener tabSelectListener;
    /**
     * Child index of the open tab in tabContainer, or -1 when nothing is open. Tabs and dividers
     * alternate in that row, so an open value is always even (0, 2, 4…), and half of it is the
     * index of the matching popup.
     */
    private int currentPosition = -1;

    private LinearLayout tabContainer;
    private FrameLayout contentContainer;
    private FrameLayout popupContainer;
    private View maskView;

    private int dividerColor = 0xFFCCCCCC;
    /**
     * Divider, underline and icon-padding sizes are dp values, and toPixels turns them into pixels
     * only when the views are built.
     */
    private float dividerWidth = 1;
    private float dividerHeight = 20;
    private float underlineHeight = 1;
    private float iconPadding = 6;
    private int textSelectedColor = 0xFF890C85;
    private int textUnselectedColor = 0xFF111111;
    private int maskColor = 0x88888888;
    /**
     * Used as pixels: the attribute is read with getDimensionPixelSize and applied with
     * COMPLEX_UNIT_PX, so the fallback 14 means 14 px, not 14 sp.
     */
    private int textSize = 14;
    /**
     * Drawable resource ids for the arrow at the right of each tab. They stay 0 unless the layout
     * sets menuSelectedIcon or menuUnselectedIcon, and addTab and switchTab load them with
     * getDrawable.
     */
    private int selectedIconRes;
    private int unselectedIconRes;
    /**
     * Fraction of the screen height given to the popup frame. With 0.5 on a 1920 px tall screen,
     * setMenu sizes the frame to 960 px.
     */
    private float menuHeightPercent = 0.5f;  // 筛选弹框占屏幕高度的百分比


    public static int getScreenWidth(Context mContext) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) (mContext)).getWindowManager().getDefaultDisplay().getMetrics(metric);
        float w = metric.widthPixels;  // 屏幕宽度（像素）
        return (int) w;
    }

    /**
     * dp转换成px
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);

        // With the one-argument constructor attrs is null, and every getter below falls back to
        // its default. Each default is the field's current value, so the field initializers act as
        // the defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);

        int underlineColor = a.getColor(R.styleable.DropDownMenu_menuUnderlineColor, 0xFFCCCCCC);
        dividerColor = a.getColor(R.styleable.DropDownMenu_menuDividerColor, dividerColor);
        // Divider, underline and icon-padding attributes are read as plain floats in dp, not as
        // dimensions.
        dividerWidth = a.getFloat(R.styleable.DropDownMenu_menuDividerWidth, dividerWidth);
        dividerHeight = a.getFloat(R.styleable.DropDownMenu_menuDividerHeight, dividerHeight);
        underlineHeight = a.getFloat(R.styleable.DropDownMenu_menuUnderLineHeight, underlineHeight);
        iconPadding = a.getFloat(R.styleable.DropDownMenu_menuIconPadding, iconPadding);
        textSelectedColor = a.getColor(R.styleable.DropDownMenu_menuTextSelectedColor, textSelectedColor);
        textUnselectedColor = a.getColor(R.styleable.DropDownMenu_menuTextUnselectedColor, textUnselectedColor);
        int menuBackgroundColor = a.getColor(R.styleable.DropDownMenu_menuBackgroundColor, 0xffffffff);
        maskColor = a.getColor(R.styleable.DropDownMenu_maskColor, maskColor);
        textSize = a.getDimensionPixelSize(R.styleable.DropDownMenu_menuTextSize, textSize);
        selectedIconRes = a.getResourceId(R.styleable.DropDownMenu_menuSelectedIcon, selectedIconRes);
        unselectedIconRes = a.getResourceId(R.styleable.DropDownMenu_menuUnselectedIcon, unselectedIconRes);
        menuHeightPercent = a.getFloat(R.styleable.DropDownMenu_menuMenuHeightPercent, menuHeightPercent);

        // Recycled only after the last read, since values can't be taken from a recycled
        // TypedArray.
        a.recycle();

        //初始化tabMenuView并添加到tabMenuContainer
        tabContainer = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabContainer.setOrientation(HORIZONTAL);
        tabContainer.setBackgroundColor(menuBackgroundColor);
        tabContainer.setLayoutParams(params);
        // The fixed child order of this vertical layout is tab row at 0, underline at 1, content
        // frame at 2.
        addView(tabContainer, 0);

        View underLine = new View(getContext());
        underLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, toPixels(underlineHeight)));
        underLine.setBackgroundColor(underlineColor);
        addView(underLine, 1);

        //初始化contentContainer
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT));
        // MATCH_PARENT lets the content frame take all the height left below the tab row and the
        // underline.
        addView(contentContainer, 2);
    }

    /**
     * 初始化DropDownMenu
     */
    public void setMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews, @NonNull View contentView) {
        // Tab i opens popup child i, so the lists must be the same length. A mismatch throws
        // before any view is added.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }

        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts, i);
        }
        // Child order of the content frame is content view, mask, popup frame, so the popup draws
        // over the mask and the mask over the content.
        contentContainer.addView(contentView, 0);

        //init maskView
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                closeMenu();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        contentContainer.addView(maskView, 1);
        // The mask stays hidden until switchTab opens the first tab.
        maskView.setVisibility(GONE);

        //init popupMenuViews
        popupContainer = new FrameLayout(getContext());
        int maxHeight = (int) (DisplayUtil.getScreenSize(getContext()).y * menuHeightPercent);
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight));
        popupContainer.setVisibility(View.GONE);

        contentContainer.addView(popupContainer, 2);

        // Each popup sits at the top of the fixed-height frame with wrap_content height. Which one
        // shows is decided by switchTab through child visibility.
        for (int i = 0; i < popupViews.size(); i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                    .LayoutParams.WRAP_CONTENT);
            popupViews.get(i).setLayoutParams(params);
            popupContainer.addView(popupViews.get(i), i);
        }
    }

    public boolean isShowing() {
        // True exactly while a tab is open, since currentPosition is -1 only when the menu is
        // closed.
        return currentPosition != -1;
    }

    /**
     * 初始化tab
     */
    private void addTab(@NonNull List<String> tabTexts, int i) {
        final FrameLayout tabLayout = new FrameLayout(getContext());
        // Zero width with weight 1 gives every tab cell an equal share of the row's width, while
        // the dividers keep their fixed width.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        tabLayout.setLayoutParams(params);
        final TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tab.setLayoutParams(params1);
        tab.setTextColor(textUnselectedColor);
        tab.setText(tabTexts.get(i));
        // Every tab starts unselected, with the unselected arrow drawn to the right of the text.
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(unselectedIconRes), null);
        tab.setCompoundDrawablePadding(toPixels(iconPadding));
        tab.setPadding(toPixels(5), toPixels(12), toPixels(5), toPixels(12));
        // The click target is the whole cell, but the TextView is passed on, because switchTab
        // identifies the tab by comparing TextView references.
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                switchTab(tab);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tabLayout.addView(tab);

        //add tab
        FrameLayout.LayoutParams tabParams = (FrameLayout.LayoutParams) tab.getLayoutParams();
        tabParams.gravity = Gravity.CENTER;
        tab.setLayoutParams(tabParams);
        tabContainer.addView(tabLayout);

        //add divider
        if (i < tabTexts.size() - 1) {
            View view = new View(getContext());
            LayoutParams params_line = new LayoutParams(toPixels(dividerWidth), toPixels(dividerHeight));
            params_line.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(params_line);
            view.setBackgroundColor(dividerColor);
            tabContainer.addView(view);
        }
    }

    /**
     * 点击tab选中
     */

    private void switchTab(View view) {
        // Stepping by 2 visits only the tab cells and skips the dividers. The loop runs over every
        // tab even after a match, so the other tabs are reset in the same pass.
        for (int i = 0; i < tabContainer.getChildCount(); i += 2) {
            if (view == ((FrameLayout) tabContainer.getChildAt(i)).getChildAt(0)) {
                // Clicking the already open tab closes the whole menu instead of reopening it.
                if (currentPosition == i) {
                    closeMenu();
                } else {
                    // The frame and mask are shown and animated in only when opening from the
                    // closed state. Moving between tabs keeps them visible without animating them
                    // again.
                    if (currentPosition == -1) {
                        popupContainer.setVisibility(View.VISIBLE);
                        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                    }
                    //每个tab对应的popupView设置成可见
                    popupContainer.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    currentPosition = i;
                    ((TextView) ((FrameLayout) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(textSelectedColor);
                    ((TextView) ((FrameLayout) tabContainer.getChildAt(i)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(selectedIconRes), null);
                }
            } else {
                ((TextView) ((FrameLayout) tabContainer.getChildAt(i)).getChildAt(0)).setTextColor(textUnselectedColor);
                ((TextView) ((FrameLayout) tabContainer.getChildAt(i)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                        .getDrawable(unselectedIconRes), null);
                //每个tab对应的popupView设置成不可见
                popupContainer.getChildAt(i / 2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 改变tab text
     */
    public void setTabText(String text) {

        // Only the open tab's label changes. When the menu is closed the call does nothing.
        if (currentPosition != -1) {
            ((TextView) ((FrameLayout) tabContainer.getChildAt(currentPosition)).getChildAt(0)).setText(text);
        }
    }

    public void closeMenu() {

        // Returns at once when already closed. Only the open tab needs resetting, because
        // switchTab keeps every other tab unselected.
        if (currentPosition != -1) {
            ((TextView) ((FrameLayout) tabContainer.getChildAt(currentPosition)).getChildAt(0)).setTextColor(textUnselectedColor);
            ((TextView) ((FrameLayout) tabContainer.getChildAt(currentPosition)).getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources
                    ().getDrawable(unselectedIconRes), null);
            popupContainer.setVisibility(View.GONE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R
                    .anim.dd_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R
                    .anim.dd_mask_out));
            // Setting this back to -1 makes the next tab click take the opening branch in
            // switchTab again.
            currentPosition = -1;
        }
    }

    /**
     * 设置tab点击事件
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /**
     * 设置tabMenu是否可以点击
     */
    public void setTabClickable(boolean clickable) {
        // Visits only tab cells (even indices), since the click listeners are on those cells and
        // not on the dividers.
        for (int i = 0; i < tabContainer.getChildCount(); i += 2) {
            tabContainer.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * dp转为像素
     */
    public int toPixels(float dp) {
        // Converts like dpToPx but through this view's resources, rounding to the nearest pixel.
        // For example, 20 dp at density 3 gives 60 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return (int) (px + 0.5);
    }
}
