// Stand-in for Tencent Bugly's DownloadListener (com.tencent.bugly.beta.download), not in the build.
package com.tencent.bugly.beta.download;

public interface DownloadListener {
    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String message);
}
