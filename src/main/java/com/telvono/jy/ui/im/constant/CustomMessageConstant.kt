/*
 * Holds three JSON version values (1 to 3) and seven video call action codes (0 to 6), plus -1 for
 * an unknown action.
 */
package com.telvono.jy.ui.im.constant

/**
 * 通信用协议常量
 */
object CustomMessageConstant {

    const val JSON_VERSION_1_HELLOTIM = 1

    const val JSON_VERSION_2_ONLY_IOS_TRTC = 2

    const val JSON_VERSION_3_ANDROID_IOS_TRTC = 3

    const val VIDEO_CALL_ACTION_DIALING = 0

    const val VIDEO_CALL_ACTION_SPONSOR_CANCEL = 1

    const val VIDEO_CALL_ACTION_REJECT = 2

    const val VIDEO_CALL_ACTION_SPONSOR_TIMEOUT = 3

    const val VIDEO_CALL_ACTION_ACCEPTED = 4

    const val VIDEO_CALL_ACTION_HANGUP = 5

    const val VIDEO_CALL_ACTION_LINE_BUSY = 6

    const val VIDEO_CALL_ACTION_UNKNOWN = -1

}
