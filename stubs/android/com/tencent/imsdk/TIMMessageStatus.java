// Stand-in for the Tencent IM SDK's TIMMessageStatus (com.tencent.imsdk), which is not served here.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted, HasRevoked
}
