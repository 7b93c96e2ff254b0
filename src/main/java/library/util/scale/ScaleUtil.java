/*
 * Scales a height to a new width by the source aspect ratio, in int and float forms; both truncate
 * toward zero.
 */
package library.util.scale;

/**
 * 按原图宽高比算出图片在目标宽度下的高度。原图宽度不大于 0 时返回 0。
 */
public class ScaleUtil {

    public static int getScaledHeight(int srcWidth, int srcHeight, int targetWidth) {
        if (srcWidth <= 0) {
            return 0;
        }
        // The long cast keeps the product from overflowing int before the division; e.g. 750×500
        // at width 375 gives 375*500/750 = 250.
        return (int) ((long) targetWidth * srcHeight / srcWidth);
    }

    public static int getScaledHeight(float srcWidth, float srcHeight, float targetWidth) {
        if (srcWidth <= 0) {
            return 0;
        }
        return (int) (targetWidth * srcHeight / srcWidth);
    }
}
