/*
 * Hosts the group chat for a class. It reads TeacherChatParams from its arguments, asks
 * ProvideConversationParamsUtil for group chat params built from groupId and groupName, and embeds
 * a ChatFragment that also gets role and classId. The chat view itself lives in that child
 * fragment.
 */
package com.telvono.jy.ui.teacher.teacherChat

import android.view.View
import androidx.core.os.bundleOf
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.TeacherChatParams
import com.telvono.jy.ui.im.ui.chat.ChatFragment
import com.telvono.jy.ui.im.ui.chat.ProvideConversationParamsUtil

/**
 * 老师的聊天界面
 */
class TeacherChatFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_teacher_chat
    companion object {
        private val CHAT_PARAM = "chat_param"
        /**
         * Keeps the params in the arguments Bundle, so they remain available if the system
         * recreates the fragment.
         */
        fun newInstance(vo: TeacherChatParams) = TeacherChatFragment().apply {
            arguments = bundleOf(CHAT_PARAM to vo)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        arguments?.let {
            // With no arguments or no parcelable under CHAT_PARAM, no child chat is added.
            it.getParcelable<TeacherChatParams>(CHAT_PARAM)?.run {
                val groupId = this.groupId
                val groupName = this.groupName
                val classId =  this.classId
                val role =  this.role
                val chatParams =  ProvideConversationParamsUtil.provideGroupChatParams(groupId, groupName)
                val fragment = ChatFragment.newInstance(chatParams,role,classId)

                // replace puts one ChatFragment in fl_content instead of stacking them.
                // commitAllowingStateLoss lets the commit go ahead even after state has been
                // saved.
                childFragmentManager.beginTransaction().replace(R.id.fl_content, fragment)
                    .commitAllowingStateLoss()
            }
        }
    }

}
