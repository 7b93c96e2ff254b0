/*
 * Builds and shows a PopupWindow from settings gathered by the nested PopupWindowBuilder, which
 * writes straight into a private CustomPopWindow instance. build() reuses the given content view
 * or inflates the layout id. It then creates the PopupWindow with a fixed or wrap-content size and
 * applies the stored animation, flags and listeners. When no full size was given, it also measures
 * the content. The show methods act only after build() has created the window; before that they
 * just return this. getWidth and getHeight report the configured size or, if it was incomplete,
 * the size measured at build time.
 */
package library.base.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.peltebex.app.util.DisplayUtil;
import com.peltebex.halorenrenyan.R;

/**
 * Instances come only from PopupWindowBuilder, because the constructor is private.
 */
public class CustomPopWindow {
    private Context context;
    private int width;                      //设置CustomPopWindow的宽（像素）
    private int height;                     //设置CustomPopWindow的高（像素）
    private View contentView;
    private PopupWindow popupWindow;
    private boolean focusable = true;       //设置CustomPopWindow是否获取焦点，默认获取
    private boolean outsideTouchable = true;//设置CustomPopWindow以外部分的点击是否有响应，默认true
    /**
     * -1 means no layout. setContentView resets it to -1 and setLayoutId clears contentView, so
     * only the last of the two calls counts.
     */
    private int layoutId = -1;              //设置CustomPopWindow的contentView布局ID
    /**
     * Any value other than -1 is passed to setAnimationStyle in createPopupWindow; -1 keeps the
     * PopupWindow default.
     */
    private int animationStyle = R.style.popwin_anim_style;//设置CustomPopWindow弹出/退出的动画
    private boolean clippingEnabled = true; //  顶部是否在可视范围
    private boolean ignoreCheekPress = false;// 全面屏是否去掉cheekPress
    /**
     * For both input fields, -1 keeps the PopupWindow's own mode, and any other value is passed
     * through in applyWindowConfig.
     */
    private int inputMethodMode = -1;       // 设置输入模式
    private int softInputMode = -1;         // 设置输入模式
    private boolean touchable = true;       //设置CustomPopWindow是否响应点击事件，默认响应
    private View.OnTouchListener touchListener;      //设置CustomPopWindow响应点击事件
    private PopupWindow.OnDismissListener dismissListener;  //设置popwindow消失监听


    /**
     * 构造方法私有
     *
     * @param context
     */
    private CustomPopWindow(Context context) {
        this.context = context;
    }


    /**
     * 应用设置的配置
     */
    private void applyWindowConfig(PopupWindow popupWindow) {
        // Clipping and touchable are always applied. The other settings are applied only when
        // changed from their defaults, so otherwise the PopupWindow keeps its own values.
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress)
            popupWindow.setIgnoreCheekPress();
        if (inputMethodMode != -1)
            popupWindow.setInputMethodMode(inputMethodMode);
        if (softInputMode != -1)
            popupWindow.setSoftInputMode(softInputMode);
        if (dismissListener != null)
            popupWindow.setOnDismissListener(dismissListener);
        if (touchListener != null)
            popupWindow.setTouchInterceptor(touchListener);
        popupWindow.setTouchable(touchable);
    }

    /**
     * 创建PopupWindow
     *
     * @return
     */
    private PopupWindow createPopupWindow() {
        // A view given through the builder wins. Otherwise layoutId is inflated with no parent, so
        // a layout id must have been set when no view was given.
        if (contentView == null) {
            //根据布局ID加载
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }

        // A fixed size needs both values non-zero. For example, setSize(300, 0) gives a
        // wrap-content window, and the measuring step below then replaces the 300 with the
        // measured width.
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            //设置layout大小
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        if (animationStyle != -1)
            popupWindow.setAnimationStyle(animationStyle);
        // Applied before focus, background and outside-touch settings, and all are set before the
        // window is first shown.
        applyWindowConfig(popupWindow);
        // 设置好参数之后再show
        popupWindow.setFocusable(focusable);             //设置PopupWindow可获得焦点
        // A transparent background drawable is set together with outside-touchable, so touches
        // outside can dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(outsideTouchable);//设置PopupWindow外部可触摸
        //测量
        if (width == 0 || height == 0) {
            // UNSPECIFIED specs measure the content at its natural size. The result overwrites
            // both width and height so that getWidth and getHeight return real pixel values after
            // build().
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = popupWindow.getContentView().getMeasuredWidth();    //获取测量后的宽度
            height = popupWindow.getContentView().getMeasuredHeight();  //获取测量后的高度
        }
        // The window is not shown here; it appears only when one of the show methods is called.
        popupWindow.update();
        return popupWindow;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Shows below the anchor with a height that reaches the bottom of the screen, through
     * showFullHeightDropDown.
     */
    public CustomPopWindow showAsDropDown(View anchor) {
        if (popupWindow != null) {
            showFullHeightDropDown(popupWindow, anchor, 0, 0);
        }

        return this;
    }

    /**
     * Shows below the anchor at the given pixel offsets, keeping the height from build time.
     */
    public CustomPopWindow showAsDropDownAt(View anchor, int xoff, int yoff) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }

        return this;
    }

    /**
     * Like showAsDropDownAt, but aligned by gravity. The four-argument showAsDropDown needs API
     * 19, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public CustomPopWindow showAsDropDownWithGravity(View anchor, int xoff, int yoff, int gravity) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
        return this;
    }

    /**
     * Works on whichever PopupWindow is passed in. The height is the screen height minus the
     * bottom of the anchor's visible rect in global coordinates. For example, on a 1920 px screen
     * with the anchor bottom at 300, the window gets 1620 px.
     */
    public void showFullHeightDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff){
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        int h = DisplayUtil.getScreenHeight(anchor.getContext()) - rect.bottom;
        // This replaces the height set at build time, but the height field is not updated, so
        // getHeight still returns the old value.
        popupWindow.setHeight(h);
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Positions the window in the parent's window by gravity plus pixel offsets.
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    /**
     * The PopupWindow reference is kept after dismissal, so the same window can be shown again.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * PopWindowBuilder
     */
    public static class PopupWindowBuilder {
        /**
         * Every setter writes into this single instance and returns the builder for chaining.
         */
        private CustomPopWindow popWindow;

        public PopupWindowBuilder(Context context) {
            popWindow = new CustomPopWindow(context);
        }

        /**
         * 设置布局文件
         *
         * @param layoutId
         * @return
         */
        public PopupWindowBuilder setLayoutId(int layoutId) {
            // Clearing contentView makes createPopupWindow inflate this layout instead of a view
            // set earlier.
            popWindow.layoutId = layoutId;
            popWindow.contentView = null;
            return this;
        }

        /**
         * 设置view
         *
         * @param customView
         * @return
         */
        public PopupWindowBuilder setContentView(View customView) {
            // With contentView set, createPopupWindow uses this view as is and does not inflate
            // anything.
            popWindow.contentView = customView;
            popWindow.layoutId = -1;
            return this;
        }

        /**
         * 设置宽高 单位px
         *
         * @param width
         * @param height
         * @return
         */
        public PopupWindowBuilder setSize(int width, int height) {
            // Values are in pixels. If either is 0, the window wraps its content and both values
            // are replaced by the measured size.
            popWindow.width = width;
            popWindow.height = height;
            return this;
        }

        /**
         * 设置是否获取焦点，默认获取
         *
         * @param focusable
         * @return
         */
        public PopupWindowBuilder setFocusable(boolean focusable) {
            popWindow.focusable = focusable;
            return this;
        }

        /**
         * 设置 OnTouchListener
         *
         * @param touchListener
         * @return
         */
        public PopupWindowBuilder setTouchListener(View.OnTouchListener touchListener) {
            // Installed as the PopupWindow touch interceptor, which receives touch events before
            // the window content does.
            popWindow.touchListener = touchListener;
            return this;
        }

        /**
         * 设置是否响应PopupWindow外部点击事件，默认响应
         *
         * @param outsideTouchable
         * @return
         */
        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            popWindow.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * 设置 PopupWindow 弹出 和 退出的 动画
         *
         * @param animationStyle
         * @return
         */
        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            // Pass -1 to leave the animation style unset.
            popWindow.animationStyle = animationStyle;
            return this;
        }

        /**
         * 设置 setClippingEnabled 默认true
         * 设置为 false，则PopupWindow可以全屏显示，会忽略屏幕边框。（超出屏幕的部分仍然无法显示）
         *
         * @param clippingEnabled
         * @return
         */
        public PopupWindowBuilder setClippingEnabled(boolean clippingEnabled) {
            popWindow.clippingEnabled = clippingEnabled;
            return this;
        }

        /**
         * 设置 全面屏是否去掉cheekPress
         *
         * @param ignoreCheekPress
         * @return
         */
        public PopupWindowBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
            popWindow.ignoreCheekPress = ignoreCheekPress;
            return this;
        }

        /**
         * 设置 setInputMethodMode
         *
         * @param inputMethodMode
         * @return
         */
        public PopupWindowBuilder setInputMethodMode(int inputMethodMode) {
            // -1 keeps the PopupWindow default; other values go to setInputMethodMode.
            popWindow.inputMethodMode = inputMethodMode;
            return this;
        }

        /**
         * 设置 SoftInputMode
         *
         * @param softInputMode
         * @return
         */
        public PopupWindowBuilder setSoftInputMode(int softInputMode) {
            // -1 keeps the PopupWindow default; other values go to setSoftInputMode.
            popWindow.softInputMode = softInputMode;
            return this;
        }

        /**
         * 设置是否消费触摸事件
         *
         * @param touchable
         * @return
         */
        public PopupWindowBuilder setTouchable(boolean touchable) {
            popWindow.touchable = touchable;
            return this;
        }

        /**
         * 设置 可响应 OnDismissListener
         *
         * @param dismissListener
         * @return
         */
        public PopupWindowBuilder setDismissListener(PopupWindow.OnDismissListener dismissListener) {
            popWindow.dismissListener = dismissListener;
            return this;
        }

        /**
         * 创建
         *
         * @return
         */
        public CustomPopWindow build() {
            // The PopupWindow is created here. Builder calls made after build() change only the
            // fields and take effect only if build() is called again.
            popWindow.createPopupWindow();
            return popWindow;
        }
    }

}
