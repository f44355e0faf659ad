/*
 * Mutable holder for one Long duration, starting at zero.
 */
package com.telvono.jy.bean

class VoicePlayBean {
    var duration:Long = 0
}
