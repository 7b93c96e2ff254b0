/*
 * Serializable record of one image's path and its pixel width and height.
 */
package library.bean;

import java.io.Serializable;

/**
 * 一张图片：地址和原图宽高（像素）。
 */
public class ImageItem implements Serializable {
    public String file_path;
    public int width;
    public int height;
}
