/*
 * Lets the user pick one friend and hands that friend on as a business card: the friend's
 * identifier, display name and face URL go into a `CustomBusinessCardVo`, are turned into JSON,
 * and are posted on the EventBus as a `SendBusinessCardEvent`. The friend list comes from
 * `queryFriendList` on a worker thread. If that result is empty, `getFriendList` is called with a
 * callback instead. Either list is stored in `mAllFriends` and shown in the adapter on the UI
 * thread. Typing in the search field filters `mAllFriends` in memory, and clearing the field runs
 * the whole load again.
 */
package com.telvono.jy.ui.im.ui.contact.friends

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriend
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks
import com.tencent.qcloud.tim.uikit.utils.ThreadHelper
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.ui.im.event.SendBusinessCardEvent
import com.telvono.jy.ui.im.ui.modules.chat.CustomBusinessCardVo
import com.telvono.jy.ui.student.home.adapter.FriendsAdapter
import com.telvono.jy.utils.IMEUtils
import kotlinx.android.synthetic.main.activity_select_friend.*
import org.greenrobot.eventbus.EventBus

class SendBusinessCardActivity : BaseActivity() {

    private val mAdapter: FriendsAdapter by lazy { FriendsAdapter() }
    /** The full friend list last loaded; each search filters this one. */
    private var mAllFriends: List<TIMFriend> = ArrayList()

    override fun getContentId() = R.id.frameLayout

    override fun getLayoutId() = R.layout.activity_select_friend

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this, R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.select_contact_title))
        titleView.setBackListener()
        titleView.goneRightLayout(true)
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        loadFriendListDataAsync()
    }

    override fun initEvent() {
        // The display name is the remark when it is non-empty, otherwise the profile nickname,
        // otherwise an empty string. For example, a friend with no remark and nickname "Ann" is
        // sent as "Ann". `filterFriends` uses the same rule.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            (mAdapter.getItem(position))?.let {
                var nickName = ""
                if (it.remark.isNullOrEmpty()) {
                    if (it.timUserProfile != null) {
                        nickName = it.timUserProfile.nickName ?: ""
                    }
                } else {
                    nickName = it.remark
                }
                var custom: String = Gson().toJson(
                    CustomBusinessCardVo(
                        it.identifier,
                        nickName,
                        it.timUserProfile?.faceUrl ?: ""
                    )
                )

                // The event is posted before `finishActivity` is called, and it carries only the
                // JSON string.
                EventBus.getDefault().post(SendBusinessCardEvent(custom))
                mActivityManager.finishActivity()
                Log.d("chat_im_custom", custom)
            }
        }
        edSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val key = edSearch.text.toString()
                // An empty key does not restore `mAllFriends` from memory. It shows loading and
                // queries the friend list again.
                if (key.isNullOrEmpty()) {
                    loadFriendListDataAsync()
                } else {
                    filterFriends(key)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    /**
     * `showLoading` runs on the calling thread, and the query runs on `ThreadHelper`'s executor.
     * `fillFriendListData` then moves back to the UI thread before touching any views.
     */
    private fun loadFriendListDataAsync() {
        showLoading()
        ThreadHelper.INST.execute(Runnable {
            // A null result becomes an empty list, so `fillFriendListData` sees it as empty and
            // falls back to `getFriendList`.
            val friends = TIMFriendshipManager.getInstance().queryFriendList() ?: ArrayList()
            fillFriendListData(friends)
        })
    }

    /**
     * Filters the full list last loaded, so a shorter key finds again the friends a longer one
     * hid; clearing the field reloads everything.
     */
    private fun filterFriends(key: String) {
        // Matching ignores case. For example, key "an" matches the remark "Jordan" or the nickname
        // "ANNA". A friend with remark "Bob" and nickname "Anna" does not match, because a
        // non-empty remark hides the nickname.
        val friends = ArrayList<TIMFriend>()
        mAllFriends.forEach { friend ->
            var name = ""
            if (friend.remark.isNullOrEmpty()) {
                name = friend.timUserProfile?.nickName ?: ""
            } else {
                name = friend.remark
            }
            if (name.contains(key, true)) {
                friends.add(friend)
            }
        }
        mAdapter.setNewData(friends)
        // No matches shows the empty state rather than an empty list.
        if (mAdapter.data.size == 0) {
            showEmpty()
        } else {
            showLoadSuccess()
        }
    }

    private fun fillFriendListData(timFriends: List<TIMFriend>?) {
        BackgroundTasks.getInstance().runOnUiThread(Runnable {
            // Only an empty or null list leads to the `getFriendList` call. A non-empty one is
            // shown directly.
            if (timFriends != null && timFriends.isNotEmpty()) {
                assembleFriendListData(timFriends)
            } else {
                // 获取好友列表.
                TIMFriendshipManager.getInstance()
                    .getFriendList(object : TIMValueCallBack<List<TIMFriend>> {
                        override fun onError(code: Int, desc: String) {
                            Log.e("chat_im_error", "getFriendList err code = $code")
                            // On error, `mAllFriends` keeps whatever list was loaded before, so
                            // later searches still filter that list.
                            showLoadFailed()
                        }

                        override fun onSuccess(timFriends: List<TIMFriend>?) {
                            // A null success result becomes an empty list, which ends in
                            // `showEmpty`.
                            val timFriendList = timFriends ?: ArrayList()
                            Log.i("chat_im_success", "getFriendList success result = " + timFriendList.size)
                            assembleFriendListData(timFriendList)
                        }
                    })
            }
        })
    }

    private fun assembleFriendListData(timFriends: List<TIMFriend>) {
        // `mAllFriends` keeps the list as received. The adapter gets a separate mutable copy, so
        // changes made through the adapter do not alter the list that searches filter.
        mAllFriends = timFriends
        mAdapter.setNewData(timFriends.toMutableList())
        if (mAdapter.data.size == 0) {
            showEmpty()
        } else {
            showLoadSuccess()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard the search field may have opened when the screen goes to the
        // background.
        IMEUtils.hideSoftInput(this)
    }

    companion object {
        @JvmStatic
        fun jumpActivity(context: Context) {
            var intent = Intent(context, SendBusinessCardActivity::class.java)
            // `FLAG_ACTIVITY_NEW_TASK` lets a context that is not an Activity start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
