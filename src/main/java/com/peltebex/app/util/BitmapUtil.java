/*
 * Converts bitmaps to compressed bytes and renders views into new ARGB_8888 bitmaps.
 */
package com.peltebex.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * 位图工具
 */
public class BitmapUtil {

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest setting; formats without a quality setting, such as PNG,
        // ignore it.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * 把控件按当前尺寸画成位图，未布局时先按自身内容测量
     */
    public static Bitmap viewToBitmap(View view) {
        // A view with no size yet is measured with UNSPECIFIED specs, so it takes its content's
        // wanted size. It is then laid out at (0,0) so that getWidth and getHeight return that
        // size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
