/*
 * Wraps one user profile; user stays null until assigned, while the nested profile's fields
 * default to zero or empty strings.
 */
package com.telvono.jy.bean

class UserInfoBean {
    var user: UserBean? = null

    class UserBean {
        var id = 0
        var uuid: String = ""
        var phone: String = ""
        var name: String = ""
        var sex = 0
        var content: String = ""
        var avatar: String = ""
        var registerTime = 0
        var birthday: String = ""
        var address: String = ""
        var registerTimeStr: String = ""
    }
}
