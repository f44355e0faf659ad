// Stand-in for the Tencent IM SDK's TIMMessageListener: told of messages sent or read in this process.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
