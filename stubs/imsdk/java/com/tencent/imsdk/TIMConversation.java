// Stand-in for the Tencent IM SDK's TIMConversation: the logged-in user's conversation with a user
// or a group, read from and sent through the in-memory IM cloud (IMCloud).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {

    /** The SDK's code for a call made while no one is logged in, or a send the service refused. */
    public static final int ERR_SEND_FAILED = 6014;

    private final String owner;
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public String getGroupName() {
        return type == TIMConversationType.Group ? IMCloud.groupName(peer) : "";
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        String error = IMCloud.deliver(owner, type, peer, msg);
        if (error != null) {
            callBack.onError(ERR_SEND_FAILED, error);
            return;
        }
        callBack.onSuccess(msg);
        // The sender's own listeners hear of the message here, which the SDK's onNewMessages does
        // not do for a message this device sent itself.
        TIMManager.getInstance().notifyMessages(Collections.singletonList(msg));
    }

    private List<TIMMessage> messages() {
        synchronized (IMCloud.class) {
            IMCloud.Conv c = IMCloud.conv(owner, type, peer, false);
            return c == null ? new ArrayList<>() : new ArrayList<>(c.messages);
        }
    }

    /** Up to count messages sent before lastMsg (or the newest when it is null), oldest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> all = messages();
        int end = lastMsg == null ? all.size() : Math.max(all.indexOf(lastMsg), 0);
        callBack.onSuccess(new ArrayList<>(all.subList(Math.max(0, end - count), end)));
    }

    public TIMMessage getLastMsg() {
        List<TIMMessage> all = messages();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public long getUnreadMessageNum() {
        synchronized (IMCloud.class) {
            IMCloud.Conv c = IMCloud.conv(owner, type, peer, false);
            return c == null ? 0 : c.unread;
        }
    }

    /** Marks the whole conversation read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        // lastRead is ignored in this stub and the unread count always drops to 0, while the SDK
        // marks read only the messages up to lastRead.
        synchronized (IMCloud.class) {
            IMCloud.Conv c = IMCloud.conv(owner, type, peer, false);
            if (c != null) {
                c.unread = 0;
            }
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
        // Listeners get an empty list on every read here, while the SDK's onNewMessages reports
        // only newly arrived messages.
        TIMManager.getInstance().notifyMessages(new ArrayList<>());
    }

    public boolean isTop() {
        synchronized (IMCloud.class) {
            IMCloud.Conv c = IMCloud.conv(owner, type, peer, false);
            return c != null && c.top;
        }
    }

    /** Pins the conversation to the top of the user's list, or unpins it. */
    public void setTop(boolean top) {
        IMCloud.conv(owner, type, peer, true).top = top;
    }
}
