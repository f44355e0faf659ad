package com.telvono.jy.http

/**
 * 网络异常
 */
class NetworkException(message: String) : RuntimeException(message)
