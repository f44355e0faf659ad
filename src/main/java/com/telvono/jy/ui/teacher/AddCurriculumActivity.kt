/*
 * Shows a form on which a teacher creates a lesson for one class and submits it to the server. The
 * flow runs from start() through initView, which builds the duration and on-stage-count bottom
 * dialogs. initData then loads the count choices and a suggested name, and initEvent wires every
 * click. The picker listeners keep hour, min and people_num current; the confirm buttons copy
 * their labels into the form, and add() sends their showId values. The start time comes from a
 * TimePickerDialog whose result arrives in onDateSet and is kept in start_time as whole seconds.
 */
package com.telvono.jy.ui.teacher

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.CameraBean
import com.telvono.jy.bean.Pickers
import com.telvono.jy.bean.PreViewBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.common.UserCache
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.utils.IMEUtils
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.PickerScrollView
import kotlinx.android.synthetic.main.activity_add_curriculum.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The activity implements OnDateSetListener itself, so the time picker built in showTime reports
 * the chosen moment straight to onDateSet.
 */
class AddCurriculumActivity : BaseActivity(), OnDateSetListener {

    companion object {
        private const val CLASSES_ID = "classes_id"
        @JvmStatic
        fun start(context: Context, classId: String) {
            val intent = Intent(context, AddCurriculumActivity::class.java)
            intent.putExtra(CLASSES_ID, classId)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_curriculum
    }

    override fun initTitleView() {
        titleView.setTitleText(getString(R.string.curriculum_add))
    }

    /**
     * sf fills tvtime with the date part and mf fills start_hh with the time of day; both use the
     * device's default locale and time zone.
     */
    private val sf = SimpleDateFormat("yyyy-MM-dd")
    private val mf = SimpleDateFormat("HH:mm:ss")
    var timeDialog: UtilDialog? = null
    private var numDialog: UtilDialog? = null
    var cancle:TextView? = null
    var time_cancle:TextView? = null
    var config:TextView? = null
    var time_config:TextView? = null
    var picker:PickerScrollView? = null
    var pickerhour:PickerScrollView? = null
    var pickermin:PickerScrollView? = null


    /**
     * This field gets an empty ArrayList in initView, while the count picker actually receives its
     * data from getNum.
     */
    private var list: List<Pickers>? = null
    private var list_hour: MutableList<Pickers> ?= null
    private var list_min: MutableList<Pickers>?= null

    /**
     * initView sets defaults: hour and min match index 0 of their lists, which are also the
     * selected rows, so confirming without scrolling gives 0 hours and 5 minutes. people_num is a
     * fixed default until the count picker fires onSelect.
     */
    private lateinit var people_num: Pickers
    private lateinit var hour:Pickers
    private lateinit var min:Pickers


    private var classId = ""

    override fun initView() {
        timeDialog = UtilDialog(this, R.layout.dialog_time, "BOTTOM")
        time_cancle = timeDialog?.findViewById(R.id.cancle)
        time_config = timeDialog?.findViewById(R.id.ok)
        list_hour = ArrayList()
        // Hour choices run from 0 to 2 hours; each showId is in seconds (e.g. 2 hours is 7200).
        list_hour?.add(Pickers("0小时","0"))
        list_hour?.add(Pickers("1小时","3600"))
        list_hour?.add(Pickers("2小时","7200"))
        list_min = ArrayList()
        // Minute choices run from 5 to 55 in steps of 5, also in seconds (e.g. 30 minutes is
        // 1800).
        list_min?.add(Pickers("5分钟","300"))
        list_min?.add(Pickers("10分钟","600"))
        list_min?.add(Pickers("15分钟","900"))
        list_min?.add(Pickers("20分钟","1200"))
        list_min?.add(Pickers("25分钟","1500"))
        list_min?.add(Pickers("30分钟","1800"))
        list_min?.add(Pickers("35分钟","2100"))
        list_min?.add(Pickers("40分钟","2400"))
        list_min?.add(Pickers("45分钟","2700"))
        list_min?.add(Pickers("50分钟","3000"))
        list_min?.add(Pickers("55分钟","3300"))

        pickerhour = timeDialog?.findViewById(R.id.picker_hours)
        pickerhour?.setData(list_hour)
        pickerhour?.setSelected(0)

        pickermin = timeDialog?.findViewById(R.id.picker_min)
        pickermin?.setData(list_min)
        pickermin?.setSelected(0)

        numDialog = UtilDialog(this, R.layout.dialog_student_num, "BOTTOM")
        cancle = numDialog?.findViewById(R.id.cancle)
        config = numDialog?.findViewById(R.id.ok)
        list = ArrayList()
        picker = numDialog?.findViewById(R.id.picker)
        // The count picker has no data yet; getNum fills it when its request returns.
        picker?.setSelected(0)

        people_num = Pickers("1v1","1")
        hour = Pickers("0小时","0")
        min = Pickers("5分钟","300")

        // The avatar and name come from the cached user, falling back to an empty string when a
        // field is missing.
        var userCache = UserCache.getInstance().userCache
        if (userCache != null) {
            PicassoLoadHelper.displayAvatarImage(
                userCache?.getUserCacheInfo()?.avatar?:""
                , icon)
            teacher_name.text = userCache?.getUserCacheInfo()?.name?:""
        }
    }

    override fun initData() {
        // classId has to be read before getPreview, which sends it with the preview request.
        classId = intent.getStringExtra(CLASSES_ID)
        getNum()
        getPreview()
    }

    override fun initEvent() {
        titleView.setBackListener()

        // each of these click handlers ignores repeated clicks within 1000 ms
        time.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A tap is ignored if it comes within 1000 ms of the last accepted one on the same
            // view, unless the view is Checkable; the same guard is repeated for long_time, ll_num
            // and submit.
            if (currentTimeMillis - getLastClickTime(time) > 1000L || time is Checkable) {
                setLastClickTime(time, currentTimeMillis)
                showTime()
            }
        }

        long_time.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(long_time) > 1000L || long_time is Checkable) {
                setLastClickTime(long_time, currentTimeMillis)
                timeDialog?.show()
            }
        }

        time_config?.setOnClickListener (object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The text shown is the two labels joined together, e.g. "1小时" + "30分钟". Only the
                // display uses the labels; add() sends the showId values.
                long_time.text = (hour.showConetnt + min.showConetnt)
                timeDialog?.dismiss()
            }
        })

        time_cancle?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                timeDialog?.dismiss()
            }
        })

        cancle?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                numDialog?.dismiss()
            }
        })

        config?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only the label is shown here; add() submits people_num.showId.
                tv_num.text = people_num.showConetnt
                numDialog?.dismiss()
            }
        })
        picker?.setOnSelectListener(object : PickerScrollView.onSelectListener{
            override fun onSelect(pickers: Pickers?) {
                // The !! means a null selection from the picker throws here. The hour and minute
                // listeners below do the same.
                people_num = pickers!!
            }

        })
        pickerhour?.setOnSelectListener(object : PickerScrollView.onSelectListener{
            override fun onSelect(pickers: Pickers?) {
                hour = pickers!!
            }

        })
        pickermin?.setOnSelectListener(object : PickerScrollView.onSelectListener{
            override fun onSelect(pickers: Pickers?) {
                min = pickers!!
            }

        })
        ll_num.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(ll_num) > 1000L || ll_num is Checkable) {
                setLastClickTime(ll_num, currentTimeMillis)
                numDialog?.show()
            }
        }

        submit.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(submit) > 1000L || submit is Checkable) {
                setLastClickTime(submit, currentTimeMillis)
                add()
            }
        }
    }

    /**
     * A new dialog is built on each call. Its minimum is the current time, so earlier moments
     * cannot be picked, and Type.ALL asks for both date and time.
     */
    fun showTime() {
        mDialogAll = TimePickerDialog.Builder()
            .setCallBack(this)
            .setCancelStringId("取消")
            .setSureStringId("确认")
            .setTitleStringId("开课时间")
            .setCyclic(false)
            .setMinMillseconds(System.currentTimeMillis())
            .setThemeColor(resources.getColor(R.color.color_F1921D))
            .setType(Type.ALL)
            .setWheelItemTextSize(15)
            .build()
        mDialogAll?.show(supportFragmentManager, "abc")
    }

    private fun getDateToString(time: Long): String {
        var d = Date(time)
        return sf.format(d)
    }

    private var mDialogAll: TimePickerDialog? = null
    var start_time:Long? = null
    /**
     * The date and time of day are split across two labels. start_time keeps whole seconds, e.g.
     * 1,700,000,000,123 ms becomes 1,700,000,000.
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        tvtime.text = getDateToString(millseconds)
        var d = Date(millseconds)
        start_hh.text = mf.format(d)

        start_time = millseconds/1000
    }

    /**
     * The fields are checked in this order: name, start time, duration, on-stage count. The first
     * empty one shows a toast and nothing is sent. start_time is set in the same onDateSet call
     * that fills tvtime, so a non-empty tvtime means start_time is present.
     */
    fun add(){
        if (et_name.text.trim().toString() == ""){
            ToastUtils.getInstance().showToast("请输入课节名称")
        }else if (tvtime.text.trim().toString() == ""){
            ToastUtils.getInstance().showToast("请选择开课时间")
        }else if (long_time.text.trim().toString() == ""){
            ToastUtils.getInstance().showToast("请选择开课时长")
        }else if (tv_num.text.trim().toString() == ""){
            ToastUtils.getInstance().showToast("请选择台上人数")
        }else{
            var api=HttpUtils.getApi()

            // The duration sent is the sum of the two showIds in seconds, e.g. 3600 + 1800 = 5400;
            // the start time is sent as the seconds value in start_time.
            HttpUtils.enqueue(api.create(classId,et_name.text.trim().toString(),start_time.toString(), (hour.showId.toInt()+min.showId.toInt()).toString(),people_num.showId),
                object : ResultDataCallback(this@AddCurriculumActivity, true) {
                    override fun onResult(result: ResultBean?, msg: String?) {
                        // Whatever the result, the callback closes the current activity through
                        // mActivityManager.
                        mActivityManager.finishActivity()
                    }
                })
        }
    }

    /**
     * Asks the server for a suggested lesson for this class id and puts its name into et_name; a
     * missing name passes null to setText.
     */
    private fun getPreview(){
        var api= HttpUtils.getApi()

        HttpUtils.enqueue(api.createPreview(classId),
            object : ResultDataCallback(this@AddCurriculumActivity, true) {
                override fun onResult(result: ResultBean?, msg: String?) {
                    var obj = result?.getObjData(PreViewBean::class.java)
                    et_name.setText(obj?.name?:null)
                }
            })
    }

    /**
     * Each camera entry becomes a choice with its name as the label and its id as the showId. A
     * null result gives a null list to setData.
     */
    private fun getNum(){
        var api= HttpUtils.getApi()
        HttpUtils.enqueue(api.cameraList(),
            object : ResultDataCallback(this@AddCurriculumActivity, true) {
                override fun onResult(result: ResultBean?, msg: String?) {
                    val data = result?.getListData(CameraBean::class.java)
                    val list = data?.let {
                        data.map { p->
                            Pickers(p.name,p.id.toString())
                        }
                    }
                    picker?.setData(list)
                }
            })
    }

    /**
     * The soft keyboard is hidden whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        IMEUtils.hideSoftInput(this@AddCurriculumActivity)
    }
}
