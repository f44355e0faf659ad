/*
 * Shows a class's course list by hosting TeacherClassFragment in the fl_content container, built
 * from the classes id passed through start and the fixed argument 2. The title bar offers back
 * navigation and a group icon that opens ClassDeatilActivity for the same id.
 */
package com.telvono.jy.ui.teacher

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.ui.teacher.teacherChat.TeacherClassFragment
import kotlinx.android.synthetic.main.activity_public_course.*

class PublicCourseActivity : BaseActivity() {
    companion object {
        private const val CLASSES_ID = "classes_id"

        @JvmStatic
        fun start(context: Context, classesID: String) {
            val intent = Intent(context, PublicCourseActivity::class.java)
            intent.putExtra(CLASSES_ID, classesID)
            ContextCompat.startActivity(context, intent, null)
        }
    }
    override fun initTitleView() {
        tvTitle.setTitleText(getString(R.string.ui_course))
        tvTitle.setBackListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_public_course
    }

    override fun initView() {
        val cid = intent.getStringExtra(CLASSES_ID)
        // replace swaps out any fragment already in fl_content, and commitAllowingStateLoss lets
        // the commit go through even after state has been saved, at the cost of that change not
        // being restored.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content,TeacherClassFragment.newInstance(cid,2)).commitAllowingStateLoss()
        tvTitle.setRightImg(R.mipmap.ic_action_group,View.OnClickListener {

            ClassDeatilActivity.start(mContext,cid)
        })
    }
}
