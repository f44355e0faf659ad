package com.tencent.qcloud.tim.uikit.utils;

/**
 * 申请添加好友成功的消息
 */
public class ApplyFriendEvent {
}
