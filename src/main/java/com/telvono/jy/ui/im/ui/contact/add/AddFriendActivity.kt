/*
 * Lets a user search for another account by keyword and send a friend request to the match. Text
 * from the input box, through either the search button or the keyboard's search action, goes to
 * requestSearch, which calls the HTTP API. The reply's "user" field is parsed into an AddFriendVo,
 * and bindFriends shows it as the only row of the adapter, switching between the empty and loaded
 * states. Tapping that row's add button calls addFriend, which sends the request through
 * TIMFriendshipManager and turns the result code into a toast, posting ApplyFriendEvent only on
 * code 0. A separate button shares an invite page to WeChat.
 */
package com.telvono.jy.ui.im.ui.contact.add

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriendRequest
import com.tencent.imsdk.friendship.TIMFriendResult
import com.tencent.qcloud.tim.uikit.utils.ApplyFriendEvent
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.AddFriendVo
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.utils.IMEUtils
import com.telvono.jy.widget.multiple_status_view.CustomEmptyEntity
import kotlinx.android.synthetic.main.activity_add_friend.*
import org.greenrobot.eventbus.EventBus

/**
 * 描述:   添加好友
 */
class AddFriendActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun jumpActivity(context: Context) {
            val intent = Intent(context, AddFriendActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    /**
     * Created lazily so that initView, the click listener and bindFriends all work on this one
     * adapter instance.
     */
    private val mAdapter by lazy { AddFriendAdapter() }

    override fun getContentId(): Int = R.id.rcvSearch

    override fun getLayoutId(): Int = R.layout.activity_add_friend

    override fun initTitleView() {
        tvTitle.setTitleText(getString(R.string.home_add_friend))
        tvTitle.setBackListener()
        tvTitle.goneRightLayout(true)
    }

    override fun initView() {
        rcvSearch.layoutManager = LinearLayoutManager(mContext)
        rcvSearch.itemAnimator = DefaultItemAnimator()
        rcvSearch.adapter = mAdapter
        // Registering tvAdd is what lets the item child click listener set in initEvent receive
        // taps on that view.
        mAdapter.addChildClickViewIds(R.id.tvAdd)
    }

    override fun initEvent() {
        rlShareWx.setOnClickListener {
            //分享
            val web = UMWeb("http://www.51btl.cn/")
            web.title = "我的邀请码"//标题
            web.setThumb(UMImage(this, R.mipmap.ic_logo))  //缩略图
            web.description = "扫码添加我为好友"//描述
            ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .share()
        }

        tvSearch.setOnClickListener {
            // The text is passed untrimmed, so input made only of spaces gets past the empty check
            // in requestSearch.
            requestSearch(edtInput.text.toString())
            IMEUtils.hideSoftInput(tvSearch)
        }

        edtInput.setOnEditorActionListener{_, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                requestSearch(edtInput.text.toString())
                IMEUtils.hideSoftInput(tvSearch)
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs after the search.
            return@setOnEditorActionListener false
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            when(view.id) {
                // A missing item gives an empty id, which addFriend drops before any request is
                // sent; the greeting text is fixed.
                R.id.tvAdd -> addFriend(item?.uuid ?: "", "Hi,你好！")
            }
        }
    }

    override fun initData() {
        // The screen opens in the empty state, using the placeholder from getCustomEmpty, until a
        // search returns.
        showEmpty()
    }

    override fun getCustomEmpty(): CustomEmptyEntity = CustomEmptyEntity(R.drawable.ic_empty_add_friend, R.string.ui_empty_no_friend)

    /**
     * 搜索好友
     */
    private fun requestSearch(key: String) {
        // An empty key only shows a toast and returns before showLoading, so the current state
        // stays on screen.
        if (key.isEmpty()) {
            ToastUtil.toastShortMessage("搜索内容不能为空")
            return
        }
        showLoading()
        // The second and third arguments are fixed as 0 and null for every search.
        val call = HttpUtils.getApi().searchFriends(key, 0, null)
        HttpUtils.enqueue(call, object : ResultDataCallback(this, false) {

            override fun onResult(bean: ResultBean?, msg: String?) {
                // This override does nothing when the bean is null.
                bean?.let {
                    // Expects data to be a JSON object whose "user" field holds the user; for
                    // example {"user":{...}} becomes a single AddFriendVo.
                    val data = JSON.parseObject(it.data)
                    val user = data.getString("user")
                    val bindFriendsVo = JSON.parseObject(user, AddFriendVo::class.java)
                    bindFriends(bindFriendsVo)
                }
            }

            override fun onError(error: String?) {
                // The base callback's error handling runs first, then the list falls back to the
                // empty state.
                super.onError(error)
                showEmpty()
            }
        })
    }

    /**
     * 绑定数据
     */
    private fun bindFriends(vo: AddFriendVo?) {
        // A null result empties the adapter, and the empty or success state below follows that.
        vo?.let {
            mAdapter.setNewData(mutableListOf(it))
        } ?: mAdapter.setNewData(null)

        // The adapter holds at most one item here, so a size of 0 means the search found no user.
        if (mAdapter.data.size == 0) {
            showEmpty()
        } else {
            showLoadSuccess()
        }
    }

    /**
     * 添加好友
     */
    private fun addFriend(userId: String, addWord: String) {
        // An empty id returns silently, with no toast and no request.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        val param = TIMFriendRequest(userId)
        param.addWording = addWord
        // Every request carries the same fixed source tag.
        param.addSource = "android"
        TIMFriendshipManager.getInstance().addFriend(
            param,
            object : TIMValueCallBack<TIMFriendResult> {
                override fun onError(code: Int, desc: String) {
                    Log.e(
                        "chat_im_error",
                        "addFriend err code = $code, desc = $desc"
                    )
                    ToastUtil.toastShortMessage(desc)
                }

                override fun onSuccess(timFriendResult: TIMFriendResult) {
                    Log.i(
                        "chat_im_success",
                        "addFriend success result = $timFriendResult"
                    )
                    // Code 0 means the friend was added. The listed codes map to fixed messages,
                    // and any other code shows the resultInfo text from the response.
                    when(timFriendResult.resultCode) {
                        0 -> {
                            ToastUtil.toastLongMessage("添加好友成功")
                            // Posting ApplyFriendEvent lets EventBus subscribers elsewhere react
                            // to the new friend.
                            EventBus.getDefault().post(ApplyFriendEvent())
                        }
                        30539 -> ToastUtil.toastLongMessage("等待好友审核同意")
                        30001 -> {
                            // Code 30001 is split by resultInfo. Only an exact match of this
                            // string gives the "already your friend" message. Any other text gives
                            // the friend-limit message.
                            if (TextUtils.equals(timFriendResult.resultInfo, "Err_SNS_FriendAdd_Friend_Exist")) {
                                ToastUtil.toastLongMessage("对方已是您的好友")
                            } else {
                                ToastUtil.toastLongMessage("您的好友数已达系统上限")
                            }
                        }
                        30014 -> ToastUtil.toastLongMessage("对方的好友数已达系统上限")       //对方的好友数已达系统上限
                        30515 -> ToastUtil.toastLongMessage("被加好友在自己的黑名单中")      //被加好友在自己的黑名单中
                        30516 -> ToastUtil.toastLongMessage("对方已禁止加好友")
                        30525 -> ToastUtil.toastLongMessage("您已被被对方设置为黑名单")
                        30010 -> ToastUtil.toastLongMessage("您的好友数已达系统上限")
                        else -> ToastUtil.toastLongMessage(timFriendResult.resultInfo)  //其他错误
                    }
                }
            })
    }
}
