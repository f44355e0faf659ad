package com.telvono.jy.ui.im.ui.modules.chat

/**
 * 名片消息: the body of a business-card message, sent as JSON in a custom IM message.
 */
data class CustomBusinessCardVo(val identifier: String, val nickName: String, val faceURL: String)
