/*
 * Groups the app's compile-time constants, such as string keys, request and message codes, and
 * language option codes, and adds one helper that builds a random image address.
 */
package com.telvono.jy.common

import java.util.Locale

object Constants {


    const val AUTHORITIES = "com.edu.provider"

    const val REQUEST_CODE_CHOOSE = 1021

    const val MSG_LOAD_DATA = 0x0001

    const val MSG_LOAD_SUCCESS = 0x0002

    const val MSG_LOAD_FAILED = 0x0003

    const val MULTI_ITEM_TITLE = 0x0000

    const val USER_ACCOUNT = "user_account"

    const val USER_PASSWORD = "user_password"

    const val USER_IS_USE_EYE = "is_use_eye"

    const val CHAT_INFO = "chat_info"

    /**
     * 跟群聊天 班级id
     */
    const val CHAT_CLASSES_ID = "chat_classes_id"

    /**
     * 跟群聊天 角色role
     */
    const val CHAT_CLASSES_ROLE = "chat_classes_role"


    /**
     * 本地语言设置的存储键
     */
    const val LANGUAGE_TAG = "local_language"

    /** 默认使用系统语言 */
    const val LANGUAGE_DEFAULT = 0
    /** 繁体中文 */
    const val LANGUAGE_TW = 1
    /** 英语 */
    const val LANGUAGE_EN = 2
    /** 西班牙语 */
    const val LANGUAGE_ES = 3
    /** 日语 */
    const val LANGUAGE_JA = 4

    const val SDKAPPID = 0

    /***
     * 生成随机图片地址
     */
    fun getRandomImage() : String {
        // Math.random() returns a value in [0, 1), so num ranges from 0 to 99999. For example,
        // 0.123456 × 100000 truncates to 12345.
        val num = (Math.random() * 100000).toInt()
        // A fixed locale keeps the %d output independent of the device's default locale.
        return String.format(
            Locale.CHINA,
            "https://www.thiswaifudoesnotexist.net/example-%d.jpg",
            num
        )
    }
}
