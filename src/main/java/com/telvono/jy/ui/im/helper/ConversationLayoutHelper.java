/*
 * Sets fixed sizes for the top, bottom and date text of each conversation list item, plus an
 * avatar radius, through one stateless static method.
 */
package com.telvono.jy.ui.im.helper;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;

/**
 * 会话页面样式自定义类
 *
 */
public class ConversationLayoutHelper {

    public static void customizeConversation(ConversationLayout layout) {
        // ConversationListLayout 列表布局 关键代码
        ConversationListLayout listLayout = layout.getConversationList();
        listLayout.setItemTopTextSize(16);
        listLayout.setItemBottomTextSize(12);
        listLayout.setItemDateTextSize(10);
        listLayout.setItemAvatarRadius(80);
    }
}
