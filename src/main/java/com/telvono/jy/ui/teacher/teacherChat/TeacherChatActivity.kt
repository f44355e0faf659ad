/*
 * Shows a teacher's class chat screen from a TeacherChatParams passed in the launching Intent. The
 * title shows the group name, and the right icon opens the class detail screen for the same
 * classId. initView builds three fragments: the chat gets the whole params, and the task and class
 * fragments get only classId and role. A BaseTabFragmentAdapter puts them in a ViewPager, and the
 * TabLayout is tied to that pager. The tab titles in strings must stay in the same order as
 * fragmentList.
 */
package com.telvono.jy.ui.teacher.teacherChat

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.eduhdsdk.viewutils.EyeProtectionUtil
import com.google.android.material.tabs.TabLayout
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.base.BaseTabFragmentAdapter
import com.telvono.jy.bean.TeacherChatParams
import com.telvono.jy.comment.Otherwise
import com.telvono.jy.comment.TransferData
import com.telvono.jy.ui.teacher.ClassDeatilActivity

/**
 * 老师的聊天界面
 */
class TeacherChatActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context:Context,vo: TeacherChatParams){
            val intent = Intent(context, TeacherChatActivity::class.java)
            intent.putExtra(TEACHER_PARAMS,vo)
            ContextCompat.startActivity(context, intent, null)

        }
        private val TEACHER_PARAMS = "teacher_params"
    }
    /**
     * Assigned only inside initView's run block, so it stays uninitialised when the Intent carries
     * no params.
     */
    private lateinit var adapter: BaseTabFragmentAdapter
    //定义一个数组，填充要显示的标签标题
    private var strings = arrayOf("聊天", "作业", "课程")
    //初始化 Fragment 集合
    private val fragmentList = ArrayList<Fragment>()
    override fun initTitleView() {
        findViewById<TitleView>(R.id.titleView).setBackListener()
    }

    override fun initView() {
      // Fragments and tabs are built only when the extra exists.
      if (intent.hasExtra(TEACHER_PARAMS)){
          val params = intent.getParcelableExtra<TeacherChatParams>(TEACHER_PARAMS)
          findViewById<TitleView>(R.id.titleView).setTitleText(params.groupName)
          val result = params?.run {
              //班级id
              val classId = this.classId
              //初始化要显示的Fragment
              fragmentList.add(TeacherChatFragment.newInstance(this))
              fragmentList.add(TeacherTaskFragment.newInstance(classId,this.role))
              fragmentList.add(TeacherClassFragment.newInstance(classId,this.role))
              adapter = BaseTabFragmentAdapter(supportFragmentManager, fragmentList, strings.toList())
              findViewById<ViewPager>(R.id.viewPager).adapter = adapter
              // Links the tabs to the pager, so choosing a tab changes the page and swiping
              // changes the selected tab.
              findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
              //设置班级信息
              findViewById<TitleView>(R.id.titleView).setRightImg(R.mipmap.ic_action_group, View.OnClickListener {
                  ClassDeatilActivity.start(mContext, classId)
              })
          }
          TransferData(result)
      } else {
          Otherwise
      }
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation.
        EyeProtectionUtil.openSuspensionWindow(this,false)
    }
    override fun getLayoutId(): Int = R.layout.activity_teacher_chat
}
