/*
 * Lets the user type a keyword and searches for a user first, then falls back to a public course
 * search when no user comes back or the user request fails. The single hit is shown through
 * SearchAdapter. Tapping a user row either sends a friend request through the Tencent IM
 * friendship manager or opens the person's detail page, depending on friendType. Tapping a course
 * row opens the course if it is already joined. Otherwise it asks for confirmation and joins with
 * the course password before opening it. Clicks on the add button go to the same item handler, so
 * the row and the button behave alike.
 */
package com.telvono.jy.ui.student.search

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriendRequest
import com.tencent.imsdk.friendship.TIMFriendResult
import com.tencent.qcloud.tim.uikit.utils.ApplyFriendEvent
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.alibaba.fastjson.JSON
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.AddFriendVo
import com.telvono.jy.bean.PublicCourceSearchVo
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.student.home.PersonDetailActivity
import com.telvono.jy.ui.teacher.PublicCourseActivity
import com.telvono.jy.utils.IMEUtils
import com.telvono.jy.widget.poup.BasePoupDialog
import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.EventBus
import razerdp.basepopup.BasePopupWindow

class SearchActivity : BaseActivity() {

    companion object {

        /**
         * Starts SearchActivity with a plain intent and no launch options bundle.
         */
        @JvmStatic
        fun jumpActivity(context: Context) {
            val intent = Intent(context, SearchActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }

    }

    /**
     * Created lazily on first access in initView, so the adapter exists before any search callback
     * replaces its data.
     */
    private val mAdapter by lazy { SearchAdapter() }

    override fun initView() {

        // Hides the soft keyboard before finishing through the activity manager.
        tvCancel.setOnClickListener {
            IMEUtils.hideSoftInput(tvCancel)
            mActivityManager.finishActivity()
        }

        rcvSearch.layoutManager = LinearLayoutManager(mContext)
        rcvSearch.adapter = mAdapter
        // Registers tvAdd for child clicks; without this the item-child listener set below would
        // never fire for the add button.
        mAdapter.addChildClickViewIds(R.id.tvAdd)

        // Only the IME search action triggers a query, and returning false lets the editor keep
        // its default handling for every action.
        edtInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = edtInput.text.toString()
                requestContactSearch(keyword)
                IMEUtils.hideSoftInput(edtInput)
            }
            false
        }

        // Each row is one SearchBo whose type decides which payload is read: courseVo for courses,
        // friendVo for users.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.getItem(position)
            if (bean.type == SearchBo.TYPE_COURSE) {
                bean.courseVo?.classX?.apply {
                    // When isIsJoin is true no dialog is shown, and the course id is passed to
                    // PublicCourseActivity as a string.
                    if (isIsJoin) {
                        PublicCourseActivity.start(mContext, id.toString())
                    } else {
                        showJoinPublicCourseDialog(id, password, name)
                    }
                }
            } else if (bean.type == SearchBo.TYPE_FRIEND) {
                // friendType 0 sends a friend request with a fixed greeting and 1 opens the detail
                // page; any other value, such as 2, does nothing on tap.
                if (bean.friendVo?.friendType == 0) {
                    addFriend(bean.friendVo?.uuid ?: "", "Hi,你好！")
                }
                if (bean.friendVo?.friendType == 1) {
                    PersonDetailActivity.jumpActivity(
                        this@SearchActivity, bean.friendVo?.uuid ?: "", ""
                    )
                }
            }

        }
        // Forwards the add button's click to the item click listener, so tapping tvAdd and tapping
        // the row take the same path.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mAdapter.getOnItemClickListener()?.onItemClick(adapter, view, position)
        }
    }

    /**
     * Builds a confirm dialog whose message formats the course name into the content string; only
     * the right button is wired, and it dismisses the dialog before requesting the join with the
     * course password.
     */
    private fun showJoinPublicCourseDialog(id: Int, pwd: String, courseName: String) {
        BasePoupDialog.Builder(mContext)
            .setTitle(R.string.home_join_course_title)
            .withMessage(getString(R.string.home_join_course_content).format(courseName))
            .setRightTextAndClickListener(
                R.string.home_join_course_sure, object : BasePoupDialog.OnBaseDialogBtnClickListener {
                    override fun onClick(dialog: BasePopupWindow?) {
                        dialog?.dismiss()
                        requestJoinPublicCourse(id, pwd)
                    }
                }
            )
            .build()
            .showPopupWindow()
    }

    private fun requestJoinPublicCourse(id: Int, pwd: String?) {
        // A null or empty password returns silently, with no request, toast or navigation.
        if (pwd.isNullOrEmpty()) {
            return
        }
        val api = HttpUtils.getApi()
        // Only the password is sent; id is used solely to open the course page afterwards.
        val call = api.asyncJoinPublicCourse(pwd)
        HttpUtils.enqueue(call, object : ResultDataCallback(mContext, true) {
            override fun onResult(data: ResultBean?, msg: String?) {
                // Status 0 opens the course, and the server message is toasted in every case,
                // success or not.
                if (data?.status == 0) {
                    PublicCourseActivity.start(mContext, "$id")
                }
                ToastUtils.getInstance().showToast(msg)
            }

            override fun onError(error: String?) {
                ToastUtil.toastLongMessage(error)
            }
        })
    }

    /**
     * 添加好友,多种失败情况，发送好友申请后对面需要手动同意
     * 发送好友申请的消息
     */
    private fun addFriend(userId: String, addWord: String) {
        // A friendVo without uuid arrives here as an empty string and returns early without
        // contacting IM.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        val request = TIMFriendRequest(userId) //userid为对方的UserId，非昵称
        request.addWording = addWord // 申请语
        request.addSource = "android"
        // onError covers call-level failures and shows the IM description; onSuccess still has to
        // inspect resultCode, because a completed call can carry a rejection.
        TIMFriendshipManager.getInstance()
            .addFriend(request, object : TIMValueCallBack<TIMFriendResult> {
                override fun onError(code: Int, desc: String) {
                    Log.e("chat_im_error", "addFriend err code = $code, desc = $desc")
                    ToastUtil.toastShortMessage(desc)
                }

                override fun onSuccess(timFriendResult: TIMFriendResult) {
                    Log.i("chat_im_success", "addFriend success result = $timFriendResult")
                    // Only code 0 posts ApplyFriendEvent to EventBus subscribers; every other
                    // listed code just shows its own toast, and unlisted codes show resultInfo as
                    // is.
                    when (timFriendResult.resultCode) {
                        0 -> {
                            ToastUtil.toastLongMessage("添加好友成功")
                            EventBus.getDefault().post(ApplyFriendEvent())
                        }
                        30515 -> ToastUtil.toastLongMessage("被加好友在自己的黑名单中")
                        30516 -> ToastUtil.toastLongMessage("对方已禁止加好友")
                        30014 -> ToastUtil.toastLongMessage("对方的好友数已达系统上限")
                        30539 -> ToastUtil.toastLongMessage("等待好友审核同意")
                        30525 -> ToastUtil.toastLongMessage("您已被被对方设置为黑名单")
                        30010 -> ToastUtil.toastLongMessage("您的好友数已达系统上限")
                        // 30001 is split by resultInfo: the exact string
                        // Err_SNS_FriendAdd_Friend_Exist gets one message, anything else gets
                        // another.
                        30001 -> if (TextUtils.equals(timFriendResult.resultInfo,
                                "Err_SNS_FriendAdd_Friend_Exist")
                            ) {
                                ToastUtil.toastLongMessage("对方已是您的好友")
                            } else {
                                ToastUtil.toastLongMessage("您的好友数已达系统上限")
                            }
                        else -> ToastUtil.toastLongMessage(timFriendResult.resultInfo)
                    }
                }
            })
    }

    override fun initData() {
        // The list starts in the empty state until a search completes.
        showEmpty()
    }

    private fun requestContactSearch(key: String?) {
        // A null or empty keyword shows a toast and sends nothing.
        if (key.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("搜索内容不能为空")
            return
        }
        showLoading()
        val api = HttpUtils.getApi()
        // Searches users by keyword, passing 0 and null as the other arguments; the course search
        // only runs from this request's callbacks.
        val call = api.searchFriends(key, 0, null)
        HttpUtils.enqueue(call, object : ResultDataCallback(this@SearchActivity, false) {
            override fun onResult(data: ResultBean?, msg: String?) {
                data?.apply {
                    // this.data is a JSON string whose user field is parsed again into
                    // AddFriendVo; when that yields no object, the keyword moves on to the course
                    // search.
                    val friendVo: AddFriendVo? = JSON.parseObject(
                        JSON.parseObject(this.data).getString("user"), AddFriendVo::class.java
                    )
                    if (friendVo == null) {
                        requestSearchPublicCourse(key)
                    } else {
                        bindFriends(friendVo)
                    }
                }
            }

            // A failed user search still falls through to the course search instead of showing an
            // error.
            override fun onError(error: String?) {
                requestSearchPublicCourse(key)
            }
        })
    }

    fun requestSearchPublicCourse(keyword: String?) {
        // Also reached from the user search path, so showLoading can run twice in one search.
        showLoading()
        val api = HttpUtils.getApi()
        val call = api.asyncSearchPublicCourse(keyword)
        HttpUtils.enqueue(call, object : ResultDataCallback(mContext, true) {
            override fun onResult(data: ResultBean?, msg: String?) {
                data?.apply {
                    // The whole response data is read as one PublicCourceSearchVo and wrapped in a
                    // single course row, which replaces any earlier results.
                    val model =
                        Gson().fromJson<PublicCourceSearchVo>(this.data,
                            PublicCourceSearchVo::class.java)
                    val bs = SearchBo(SearchBo.TYPE_COURSE, null, model)
                    mAdapter.setNewData(mutableListOf(bs))
                    if (mAdapter.itemCount == 0) {
                        showEmpty()
                    } else {
                        showLoadSuccess()
                    }
                }
            }

            // A failure shows a no-results toast and the empty state, while earlier rows stay in
            // the adapter.
            override fun onError(error: String?) {
                ToastUtil.toastLongMessage("没有搜索到相关内容")
                showEmpty()
            }

        })
    }

    /**
     * Shows the found user as the only row, replacing earlier results, then picks the empty or
     * success state from the item count.
     */
    fun bindFriends(friendVo: AddFriendVo) {

        val bs = SearchBo(SearchBo.TYPE_FRIEND, friendVo, null)
        mAdapter.setNewData(mutableListOf(bs))
        if (mAdapter.itemCount == 0) {
            showEmpty()
        } else {
            showLoadSuccess()
        }
    }

    override fun getContentId(): Int {
        return R.id.statusViewContent
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }
}
