// Stand-in for the Tencent IM SDK's TIMImageType (com.tencent.imsdk), which is not served here.
// The order gives the message format's "Type" values 1, 2, 3 (ordinal + 1).
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Large, Thumb
}
