/*
 * Mutable holder of app version data, including whether updating is forced.
 */
package com.telvono.jy.bean

class AppVersionBean {

    var versionName: String = ""
    var versionNum: Int = 0
    var isForceUp: Boolean = false
    var appUrl: String = ""

}
