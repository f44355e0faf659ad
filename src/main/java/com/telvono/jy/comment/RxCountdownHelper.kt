/*
 * Counts down 60 seconds on a TextView after calling onSendMsg, then calls onComplete.
 */
package com.telvono.jy.comment

import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 验证码倒计时: shows the seconds left on the view, then calls onComplete.
 */
object RxCountdownHelper {

    private const val COUNT_DOWN_SECONDS = 60L

    @JvmStatic
    fun startCountDown(view: TextView, callBack: RxCountDownCallBack) {
        callBack.onSendMsg()
        // intervalRange emits 0 to 60 (61 values), the first at once, and the map turns them into
        // 60, 59, ... 0, so the view ends on "0s" before onComplete.
        Observable.intervalRange(0, COUNT_DOWN_SECONDS + 1, 0, 1, TimeUnit.SECONDS)
            .map { COUNT_DOWN_SECONDS - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ time ->
                view.text = "${time}s"
                callBack.onCountDown(time)
            }, {}, { callBack.onComplete() })
    }
}
