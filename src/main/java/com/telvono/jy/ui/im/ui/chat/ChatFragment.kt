/*
 * Shows one conversation in a CustomChatLayout, set up from the arguments that newInstance packs
 * into a Bundle. Each onResume re-reads those arguments, reinitialises the layout and hands it to
 * ChatLayoutHelper with the class role and id, so setup repeats every time the fragment returns to
 * the foreground. While the fragment is registered on the default EventBus, each
 * SendBusinessCardEvent becomes a custom message sent through the same layout. onPause stops audio
 * playback, and onDestroy leaves the chat and unregisters.
 */
package com.telvono.jy.ui.im.ui.chat

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.telvono.jy.MainApp
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.ui.im.event.SendBusinessCardEvent
import com.telvono.jy.ui.im.helper.ChatLayoutHelper
import com.telvono.jy.ui.im.ui.modules.chat.CustomChatLayout
import com.telvono.jy.ui.student.home.PersonDetailActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatFragment : BaseFragment() {

    private var mChatInfo: ChatInfo? = null
    private var mChatLayout: CustomChatLayout? =null
    private var mClassesId = ""
    /**
     * 2 is the same default role that newInstance uses and that onResume falls back to when the
     * argument is absent.
     */
    private var mClassesRole = 2

    override fun getLayoutId(): Int {
        return R.layout.chat_fragment
    }

    override fun getContentId(): Int {
        return R.id.custom_chat_layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The check stops a second registration if onActivityCreated runs again for this instance,
        // which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    private fun initView() {
        mChatLayout = mRootView?.findViewById(R.id.custom_chat_layout)
        mChatLayout?.initDefault()
        mChatLayout?.chatInfo = mChatInfo
        mChatLayout?.messageLayout?.onItemClickListener = object : MessageLayout.OnItemClickListener {
            // The popup menu is given position - 1, one less than the position reported here.
            override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
                //长按消息体
                mChatLayout?.messageLayout?.showItemPopMenu(position - 1, messageInfo, view)
            }

            override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo?) {
                messageInfo?.let {
                    //只响应对方的消息头像
                    if (!it.isSelf) {
                        // In groups the name passed is the sender's group name card (empty if
                        // null); in one-to-one chats it is the conversation name.
                        if (it.isGroup) {
                            PersonDetailActivity.jumpActivity(MainApp.instance(), it.fromUser, it.groupNameCard?: "")
                        } else {
                            PersonDetailActivity.jumpActivity(MainApp.instance(), it.fromUser, mChatInfo?.chatName ?: "")
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendBusinessCardEvent(event:SendBusinessCardEvent){
        // isAdded skips events that arrive while the fragment is not attached to an activity.
        if (isAdded){
            val messageInfo: MessageInfo = MessageInfoUtil.buildCustomMessage(event.vo)
            mChatLayout?.sendMessage(messageInfo, false)
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        mChatInfo = arguments?.getSerializable("chat_info") as ChatInfo
        mClassesId = arguments?.getString("chat_classes_id")?:""
        mClassesRole = arguments?.getInt("chat_classes_role", 2)?:2
        if (mChatInfo == null) {
            return
        }
        initView()
        // Runs after initView, so the helper receives the layout just found and initialised.
        ChatLayoutHelper(activity).customizeChatLayout(mChatLayout, mClassesRole, mClassesId)
    }

    override fun onPause() {
        super.onPause()
        AudioPlayer.getInstance().stopPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        mChatLayout?.exitChat()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun newInstance(info: ChatInfo, role:Int = 2, classesId:String = ""): ChatFragment {
            val args: Bundle = bundleOf(
                    "chat_info" to info,
                    "chat_classes_role" to role,
                    "chat_classes_id" to classesId
            )
            return ChatFragment().apply {
                arguments = args
            }
        }
    }
}
