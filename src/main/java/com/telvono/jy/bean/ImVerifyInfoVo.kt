/*
 * Carries an app id, user signature and uuid; every parameter has a default, so it can be built
 * without arguments.
 */
package com.telvono.jy.bean

data class ImVerifyInfoVo(
    var appid: Int = 0,
    var userSig: String = "",
    var uuid: String = ""
)
