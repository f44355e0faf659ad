/*
 * Lets a teacher edit a class description. start passes the class id under "class_id", the text
 * field keeps a live character counter, and the title bar's complete button sends the trimmed
 * text. The update goes through HttpUtils with the field type "desc", and the activity closes once
 * the callback delivers a result.
 */
package com.telvono.jy.ui.teacher

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.http.HttpUtils
import kotlinx.android.synthetic.main.activity_class_introduce.*

class ClassIntroduceActivity : BaseActivity() {
    companion object {

        fun start(context: Context, classId: String) {
            val intent = Intent(context, ClassIntroduceActivity::class.java)
            intent.putExtra("class_id", classId)
            ContextCompat.startActivity(context, intent, null)
        }
    }
    // Stays empty until initTitleView copies the "class_id" extra into it; classUpdate sends
    // whatever value it holds at the time of the click.
    private var classId = ""
    override fun initTitleView() {

        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.class_introduction))
        titleView.setRightTv( getString(R.string.complete), View.OnClickListener {
            // Blank or whitespace-only input shows a toast and sends nothing; otherwise the
            // trimmed text is the value that is sent.
            if (et_content.text.trim().toString() != ""){
                classUpdate("desc", et_content.text.trim().toString())
            }else{
                ToastUtils.getInstance().showToast("请填写班级描述")
            }
        })
        classId = intent.getStringExtra("class_id")
        titleView.setBackListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_class_introduce
    }

    override fun initEvent() {

        et_content.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    // Shows the current length against 400, for example "12/400". It is updated on
                    // each edit, so it keeps the layout's initial text until the first change.
                    num.text = "${et_content.length()}/400"
            }

        })
    }
    // 修改班级
    private fun classUpdate(type:String,name:String){
        // The request pairs classId with a field type and a value; onResult only finishes the
        // activity and changes no local state.
        HttpUtils.enqueue(HttpUtils.getApi().classUpdate(classId,type,name),object:ResultDataCallback(this,true){
            override fun onResult(bean: ResultBean?, msg: String?) {
                finish()
            }
        })
    }
}
