/*
 * Collects the uris reported by MediaScannerConnection for the paths a ScanTask wrote and, once as
 * many results as paths have arrived, posts a UiNotifier to the UI thread of the task's context,
 * which must be an Activity.
 */
package library.util.fileutil;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ScanTask scanTask;
    final String[] paths;
    List<Uri> scannedUris;

    ScanListener(ScanTask scanTask, String[] paths) {
        this.scanTask = scanTask;
        this.paths = paths;
        scannedUris = new ArrayList<>();
    }

    public void onScanCompleted(String p, Uri uri) {

        scannedUris.add(uri);
        if (scannedUris.size() < paths.length) {
            return;
        }

        ((Activity) scanTask.context).runOnUiThread(new UiNotifier(this));
    }
}
