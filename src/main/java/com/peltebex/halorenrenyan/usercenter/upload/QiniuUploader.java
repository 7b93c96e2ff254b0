/*
 * Sends bitmaps and local files through the Qiniu SDK to an upload host derived from the backend
 * base URL. Each JSON response's base_url, path and id become the caller's results. Static methods
 * build a fresh UploadManager per call and report through a Handler (MSG_SUCCESS carrying the URL
 * list under IMG_URLS_KEY, or MSG_FAILED) or through a SimpleCallback. Instance methods share the
 * singleton's static manager and re-read the login token before each put. The batch methods
 * uploadImages and uploadPaths reset the instance counters, then call uploadIndexed once per file,
 * sharing an insertion-ordered path-to-id map. A batch reports success once its successful
 * completions equal the file count.
 */
package com.peltebex.halorenrenyan.usercenter.upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.common.log.Logger;
import com.peltebex.app.util.BitmapUtil;
import com.peltebex.app.util.ToastUtil;
import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.activity.LoginSession;
import com.peltebex.halorenrenyan.baserooter.activity.ApiConfig;
import com.lzy.imagepicker.bean.ImageItem;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import library.util.text.StringUtils;
import library.util.common.ListUtils;
import library.util.net.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads images and files through the Qiniu SDK and reports results through Handler messages or
 * callbacks. The static manager is set only once, when the singleton is first created; the token is
 * read again before each instance upload.
 */
public class QiniuUploader {
    /**
     * Assigned only by the constructor, so it exists once getInstance has run. Only the instance
     * methods use it; the static methods build their own managers.
     */
    private static UploadManager uploadManager;
    /**
     * Read from LoginSession when the singleton is created and again before each instance upload.
     * Instance uploads run only while it is non-empty.
     */
    private static String token;
    /**
     * Bundle key under which MSG_SUCCESS messages carry the accumulated URL list.
     */
    public static final String IMG_URLS_KEY = "img_urls_list";
    /**
     * Message code sent as an empty message after the caller's list has been cleared.
     */
    public static final int MSG_FAILED = 8193;
    /**
     * Message code sent with a Bundle holding the URL list under IMG_URLS_KEY.
     */
    public static final int MSG_SUCCESS = 8194;
    /**
     * Counts files in the current batch whose progress reached exactly 1.0. The constructor and
     * both batch methods reset it, and uploadBitmapWithCallback reports it without changing it.
     */
    private int completedCount = 0;
    /**
     * Counts successful completions in the current batch. Each batch resets it to 0.
     */
    private int respondedCount = 0;

    /**
     * Runs once, from SingletonHolder, and builds the shared manager with the same 10 and 60
     * timeouts the handler-based static uploads use.
     */
    private QiniuUploader() {
        Configuration config = backendConfig()
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .build();
        completedCount = 0;
        // Seeds the static token; every instance upload overwrites it from LoginSession just
        // before its put.
        token = LoginSession.getQiniuToken();
        uploadManager = new UploadManager(config);
    }

    /**
     * 单例访问入口
     */
    public static final QiniuUploader getInstance() {
        // The JVM initializes SingletonHolder on its first use, so the constructor runs exactly
        // once, on the first call to this method.
        return SingletonHolder.instance;
    }

    /**
     * 静态内部类，实现单例
     */
    private static class SingletonHolder {
        private static QiniuUploader instance = new QiniuUploader();
    }

    /**
     * 上传地址指向后台（halo.base.url）的 upload：FixedZone 取主机和路径，协议由 useHttps 定
     */
    private static Configuration.Builder backendConfig() {
        String base = ApiConfig.BASE_URL;
        return new Configuration.Builder()
                .zone(new FixedZone(new String[]{base.replaceFirst("^https?://", "") + "upload"}))
                .useHttps(base.startsWith("https"));
    }



    /**
     * Bitmap上传图片获取地址
     */
    public static void uploadBitmapToList(final Context context, final String module, String ftype, Bitmap bitmap, final ArrayList<String> list, final Handler handler) {
        // When offline, the caller's list is cleared and MSG_FAILED is sent, so the handler sees a
        // failure without any upload being attempted.
        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkConnected) {
            ToastUtil.show(context, context.getResources().getString(R.string.no_network_please_check));
            clearListAndNotifyFailure(list, handler);
            return;
        }

        byte[] imageBytes = null;
        // The bitmap is always sent as PNG bytes, whatever format it came from.
        imageBytes = BitmapUtil.bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);

        // Progress is only logged here; the handler receives nothing until completion.
        UpProgressHandler upProgress = new UpProgressHandler() {
            public void progress(String key, double percent) {
                Logger.e("qiniu", "imagePercent:\t", percent * 100 + "%");
            }
        };

        // On success the caller's list grows by one URL, and the message carries that whole list,
        // so repeated calls with the same list accumulate URLs. Any failure clears all entries,
        // including earlier ones.
        UpCompletionHandler upCompletion = new UpCompletionHandler() {
            @Override
            public void complete(String arg0, ResponseInfo info, JSONObject arg2) {
                try {
                    Logger.e("qiniu", "statusCode:\t" + describeError(info.statusCode));
                    if (info == null || !info.isOK()) {
                        Logger.e("qiniu", "七牛返回错误");
                        clearListAndNotifyFailure(list, handler);
                        return;
                    }

                    if (arg2 == null) {
                        // 七牛返回数据为空
                        Logger.e("qiniu", "七牛返回错误");
                        clearListAndNotifyFailure(list, handler);
                        return;
                    }

                    // getString throws JSONException when a key is missing, which lands in the
                    // catch below and clears the list like any other failure.
                    String responsePath = arg2.getString("path");
                    String responseBaseUrl = arg2.getString("base_url");
                    Logger.e("qiniu","imagePath:\t\t" + responseBaseUrl + responsePath);
                    // With a null list nothing is added and no success message is sent, even when
                    // the upload worked.
                    if (list != null) {
                        // Example: base_url "B/" and path "a.png" add the entry "B/a.png"; the two
                        // parts are joined with nothing in between.
                        list.add(responseBaseUrl + responsePath);
                        Logger.e("qiniu", "imageSize:\t" + list.size() + "----");
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putStringArrayList(IMG_URLS_KEY, list);
                            message.setData(data);
                            message.what = MSG_SUCCESS;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    Logger.e("qiniu","七牛数据解析错误");
                    clearListAndNotifyFailure(list, handler);
                    e.printStackTrace();
                }
            }
        };

        // Never signals cancellation, so once started the upload runs to completion or failure.
        UpCancellationSignal upCancel = new UpCancellationSignal() {
            public boolean isCancelled() {
                return false;
            }
        };

        // x: 开头的是自定义变量
        Map<String, String> params = new HashMap<String, String>();
        params.put("x:module", module);
        params.put("x:ftype", ftype);

        // No MIME type and no CRC check; only the custom params and the two handlers are supplied.
        UploadOptions optional = new UploadOptions(params, null, false, upProgress, upCancel);
        Configuration config = backendConfig()
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .build();
        // A local manager built per call, separate from the static one the instance methods use.
        UploadManager uploadManager = new UploadManager(config);
        if (!TextUtils.isEmpty("") && imageBytes != null && imageBytes.length > 0)
            uploadManager.put(imageBytes, null, "", upCompletion, optional);
    }

    /**
     * 上传用户头像到指定项目
     *
     * @param module   moudle
     * @param fileName 本地文件路径
     * @param callback 上传回调
     */
    public static void uploadAvatar(final Context context, String module, String fileName, final SimpleCallback callback) {
        // Reads the token from LoginSession on every call. No network, an empty token, a null
        // response or a JSON parse error calls onFailure.
        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkConnected) {
            ToastUtil.show(context, context.getResources().getString(R.string.no_network_please_check));
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        UploadManager uploadManager;

        // x: 开头的是自定义变量
        Map<String, String> params = new HashMap<>();
        params.put("x:module", module);

        // Default timeouts: the 10/60 set elsewhere do not apply.
        uploadManager = new UploadManager(backendConfig().build());

        // No progress or cancellation handlers are set, so the callback hears only the final
        // outcome.
        UploadOptions options = new UploadOptions(params, null, false, null, null);
        final String newQiniuToken = LoginSession.getQiniuToken();
        if (!TextUtils.isEmpty(newQiniuToken)) {
            uploadManager.put(fileName, null, newQiniuToken, new UpCompletionHandler() {
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            try {
                                // Only a null response counts as failure here; ResponseInfo is not
                                // consulted. On success the callback gets the bare path without
                                // base_url.
                                if (response != null) {
                                    String responseBaseUrl = response.getString("base_url");
                                    String responsePath = response.getString("path");
                                    String url = responseBaseUrl + responsePath + "-300x300";
                                    if (callback != null) {
                                        callback.onSuccess(responsePath);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                    // The failure toast is shown after onFailure, so a callback
                                    // that changes the screen runs first.
                                    ToastUtil.show(context, "头像上传失败,请重试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        }
                    }, options);
        } else {// 未登录
            ToastUtil.show(context, "头像上传失败,请重新登录");
            if (callback != null) {
                callback.onFailure();
            }

        }

    }

    /**
     * Works like uploadAvatar but with a caller-supplied token. When offline it only toasts, and
     * with an empty token it does nothing, so in both cases the callback is never called.
     */
    public static void uploadAvatarWithToken(final Context context, String module, String fileName, String token, final SimpleCallback callback) {
        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkConnected) {
            ToastUtil.show(context, context.getResources().getString(R.string.no_network_please_check));
            return;
        }
        UploadManager uploadManager;
        // x: 开头的是自定义变量
        Map<String, String> params = new HashMap<>();
        params.put("x:module", module);

        uploadManager = new UploadManager(backendConfig().build());

        UploadOptions options = new UploadOptions(params, null, false, null, null);
        if (!TextUtils.isEmpty(token)) {
            // The key is null, and the custom module param travels in options.
            uploadManager.put(fileName, null, token, new UpCompletionHandler() {
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            try {
                                // As in uploadAvatar, a non-null response is treated as success
                                // and only its path is handed on.
                                if (response != null) {
                                    String responseBaseUrl = response.getString("base_url");
                                    String responsePath = response.getString("path");
                                    String url = responseBaseUrl + responsePath + "-300x300";
                                    if (callback != null) {
                                        callback.onSuccess(responsePath);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                    ToastUtil.show(context, "头像上传失败,请重试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        }
                    }, options);
        }
    }

    /**
     * 文件地址上传获取地址
     * @param fileName
     */
    public static void uploadFileToList(final Context context, String module, String fileName, final ArrayList<String> list, final Handler handler) {
        // When offline this returns after the toast without clearing the list or messaging the
        // handler.
        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkConnected) {
            ToastUtil.show(context, context.getResources().getString(R.string.no_network_please_check));
            return;
        }

        // An empty progress handler, so no progress is logged or reported.
        UpProgressHandler upProgress = new UpProgressHandler() {
            public void progress(String key, double percent) {
            }
        };

        UpCompletionHandler upCompletion;


            // Failure paths use clearListAndNotify, which clears the list and sends MSG_FAILED.
            upCompletion = new UpCompletionHandler() {
                @Override
                public void complete(String arg0, ResponseInfo info, JSONObject data) {
                    try {
                        Logger.e("qiniu", "statusCode:\t" + describeError(info.statusCode));
                        if (info == null || !info.isOK()) {
                            Logger.e("qiniu", "七牛返回错误");
                            clearListAndNotify(list, handler);
                            return;
                        }

                        if (data == null) {
                            // 七牛返回数据为空
                            Logger.e("qiniu", "七牛返回错误");
                            clearListAndNotify(list, handler);
                            return;
                        }
                        // Both keys must be present; a missing one throws JSONException and goes
                        // to the failure path below.
                        String responsePath = data.getString("path");
                        String responseBaseUrl = data.getString("base_url");
                        Logger.e("qiniu","imagePath:\t\t" + data.toString());
                        // Appends base_url plus path to the caller's list and sends the whole
                        // accumulated list in MSG_SUCCESS.
                        list.add(responseBaseUrl + responsePath);
                        Message message = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putStringArrayList(IMG_URLS_KEY, list);
                        message.setData(b);
                        message.what = MSG_SUCCESS;
                        handler.sendMessage(message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.e("qiniu","七牛数据解析错误");
                        clearListAndNotify(list, handler);
                    }
                }

            };

        UpCancellationSignal upCancel = new UpCancellationSignal() {
            public boolean isCancelled() {
                return false;
            }
        };
        // x: 开头的是自定义变量
        Map<String, String> params = new HashMap<String, String>();
        params.put("x:module", module);

        UploadOptions optional = new UploadOptions(params, null, false, upProgress, upCancel);
        Configuration config = backendConfig()
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .build();
        UploadManager uploadManager = new UploadManager(config);

        if(!TextUtils.isEmpty("")){
            uploadManager.put(fileName, null, "", upCompletion, optional);
        }
    }

    /**
     * 上传其中一个文件，全部上传完成后回调所有id
     *
     * @param module        项目名称
     */
    private void uploadIndexed(String module, final int total, final String fileName, final Map<String, String> maps, final ProgressCallback callback) {
        // Uploads one file of a batch. Progress counts a file when it reaches 1.0; success waits
        // for every file's completion. Each failed file calls onFailure on its own, so one batch
        // can report failure more than once.
        Logger.e("currentThread","currentThread:start\t" + Thread.currentThread().getName());

        // percent must equal 1 exactly for the file to count, and onProgress receives the running
        // count as text. Example: after two of three files reach 1.0 it gets "2".
        UpProgressHandler upProgress = new UpProgressHandler() {
            public void progress(String key, double percent) {
                String perstr = "upProgress:第" + maps.get(fileName) + "张上传进度：" + 100 * percent + "%";
                if (percent == 1) {
                    completedCount++;
                    if (callback != null) {
                        callback.onProgress(completedCount + "");
                    }
                }
            }
        };

        // Each completion fills in its own entry of the shared map; the success check runs on
        // every completion, not once per batch.
        UpCompletionHandler upCompletion = new UpCompletionHandler() {
            @Override
            public void complete(String arg0, ResponseInfo info, JSONObject arg2) {
                try {
                    Logger.e("qiniu", "statusCode:\t" + describeError(info.statusCode));
                    Logger.e("currentThread","currentThread:complete:\t" + Thread.currentThread().getName());
                    if (info == null || !info.isOK()) {
                        Logger.e("qiniu", "七牛返回错误");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    if (arg2 == null) {
                        // 七牛返回数据为空
                        Logger.e("qiniu", "七牛返回错误");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    String responsePath = arg2.getString("path");
                    String responseBaseUrl = arg2.getString("base_url");
                    String responseId = arg2.getString("id");
                    // Replaces the placeholder value seeded by the caller with the server id.
                    // Duplicate paths share one map entry, so the final list holds one id per
                    // distinct path.
                    maps.put(fileName, responseId);
                    respondedCount++;
                    Logger.e("qiniu", "responseId:\t" + maps.size());
                    // Success fires only from the completion that sees the number of successful
                    // completions equal to total, so every entry holds its server id.
                    if (total == respondedCount) {
                        // Ids come out in the map's insertion order, which is the caller's input
                        // order, not completion order. Example: paths a, b, c finishing as c, a, b
                        // still yield [idA, idB, idC], joined by StringUtils.listToString.
                        List<String> ids = new ArrayList<>();
                        for (String path : maps.keySet()) {
                            ids.add(maps.get(path));
                        }
                        String idip = StringUtils.listToString(ids);
                        if (callback != null) {
                            callback.onSuccess(idip);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                    Logger.e("qiniu","七牛数据解析错误");
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

        };

        // Never cancels, so a batch cannot be stopped once its puts are issued.
        UpCancellationSignal upCancel = new UpCancellationSignal() {
            public boolean isCancelled() {
                return false;
            }
        };

        // x: 开头的是自定义变量
        Map<String, String> params = new HashMap<String, String>();
        params.put("x:module", module);
        UploadOptions optional = new UploadOptions(params, null, false, upProgress, upCancel);

        // When the token is empty, this file is never sent and no callback fires, so
        // respondedCount can never reach total and the batch never reports success.
        token = LoginSession.getQiniuToken();
        if (uploadManager != null && !TextUtils.isEmpty(token)) {
            uploadManager.put(fileName, null, token, upCompletion, optional);
        }

    }

    /**
     * Returns a readable name for the six listed codes and the plain number for any other.
     * Example: 200 gives "200", and -1001 gives "TimedOut".
     */
    private static String describeError(int errorCode) {
        if (errorCode == -1) {
            return "NetworkError";
        } else if (errorCode == 0) {
            return "UnknownError";
        } else if (errorCode == -1001) {
            return "TimedOut";
        } else if (errorCode == -1003) {
            return "UnknownHost";
        } else if (errorCode == -1004) {
            return "CannotConnectToHost";
        } else if (errorCode == -1005) {
            return "NetworkConnectionLost";
        }

        return errorCode + "";
    }

    /**
     * Clears the list first, so the handler never sees stale URLs once MSG_FAILED arrives. Both
     * arguments may be null.
     */
    private static void clearListAndNotify(ArrayList<String> list, Handler handler) {
        if (list != null)
            list.clear();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_FAILED);
        }
    }

    /**
     * Behaves the same as clearListAndNotify: clear the list if non-null, then send MSG_FAILED if
     * a handler is present.
     */
    private static void clearListAndNotifyFailure(ArrayList<String> list, Handler handler) {
        if (list != null)
            list.clear();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_FAILED);
        }
    }


    /**
     * 简易回调接口
     */
    public interface SimpleCallback {
        /**
         * Both avatar uploads pass the server path here, without base_url.
         */
        public void onSuccess(String path);

        /**
         * Takes no argument, so the caller cannot tell a network problem from a missing login or a
         * parse error.
         */
        public void onFailure();
    }

    /**
     * 上传到服务器进度回调
     */
    public interface ProgressCallback {
        /**
         * 开始上传
         */
        public void onStart();

        /**
         * 上传进度更新了
         */
        public void onProgress(String percent);

        /**
         * 上传失败
         */
        public void onFailure();

        /**
         * 上传成功
         */
        public void onSuccess(String string);

    }

    /**
     * 上传一张屏幕截图
     */
    public void uploadViewScreenshot(final Activity context, String module, final String ftype, final View mRepresentationLayout) {
        // When offline this only toasts; there is no callback to notify.
        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkConnected) {
            ToastUtil.show(context, context.getResources().getString(R.string.no_network_please_check));
            return;
        }
        // A null view ends the call silently, before any bitmap is made.
        if (mRepresentationLayout == null) {
            return;
        }
        /** 新建缓存的bitmap */
        Bitmap bitmap = BitmapUtil.viewToBitmap(mRepresentationLayout);
        byte[] imageBytes = null;
        // The captured view is always uploaded as PNG bytes.
        imageBytes = BitmapUtil.bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);

        UpProgressHandler upProgress = new UpProgressHandler() {
            public void progress(String key, double percent) {
                Logger.e("qiniu", "imagePercent:\t" + percent * 100 + "%");
            }
        };

        // The result is only logged; nothing is returned to or stored for the caller, and errors
        // are swallowed.
        UpCompletionHandler upCompletion = new UpCompletionHandler() {
            @Override
            public void complete(String arg0, ResponseInfo info, JSONObject arg2) {
                try {
                    Logger.e("qiniu", "statusCode:\t" + describeError(info.statusCode));
                    if (info == null || !info.isOK()) {
                        return;
                    }

                    if (arg2 == null) {
                        // 七牛返回数据为空
                        return;
                    }

                    String responsePath = arg2.getString("path");
                    String responseBaseUrl = arg2.getString("base_url");
                    Logger.e("qiniu","imagePath:\t\t" + responseBaseUrl + responsePath);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

        };

        UpCancellationSignal upCancel = new UpCancellationSignal() {
            public boolean isCancelled() {
                return false;
            }
        };

        // x: 开头的是自定义变量
        Map<String, String> params = new HashMap<String, String>();
        params.put("x:module", module);
        // ftype is sent alongside module as a second custom param.
        params.put("x:ftype", ftype);
        UploadOptions optional = new UploadOptions(params, null, false, upProgress, upCancel);

        // Uses the singleton's manager and the current token.
        token = LoginSession.getQiniuToken();
        if (uploadManager != null && !TextUtils.isEmpty(token)) {
            uploadManager.put(imageBytes, null, token, upCompletion, optional);
        }
    }


    /**
     * 上传单张图片
     *
     * @param bitmap
     * @param callback 上传到服务端进度回调
     */
    public void uploadBitmapWithCallback(final Context context, String module, Bitmap bitmap, final ProgressCallback callback) {
        // When offline this returns after the toast, before onStart, so the callback hears
        // nothing.
        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkConnected) {
            ToastUtil.show(context, context.getResources().getString(R.string.no_network_please_check));
            return;
        }

        if (callback != null) {
            // onStart fires before the token check, so an empty token leaves the caller with
            // onStart and no later callback.
            callback.onStart();
        }
        Logger.e("currentThread","currentThread:start\t" + Thread.currentThread().getName());
        // Reports completedCount, which this method never changes, so the value is whatever the
        // last batch left, or 0.
        UpProgressHandler upProgress = new UpProgressHandler() {
            public void progress(String key, double percent) {
                if (callback != null) {
                    callback.onProgress(completedCount + "");
                }
            }
        };

        UpCompletionHandler upCompletion = new UpCompletionHandler() {
            @Override
            public void complete(String arg0, ResponseInfo info, JSONObject arg2) {
                try {
                    Logger.e("qiniu", "statusCode:\t" + describeError(info.statusCode));
                    Logger.e("currentThread","currentThread:complete:\t" + Thread.currentThread().getName());
                    if (info == null || !info.isOK()) {
                        Logger.e("qiniu", "七牛返回错误");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    if (arg2 == null) {
                        // 七牛返回数据为空
                        Logger.e("qiniu", "七牛返回错误");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    // The callback receives only the path. The id is still read, so a response
                    // without "id" throws and ends in onFailure.
                    String responsePath = arg2.getString("path");
                    String responseBaseUrl = arg2.getString("base_url");
                    Logger.e("qiniu","imagePath:\t\t" + responseBaseUrl + responsePath);
                    String responseId = arg2.getString("id");
                    if (callback != null) {
                        callback.onSuccess(responsePath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                    Logger.e("qiniu","七牛数据解析错误");
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

        };

        UpCancellationSignal upCancel = new UpCancellationSignal() {
            public boolean isCancelled() {
                return false;
            }
        };

        // x: 开头的是自定义变量
        Map<String, String> params = new HashMap<String, String>();
        params.put("x:module", module);
        UploadOptions optional = new UploadOptions(params, null, false, upProgress, upCancel);
        byte[] imageBytes = BitmapUtil.bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);

        token = LoginSession.getQiniuToken();
        if (uploadManager != null && !TextUtils.isEmpty(token)) {
            uploadManager.put(imageBytes, null, token, upCompletion, optional);
        }
    }

    /**
     * 上传多张图片
     *
     * @param imageItemList
     * @param callback
     */
    public void uploadImages(Context context, String module, ArrayList<ImageItem> imageItemList, final ProgressCallback callback) {
        // Counters live on the shared singleton, so starting a new batch resets them for any batch
        // still running.
        completedCount = 0;
        respondedCount = 0;
        try {
            // LinkedHashMap keeps the list's order, which decides the order of the ids returned on
            // success.
            final Map<String, String> maps = new LinkedHashMap<>();
            boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);
            if (!isNetworkConnected) {
                ToastUtil.show(context, context.getResources().getString(R.string.no_network_please_check));
            }
            // An empty or null list returns before onStart, so no callback fires.
            if (ListUtils.getSize(imageItemList) == 0) {
                return;
            }
            if (callback != null) {
                callback.onStart();
            }
            // Seeds each path with the item's current id. Items already from the network keep this
            // id in the final result.
            for (int i = 0; i < imageItemList.size(); i++) {
                maps.put(imageItemList.get(i).path, imageItemList.get(i).id);
            }
            List<ImageItem> items = new ArrayList<>();
            for (ImageItem item : imageItemList) {
                if (!item.isFromNet) {
                    items.add(item);
                }
            }
            // When every item is already on the network, nothing is uploaded and onSuccess gets
            // the existing ids straight away.
            if (ListUtils.getSize(items) == 0) {
                List<String> ids = new ArrayList<>();
                for (String path : maps.keySet()) {
                    ids.add(maps.get(path));
                }
                String idip = StringUtils.listToString(ids);
                if (callback != null) {
                    callback.onSuccess(idip);
                }
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                ImageItem item = items.get(i);
                // total is the number of local items only, while the map also holds the network
                // items, so their kept ids appear in the final list in their original positions.
                uploadIndexed(module, items.size(), item.path, maps, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 上传文件,可监控进度和取消操作 */
    public void uploadWithHandlers(UpProgressHandler upProgress, UpCompletionHandler upCompletion, UpCancellationSignal upCancel, String module, String fileName) {
        // x: 开头的是自定义变量
        Map<String, String> params = new HashMap<String, String>();
        // The caller's handlers see the raw SDK result; no counters or maps are involved.
        params.put("x:module", module);
        UploadOptions optional = new UploadOptions(params, null, false, upProgress, upCancel);
        // With an empty token no put is made and none of the caller's handlers are called.
        token = LoginSession.getQiniuToken();
        if (uploadManager != null && !TextUtils.isEmpty(token)) {
            uploadManager.put(fileName, null, token, upCompletion, optional);
        }
    }

    /**
     * 上传多个文件地址
     *
     * @param module
     * @param pathList
     * @param callback
     */
    public void uploadPaths(Context context, String module, ArrayList<String> pathList, final ProgressCallback callback) {
        completedCount = 0;
        respondedCount = 0;
        try {
            final Map<String, String> maps = new LinkedHashMap<>();
            boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);
            // Offline returns before onStart, so the callback hears nothing.
            if (!isNetworkConnected) {
                ToastUtil.show(context, context.getResources().getString(R.string.no_network_please_check));
                return;
            }
            if (ListUtils.getSize(pathList) == 0) {
                return;
            }
            if (callback != null) {
                callback.onStart();
            }
            for (int i = 0; i < pathList.size(); i++) {
                // Placeholder ids "0" to "n-1" hold each path's position; uploadIndexed replaces
                // each one with the server id when its file completes.
                maps.put(pathList.get(i), "" + i);
            }
            for (int i = 0; i < pathList.size(); i++) {
                String path = pathList.get(i);
                // total is the full list size, so every path must complete successfully before
                // onSuccess fires.
                uploadIndexed(module, pathList.size(), path, maps, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
