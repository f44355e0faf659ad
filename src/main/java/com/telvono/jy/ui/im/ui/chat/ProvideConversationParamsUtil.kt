/*
 * Builds ChatInfo objects for opening a one-to-one or a group conversation.
 */
package com.telvono.jy.ui.im.ui.chat

import android.text.TextUtils

import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/**
 * 会话参数
 */
object ProvideConversationParamsUtil {

    @JvmStatic
    fun provideSingleChatParams(uuId: String, remarkName: String, nickname:String): ChatInfo {
        val chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.C2C
        chatInfo.id = uuId
        // The name falls back from remark to nickname to the id. For example, remark "" and
        // nickname "Lee" give "Lee", and both empty give uuId.
        val chatName = if (!TextUtils.isEmpty(remarkName)) remarkName else if (!TextUtils.isEmpty(nickname)) nickname else uuId
        chatInfo.chatName = chatName
        return chatInfo
    }

    @JvmStatic
    fun provideGroupChatParams(groupId:String, groupName:String): ChatInfo {
        val chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.Group
        chatInfo.id = groupId
        // The group name is used as given, even if empty.
        chatInfo.chatName = groupName
        return chatInfo
    }
}
