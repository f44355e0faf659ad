// Stand-in for TUIKit's ChatManagerKit: loads and sends the messages of the current chat through
// the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatManagerKit {

    private ChatInfo currentChatInfo;

    public ChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }

    public void setCurrentChatInfo(ChatInfo info) {
        currentChatInfo = info;
    }

    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(currentChatInfo.getType(), currentChatInfo.getId());
    }

    private MessageInfo info(TIMMessage msg) {
        MessageInfo info = new MessageInfo(msg);
        if (currentChatInfo.getType() == TIMConversationType.Group) {
            info.setGroup(true);
            TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(msg.getSender()), false,
                    new TIMValueCallBack<List<TIMUserProfile>>() {
                        @Override
                        public void onError(int code, String desc) {
                        }

                        @Override
                        public void onSuccess(List<TIMUserProfile> profiles) {
                            if (!profiles.isEmpty()) {
                                info.setGroupNameCard(profiles.get(0).getNickName());
                            }
                        }
                    });
        }
        return info;
    }

    /** The chat's messages, oldest first; they count as read from now on. */
    public List<MessageInfo> loadMessages() {
        List<MessageInfo> infos = new ArrayList<>();
        if (currentChatInfo == null) {
            return infos;
        }
        TIMConversation conversation = conversation();
        // Fetches every message of the conversation in one call, unlike TUIKit, which loads a chat
        // in pages of 20 messages and fetches more as the user scrolls up.
        conversation.getMessage(Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                for (TIMMessage msg : msgs) {
                    infos.add(info(msg));
                }
            }
        });
        if (conversation.getUnreadMessageNum() > 0) {
            conversation.setReadMessage(null, null);
        }
        return infos;
    }

    public void sendMessage(MessageInfo msg, IUIKitCallBack callBack) {
        conversation().sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("ChatManagerKit", code, desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                callBack.onSuccess(info(sent));
            }
        });
    }
}
