// Stand-in for the Tencent IM SDK's TIMMessageExt (com.tencent.imsdk.ext.message), which is not served here.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {

    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(message.getMsgUniqueId());
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && locator.uniqueId == message.getMsgUniqueId();
    }
}
