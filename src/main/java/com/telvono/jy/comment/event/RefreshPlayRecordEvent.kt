package com.telvono.jy.comment.event

/**
 * 更新播放记录
 */
class RefreshPlayRecordEvent
