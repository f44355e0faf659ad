/*
 * Mutable holder for a file name and a time value, both strings.
 */
package com.telvono.jy.bean

class DataCommonBean {
    var fileName:String = ""
    var dataTime:String = ""
}
