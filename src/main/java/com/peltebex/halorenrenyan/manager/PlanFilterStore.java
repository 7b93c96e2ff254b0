/*
 * Keeps in-memory filter selections in one shared instance, and sizes a ListView to its content.
 * It holds three separate string maps with their own get, put and clear methods, keyed by the
 * PLAN_* and HOTEL_NAME_KEY constants. The static height helper measures every adapter row,
 * resizes the list, and caps the returned height at 300 dp. The values live in plain HashMaps and
 * are gone when the process ends.
 */
package com.peltebex.halorenrenyan.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.PelteBexApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 筛选条件存储工具
 */

public class PlanFilterStore {
    /**
     * Keys shared by callers of all three maps; the store itself never reads them.
     */
    public static final String PLAN_PRICE_KEY = "plan_price";
    public static final String PLAN_REGION_KEY = "plan_region";
    public static final String PLAN_TYPE_KEY = "plan_type";
    public static final String PLAN_TABLE_KEY = "plan_table";
    public static final String PLAN_SORT_KEY = "plan_sort";
    public static final String PLAN_LINK_KEY = "plan_link";
    public static final String PLAN_KEYWORD_KEY = "plan_keyword";
    public static final String HOTEL_NAME_KEY = "hotel_name";
    private static PlanFilterStore sInstance;
    /**
     * The three maps are independent: clearing one leaves the others intact, and a get on an
     * absent key returns null.
     */
    private Map<String, String> firstMap = new HashMap<>();
    private Map<String, String> secondMap = new HashMap<>();
    private Map<String, String> thirdMap = new HashMap<>();

    /**
     * Returns the smaller of the measured rows and 300 dp. With a cap of 900 px, rows measuring
     * 500 px return 500 and rows measuring 1200 px return 900.
     */
    public static int getLimitedListHeight(ListView listView) {
        int listHeight = measureListHeight(listView);
        int maxHeight = DisplayUtil.dp2px(PelteBexApplication.getInstance(), 300);
        if (listHeight < maxHeight) {
            return listHeight;
        } else {
            return maxHeight;
        }
    }

    public static synchronized PlanFilterStore getInstance() {
        if (sInstance == null) {
            synchronized (PlanFilterStore.class) {
                if (sInstance == null) {
                    sInstance = new PlanFilterStore();
                }
            }
        }
        return sInstance;
    }

    /**
     * Inflates a fresh view per row, measures it unconstrained, and sets the list's height to rows
     * plus dividers. It returns rows only: 3 rows of 100 px with a 2 px divider set 304 and return
     * 300. A null adapter returns 0 without touching the layout.
     */
    private static int measureListHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return totalHeight;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps an empty adapter from subtracting one divider, so zero rows set a height
        // of 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
        return totalHeight;
    }

    public String getFirstValue(String key) {
        return firstMap.get(key);
    }

    public void putFirstValue(String key, String value) {
        firstMap.put(key, value);
    }

    public String getSecondValue(String key) {
        return secondMap.get(key);
    }

    public void clearFirst() {
        firstMap.clear();
    }

    public void putSecondValue(String key, String value) {
        secondMap.put(key, value);
    }

    public String getThirdValue(String key) {
        return thirdMap.get(key);
    }

    public void clearSecond() {
        secondMap.clear();
    }

    public void putThirdValue(String key, String value) {
        thirdMap.put(key, value);
    }

    public void clearThird() {
        thirdMap.clear();
    }
}
