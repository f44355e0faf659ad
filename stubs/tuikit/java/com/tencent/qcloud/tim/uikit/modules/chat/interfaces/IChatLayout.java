// Stand-in for TUIKit's IChatLayout: what a chat view offers.
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public interface IChatLayout {

    TitleBarLayout getTitleBar();

    ChatInfo getChatInfo();

    void loadMessages();

    void sendMessage(MessageInfo msg, boolean resend);

    void exitChat();
}
