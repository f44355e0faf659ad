package com.telvono.jy.ui.im.event

/**
 * 修改备注名成功事件
 */
data class UpdateUserNameEvent(val remark:String)
