/*
 * Sends a report about a group. start passes the class id and name as extras, initView shows the
 * name, and the confirm button submits the typed text. The click handler throttles taps, hides the
 * keyboard and calls report, which rejects blank text and otherwise posts the content, the class
 * id and "0" through HttpUtils, then shows a toast and closes on result.
 */
package com.telvono.jy.ui.teacher

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.Checkable
import androidx.core.content.ContextCompat
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.utils.lastClickTime
import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : BaseActivity() {
    companion object {
        private const val CLASSES_ID = "classes_id"
        private const val CLASSES_NAME = "classes_name"


        @JvmStatic
        fun start(context: Context, classId: String, className: String) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra(CLASSES_ID, classId)
            intent.putExtra(CLASSES_NAME, className)
            ContextCompat.startActivity(context, intent, null)
        }
    }
    // Filled in by initView from the extras set by start; classId is sent with the report and
    // className is only displayed.
    var classId = ""
    var className = ""
    override fun initTitleView() {
        titleView.setTitleText("举报群组")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }
    override fun initView() {
        classId = intent.getStringExtra(CLASSES_ID)
        className=intent.getStringExtra(CLASSES_NAME)
        name.text=className
    }
    override fun initEvent() {
        config.setOnClickListener {
            // 防止重复点击，两次点击间隔需大于1秒
            val currentTimeMillis = System.currentTimeMillis()
            // A tap passes only when more than 1000 ms have gone by since the last accepted tap
            // stored on the view. For example, a tap at 1500 ms after one at 800 ms is dropped. A
            // Checkable view always passes.
            if (currentTimeMillis - config.lastClickTime > 1000L || config is Checkable) {
                config.lastClickTime = currentTimeMillis
                val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(et_content.windowToken, 0)
                report()
            }
        }
    }

   fun  report(){
        val content=et_content!!.getText().toString()
        // Whitespace-only text counts as empty. The check uses the trimmed text, but the request
        // sends the untrimmed text.
        if (content.trim()==""){
            ToastUtil.toastLongMessage("请填写举报内容")
            return
        }
        HttpUtils.enqueue(HttpUtils.getApi().report(et_content.text.toString(),classId,"0"),object: ResultDataCallback(this,true){
            override fun onResult(bean: ResultBean?, msg: String?) {
                ToastUtil.toastLongMessage("举报成功")
                finish()
            }
        })
    }
}
