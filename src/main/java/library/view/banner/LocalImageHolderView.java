/*
 * Banner page holder that finds its LoadingImageView in initView and loads each BannerItem's src
 * into it at the chosen size type.
 */
package library.view.banner;

import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.peltebex.halorenrenyan.R;

import library.bean.BannerItem;
import library.view.LoadingImageView;

/**
 * 轮播图的一页（布局 item_localimage），显示 BannerItem 的图片。
 */
public class LocalImageHolderView extends Holder<BannerItem> {
    private LoadingImageView imageView;
    private LoadingImageView.Type type = LoadingImageView.Type.MIDDLE;

    public LocalImageHolderView(View itemView) {
        super(itemView);
    }

    /**
     * 图片大小档次，默认中图；null 不改。
     */
    public LocalImageHolderView setType(LoadingImageView.Type type) {
        // Returns this so the call can be chained after construction; the type is read at each
        // updateUI, so a change applies to pages bound afterwards.
        if (type != null) {
            this.type = type;
        }
        return this;
    }

    @Override
    protected void initView(View itemView) {
        imageView = (LoadingImageView) itemView.findViewById(R.id.iv_loading_image);
    }

    @Override
    public void updateUI(BannerItem data) {
        // imageView is only assigned in initView, so this relies on initView having run first.
        imageView.loadImage(data.src, type);
    }
}
