/*
 * Holds one friend record; every field has a default (empty string, -1 or 0), so the class can be
 * built with no arguments.
 */
package com.telvono.jy.bean

data class AddFriendVo (
 var address : String? ="",
 var avatar : String? = "",
 var birthday : String? = "",
 var content : String? = "",
 var friendType : Int?= -1,
 var id : Int? = -1,
 var name : String ? = "",
 var phone : String? = "",
 var registerTime : Int = 0,
 var registerTimeStr : String? = "",
 var sex : Int? = -1,
 var uuid : String? = ""
)
