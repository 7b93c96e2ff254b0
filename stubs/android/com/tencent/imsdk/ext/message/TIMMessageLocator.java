// Stand-in for the Tencent IM SDK's TIMMessageLocator (com.tencent.imsdk.ext.message), which is not
// served here. It names one message by its unique id.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {

    final long uniqueId;

    TIMMessageLocator(long uniqueId) {
        this.uniqueId = uniqueId;
    }
}
