// Stand-in for the Tencent IM SDK's TIMConversationType (com.tencent.imsdk), which is not served here.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
