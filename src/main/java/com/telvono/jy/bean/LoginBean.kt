package com.telvono.jy.bean

/**
 * The default on token lets LoginBean() be built without arguments.
 */
data class LoginBean(
        var token: String = "",
)
