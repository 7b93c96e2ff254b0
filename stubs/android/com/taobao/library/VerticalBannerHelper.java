// Stand-in for the vertical banner library's setup helper (not served): puts a list into an
// adapter, hands it to the banner and starts the flipping.
package com.taobao.library;

import java.util.List;

public final class VerticalBannerHelper {
    private VerticalBannerHelper() {
    }

    public static <T> void show(VerticalBannerView banner, List<T> items, BaseBannerAdapter<T> adapter) {
        adapter.setData(items);
        banner.setAdapter(adapter);
        banner.start();
    }
}
