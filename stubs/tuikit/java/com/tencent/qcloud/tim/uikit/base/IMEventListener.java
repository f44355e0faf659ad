// Stand-in for TUIKit's IMEventListener: the IM events an app may override.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * TUIKit's also has connection and expired-signature callbacks.
 */
public abstract class IMEventListener {

    /** The account logged in on another device. */
    public void onForceOffline() {
    }

    /** Messages were sent or read; an empty list when only read state changed. */
    public void onNewMessages(List<TIMMessage> msgs) {
    }

    /** The logged-in user's conversations changed. */
    public void onRefreshConversation(List<TIMConversation> conversations) {
    }
}
