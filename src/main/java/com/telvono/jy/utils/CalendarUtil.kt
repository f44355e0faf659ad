/*
 * Counts the days of a month by moving a cleared Calendar to that month's first day and reading
 * its actual maximum day of month.
 */
package com.telvono.jy.utils

import java.util.Calendar

object CalendarUtil {

    /** 某月的天数: month is 1 to 12, e.g. (2024, 2) gives 29. */
    @JvmStatic
    fun getMonthDaysCount(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
