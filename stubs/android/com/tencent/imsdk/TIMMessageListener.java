// Stand-in for the Tencent IM SDK's TIMMessageListener (com.tencent.imsdk), which is not served here.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Called on the main thread with the messages that arrived from other users. */
    boolean onNewMessages(List<TIMMessage> messages);
}
