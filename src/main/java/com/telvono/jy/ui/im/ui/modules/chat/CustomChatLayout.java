/*
 * Binds the chat screen's views to one ChatManagerKit. Setting the chat info points the manager at
 * that conversation and loads its messages. Typed input goes out through sendMessage, and a sent
 * message is added to the list only after the manager reports success. Errors from sending are
 * shown as a short toast.
 */
package com.telvono.jy.ui.im.ui.modules.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * 聊天界面: the chat's messages and input, loaded and sent through the chat manager.
 */
public class CustomChatLayout extends CustomChatLayoutUI {

    private final ChatManagerKit mChatManager = new ChatManagerKit();

    public CustomChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatManagerKit getChatManager() {
        return mChatManager;
    }

    /**
     * Text typed in the input is sent as a message.
     */
    @Override
    public void initDefault() {
        getInputLayout().setMessageHandler(msg -> sendMessage(msg, false));
    }

    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        super.setChatInfo(chatInfo);
        // The manager must know the conversation before loadMessages runs, so these two calls stay
        // in this order.
        mChatManager.setCurrentChatInfo(chatInfo);
        loadMessages();
    }

    @Override
    public void loadMessages() {
        getMessageLayout().setMessages(mChatManager.loadMessages());
    }

    @Override
    public void sendMessage(MessageInfo msg, boolean resend) {
        mChatManager.sendMessage(msg, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The callback's data is cast to MessageInfo, so the manager must pass back the
                // sent message here.
                getMessageLayout().addMessage((MessageInfo) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage(errMsg);
            }
        });
    }
}
