/*
 * Runnable that ScanListener posts to the UI thread once all scans finish.
 */
package library.util.fileutil;

class UiNotifier implements Runnable {
    final ScanListener scanListener;

    UiNotifier(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void run() {

    }
}
