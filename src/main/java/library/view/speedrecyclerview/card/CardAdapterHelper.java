/*
 * Sizes and spaces the cards of a horizontal list: every card gets the same width when its view
 * holder is created, and margins that depend on its position when bound.
 */
package library.view.speedrecyclerview.card;

import android.view.View;
import android.view.ViewGroup;

/**
 * 横向卡片列表的条目尺寸：卡片宽 = 屏幕宽 - 2 × (pagePadding + itemOffset)，相邻卡片间隔 pagePadding，
 * 首尾卡片外侧留 pagePadding + itemOffset，因此停在任一张时它都居中，两边各露出 itemOffset 宽的邻卡。
 * 与 CardScaleHelper 配合使用，两边的取值应一致。
 */
public class CardAdapterHelper {
    private final int itemOffset;
    private final int pagePadding;

    public CardAdapterHelper(int itemOffset, int pagePadding) {
        this.itemOffset = itemOffset;
        this.pagePadding = pagePadding;
    }

    public void onCreateViewHolder(View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // E.g. a 1080 px screen with pagePadding 20 and itemOffset 40 gives cards 1080 - 2*60 =
        // 960 px wide.
        lp.width = itemView.getResources().getDisplayMetrics().widthPixels - 2 * (pagePadding + itemOffset);
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int edge = pagePadding + itemOffset;
        // Splitting the gap as half and pagePadding - half keeps the total exact for odd values:
        // 15 becomes 7 on the left plus 8 on the right.
        int half = pagePadding / 2;
        // The cast requires the item's parent to give margin layout params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // With a single item both margins are edge; with 20 and 40 the ends get 60 px and the
        // inner gap between two cards is 10 + 10 = 20 px.
        lp.leftMargin = position == 0 ? edge : half;
        lp.rightMargin = position == itemCount - 1 ? edge : pagePadding - half;
        itemView.setLayoutParams(lp);
    }
}
