package com.telvono.jy.comment

/**
 * The yes() branch's value, read back by otherwise().
 */
class TransferData<T>(val data: T) : BooleanExt<T>()
