/*
 * Downloads the images of a list one after another into the cache's SharePics folder, each named
 * by its encoded url plus .jpg, and calls onComplete once after the last one. currentIndex drives
 * the chain: every finished or skipped image advances it and calls downloadNext again. An image is
 * skipped only when a gallery row already carries its encoded url and its cached file exists. The
 * first download error calls onError and ends the chain; an empty list makes start throw
 * IndexOutOfBoundsException.
 */
package library.util.fileutil;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.peltebex.app.util.FileCheckUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

import library.encode.EncodeUtil;

public class ShareImageDownloader {

    public interface Callback {
        void onComplete();

        void onError(Throwable e);
    }

    private List<ImageBean> imageBeans;
    private Context context;
    private Callback callback;
    public String sharePath;
    private int currentIndex = 0;

    public ShareImageDownloader(Context context, List<ImageBean> imageBeans, Callback callback) {
        // This folder matches the one built by getSharePicPath, which ImageShareUtil uses to find
        // the downloaded files.
        this.sharePath = context.getCacheDir().getAbsolutePath() + "/SharePics/";
        this.imageBeans = imageBeans;
        this.callback = callback;
        this.context = context;
    }
    public static String getSharePicPath(Context context, String url) {
        return context.getCacheDir().getAbsolutePath() + "/SharePics/"+ EncodeUtil.encode(url) + ".jpg";
    }

    /**
     * Returns the DATA path of the first gallery row whose DESCRIPTION equals the encoded url, or
     * null; downloadNext only checks whether it is null.
     */
    private String queryDownloadedPath(ImageBean bean) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DESCRIPTION + " = ?", new String[]{EncodeUtil.encode(bean.src)}, null);
        if (cursor.moveToFirst()) {
            String dp = cursor.getString(0);
            Log.e("checkImageHasDownLoad", dp);
            cursor.close();
            return dp;
        }
        cursor.close();
        return null;
    }

    private void downloadNext() {
        final String url = imageBeans.get(currentIndex).src;
        final String fileName = EncodeUtil.encode(imageBeans.get(currentIndex).src) + ".jpg";
        // The image is downloaded again when either the gallery row or the cached file is missing.
        if (queryDownloadedPath(this.imageBeans.get(currentIndex)) == null || !FileCheckUtil.exists(sharePath + fileName)) {
            FileDownloader.getImpl().create(url).setPath(sharePath + fileName).setListener(new FileDownloadListener() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    // With three images, completions at index 0 and 1 move on to the next image,
                    // and completion at index 2 calls onComplete.
                    if (currentIndex >= imageBeans.size() - 1) {
                        callback.onComplete();
                    } else {
                        currentIndex++;
                        downloadNext();
                    }

                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }

                @Override
                protected void blockComplete(BaseDownloadTask task) {

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // currentIndex is not advanced here, so the remaining images are never
                    // attempted.
                    callback.onError(e);
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }
            }).start();
        } else {
            // Skipped images recurse directly on the same thread, so each already-present image in
            // a row adds one level to the call stack.
            if (currentIndex >= imageBeans.size() - 1) {
                callback.onComplete();
            } else {
                currentIndex++;
                downloadNext();
            }

        }

    }


    public void start() {
        downloadNext();
    }
}
