/*
 * Collects the settings for assigning a homework (deadline, scoring scheme, chosen students and a
 * public flag) and posts them together with the class data passed in through start. initView reads
 * the intent extras and finds the checkboxes inside the score dialog, and initEvent wires clicks
 * through one shared debounced listener. Picking a time fills tvTime, a score checkbox sets type
 * and tvScore, and the student picker's result fills ids; pushWork reads all of these when it
 * sends. initEvent only attaches the dialog listeners if initView has already run, since those
 * views stay null until then.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.widget.TitleView
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.UtilDialog
import com.telvono.jy.utils.lastClickTime
import kotlinx.android.synthetic.main.activity_homework_setting.*
import java.text.SimpleDateFormat
import java.util.Date

class HomeworkSettingActivity : BaseActivity(), OnDateSetListener {

    /**
     * Pattern used both for the text shown in tvTime and for the time that pushWork sends, so
     * changing it changes the request too.
     */
    private val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    override fun getLayoutId(): Int {
        return R.layout.activity_homework_setting
    }

    /**
     * Called when the picker is confirmed; the chosen instant is formatted with sf in the default
     * time zone.
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        tvTime.text = getDateToString(millseconds)
    }

    private fun getDateToString(time: Long): String {
        val d = Date(time)
        return sf.format(d)
    }

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this@HomeworkSettingActivity, R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.homework_setting))
        titleView.setBackListener()
    }

    /**
     * Rebuilt on every showTime call rather than reused.
     */
    private var mDialogAll: TimePickerDialog? = null
    private var utilDialog: UtilDialog? = null
    /**
     * Views inside utilDialog's layout, null until initView has looked them up.
     */
    var no_score: CheckBox? = null
    var percentile: CheckBox? = null
    var ten: CheckBox? = null
    var other: CheckBox? = null
    var dialog_close: ImageView? = null

    /**
     * Chosen students as returned in the "student" extra; stays empty until a result arrives.
     */
    var ids: String = ""
    private var classTitle = ""
    private var cid: String = ""
    private var classContent = ""
    private var json = ""
    override fun initView() {
        // Missing extras become empty strings, so pushWork never sends null for these.
        cid = intent.getStringExtra(CLASSES_ID) ?: ""
        classTitle = intent.getStringExtra(CLASSES_TITLE) ?: ""
        classContent = intent.getStringExtra(CLASSES_CONTENT) ?: ""
        json = intent.getStringExtra(CLASSES_JSON) ?: ""
        utilDialog = UtilDialog(this@HomeworkSettingActivity, R.layout.dialog_sore)

        no_score = utilDialog?.findViewById(R.id.no_score)

        percentile = utilDialog?.findViewById(R.id.percentile)

        ten = utilDialog?.findViewById(R.id.ten)

        other = utilDialog?.findViewById(R.id.other)

        dialog_close = utilDialog?.findViewById(R.id.dialog_close)
    }

    override fun initEvent() {

        config?.setOnClickListener(mBtnListener)
        tvTime?.setOnClickListener(mBtnListener)
        rlscore?.setOnClickListener(mBtnListener)
        dialog_close?.setOnClickListener(mBtnListener)
        // The four listeners act as a radio group: checking one clears the other three and closes
        // the dialog. Unchecking does nothing, so type keeps its last value.
        no_score?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tvScore.text = "不评分"
                percentile?.isChecked = false
                ten?.isChecked = false
                other?.isChecked = false
                type = 0
                utilDialog?.dismiss()
            }
        }
        ten?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tvScore.text = "十分制"
                no_score?.isChecked = false
                percentile?.isChecked = false
                other?.isChecked = false
                type = 2
                utilDialog?.dismiss()
            }
        }
        percentile?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tvScore.text = "百分制"
                no_score?.isChecked = false
                ten?.isChecked = false
                other?.isChecked = false
                type = 1
                utilDialog?.dismiss()
            }
        }
        other?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tvScore.text = "等第制"
                no_score?.isChecked = false
                ten?.isChecked = false
                percentile?.isChecked = false
                type = 3
                utilDialog?.dismiss()
            }
        }
        rlchose?.setOnClickListener(mBtnListener)

    }

    /**
     * Scoring code sent by pushWork: 0 for no_score, 1 for percentile, 2 for ten, 3 for other. It
     * stays 0 when no box has been checked.
     */
    internal var type: Int = 0
    internal var public: Int = 0
    /**
     * Matches on resultCode 101 alone, whatever the requestCode; rlchose launches with request
     * 1000. tvStudent changes only when data is present, while ids falls back to empty when data
     * is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            101 -> {
                if (data != null)
                    tvStudent.text = "已选择${data.getStringExtra("size")}人"
                ids = data?.getStringExtra("student") ?: ""
            }
        }
    }

    fun showTime() {
        // pushWork reads p_c again when it sends, so a later toggle still counts.
        this.public = if (p_c.isChecked) {
            1
        } else {
            0
        }

        // setMinMillseconds with the current time keeps past instants out of the wheels. Since the
        // dialog is built on each tap, that minimum is the moment of the tap.
        mDialogAll = TimePickerDialog.Builder()
                .setCallBack(this@HomeworkSettingActivity)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.color_F1921D))
                .setType(Type.ALL)
                .setWheelItemTextSize(15)
                .build()

        // Shown as a fragment under the tag "abc".
        mDialogAll?.show(supportFragmentManager, "abc")
    }


    fun pushWork() {
        // The time is sent as the trimmed tvTime text, in the sf pattern. ids is empty when no
        // students have been chosen. public follows p_c as it is now.
        this.public = if (p_c.isChecked) 1 else 0
        // Arguments go in the order title, time, content, class id, type, public, json, ids. On a
        // result, a toast is shown and the activity is closed through mActivityManager.
        HttpUtils.enqueue(HttpUtils.getApi().pushWork(classTitle, tvTime.text.trim().toString(), classContent, cid, type, this.public, json, ids),
                object : ResultDataCallback(this@HomeworkSettingActivity, true) {
                    override fun onResult(bean: ResultBean?, msg: String?) {
                        ToastUtil.toastShortMessage("作业布置成功")
                        mActivityManager.finishActivity()
                    }
                })
    }

    /**
     * 点击监听器
     */
    private val mBtnListener = View.OnClickListener {
        // ignore repeated clicks on the same view within one second
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable views skip the time check and always pass. Other views need more than 1000 ms
        // since their last accepted click: with taps at 0 and 800 ms, the second is dropped, and a
        // tap at 1200 ms passes. lastClickTime is updated only when a click is accepted, so a
        // dropped tap does not restart the wait.
        if (currentTimeMillis - it.lastClickTime > 1000L || it is Checkable) {
            it.lastClickTime = currentTimeMillis
            when (it.id) {
                R.id.config -> {
                    pushWork()
                }
                R.id.tvTime -> {
                    showTime()
                }
                R.id.rlscore -> {
                    utilDialog?.show()
                }
                R.id.dialog_close -> {
                    utilDialog?.dismiss()
                }
                // The picker gets the class id under "class_id", and its answer comes back through
                // onActivityResult.
                R.id.rlchose -> {
                    val intent = Intent(this@HomeworkSettingActivity, HomeworkChoseStudentActivity::class.java)
                    intent.putExtra("class_id", cid)
                    startActivityForResult(intent, 1000)
                }
            }
        }
    }

    companion object {

        private const val CLASSES_ID = "classes_id"

        @JvmStatic
        fun start(context: Context, classId: String, classesTitle: String, classesContent: String, classes_json: String) {
            val intent = Intent(context, HomeworkSettingActivity::class.java)
            intent.putExtra(CLASSES_ID, classId)
            intent.putExtra(CLASSES_TITLE, classesTitle)
            intent.putExtra(CLASSES_CONTENT, classesContent)
            intent.putExtra(CLASSES_JSON, classes_json)
            ContextCompat.startActivity(context, intent, null)
        }

        /**
         * start and initView must both use these constants, or the values will not be found and
         * initView will fall back to empty strings.
         */
        private const val CLASSES_TITLE = "classes_title"
        private const val CLASSES_CONTENT = "classes_content"
        private const val CLASSES_JSON = "classes_json"
    }
}
