// Stand-in for Tencent Bugly's DownloadTask (com.tencent.bugly.beta.download), not in the build: the
// download of the upgrade apk with okhttp into a file, resumed with a Range request after a pause.
package com.tencent.bugly.beta.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {

    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int DELETED = 4;
    public static final int FAILED = 5;

    private final String url;
    private final File file;
    private volatile int status = INIT;
    private volatile long savedLength;
    private volatile long totalLength;
    private Call call;

    /** totalLength: the size announced with the strategy (0 when unknown). */
    public DownloadTask(String url, File file, long totalLength) {
        this.url = url;
        this.file = file;
        this.totalLength = totalLength;
        if (file.exists()) {
            savedLength = file.length();
            status = totalLength > 0 && savedLength >= totalLength ? COMPLETE : PAUSED;
        }
    }

    public int getStatus() {
        return status;
    }

    public long getSavedLength() {
        return savedLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public File getSaveFile() {
        return file;
    }

    /** Downloads on okhttp's thread; the listener is called there. */
    public synchronized void start(OkHttpClient client, final DownloadListener listener) {
        if (status == DOWNLOADING) {
            return;
        }
        status = DOWNLOADING;
        Request.Builder request = new Request.Builder().url(url);
        if (savedLength > 0) {
            request.header("Range", "bytes=" + savedLength + "-");
        }
        final Call current = client.newCall(request.build());
        call = current;
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                failed(current, listener, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        failed(current, listener, response.code(), response.message());
                        return;
                    }
                    boolean append = response.code() == 206;
                    long length = response.body().contentLength();
                    if (!append) {
                        savedLength = 0;
                    }
                    if (length >= 0) {
                        totalLength = savedLength + length;
                    }
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file, append)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (current.isCanceled()) {
                                return;
                            }
                            out.write(buffer, 0, n);
                            savedLength += n;
                            listener.onReceive(DownloadTask.this);
                        }
                    }
                    if (current.isCanceled()) {
                        return;
                    }
                    totalLength = savedLength;
                    status = COMPLETE;
                    listener.onCompleted(DownloadTask.this);
                } catch (IOException e) {
                    failed(current, listener, -1, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failed(Call current, DownloadListener listener, int code, String message) {
        // A stop() cancels the call; that is no failure.
        if (current.isCanceled()) {
            return;
        }
        status = FAILED;
        listener.onFailed(this, code, message);
    }

    /** PAUSED keeps what was saved, DELETED drops it. */
    public synchronized void stop(int newStatus) {
        if (call != null) {
            call.cancel();
            call = null;
        }
        status = newStatus;
        if (newStatus == DELETED) {
            file.delete();
            savedLength = 0;
        }
    }
}
