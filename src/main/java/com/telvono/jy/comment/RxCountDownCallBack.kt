/*
 * Listener with two required callbacks and an onCountDown tick whose default does nothing.
 */
package com.telvono.jy.comment

interface RxCountDownCallBack {
    fun onComplete()
    fun onSendMsg()
    fun onCountDown(time:Long){
    }
}
