package com.telvono.jy.comment.event

/**
 * 刷新地址列表
 */
class RefreshAddressListEvent;
