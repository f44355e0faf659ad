/*
 * Chat screen layout that inflates a message list, an input bar, notice areas and a
 * voice-recording overlay into itself, then exposes them through getters. All three constructors
 * go through initViews, which finds the child views and then calls the protected init hook. It has
 * no title bar, so getTitleBar returns null. Loading, sending, exiting, setParentLayout and
 * initDefault are empty here, so they do nothing unless a subclass overrides them.
 */
package com.telvono.jy.ui.im.ui.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.telvono.jy.R;

/**
 * 聊天界面布局，主要包含消息列表和消息输入，不带标题栏
 */
public class CustomChatLayoutUI extends LinearLayoutCompat implements IChatLayout {

    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    private NoticeLayout mNoticeLayout;

    /**
     * Set only through setChatInfo, so getChatInfo returns null until that is called.
     */
    private ChatInfo mChatInfo;

    protected View mRecordingGroup;
    protected ImageView mRecordingIcon;
    protected TextView mRecordingTips;

    protected NoticeLayout mGroupApplyLayout;

    public CustomChatLayoutUI(Context context) {
        super(context);
        initViews();
    }

    public CustomChatLayoutUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomChatLayoutUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this layout as root attaches the inflated views as children, so the
        // lookups below search that tree and yield null for any id the layout lacks.
        inflate(getContext(), R.layout.custom_chat_layout, this);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
        mRecordingGroup = findViewById(R.id.voice_recording_view);
        mRecordingIcon = findViewById(R.id.recording_icon);
        mRecordingTips = findViewById(R.id.recording_tips);
        mGroupApplyLayout = findViewById(R.id.chat_group_apply_layout);
        mNoticeLayout = findViewById(R.id.chat_notice_layout);

        // init runs last so that overrides can use the views found above. Because it runs from the
        // constructor, a subclass's field initializers have not run yet when it executes.
        init();
    }

    public void setParentLayout(Object parent) {

    }


    @Override
    public TitleBarLayout getTitleBar() {
        // Callers of the IChatLayout interface must cope with a null title bar from this layout.
        return null;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public NoticeLayout getNoticeLayout() {
        return mNoticeLayout;
    }
    @Override
    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    public void setChatInfo(ChatInfo mChatInfo) {
        this.mChatInfo = mChatInfo;
    }

    public void initDefault() {


    }

    /**
     * Extension hook invoked at the end of initViews; it does nothing in this class.
     */
    protected void init() {

    }

    @Override
    public void loadMessages() {

    }

    @Override
    public void sendMessage(MessageInfo msg, boolean resend) {

    }

    @Override
    public void exitChat() {

    }
}
