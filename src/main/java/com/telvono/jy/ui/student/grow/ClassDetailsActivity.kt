/*
 * Shows one class session's details: the session passed in the launch intent, its enrolled
 * students and its platform name, plus one action button. initData reads the session, fills the
 * screen at once, then starts two requests: one fills the student list, the other refreshes the
 * session's isAllowJoin value and fills in the platform name. The button's label and its click
 * action use the same rules. A status of 2 opens the report page, a status of 1 joins the room,
 * and any other status joins only once the current epoch seconds pass isAllowJoin.
 */
package com.telvono.jy.ui.student.grow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.CameraBean
import com.telvono.jy.bean.ClassCourseBean
import com.telvono.jy.bean.ClassCourseStudentBean
import com.telvono.jy.bean.ClassJoin
import com.telvono.jy.comment.RoomHelper
import com.telvono.jy.common.UserCache
import com.telvono.jy.dialog.CustomProgressDialog
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.grow.adapter.LessonStudentAdapter
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.web_view.WebViewActivitySupper
import kotlinx.android.synthetic.main.activity_grow_class_details.*

class ClassDetailsActivity : BaseActivity() {


    // Created lazily on first use, which is when initView attaches it to the horizontal
    // recyclerView; getClassDetails later replaces its data.
    val mAdapter: LessonStudentAdapter by lazy { LessonStudentAdapter() }
    // Set in initView. The join callbacks and onResume dismiss it.
    private lateinit var customProgressDialog: CustomProgressDialog
    // Read from the intent in initData. The camera-data response later overwrites its isAllowJoin
    // field, so the label and click rules see the newer value.
    var mClassCourseBean: ClassCourseBean? = null

    companion object {
        /**
         * The bean goes under the key "data", which is the key initData reads back.
         */
        fun jumpActivity(context: Context, bean: ClassCourseBean) {
            val intent = Intent(context, ClassDetailsActivity::class.java)
            intent.putExtra("data", bean)
            ContextCompat.startActivity(context, intent, null)
        }
    }
    override fun getContentId(): Int {
        return R.id.loadingView
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_grow_class_details
    }

    override fun initTitleView() {
        super.initTitleView()
        titleView.setTitleText("课程详情")
        titleView.setBackListener()
        titleView.setTitleSrc(R.mipmap.iv_bg_top_4)
    }

    // RoomHelper.initRoom runs here so the room helper is prepared before classJoin can call
    // RoomHelper.joinRoom.
    override fun initView() {
        super.initView()
        RoomHelper.initRoom(this)
        customProgressDialog = CustomProgressDialog(this, R.style.CustomDialog)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
    }

    override fun initEvent() {
        super.initEvent()
        tv_study_report.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // getLastClickTime and setLastClickTime keep a timestamp per view. The Checkable
                // test lets any checkable view through without the timing check.
                val currentTimeMillis = System.currentTimeMillis()
                // ignore repeated clicks within one second
                if (currentTimeMillis - getLastClickTime(tv_study_report) > 1000L
                    || tv_study_report is Checkable
                ) {
                    setLastClickTime(tv_study_report, currentTimeMillis)
                    // The branches are tested in order. When status is neither 2 nor 1, a null
                    // isAllowJoin becomes 0, so any current time passes and the join is attempted.
                    // For example, with isAllowJoin "1000" and a current time of 1500 seconds, the
                    // join is attempted; at 900 seconds a toast is shown instead.
                    if (mClassCourseBean != null && mClassCourseBean?.status == 2) {
                        requestGetReport(mClassCourseBean?.id.toString())
                    } else if (mClassCourseBean != null && mClassCourseBean?.status == 1) {
                        //进入教室
                        mClassCourseBean?.let { classJoin(mActivity, it.id.toInt()) }
                    } else if (System.currentTimeMillis() / 1000 > mClassCourseBean?.isAllowJoin?.toLong() ?: 0L) {
                        //教室未开始
                        mClassCourseBean?.let { classJoin(mActivity, it.id.toInt()) }

                    } else
                        ToastUtil.toastShortMessage("课程未开始")
                }
            }
        })
    }

    // Requests a join for course cid, with the subscription registered through addDisposable. A
    // non-null ClassJoin result is handed to RoomHelper.joinRoom; on an error, the exception
    // message is shown as a toast.
    fun classJoin(mActivity: Activity, cid: Int) {
        addDisposable(
            NetHelper.apiService().classJoin(cid)
                .compose(transformer<ClassJoin>())
                .ioMain()
                .subscribe({
                    // A null result does nothing: no toast, no dismiss and no room join.
                    if (it != null) {
                        ToastUtil.toastLongMessage("正在进入课堂...")
                        customProgressDialog.dismiss()
                        RoomHelper.joinRoom(mActivity, it)
                    }
                }, {
                    customProgressDialog.dismiss()
                    ToastUtil.toastLongMessage(it.message)
                })
        )


    }

    // The extra must be present, because a missing one makes the non-null cast throw. Binding runs
    // before the requests so the screen shows data at once; the camera callback binds again later.
    override fun initData() {
        super.initData()
        //获取课程ID
        mClassCourseBean = intent.extras?.get("data") as ClassCourseBean
        //课程信息
        bindDataToUI()
        //获取课程相关信息
        getClassDetails()
    }

    // Does nothing when no session is set. starttime_str must contain a space and a later colon.
    // For "day 09:30:00", tv_date gets "day" and tv_time gets " 09:30", including the leading
    // space, because the cut starts at the space and ends before the last colon.
    fun bindDataToUI() {
        if (mClassCourseBean != null) {
            tvRootName.text = mClassCourseBean!!.roomName
            tvTeacher.text =
                "授课教师：${mClassCourseBean!!.teacherName}"

            tv_date.text = (mClassCourseBean!!.starttime_str).substring(
                0,
                mClassCourseBean!!.starttime_str.indexOf(" ")
            )
            tv_time.text =
                (mClassCourseBean!!.starttime_str).substring(
                    mClassCourseBean!!.starttime_str.indexOf(
                        " "
                    ), mClassCourseBean!!.starttime_str.lastIndexOf(":")
                )
            tv_duration.text = mClassCourseBean!!.duration_str
            // The labels match the click branches in initEvent, so the button's text and its
            // action come from the same status and isAllowJoin rules.
            if (mClassCourseBean!!.status== 2)
                tv_study_report.text = "教学报告"
            else if (mClassCourseBean!!.status== 1)
                tv_study_report.text = "进入教室"
            else {
                Log.e("111",(System.currentTimeMillis()/1000).toString()+"  "+mClassCourseBean?.isAllowJoin?.toLong().toString())
                // This is the same epoch-seconds rule as the click handler: a null isAllowJoin
                // counts as 0 and gives the "enter classroom" label.
                if (System.currentTimeMillis() / 1000 > mClassCourseBean?.isAllowJoin?.toLong() ?: 0L) {
                    //教室未开始
                    tv_study_report.text = "进入教室"

                }
                else
                    tv_study_report.text = "课程未开始"

            }
        }

    }

    // Closes the progress dialog if it is still showing, for example when the user comes back to
    // this screen.
    override fun onResume() {
        super.onResume()
        customProgressDialog?.let {
            if (it.isShowing()) {
                it.dismiss()
            }
        }
    }

    /**
     * 获取课程内容
     */
    private fun getClassDetails() {
        // The two requests below run independently, and each one ends with showLoadSuccess or
        // showLoadFailed. Whichever callback finishes last decides the final loading state.
        showLoading()
        mClassCourseBean?.let {
            //获取学生名单
            HttpUtils.enqueue(
                HttpUtils.getApi()
                    .getClassDetail(it.id.toString()), object : ResultDataCallback(this, false) {
                    override fun onResult(resultBean: ResultBean?, signature: String?) {
                        if (resultBean != null) {
                            // Only entries with role 2 are kept, and their count fills the
                            // class_meber_student_title format string, followed by a colon.
                            var data: List<ClassCourseStudentBean> =
                                resultBean.getListData("list", ClassCourseStudentBean::class.java)
                            var newData = ArrayList<ClassCourseStudentBean>()
                            for (index in 0 until data.size) {
                                if (data[index].role == 2)
                                    newData.add(data[index])
                            }
                            tv_student_count.text =
                                String.format(getString(R.string.class_meber_student_title), newData.size)+":"
                            Log.e("111111", newData.size.toString())
                            mAdapter.setNewData(newData)
                            showLoadSuccess()
                        }

                    }

                    override fun onError(error: String?) {
                        showLoadFailed()
                    }

                }
            )

            //课分布方式 和能不能进入教室
            HttpUtils.enqueue(
                HttpUtils.getApi()
                    .getCameraData(it.id.toString()), object : ResultDataCallback(this, false) {
                    override fun onResult(resultBean: ResultBean?, signature: String?) {
                        if (resultBean != null) {
                            // The raw data payload is parsed as a JSON object to read the nested
                            // course fields that are not mapped to a bean.
                            var jsonObject: JsonObject =
                                Gson().fromJson(resultBean.data, JsonObject::class.java)
                            if (jsonObject.has("course")) {
                                //是否能进入教室
                                // A JSON string or number is stored as its text; JSON null stays null.
                                mClassCourseBean?.isAllowJoin = (
                                    jsonObject.getAsJsonObject("course").get("isAllowJoin")?.takeUnless { it.isJsonNull }?.asString
                                )
                                // Binding again updates the button label with the isAllowJoin
                                // value just read.
                                bindDataToUI()
                                Log.e("111111", jsonObject.getAsJsonObject("course").get("isAllowJoin").toString())
                                // The platform name comes from the cameraList entry whose id
                                // equals course.camera; the first match wins. With no match, or
                                // when either field is missing, tv_platform keeps its current
                                // text.
                                if (jsonObject["course"].asJsonObject.has("camera") && jsonObject.has("cameraList")) {
                                    var cameraId = jsonObject["course"].asJsonObject["camera"].asInt
                                    val cameraList: List<CameraBean> =
                                        resultBean.getListData("cameraList", CameraBean::class.java)
                                    for (index in 0 until cameraList.size) {
                                        if (cameraList[index].id == cameraId) {
                                            tv_platform.text = cameraList[index].name
                                            break
                                        }
                                    }
                                }
                            }
                            // Success is shown even when the payload has no "course" object.
                            showLoadSuccess()
                        }
                    }

                    override fun onError(error: String?) {
                        showLoadFailed()
                    }

                }
            )

        }

    }

    /**
     * 查看课程报告
     */
    fun requestGetReport(cid: String) {
        // Opens the report page in a web view, passing the course id and the current user's token
        // as query parameters.
        WebViewActivitySupper.start(
            this, "课程报告", "https://www.course-server.example//class/course/report?cid=${cid}&Authorization=${
                UserCache.getInstance().currentUserToken
            }"
        )

    }
}
