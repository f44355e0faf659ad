/*
 * Shows the IM conversation list through the UI kit's ConversationLayout and keeps the page's
 * empty or content state in step with it. A tap opens a chat: single chats go straight to
 * ChatActivity, while group chats first look up the matching class on the server and then open
 * TeacherChatActivity. A long press opens a two-item popup built from mConversationPopActions to
 * pin, unpin or delete a conversation. An adapter data observer, an IM refresh listener and an
 * EventBus subscription all lead to a redraw of the list. initView and initEvent set these up, and
 * onDestroyView and onDestroy take them down.
 */
package com.telvono.jy.ui.student.home.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.tencent.imsdk.TIMConversation
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.ClassList
import com.telvono.jy.bean.TeacherChatParams
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.im.event.UpdateUserNameEvent
import com.telvono.jy.ui.im.helper.ConversationLayoutHelper
import com.telvono.jy.ui.im.ui.chat.ChatActivity
import com.telvono.jy.ui.im.ui.chat.ProvideConversationParamsUtil
import com.telvono.jy.ui.teacher.teacherChat.TeacherChatActivity
import com.telvono.jy.widget.multiple_status_view.CustomEmptyEntity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeChatListFragment : BaseFragment() {
    /**
     * Filled by initPopMenuAction and read by showItemPopMenu; row order in the popup follows this
     * list, so index 0 is pin/unpin and index 1 is delete.
     */
    private val mConversationPopActions: MutableList<PopMenuAction> =
        ArrayList<PopMenuAction>()
    private var mConversationPopList: ListView? = null
    private var mConversationPopAdapter: PopDialogAdapter? = null
    /**
     * Replaced on every long press; both the row click and the ten-second timer dismiss whatever
     * window this field holds at that moment.
     */
    private var mConversationPopWindow: PopupWindow? = null

    /**
     * Kept so that onDestroy can unregister the same observer instance it registered.
     */
    private var rcvObserver: RecyclerView.AdapterDataObserver? = null
    private var imEventListener: IMEventListener? = null

    companion object {
        fun newInstance(): HomeChatListFragment {
            return HomeChatListFragment()
        }
    }

    override fun initView(view: View) {
        val layout = requireView().findViewById<ConversationLayout>(R.id.mConversationLayout)
        // initDefault runs before the helper customizes the same layout, so the customization is
        // applied on top of the default setup.
        layout.initDefault()
        ConversationLayoutHelper.customizeConversation(requireView().findViewById(R.id.mConversationLayout))

        // initPopMenuAction clears the list before refilling it, so running it again for a
        // recreated view does not duplicate the menu rows.
        initPopMenuAction()

        // EventBus throws if the same subscriber registers twice, so a view created again for the
        // same fragment registers only when not yet registered; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }


    override fun initData() {
        // Sets the first state from the adapter's current count; if it is 0, the empty view stays
        // until the adapter reports a change.
        observerListChange()
    }

    override fun initEvent() {
        val layout = requireView().findViewById<ConversationLayout>(R.id.mConversationLayout)
        // 设置点击事件
        layout.conversationList.setOnItemClickListener(
            (object : ConversationListLayout.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, messageInfo: ConversationInfo) {
                    startChatActivity(messageInfo)
                }
            })
        )
        // 设置长按点击事件
        layout.conversationList.setOnItemLongClickListener(
            (object : ConversationListLayout.OnItemLongClickListener {
                override fun OnItemLongClick(
                    view: View,
                    position: Int,
                    messageInfo: ConversationInfo
                ) {
                    //置顶和删除会话
                    startPopShow(view, position, messageInfo)
                }
            })
        )


        // Only onChanged is overridden, so only full notifyDataSetChanged calls reach
        // observerListChange; range notifications such as single inserts fall to the base class,
        // whose handlers for them do nothing.
        val observer: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    observerListChange()
                }
            }


        rcvObserver = observer
        requireView().findViewById<ConversationLayout>(R.id.mConversationLayout)?.conversationList?.run {
            adapter?.registerAdapterDataObserver(observer)
        }


        //添加会话框刷新事件监听; kept so that onDestroyView removes it with the view
        imEventListener = object : IMEventListener() {
                override fun onRefreshConversation(conversations: MutableList<TIMConversation>?) {
                    super.onRefreshConversation(conversations)
                    // Uses the nullable view because the kit can call back after this fragment's
                    // view is gone; notifyDataSetChanged then also fires the observer above, which
                    // rechecks the empty state.
                    view?.findViewById<ConversationLayout>(R.id.mConversationLayout)?.conversationList?.run {
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        TUIKit.addIMEventListener(imEventListener)
    }

    /**
     * Delivered on the main thread, so the handler can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserNameEvent(event: UpdateUserNameEvent) {
        // Without a view there is no list to refresh; a new view loads the conversations anew.
        val layout = view?.findViewById<ConversationLayout>(R.id.mConversationLayout) ?: return
        layout.refreshConversation()
    }

    override fun getCustomEmpty(): CustomEmptyEntity {
        return CustomEmptyEntity(R.drawable.ic_empty, R.string.ui_empty_no_chat_data)
    }

    override fun getContentId(): Int {
        return R.id.mConversationLayout
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_chat_list
    }


    private fun observerListChange() {
        // The count falls back to 0 when the layout, its list or the list's adapter is missing, so
        // any of those cases shows the empty state.
        val count = requireView().findViewById<ConversationLayout>(R.id.mConversationLayout)?.conversationList?.adapter?.itemCount ?: 0
        if (count == 0) {
            showEmpty()
        } else {
            showLoadSuccess()
        }
    }

    /**
     * 开始聊天界面activity
     */
    private fun startChatActivity(conversationInfo: ConversationInfo) {
        // Group conversations need the class record from the server before a chat can open; single
        // chats are opened directly from the conversation's id and title.
        if (conversationInfo.isGroup) {
            Log.d("group_chat", Gson().toJson(conversationInfo))
            requestClassesList(conversationInfo.id, conversationInfo.title)
        } else {
            val chatInfo: ChatInfo = ProvideConversationParamsUtil.provideSingleChatParams(
                conversationInfo.id,
                "",
                conversationInfo.title
            )
            ChatActivity.jumpActivity(mContext, chatInfo)
        }
    }

    /**
     * 初始化长按pop弹框信息
     */
    private fun initPopMenuAction() {
        // Both actions resolve the layout again when clicked, so they act on the view that exists
        // at click time rather than one captured here.
        val conversationPopList: MutableList<PopMenuAction> =
            ArrayList<PopMenuAction>()
        var action = PopMenuAction()
        action.setActionName(resources.getString(R.string.chat_top))
        action.setActionClickListener(
            object : PopActionClickListener {
                override fun onActionClick(position: Int , data: Any? ) {
                    // Position is the conversation's index from the long press, and data is the
                    // ConversationInfo that showItemPopMenu passes in.
                    requireView().findViewById<ConversationLayout>(R.id.mConversationLayout)
                        .setConversationTop(position, data as ConversationInfo)
                    // The full refresh also fires the adapter observer, so deleting the last
                    // conversation switches the page to the empty view.
                    requireView().findViewById<ConversationLayout>(R.id.mConversationLayout)?.conversationList?.run {
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        )
        conversationPopList.add(action)

        action = PopMenuAction()
        action.setActionClickListener(
            object : PopActionClickListener {
                override fun onActionClick(position: Int , data: Any? ) {
                    requireView().findViewById<ConversationLayout>(R.id.mConversationLayout)
                        .deleteConversation(position, data as ConversationInfo)
                    requireView().findViewById<ConversationLayout>(R.id.mConversationLayout)?.conversationList?.run {
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        )
        action.setActionName(resources.getString(R.string.chat_delete))
        conversationPopList.add(action)

        // Clearing and then adding all the actions keeps the shared list at exactly these two
        // entries.
        mConversationPopActions.clear()
        mConversationPopActions.addAll(conversationPopList)
    }

    /**
     * 显示长按pop弹框信息
     */
    private fun showItemPopMenu(
        parent: View,
        index: Int,
        conversationInfo: ConversationInfo,
        xValue: Float,
        yValue: Float
    ) {
        if (mConversationPopActions.size == 0) {
            return
        }
        val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_menu_layout, null)
        mConversationPopList =
            contentView.findViewById(R.id.pop_menu_list)
        mConversationPopList?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The popup's adapter reads this same list, so the clicked row position equals the
                // action's index; the action is then called with the conversation index, not the
                // row position.
                val action =
                    mConversationPopActions[position]
                if (action.actionClickListener != null) {
                    action.actionClickListener.onActionClick(index, conversationInfo)
                }
                if (mConversationPopWindow != null) {
                    mConversationPopWindow?.dismiss()
                }
            }
        }

        val size = mConversationPopActions.size
        for (i in 0 until size) {
            val action =
                mConversationPopActions[i]
            // The actions are shared and renamed in place, so a label left over from an earlier
            // popup must be corrected both ways. A pinned conversation shows the unpin text, an
            // unpinned one shows the pin text, and rows are matched by their current label text.
            if (conversationInfo.isTop) {
                if (action.actionName == resources.getString(R.string.chat_top)) {
                    action.actionName = resources.getString(R.string.quit_chat_top)
                }
            } else {
                if (action.actionName == resources.getString(R.string.quit_chat_top)) {
                    action.actionName = resources.getString(R.string.chat_top)
                }
            }
        }
        mConversationPopAdapter =
            PopDialogAdapter()
        mConversationPopList?.adapter = mConversationPopAdapter
        mConversationPopAdapter?.setDataSource(mConversationPopActions)
        // The view's own x and y offsets within its parent are truncated to ints and passed as the
        // popup position.
        mConversationPopWindow = PopWindowUtil.popupWindow(contentView, parent, xValue.toInt(), yValue.toInt())
        // Closes the popup after 10 * 1000 ms, that is ten seconds. The runnable reads the field
        // when it runs, so it dismisses whichever popup is current then, which may be one opened
        // after this call.
        mRootView.postDelayed(object : Runnable {
            override fun run() {
                if (null != mConversationPopWindow) {
                    mConversationPopWindow?.dismiss()
                }
            }
        }, 10 * 1000L)
    }

    /**
     * 这里只负责弹出pop框
     */
    private fun startPopShow(view: View, position: Int, messageInfo: ConversationInfo) {
        showItemPopMenu(view, position, messageInfo, view.getX(), view.getY())
    }

    /**
     * Looks up the class whose uuid matches the group's id and opens the teacher chat for it; if
     * the response is null or no class matches, nothing happens.
     */
    private fun requestClassesList(groupId: String, groupName: String) {
        HttpUtils.enqueue(HttpUtils.getApi().classList(1, 1000), object :
            ResultDataCallback(context, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                bean?.run {
                    val classList = this.getObjData(ClassList::class.java)

                    // find returns the first class whose uuid, as a string, equals groupId, or
                    // null when none does.
                    val classBean = classList.list.find {
                        it.uuid.toString() == groupId
                    }
                    classBean?.let {
                        val params = TeacherChatParams(
                            it.isMainTeacher,
                            it.role, it.id.toString(),
                            groupId, groupName
                        )
                        TeacherChatActivity.start(mContext, params)
                    }
                }
            }

        })


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in initEvent, so a view created again registers a new one
        // without the old one still firing.
        TUIKit.removeIMEventListener(imEventListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        rcvObserver?.let { observer ->
            view?.findViewById<ConversationLayout>(R.id.mConversationLayout)?.conversationList?.run {
                adapter?.unregisterAdapterDataObserver(observer)
            }
        }
        // Pairs with the isRegistered guard in initView, so the subscriber is registered once per
        // fragment instance and removed here.
        EventBus.getDefault().unregister(this)
        rcvObserver = null
    }
}
