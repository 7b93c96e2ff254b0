/*
 * Renders one article card in a MultiType list. onCreateViewHolder inflates the card layout into a
 * HomeArticleHolder, and onBindViewHolder casts it back and fills it from a
 * HomeV3ArticleChildItem. Binding sets the title, cover, divider and up to three tag labels, then
 * installs a click listener that opens the article's web page and reports an analytics event. The
 * holder finds its views once, so each bind only writes to them.
 */
package com.peltebex.halorenrenyan.homepage.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltebex.app.listener.SafeClickListener;
import com.peltebex.app.view.HLTextView;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.AnalyticsReporter;
import com.peltebex.halorenrenyan.baserooter.bean.DataEventParams;
import com.peltebex.halorenrenyan.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halorenrenyan.homepage.beanv3.HomeV3ArticleChildItem;

import java.util.List;

import library.view.LoadingImageView;
import me.drakeet.multitype.ItemViewBinder;

public class HomeArticleBinder extends ItemViewBinder<HomeV3ArticleChildItem, RecyclerView.ViewHolder> {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull HomeV3ArticleChildItem item) {
        // The cast holds because createViewHolder is declared to return a HomeArticleHolder, and
        // onCreateViewHolder hands out only what it returns.
        bindArticle((HomeArticleHolder) holder, item);
    }

    @NonNull
    protected HomeArticleHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_hotel_place, parent, false);
        HomeArticleHolder holder = new HomeArticleHolder(root);
        return holder;
    }

    protected void bindArticle(@NonNull final HomeArticleHolder holder, @NonNull final HomeV3ArticleChildItem item) {
        // The content description carries whatever getPosition(holder) returns, so it changes when the row
        // moves.
        holder.itemView.setContentDescription("place_item:" + getPosition(holder));
        holder.titleView.setText(item.title);
        holder.coverImage.loadImage(item.cover, LoadingImageView.Type.SMALL);
        // INVISIBLE rather than GONE keeps the divider's space, so the card's layout doesn't shift
        // between items with and without a line.
        holder.divider.setVisibility(item.has_line ? View.VISIBLE : View.INVISIBLE);
        // Each tag slot is decided on its own. With two tags, slots 0 and 1 show and slot 2 is
        // hidden.
        setTagText(item.tags, 0, holder.tagOneView);
        setTagText(item.tags, 1, holder.tagTwoView);
        setTagText(item.tags, 2, holder.tagThreeView);
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                BridgeWebViewActivity.start(holder.itemView.getContext(), item.h5_url, item.title);
                // The event is reported after the page is launched, with the same title and URL
                // the page was opened with.
                AnalyticsReporter.reportEvent(holder.itemView.getContext(), "main_guide_detail_click", new DataEventParams().putParams("article_name", item.title)
                        .putParams("article_url", item.h5_url));
            }
        });
    }

    /**
     * Shows tags[index] when the list has an element there, and otherwise hides the view with GONE
     * so it takes no space. A null list hides every slot. With one tag and index 1 the check is 1
     * >= 2, which is false, so that slot is hidden.
     */
    private void setTagText(List<String> tags, int index, TextView tagView) {
        if (tags != null && tags.size() >= index + 1) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tags.get(index));
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * The casts in the constructor require the layout to use these view types for these ids.
     */
    static class HomeArticleHolder extends RecyclerView.ViewHolder {

        private HLTextView titleView;
        private LoadingImageView coverImage;
        private View divider;
        private TextView tagOneView;
        private TextView tagTwoView;
        private TextView tagThreeView;

        HomeArticleHolder(View itemView) {
            super(itemView);
            this.titleView = (HLTextView) itemView.findViewById(R.id.tv_title);
            this.coverImage = (LoadingImageView) itemView.findViewById(R.id.iv_cover);
            this.divider = itemView.findViewById(R.id.line);
            this.tagOneView = (TextView) itemView.findViewById(R.id.tv_tag_1);
            this.tagTwoView = (TextView) itemView.findViewById(R.id.tv_tag_2);
            this.tagThreeView = (TextView) itemView.findViewById(R.id.tv_tag_3);

        }
    }
}
