/*
 * Shares a list of remote images. shareImages hands them to ShareImageDownloader; for each one it
 * then reuses the gallery entry whose DESCRIPTION holds the encoded url, or inserts the downloaded
 * cache file into the gallery. It loads every entry back as a Bitmap and passes the bitmaps to
 * ScanTask on a new thread, which calls deleteShareTmp, getShareTmpDir and saveBitmapToTemp from
 * here to rewrite them as JPEGs in a shared temporary folder before scanning. The callback gets
 * onStart synchronously, then onSuccess or onFailure from the downloader's callback. Further
 * static helpers compare dotted version strings, copy text to the clipboard, check for the WeChat
 * package and delete or empty directories.
 */
package library.util.fileutil;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;

import com.common.log.Logger;
import com.peltebex.app.util.ChannelUtil;
import com.peltebex.app.util.ToastUtil;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import library.encode.EncodeUtil;

public class ImageShareUtil {
    /**
     * Compare two version string
     *
     * @param v1 the first version string
     * @param v2 the second version string
     * @return -1 if v1 < v2; 1 if v1 > v2; 0 if v1 == v2
     * @throws IllegalArgumentException if v1 or v2 is invalid
     */
    public static int compareVersions(String v1, String v2) {
        if (v1 == null || v1.length() == 0 || v2 == null || v2.length() == 0) {
            throw new IllegalArgumentException("Invalid parameter!");
        }
        // Parts are compared number by number from the left, each parsed by parseVersionPart; for
        // "1.2.10" against "1.2.9" the first two parts match and 10 > 9 gives 1.
        int index1 = 0;
        int index2 = 0;
        while (index1 < v1.length() && index2 < v2.length()) {
            int[] number1 = parseVersionPart(v1, index1);
            int[] number2 = parseVersionPart(v2, index2);
            if (number1[0] < number2[0]) {
                return -1;
            } else if (number1[0] > number2[0]) {
                return 1;
            } else {
                // Adding one skips the '.' at which parseVersionPart stopped, moving each index to
                // the start of its next part, or past the end once the string is used up.
                index1 = number1[1] + 1;
                index2 = number2[1] + 1;
            }
        }
        // When one string runs out first, the longer one is greater even if its extra parts are
        // zero: "1.2" against "1.2.0" returns -1.
        if (index1 >= v1.length() && index2 >= v2.length()) {
            return 0;
        }
        if (index1 < v1.length()) {
            return 1;
        } else {
            return -1;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return ChannelUtil.isAppInstalled(context, "com.tencent.mm");
    }


    /**
     * loadBitmap
     *
     * @param context the Context
     * @return Bitmap
     */
    private static Bitmap loadBitmap(Context context, Uri imageUri) {
        // Any failure, for example a uri with no readable image, is logged and turns into null
        // instead of an exception.
        try {
            Bitmap rt = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
            return rt;
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + imageUri);
            e.printStackTrace();
        }
        return null;
    }

    private static List<Bitmap> loadBitmaps(Context context, List<Uri> imagesUri) {
        // Null bitmaps are added as well, so the result has one entry per uri in the same order.
        List<Bitmap> imagesBitmap = new ArrayList<>();
        for (int i = 0; i < imagesUri.size(); i++) {
            Bitmap rt = loadBitmap(context, imagesUri.get(i));
            imagesBitmap.add(rt);
        }
        return imagesBitmap;
    }

    /**
     * delete share tmp file
     *
     * @param context
     */
    public static void deleteShareTmp(Context context) {
        // Only gallery rows whose DATA column equals the path of a file found in the temporary
        // folder are removed; the folder itself is kept and emptied by clearDirectory afterwards.
        File shareTmpDir = new File(getShareTmpDir(context));
        File[] tmpFiles = shareTmpDir.listFiles();
        // listFiles returns null when the folder cannot be listed, which is treated the same as
        // having no files.
        if (tmpFiles == null) tmpFiles = new File[0];
        for (File file : tmpFiles) {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
        }
        clearDirectory(shareTmpDir);
    }

    public static void copyToClipboard(Context context,String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);//将文本内容放到系统剪贴板里。
    }

    /**
     * share images
     *
     * @param context  the Context
     * @param urls     the image urls
     * @param callback callback
     */
    public static void shareImages(final Context context, List<ImageBean> urls, final Callback callback) {
        // onStart is called on the caller's thread before any download starts.
        if (callback != null) callback.onStart();

        // The downloader walks the list by index, so it works on its own copy that later changes
        // to urls cannot disturb.
        final List<ImageBean> copy = new ArrayList<>();
        copy.addAll(urls);

        ShareImageDownloader downloader = new ShareImageDownloader(context, copy,
                new ShareImageDownloader.Callback() {
                    @Override
                    public void onError(Throwable e) {
                        // Out-of-space errors get their own message; every other download error is
                        // reported as a network problem, and in both cases onFailure follows.
                        if (e instanceof FileDownloadOutOfSpaceException) {
                            ToastUtil.show(context, "图片下载失败，磁盘空间不足");
                        } else {
                            ToastUtil.show(context, "图片下载失败，请检查网络后重试");
                        }
                        if (callback != null) callback.onFailure();
                    }

                    @Override
                    public void onComplete() {
                        try {
                            List<Uri> list = new ArrayList<>();

                            for (ImageBean u : copy) {
                                Uri temp;
                                // An image already in the gallery is found through its encoded url
                                // in DESCRIPTION and reused as is; otherwise the file downloaded
                                // to the cache is decoded and inserted by saveBitmapToGallery.
                                temp = findImageUri(context, u.src);
                                Log.e("mImageFilePath1", u.src);
                                if (temp == null) {
                                    Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(ShareImageDownloader.getSharePicPath(context, u.src));
                                    temp = saveBitmapToGallery(context, bmp, u.src);
                                    bmp.recycle();
                                }
                                list.add(temp);
                            }

                            // loadBitmaps keeps null entries for uris it could not read, and the
                            // list is passed on unchanged.
                            List<Bitmap> bm = loadBitmaps(context, list);
                            scanAndShare(context, bm);
                            // onSuccess is called as soon as the scanning thread is started,
                            // before the images have been written or scanned.
                            if (callback != null) callback.onSuccess(false);
                        } catch (Exception e) {
                            // Any exception here, including the RuntimeException thrown when
                            // saveBitmapToGallery cannot write its file, is reported to the user
                            // as lack of storage.
                            Logger.error("shareImagePath", "errorInfo:" + e.getMessage());
                            ToastUtil.show(context, "分享失败，存储空间不足");
                            if (callback != null) callback.onFailure();
                        }
                    }
                });
        downloader.start();
    }

    /**
     * scan share image and invoke share to
     *
     * @param images the images
     */
    private static void scanAndShare(final Context context, List<Bitmap> images) {
        // ScanTask writes files and starts media scanning, so it runs on a new thread and this
        // method returns at once.
        ScanTask scanTask = new ScanTask(context, images);
        Thread thread = new Thread(scanTask);
        thread.start();
    }

    static String getShareTmpDir(Context context) {
        // The folder is the package name followed by shareTmp inside the public Downloads
        // directory; the result of mkdirs is not checked, so the returned path may not exist.
        File dcimPictures = android.os.Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File pictures = new File(dcimPictures,
                String.format("%s%sshareTmp", context.getPackageName(),
                        File.separator));
        if (!pictures.exists()) {
            //noinspection ResultOfMethodCallIgnored
            pictures.mkdirs();
        }
        return pictures.getAbsolutePath();
    }

    static String saveBitmapToTemp(String folder, Bitmap bitmap) {
        // The file name is the current time in milliseconds plus .jpg, placed inside folder.
        String fileName = String.format("%s%s%s.jpg", folder, File.separator,
                System.currentTimeMillis());
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(fileName);
            try {
                // The bitmap is recycled right after compressing, so the caller must not use it
                // afterwards.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                bitmap.recycle();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            // A failed write is only printed and the path is still returned, so callers get a path
            // even when no file was written.
            e.printStackTrace();
        }
        return fileName;
    }

    public interface Callback {
        void onStart();

        void onSuccess(boolean isPermit);

        void onFailure();
    }

    /**
     * A missing directory counts as already deleted and returns true, while null or a plain file
     * returns false. Deletion stops at the first file or subdirectory that cannot be removed and
     * returns false, leaving the remaining entries in place.
     */
    public static boolean deleteRecursively(File directory) {
        if (directory == null)
            return false;
        if (!directory.exists())//要删除的一个目录不存在
            return true;
        if (!directory.isDirectory())//要删除的是一个文件
            return false;
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    //删除文件
                    if (!file.delete())
                        return false;
                } else if (file.isDirectory()) {
                    //递归删除目录中的子目录
                    if (!deleteRecursively(file))
                        return false;
                }
            }
        }
        //目录此时为空，可以删除
        return directory.delete();
    }

    /**
     * Removes the contents the same way deleteRecursively does, stopping at the first failure, but
     * keeps the directory itself and returns true once all entries are gone.
     */
    public static boolean clearDirectory(File directory) {
        if (directory == null)
            return false;
        if (!directory.exists())//要清空的一个目录不存在
            return true;
        if (!directory.isDirectory())//说明参数是一个文件
            return false;
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    //删除文件
                    if (!file.delete())
                        return false;
                } else if (file.isDirectory()) {
                    //递归删除目录中的子目录
                    if (!deleteRecursively(file))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * @param version the version string
     * @param index   the start index
     * @return the version part and the index for next part
     */
    public static int[] parseVersionPart(String version, int index) {
        // Reads characters from index up to the next '.' or the end; rt[0] is the parsed number
        // and rt[1] the index where reading stopped, so "1.10" from index 2 gives {10, 4}.
        int[] rt = new int[2];
        StringBuilder sb = new StringBuilder();
        while (index < version.length() && version.charAt(index) != '.') {
            sb.append(version.charAt(index));
            index++;
        }
        // A non-numeric part, or an empty one as in "1..2", makes Integer.parseInt throw
        // NumberFormatException, which compareVersions passes on.
        rt[0] = Integer.parseInt(sb.toString());
        rt[1] = index;
        return rt;
    }

    /**
     * Writes to DCIM/share_pics under a name built from the encoded url. The encoded url is stored
     * in DESCRIPTION so findImageUri and queryDownloadedPath can match it later. An existing file
     * of that name is replaced.
     */
    private static Uri saveBitmapToGallery(Context context, Bitmap bmp, String path) {
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "share_pics");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // DATE_TAKEN is stored in milliseconds while DATE_ADDED and DATE_MODIFIED use seconds,
        // hence the two values.
        long timestamp = System.currentTimeMillis();
        long timestampSec = timestamp / 1000;
        // The same encoded url names the file and fills DESCRIPTION, so a later share of the same
        // url finds this row instead of inserting another.
        String fileName = "wechat_" + EncodeUtil.encode(path) + ".jpg";

        String imagePath = appDir.getAbsolutePath() + File.separator + fileName;
        if (new File(imagePath).exists()) {
            //noinspection ResultOfMethodCallIgnored
            new File(imagePath).delete();
        }

        int mWidth = bmp.getWidth();
        int mHeight = bmp.getHeight();
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, EncodeUtil.encode(path));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, timestamp);
        values.put(MediaStore.Images.Media.DATE_ADDED, timestampSec);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, timestampSec);
        values.put("mime_type", "image/jpeg");
        values.put(MediaStore.Images.Media.WIDTH, mWidth);
        values.put(MediaStore.Images.Media.HEIGHT, mHeight);
        // The gallery row is inserted first, and the image bytes are then written through the
        // returned uri.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            OutputStream imgOut = resolver.openOutputStream(uri);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, imgOut);
            imgOut.flush();
            imgOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                // On a write failure the newly inserted row is removed before the error is
                // rethrown, so the gallery keeps no row without image data.
                resolver.delete(uri, null, null);
            }
            throw new RuntimeException(e);
        }
        values.clear();
        // SIZE can only be known after writing, so it is read from the file at imagePath and
        // applied with a second update.
        values.put(MediaStore.Images.Media.SIZE, new File(imagePath).length());
        resolver.update(uri, values, null, null);

        return uri;
    }

    /**
     * 根据图片orignUrl获取uri
     * Uri 类似：content://media/external/images/media/21
     *
     * @param context
     * @param path    图片url
     * @return
     */
    private static Uri findImageUri(Context context, String path) {
        // Only the row id is fetched; it is appended to the media images base uri to build a
        // content uri like the one shown above.
        String[] projection = {
                BaseColumns._ID
        };

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                butterknife.internal.Utils.arrayOf(projection),
                MediaStore.Images.Media.DESCRIPTION + " = ?",
                butterknife.internal.Utils.arrayOf(new String[]{EncodeUtil.encode(path)}), null);

        // Only the first matching row is used; columnIndex receives that row's _ID value.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getInt(0);
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + columnIndex);
        }
        cursor.close();
        return null;
    }

}
