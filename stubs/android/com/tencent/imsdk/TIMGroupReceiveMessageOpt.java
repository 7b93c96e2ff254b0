// Stand-in for the Tencent IM SDK's TIMGroupReceiveMessageOpt (com.tencent.imsdk), which is not served here.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
