package com.telvono.jy.common

/**
 * 订单状态
 */
object OrderConstants {
    /**待支付*/
    const val PAY = 0

    /**待发货*/
    const val SHIP_MENT = 1

    /**已发货*/
    const val RECEIVED = 2

    /**已完成*/
    const val COMPLETED = 3

    /**已关闭*/
    const val CLOSE = 4

    /**已取消*/
    const val CANCEL = 5
}
