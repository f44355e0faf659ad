/*
 * Shows one lesson's details from the intent and links to the class details screen. initTitleView
 * reads the LessonBean, and bindDataToUI, called from initData, shows nothing while mLesson is
 * still null. The lesson stage and progress bar come from the start time and duration compared
 * with the clock, computed once when the data is bound.
 */
package com.telvono.jy.ui.student.grow

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.ClassCourseBean
import com.telvono.jy.bean.LessonBean
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.NoTouchSeekBar

/**
 * 班级课程详情
 */
class ClassListActivity : BaseActivity() {


    var mLesson: LessonBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_grow_class_list
    }


    override fun initTitleView() {
        super.initTitleView()
        // The extra under "serializable" is cast to a non-null LessonBean, so a missing extra
        // makes this cast throw.
        mLesson = intent.extras?.get("serializable") as LessonBean
        findViewById<TitleView>(R.id.titleView).setTitleText("${mLesson!!.roomname}")
        findViewById<TitleView>(R.id.titleView).setBackListener()

    }


    override fun initEvent() {
        super.initEvent()

        val tvApply = findViewById<TextView>(R.id.tv_apply);

        tvApply.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var currentTimeMillis:Long = System.currentTimeMillis()


                // Ignores taps within 1000 ms of the last accepted one, using the time stored for
                // this view; a Checkable view passes every time.
                if ((currentTimeMillis - getLastClickTime(tvApply)) > 1000 || tvApply is Checkable) {
                    setLastClickTime(tvApply,currentTimeMillis)

                    //自己的事件
                    mLesson?.let {

                        // Copies the lesson fields the details screen needs into a new
                        // ClassCourseBean.
                        var bean = ClassCourseBean()
                        bean.id = it.id
                        bean.roomName = it.roomname
                        bean.teacherName = it.teacherName
                        bean.starttime_str = it.starttime_str
                        bean.duration_str = it.duration_str


                        ClassDetailsActivity.jumpActivity(this@ClassListActivity,bean)
                    }
                }
            }
        })



    }

    override fun initData() {
        super.initData()

        bindDataToUI()


    }

    /**
     * 数据绑定到UI
     */

    private fun bindDataToUI() {
        mLesson?.let {
            findViewById<TextView>(R.id.tv_name).text = it.roomname;
            findViewById<TextView>(R.id.tv_teacher).text = getString(R.string.class_course_teacher) + it.teacherName;
            // Only the first ten characters of the start time string are shown; a shorter string
            // makes substring throw.
            findViewById<TextView>(R.id.tv_date).text = getString(R.string.class_course_time) + (it.starttime_str!!.substring(0,10));



            // Current time in seconds minus the start time, so starttime is in seconds and
            // duration must use the same unit for the percent below.
            var elapsed = (System.currentTimeMillis()/1000)-it.starttime //当前时间减开始时间，就是上课时间，如果上课已经过了

            if (elapsed > 0){
                // Share of the duration elapsed, truncated to an int. Example: elapsed 600 and
                // duration 3000 give 20, which is stage 1; elapsed 1800 gives 60, which is stage
                // 2.
                var percent = (elapsed*1.0/it.duration*1.0*100).toInt()

                if (percent in 1..32){
                    findViewById<TextView>(R.id.tvCurrent).text = "1";
                }else if (percent in 33..87){
                    findViewById<TextView>(R.id.tvCurrent).text = "2";
                }else{
                    // Every other percent lands here: above 87, including past 100 once the lesson
                    // has run over. It also covers 0, when less than 1% has elapsed.
                    findViewById<TextView>(R.id.tvCurrent).text = "3";
                }


                findViewById<NoTouchSeekBar>(R.id.seekBar).progress = percent

            }else{
                // Before the start time, both the bar and the stage read zero.
                findViewById<NoTouchSeekBar>(R.id.seekBar).progress = 0
                findViewById<TextView>(R.id.tvCurrent).text = "0";
            }


        }
    }

}
