/*
 * yes wraps its block's result only when true; otherwise returns that result or runs its fallback.
 */
@file:JvmName("BooleanExtKt")

package com.telvono.jy.comment

inline fun <T> Boolean.yes(block: () -> T) = when {
    this -> TransferData(block())
    else -> Otherwise
}

inline fun <T> BooleanExt<T>.otherwise(block: () -> T): T {
    return when (this) {
        is Otherwise -> block()
        is TransferData -> this.data
    }
}
