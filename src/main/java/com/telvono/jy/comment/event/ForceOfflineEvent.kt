package com.telvono.jy.comment.event

/**
 * 强制下线
 */
class ForceOfflineEvent;
