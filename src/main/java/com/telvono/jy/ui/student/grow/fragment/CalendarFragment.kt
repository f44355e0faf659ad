/*
 * Shows a month calendar of class courses, with the course list for the selected day below it. At
 * startup and on every month change, getClassCourse requests that month's date range from the API.
 * It marks each returned day on the CalendarView with its course count and caches that day's
 * course list in mCurrentMonthData. onCalendarSelect then fills the date headers and shows the
 * selected day's cached list, or the empty state, so it must run after the month's data has been
 * stored. The header buttons page between months and expand or shrink the CalendarLayout.
 */
package com.telvono.jy.ui.student.grow.fragment

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.ClassCourseBean
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.student.grow.ClassDetailsActivity
import com.telvono.jy.ui.student.grow.adapter.CalendarClassListAdapter
import com.telvono.jy.utils.CalendarUtil
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.multiple_status_view.CustomEmptyEntity
import java.text.ParseException
import java.text.SimpleDateFormat

class CalendarFragment : BaseFragment(), CalendarView.OnCalendarSelectListener,
    CalendarView.OnMonthChangeListener {

    companion object {
        /**
         * Stores the title in the arguments bundle under "title"; nothing in this class reads it
         * back.
         */
        fun newInstance(title: String): CalendarFragment {
            val bundle = Bundle()
            bundle.putString("title", title)
            val fragment = CalendarFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built on first access, which happens in initRecyclerviewAdapter during initView, using the
     * fragment's context at that moment.
     */
    private val adapter: CalendarClassListAdapter by lazy {
        CalendarClassListAdapter(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_grow_calenda
    }

    override fun getContentId(): Int {
        return R.id.recyclerView
    }

    override fun getCustomEmpty(): CustomEmptyEntity {
        return CustomEmptyEntity(R.mipmap.ic_calendar_empty, R.string.calendar_empty)
    }

    override fun initView(view: View) {
        initRecyclerviewAdapter()
    }

    // Each button ignores repeated clicks within one second
    override fun initEvent() {
        val ivLeft = requireView().findViewById<ImageView>(R.id.iv_left)
        ivLeft.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivLeft.getLastClickTime() > 1000L || ivLeft is Checkable) {
                ivLeft.setLastClickTime(currentTimeMillis)
                requireView().findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            }
        }

        val ivRight = requireView().findViewById<ImageView>(R.id.iv_right)
        ivRight.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivRight.getLastClickTime() > 1000L || ivRight is Checkable) {
                ivRight.setLastClickTime(currentTimeMillis)
                requireView().findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            }
        }

        val ivExpand = requireView().findViewById<ImageView>(R.id.iv_expand)
        ivExpand.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The expand button flips the CalendarLayout state, so two quick taps would undo each
            // other without the one-second guard.
            if (currentTimeMillis - ivExpand.getLastClickTime() > 1000L || ivExpand is Checkable) {
                ivExpand.setLastClickTime(currentTimeMillis)
                if (requireView().findViewById<CalendarLayout>(R.id.calendarLayout).isExpand) {
                    requireView().findViewById<CalendarLayout>(R.id.calendarLayout).shrink()
                } else {
                    requireView().findViewById<CalendarLayout>(R.id.calendarLayout).expand()
                }
            }
        }
    }

    /**
     * initCalendar runs first so the headers and listeners are in place before the current month's
     * courses are requested.
     */
    override fun initData() {
        super.initData()
        initCalendar()
        getClassCourse(
            requireView().findViewById<CalendarView>(R.id.calendarView).curYear,
            requireView().findViewById<CalendarView>(R.id.calendarView).curMonth
        )
    }

    private fun initRecyclerviewAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Each row's data is cast to ClassCourseBean and handed to ClassDetailsActivity; context!!
        // throws if the fragment is detached when the click arrives.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ClassCourseBean
            ClassDetailsActivity.jumpActivity(context!!, bean)
        }
    }

    private fun initCalendar() {
        requireView().findViewById<TextView>(R.id.tv_year_month).text =
            requireView().findViewById<CalendarView>(R.id.calendarView).curYear.toString() + "-" +
                    requireView().findViewById<CalendarView>(R.id.calendarView).curMonth.toString()
        // The month and day are not zero-padded here, for example 2024-3-5; this string is only
        // for display and the weekday lookup, not for the cache key.
        var mDate = requireView().findViewById<CalendarView>(R.id.calendarView).curYear.toString() +
                "-" + requireView().findViewById<CalendarView>(R.id.calendarView).curMonth.toString() +
                "-" + requireView().findViewById<CalendarView>(R.id.calendarView).curDay.toString()
        mDate += " " + getWeek(mDate)
        requireView().findViewById<TextView>(R.id.tv_date).text = mDate
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnMonthChangeListener(this)
        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnCalendarSelectListener(this)
        // The expand icon is turned 180 degrees in month view and back to 0 in week view, so it
        // reflects the current mode.
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnViewChangeListener { isMonthView ->
            if (isMonthView) {
                requireView().findViewById<ImageView>(R.id.iv_expand).rotation = 180F
            } else {
                requireView().findViewById<ImageView>(R.id.iv_expand).rotation = 0F
            }
        }
    }

    /**
     * Builds the first and last day of the month as yyyy-MM-dd. For example, year 2024 and month 3
     * give start 2024-03-01 and end 2024-03-N, where N is CalendarUtil's day count for that month.
     * Only the month is padded, because the start day is fixed at 01 and the last day of any month
     * has two digits.
     */
    private fun getClassCourse(year: Int, month: Int) {
        showLoading()
        val dayMaxCount: Int = CalendarUtil.getMonthDaysCount(year, month)
        val start_time: String =
            year.toString() + (if (month < 10) "-0" + month.toString() else "-$month") + "-01"
        val end_time: String =
            year.toString() + (if (month < 10) "-0" + month.toString() else "-$month") + "-$dayMaxCount"
        HttpUtils.enqueue(HttpUtils.getApi().getClassCourse(start_time, end_time), object :
            ResultDataCallback(context, true) {
            // A null result leaves the current view unchanged. Null data shows the empty state.
            // Otherwise data is read as a JSON object keyed by date string, each value holding a
            // num count and a list of courses.
            override fun onResult(result: ResultBean?, msg: String?) {
                if (result != null) {
                    if (result.data != null) {
                        val gson = Gson()
                        val jsonObject: JsonObject =
                            gson.fromJson(result.data, JsonObject::class.java)
                        val dataIterator = jsonObject.keySet().iterator()
                        val map: MutableMap<String, Calendar> = HashMap()
                        while (dataIterator.hasNext()) {
                            val key = dataIterator.next()
                            val dateValue = jsonObject[key].asJsonObject
                            val numbers = dateValue["num"].asInt
                            // Takes everything after the eighth character as the day, so a key
                            // such as 2024-03-05 gives 5. The year and month come from the
                            // request, not from the key.
                            val day = key.substring(8).toInt()
                            val calendar = getSchemeCalendar(
                                year,
                                month,
                                day,
                                "${numbers}节课"
                            )
                            // Scheme marks are keyed by the library Calendar's string form, and
                            // the whole set is applied in one setSchemeDate call below.
                            map[calendar.toString()] = calendar
                            val type = object :
                                TypeToken<List<ClassCourseBean>>() {}.type
                            // The raw date key is cached unchanged, so lookups in onCalendarSelect
                            // only hit if the server's keys use the same padded yyyy-MM-dd form.
                            mCurrentMonthData[key] =
                                gson.fromJson(
                                    dateValue["list"].asJsonArray,
                                    type
                                )
                        }
                        if (!map.isEmpty()) {
                            requireView().findViewById<CalendarView>(R.id.calendarView)
                                .setSchemeDate(map)
                        }
                        isLoaded = true
                        // Refreshes the list for whichever day the calendar already has selected,
                        // because selection events fired before loading found an empty cache.
                        onCalendarSelect(requireView().findViewById<CalendarView>(R.id.calendarView).selectedCalendar, true)
                    } else {
                        showEmpty()
                    }
                }
            }

            override fun onError(msg: String?) {
                showEmpty()
            }
        })
    }

    /**
     * Set true once a month's response has been parsed, and reset to false in onMonthChange before
     * the next request.
     */
    var isLoaded: Boolean = false

    /**
     * Builds a marked calendar day with one fixed scheme color; the private overload below takes
     * the color as a parameter instead.
     */
    internal fun getSchemeCalendar(year: Int, month: Int, day: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = -0x123a93
        calendar.scheme = text
        return calendar
    }

    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }

    /**
     * Also called directly after a month loads, not only by the CalendarView. If calendar is null,
     * the headers show the text "null" and the list is left unchanged.
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        var mDate = calendar?.year.toString() + "-" + calendar?.month.toString() + "-" +
                calendar?.day.toString()
        mDate += " " + getWeek(mDate)
        requireView().findViewById<TextView>(R.id.tv_date).text = mDate
        requireView().findViewById<TextView>(R.id.tv_year_month).text =
            calendar?.year.toString() + "-" + calendar?.month.toString()
        if (calendar != null) {
            // Key in yyyy-MM-dd form, as used by mCurrentMonthData
            val date: String = calendar.year.toString() +
                    if (calendar.month < 10) {
                        "-0" + calendar.month.toString()
                    } else {
                        "-" + calendar.month.toString()
                    } +
                    "-" + (if (calendar.day < 10) {
                "0" + calendar.day
            } else {
                calendar.day
            })

            // A missing key and an empty list both end in the empty state; a non-empty list
            // replaces the adapter data with a mutable copy.
            if (mCurrentMonthData.containsKey(date)) {
                val data = mCurrentMonthData[date]!!.toMutableList()
                if (data.size > 0) {
                    adapter.setNewData(data)
                    showLoadSuccess()
                } else {
                    showEmpty()
                }
            } else {
                showEmpty()
            }
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    /**
     * Clears the previous month's cache before fetching, so a selection made while loading finds
     * no entries and shows empty rather than stale courses.
     */
    override fun onMonthChange(year: Int, month: Int) {
        requireView().findViewById<TextView>(R.id.tv_year_month).text =
            year.toString() + "-" + month.toString()
        isLoaded = false
        mCurrentMonthData.clear()
        showLoading()
        getClassCourse(year, month)
    }

    /**
     * Returns one of seven fixed weekday labels, chosen by DAY_OF_WEEK, where 1 is Sunday and 7 is
     * Saturday. The parse accepts unpadded input such as 2024-3-5.
     */
    fun getWeek(time: String): String? {
        var Week = ""
        val format = SimpleDateFormat("yyyy-MM-dd")
        val c = java.util.Calendar.getInstance()
        try {
            // If parsing fails, c keeps the current time, so the label shown is today's weekday,
            // not the requested one.
            c.time = format.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if (c[java.util.Calendar.DAY_OF_WEEK] == 1) {
            Week += "星期日"
        }
        if (c[java.util.Calendar.DAY_OF_WEEK] == 2) {
            Week += "星期一"
        }
        if (c[java.util.Calendar.DAY_OF_WEEK] == 3) {
            Week += "星期二"
        }
        if (c[java.util.Calendar.DAY_OF_WEEK] == 4) {
            Week += "星期三"
        }
        if (c[java.util.Calendar.DAY_OF_WEEK] == 5) {
            Week += "星期四"
        }
        if (c[java.util.Calendar.DAY_OF_WEEK] == 6) {
            Week += "星期五"
        }
        if (c[java.util.Calendar.DAY_OF_WEEK] == 7) {
            Week += "星期六"
        }
        return Week
    }

    /**
     * Holds the courses for each day of the loaded month, keyed by yyyy-MM-dd. getClassCourse
     * fills it, onCalendarSelect reads it and onMonthChange clears it.
     */
    var mCurrentMonthData: MutableMap<String, List<ClassCourseBean>> = HashMap()
}
