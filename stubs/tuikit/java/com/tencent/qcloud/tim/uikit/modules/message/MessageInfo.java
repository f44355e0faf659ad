// Stand-in for TUIKit's MessageInfo: an IM message as the chat views show it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

public class MessageInfo {

    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 128;

    private final TIMMessage timMessage;
    private boolean group;
    private String groupNameCard = "";

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    /** The message's first part. */
    public TIMElem getElement() {
        return timMessage.getElementCount() == 0 ? null : timMessage.getElement(0);
    }

    public int getMsgType() {
        // Any element that is not custom, images included, counts as text here, unlike TUIKit,
        // which keeps distinct types per kind.
        return getElement() instanceof TIMCustomElem ? MSG_TYPE_CUSTOM : MSG_TYPE_TEXT;
    }

    /** The text of a text message, "" for others. */
    public String getExtra() {
        return getElement() instanceof TIMTextElem ? ((TIMTextElem) getElement()).getText() : "";
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public String getFromUser() {
        return timMessage.getSender();
    }

    public long getMsgTime() {
        return timMessage.timestamp();
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    /** The sender's name in the group. */
    public String getGroupNameCard() {
        return groupNameCard;
    }

    public void setGroupNameCard(String groupNameCard) {
        this.groupNameCard = groupNameCard;
    }
}
