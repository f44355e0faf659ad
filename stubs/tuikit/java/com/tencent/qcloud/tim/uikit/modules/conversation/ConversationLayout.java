// Stand-in for TUIKit's ConversationLayout: the logged-in user's conversations from the IM SDK,
// named by friend remark, nickname or group name, refreshed when messages are sent or read.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationLayout extends FrameLayout {

    private final ConversationListLayout list;
    private final IMEventListener refresher = new IMEventListener() {
        @Override
        public void onRefreshConversation(List<TIMConversation> conversations) {
            refreshConversation();
        }
    };

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ConversationListLayout(context);
        addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Loads the conversations and follows their changes. */
    public void initDefault() {
        TUIKit.addIMEventListener(refresher);
        refreshConversation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TUIKit.removeIMEventListener(refresher);
    }

    public ConversationListLayout getConversationList() {
        return list;
    }

    /** Pins the conversation, or unpins a pinned one. */
    public void setConversationTop(int position, ConversationInfo info) {
        conversation(info).setTop(!info.isTop());
        refreshConversation();
    }

    public void deleteConversation(int position, ConversationInfo info) {
        TIMManager.getInstance().deleteConversation(
                info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, info.getId());
        refreshConversation();
    }

    private static TIMConversation conversation(ConversationInfo info) {
        return TIMManager.getInstance().getConversation(
                info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C, info.getId());
    }

    public void refreshConversation() {
        Map<String, String> names = new HashMap<>();
        List<String> peers = new ArrayList<>();
        List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        for (TIMConversation c : conversations) {
            peers.add(c.getPeer());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(peers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                for (TIMUserProfile p : profiles) {
                    names.put(p.getIdentifier(), p.getNickName());
                }
            }
        });
        List<TIMFriend> friends = TIMFriendshipManager.getInstance().queryFriendList();
        for (TIMFriend f : friends == null ? new ArrayList<TIMFriend>() : friends) {
            if (f.getRemark() != null && !f.getRemark().isEmpty()) {
                names.put(f.getIdentifier(), f.getRemark());
            }
        }
        List<ConversationInfo> infos = new ArrayList<>();
        for (TIMConversation c : conversations) {
            ConversationInfo info = new ConversationInfo();
            info.setId(c.getPeer());
            info.setGroup(c.getType() == TIMConversationType.Group);
            String name = info.isGroup() ? c.getGroupName() : names.get(c.getPeer());
            info.setTitle(name == null || name.isEmpty() ? c.getPeer() : name);
            info.setTop(c.isTop());
            info.setUnRead(c.getUnreadMessageNum());
            TIMMessage last = c.getLastMsg();
            if (last != null) {
                info.setLastMessageTime(last.timestamp());
                info.setLastMessage(summary(last));
            }
            infos.add(info);
        }
        infos.sort(Comparator.comparing(ConversationInfo::isTop).reversed()
                .thenComparing(Comparator.comparingLong(ConversationInfo::getLastMessageTime).reversed()));
        list.setData(infos);
    }

    private static String summary(TIMMessage msg) {
        if (msg.getElementCount() > 0 && msg.getElement(0) instanceof TIMTextElem) {
            return ((TIMTextElem) msg.getElement(0)).getText();
        }
        // Any first element other than text or custom gives an empty summary here. TUIKit shows a
        // bracketed label for each message type, for example for an image or a voice message.
        return msg.getElementCount() > 0 && msg.getElement(0) instanceof TIMCustomElem ? "[自定义消息]" : "";
    }
}
