/*
 * Hosts a single chat conversation. It reads a ChatInfo from the "chat_info" extra, shows its name
 * in the title bar and places a ChatFragment built from it into fl_content. The activity is
 * registered on the default EventBus from onCreate until onDestroy, so an UpdateUserNameEvent
 * posted elsewhere retitles the bar on the main thread. The title's right icon opens the person
 * detail page only for one-to-one (C2C) conversations.
 */
package com.telvono.jy.ui.im.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.library.common.widget.TitleView
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.ui.im.event.UpdateUserNameEvent
import com.telvono.jy.ui.student.home.PersonDetailActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseActivity() {

    override fun initTitleView() {
        findViewById<TitleView>(R.id.tvTitle).setBackListener()
    }

    override fun initData() {
        initChat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    private fun initChat() {
        // Without extras nothing is set up: the title keeps its layout text and no fragment is
        // added.
        val bundle: Bundle = intent.extras ?: return
        val chatInfo: ChatInfo = bundle.getSerializable("chat_info") as ChatInfo

        findViewById<TitleView>(R.id.tvTitle).setTitleText(chatInfo.chatName)
        findViewById<TitleView>(R.id.tvTitle).setRightImg(R.drawable.ic_action_more, View.OnClickListener {
            if (chatInfo.type == TIMConversationType.C2C){
                PersonDetailActivity.jumpActivity(mContext, chatInfo.id, chatInfo.chatName)
            }
        })

        val fragment = ChatFragment.newInstance(chatInfo)
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of losing it if the activity is recreated.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserNameEvent(event:UpdateUserNameEvent){
        findViewById<TitleView>(R.id.tvTitle).setTitleText(event.remark)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * 聊天页面跳转
         */
        @JvmStatic
        fun jumpActivity(context: Context, info:ChatInfo){
            val intent = Intent(context, ChatActivity::class.java).apply {
                putExtra("chat_info", info)
                // NEW_TASK lets this start from a context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
