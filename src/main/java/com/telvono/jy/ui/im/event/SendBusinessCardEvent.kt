package com.telvono.jy.ui.im.event

/**
 * 发送名片事件
 */
data class SendBusinessCardEvent(val vo:String)
