// Stand-in for the Tencent IM SDK's TIMOfflinePushListener (com.tencent.imsdk), which is not served here.
package com.tencent.imsdk;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
