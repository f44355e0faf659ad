/*
 * Shows a contacts screen with two tabs: friends from the IM SDK and classes from the HTTP API,
 * each in its own RecyclerView. A SingleLayout of two tab rows switches which list is visible and
 * triggers a reload of that list. Friends are loaded off the main thread from the SDK's local
 * list, fall back to a server fetch when that list is empty, and are then applied on the UI
 * thread. Classes are paged through the refresh layout's callbacks. The tab labels are found by
 * child position (0 = friends, 1 = classes), and `friendCount` and `classCount` keep the numbers
 * shown in them.
 */
package com.telvono.jy.ui.student.home.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.widget.SingleLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriend
import com.tencent.imsdk.friendship.TIMFriendResult
import com.tencent.imsdk.log.QLog
import com.tencent.qcloud.tim.uikit.component.dialog.TUIKitDialog
import com.tencent.qcloud.tim.uikit.utils.ApplyFriendEvent
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks
import com.tencent.qcloud.tim.uikit.utils.ThreadHelper
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.ClassList
import com.telvono.jy.bean.TeacherChatParams
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.im.event.UpdateUserNameEvent
import com.telvono.jy.ui.im.ui.chat.ChatActivity
import com.telvono.jy.ui.im.ui.chat.ProvideConversationParamsUtil
import com.telvono.jy.ui.student.FastViewUtils
import com.telvono.jy.ui.student.home.adapter.ClassesAdapter
import com.telvono.jy.ui.student.home.adapter.FriendsAdapter
import com.telvono.jy.ui.teacher.PublicCourseActivity
import com.telvono.jy.ui.teacher.teacherChat.TeacherChatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeContactListFragment : BaseFragment() {
    /**
     * Set from the server's `nav.count` on the first load, then to the number of class items the
     * adapter holds after each list load.
     */
    var classCount = 0
    private var friendCount = 0
    private val mFriendsAdapter by lazy { FriendsAdapter() }
    private val mClassesAdapter by lazy { ClassesAdapter() }
    /**
     * Each adapter gets its own inflated empty view, because an Android view can have only one
     * parent.
     */
    private val friendsEmptyView by lazy {
        LayoutInflater.from(mContext)
            .inflate(R.layout.common_empty_view, null)
    }
    private val classesEmptyView by lazy {
        LayoutInflater.from(mContext)
            .inflate(R.layout.common_empty_view, null)
    }

    companion object {
        /**
         * Stores the title in the arguments under the key "title".
         */
        fun newInstance(title: String): HomeContactListFragment {
            val args = Bundle()
            args.putString("title", title)
            val fragment = HomeContactListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_contact_list
    }

    override fun initView(view: View) {
        super.initView(view)
        // The fragment itself receives pull-to-refresh and load-more; `onRefresh` and `onLoadMore`
        // route both to `requestClassesList`.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlClasses).setOnRefreshLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.rcvFriends).layoutManager =
            LinearLayoutManager(mContext)
        mFriendsAdapter.setEmptyView(friendsEmptyView)
        requireView().findViewById<RecyclerView>(R.id.rcvFriends).adapter = mFriendsAdapter

        requireView().findViewById<RecyclerView>(R.id.rcvClass).layoutManager =
            LinearLayoutManager(mContext)
        mClassesAdapter.setEmptyView(classesEmptyView)
        requireView().findViewById<RecyclerView>(R.id.rcvClass).adapter = mClassesAdapter
        // With `isFirst` true, the response only sets the class count label; the class list stays
        // empty until the class tab is selected or refreshed.
        requestClassesList(true, true)

        // The order matters: the friends row must be child 0 and the classes row child 1, because
        // the count updates look them up by index. Both counts are still 0 here.
        requireView().findViewById<SingleLayout>(R.id.singleLayout).addView(
            FastViewUtils.getContactTabRow(
                mContext,
                "好友($friendCount)"
            )
        )
        requireView().findViewById<SingleLayout>(R.id.singleLayout)
            .addView(FastViewUtils.getContactTabRow(mContext, "班级($classCount)"))
        // With a null tab, `checkedTab` does nothing, so the initial visibility comes from the
        // layout.
        checkedTab(0, null)

        requireView().findViewById<SingleLayout>(R.id.singleLayout)
            .setCheckedChangeListener(object : SingleLayout.ViewCheckedChangeListener {
                // Restores the plain style of the tab that was left: regular font, black text and
                // a hidden underline.
                override fun OnItemUnSelected(view: View?, lastIndex: Int) {
                    if (view != null) {
                        val text_view = view.findViewById(R.id.text) as TextView
                        val img_line = view.findViewById(R.id.img_line) as ImageView
                        text_view.typeface = Typeface.DEFAULT
                        img_line.visibility = View.INVISIBLE
                        text_view.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.black
                            )
                        )
                        img_line.setImageResource(R.color.black)
                    }
                }

                // Highlights the chosen tab, then hands its index to `checkedTab`, which switches
                // the list and reloads it.
                override fun OnItemSelected(view: View?, index: Int) {
                    if (view != null) {
                        val text_view = view.findViewById(R.id.text) as TextView
                        val img_line = view.findViewById(R.id.img_line) as ImageView
                        text_view.typeface = Typeface.DEFAULT_BOLD
                        img_line.visibility = View.VISIBLE
                        text_view.setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.color_F1921D
                            )
                        )
                        img_line.setImageResource(R.color.color_F1921D)
                        checkedTab(index, text_view)
                    }
                }
            })

        // Unregistered in onDestroy. A view created again for the same fragment finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun initEvent() {
        // Opens a one-to-one chat built from the friend's identifier, remark and profile nickname.
        mFriendsAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val friend = mFriendsAdapter.getItem(i)
            if (friend != null) {
                val identify = friend.identifier
                val remark = friend.remark
                val userProfile = friend.getTimUserProfile()
                val nickname = userProfile.nickName
                val chatInfo = ProvideConversationParamsUtil.provideSingleChatParams(identify, remark, nickname)
                ChatActivity.jumpActivity(mContext, chatInfo)
            }
        }
        // Asks for confirmation before deleting the pressed friend. Returning true marks the long
        // press as handled.
        mFriendsAdapter.setOnItemLongClickListener { baseQuickAdapter, view, i ->
            val friend = mFriendsAdapter.getItem(i)
            if (friend != null) {
                val friendStrings: List<String> = listOf(friend.identifier)
                TUIKitDialog(mContext).builder().setCancelable(true)
                    .setCancelOutside(true)
                    .setTitle("您确定要删除好友吗？")
                    .setDialogWidth(0.75f)
                    .setPositiveButton(
                        "确定",
                        View.OnClickListener {
                            // Deletes only the one identifier, in single-direction mode; on
                            // success the list is reloaded from the SDK.
                            TIMFriendshipManager.getInstance().deleteFriends(friendStrings
                                , TIMFriendshipManager.TIM_FRIEND_DEL_SINGLE
                                , object : TIMValueCallBack<List<TIMFriendResult>> {
                                    override fun onError(code: kotlin.Int, desc: String?) {
                                        QLog.e("im_chat_error", "deleteFriends err code = $code, desc = $desc")
                                        // The SDK's error description is shown when present;
                                        // otherwise a generic failure message is shown.
                                        ToastUtil.toastLongMessage(desc?:"删除好友失败")
                                    }

                                    override fun onSuccess(results: List<TIMFriendResult>) {
                                        QLog.i("im_chat_success", "deleteFriends success")
                                        ToastUtil.toastLongMessage("删除好友成功")
                                        loadFriendListDataAsync()
                                    }

                                })
                        }
                    )
                    .setNegativeButton(
                        "取消"
                    ) {}
                    .show()
            }
            true
        }
        // Classes of type 1 open the public course screen. Any other type opens the teacher chat
        // with the class's role and identity fields.
        mClassesAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val classBean = mClassesAdapter.getItem(i)
            if (classBean != null) {
                if (classBean.type == 1) {
                    PublicCourseActivity.start(mContext, classBean.id.toString())
                }else{
                    val params = TeacherChatParams(
                        classBean.isMainTeacher,
                        classBean.role,
                        classBean.id.toString(),
                        classBean.uuid,
                        classBean.name
                    )
                    TeacherChatActivity.start(mContext, params)
                }

            }
        }

    }

    /**
     * Delivered on the main thread; reloads friends so the changed name is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserNameEvent(event: UpdateUserNameEvent) {
        loadFriendListDataAsync()
    }


    /**
     * Passing null skips the local query and fetches the friend list straight from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addFriendRefreshEventBus(event: ApplyFriendEvent) {
        fillFriendListData(null)
    }
    /**
     * Index 0 shows the friends list and reloads it. Any other index shows the class refresh
     * layout and reloads page 1 of the classes, passing the tab label so its count is rewritten.
     */
    private fun checkedTab(index: Int, tab: TextView?) {
        if (tab != null) {
            if (index == 0) {
                requireView().findViewById<RecyclerView>(R.id.rcvFriends).visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.srlClasses).visibility = View.GONE
                loadFriendListDataAsync()
            }else{
                requireView().findViewById<RecyclerView>(R.id.rcvFriends).visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.srlClasses).visibility = View.VISIBLE
                requestClassesList(true, false, tab)
            }
        }
    }
    /**
     * `queryFriendList` runs on a `ThreadHelper` worker. A null result becomes an empty list,
     * which `fillFriendListData` then treats as a reason to ask the server.
     */
    internal fun loadFriendListDataAsync() {
        ThreadHelper.INST.execute(object : Runnable {
            override fun run() {
                val result = TIMFriendshipManager.getInstance().queryFriendList() ?: ArrayList()
                fillFriendListData(result)
            }
        })
    }

    private fun fillFriendListData(timFriends: List<TIMFriend>?) {
        // A non-empty local list is used as is. Null or empty goes to the asynchronous
        // `getFriendList`, so a newly added friend missing from the local list still appears.
        if (!timFriends.isNullOrEmpty()) {
            assembleFriendListData(timFriends)
        } else {
            TIMFriendshipManager.getInstance().getFriendList(object :
                TIMValueCallBack<List<TIMFriend>?> {
                // On error, only the code is logged; the adapter and label keep their previous
                // contents.
                override fun onError(code: Int, desc: String) {
                    Log.e("chat_im_error", "getFriendList err code = $code")
                }

                // A null server result is turned into an empty list, so the adapter is cleared and
                // the label reads 好友(0) instead of keeping stale data.
                override fun onSuccess(timFriends: List<TIMFriend>?) {
                    var result = timFriends
                    if (result == null) {
                        result = ArrayList()
                    }
                    result.let {
                        Log.i("chat_im_success", "getFriendList success result = " + it.size)
                        assembleFriendListData(it)
                    }
                }

            })
        }
    }

    /**
     * Callers arrive on a worker thread or in an SDK callback, so adapter and view changes are
     * posted to the UI thread.
     */
    private fun assembleFriendListData(timFriends: List<TIMFriend>) {
        BackgroundTasks.getInstance().runOnUiThread {
            Log.d("ressss","好友数量："+timFriends.size.toString())
            mFriendsAdapter.setNewData(timFriends.toMutableList())
            // Child 0 of singleLayout is the friends row added in initView; without a view there is
            // no row to update.
            val text=view?.findViewById<SingleLayout>(R.id.singleLayout)?.getChildAt(0)
                ?.findViewById<TextView>(R.id.text)
            // Example: 7 friends give the label 好友(7) and set `friendCount` to 7.
            text?.text = "好友(" + timFriends.size + ")"
            friendCount = timFriends.size
        }
    }

    /**
     * A refresh resets `page` to 1; a load-more increments it first. For example, a refresh
     * followed by two load-mores requests page 3.
     */
    private fun requestClassesList(isRefresh: Boolean, isFirst: Boolean, tab: TextView? = null) {
        if (isRefresh) {
            page = 1
        } else {
            page++
        }

        HttpUtils.enqueue(
            HttpUtils.getApi().classList(page, size),
            object : ResultDataCallback(context, true) {
                override fun onResult(bean: ResultBean?, msg: String?) {
                    // A null bean leaves the list, page contents and counts as they were.
                    bean?.let {
                        val result = it.getObjData(ClassList::class.java)
                        result.let {
                            // The first load only fills in the class tab's count
                            if (isFirst) {
                                // A missing `nav` or count shows 0. `view` may be null if the
                                // response arrives after the view is gone, and then the label is
                                // not touched.
                                classCount = result.nav?.count ?: 0
                                view?.findViewById<SingleLayout>(R.id.singleLayout)
                                    ?.getChildAt(1)
                                    ?.findViewById<TextView>(R.id.text)
                                    ?.text = "班级($classCount)"
                            } else {
                                // A refresh replaces the adapter contents; a load-more appends the
                                // new page to what is already shown.
                                if (isRefresh) {
                                    mClassesAdapter.setNewData(result.list.toMutableList())
                                } else {
                                    mClassesAdapter.addData(result.list.toMutableList())
                                }
                                tab?.text = "班级($classCount)"
                                // Counts the loaded items, not the server total. For example, a
                                // page of 10 followed by a page of 5 gives 15.
                                classCount = mClassesAdapter.data.size
                            }
                        }
                    }
                }
            })
    }

    /**
     * A pull-down reloads page 1 and replaces the class list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        requestClassesList(true, false)
    }

    /**
     * The next page is requested before the base class handles load-more.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requestClassesList(false, false)
        super.onLoadMore(refreshLayout)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in `initView`, so events stop reaching the fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

}
