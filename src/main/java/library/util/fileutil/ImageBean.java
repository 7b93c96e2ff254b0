/*
 * Holds the web address of one image to share.
 */
package library.util.fileutil;

/**
 * 要分享的一张图片，src 是它的网络地址。
 */
public class ImageBean {
    public String src;
}
