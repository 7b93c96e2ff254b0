/*
 * Runs off the main thread: empties the shared temporary folder, writes each bitmap to it as a
 * JPEG in reversed list order, then asks MediaScannerConnection to scan all new files, reporting
 * to a ScanListener. The list is reversed in place, and its bitmaps are recycled as they are
 * saved.
 */
package library.util.fileutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.util.Collections;
import java.util.List;

final class ScanTask implements Runnable {
    final Context context;
    final List list;

    ScanTask(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public void run() {
        ImageShareUtil.deleteShareTmp(context);
        String tmpDir = ImageShareUtil.getShareTmpDir(context);

        String[] paths = new String[list.size()];
        String[] mimeTypes = new String[list.size()];
        Collections.reverse(list);

        Bitmap item;
        for (int i = 0; i < list.size(); i++) {
            item = (Bitmap) list.get(i);
            paths[i] = ImageShareUtil.saveBitmapToTemp(tmpDir, item);
            mimeTypes[i] = "image/*";
        }

        MediaScannerConnection.scanFile(context, paths, mimeTypes,
                new ScanListener(this, paths));
    }
}
