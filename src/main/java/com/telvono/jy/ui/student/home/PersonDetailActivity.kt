/*
 * Shows another user's profile through the Tencent IM friendship APIs and lets the viewer add them
 * as a friend, edit their remark or open a chat with them. initView reads the uuid and remark
 * extras and checks the friend relation, storing the result in resultType. initData loads the
 * profile into the views and records the nickname in realName. initEvent wires click handlers that
 * read this shared state. The send button asks to add a friend when resultType is 0 and opens a
 * chat otherwise, so clicks made before the relation check answers act as if the user is not a
 * friend.
 */
package com.telvono.jy.ui.student.home

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMCheckFriendResult
import com.tencent.imsdk.friendship.TIMFriendCheckInfo
import com.tencent.imsdk.friendship.TIMFriendRequest
import com.tencent.imsdk.friendship.TIMFriendResult
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.comment.Otherwise
import com.telvono.jy.comment.TransferData
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.ui.im.event.UpdateUserNameEvent
import com.telvono.jy.ui.im.ui.chat.ChatActivity
import com.telvono.jy.ui.im.ui.chat.ProvideConversationParamsUtil
import com.telvono.jy.utils.lastClickTime
import com.telvono.jy.widget.poup.BasePoupDialog
import com.telvono.jy.widget.poup.EditorNickNamePoup

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow

import java.util.HashMap

/**
 * 个人资料
 */
class PersonDetailActivity : BaseActivity() {

    /**
     * Target user id from the launch intent; when empty, neither the friend check nor the profile
     * load runs.
     */
    private var uuid = ""
    /**
     * Starts as the remark passed at launch and is replaced only after a successful modifyRemark;
     * it serves as the popup's default text and is passed to the chat screen.
     */
    private var remark = ""
    /**
     * Profile nickname; stays empty until loadUserProfile succeeds, so an earlier chat launch
     * passes an empty name.
     */
    private var realName = ""

    companion object {
        private const val PROFILE_UUID = "profile_uuid"
        private const val PROFILE_REMARK = "profile_remark"


        /**
         * @param uuid 用户uuid
         */
        @JvmStatic
        fun jumpActivity(context: Context, uuid: String, remark: String = "") =
            Intent(context, PersonDetailActivity::class.java).apply {
                putExtra(PROFILE_UUID, uuid)
                putExtra(PROFILE_REMARK, remark)
                // NEW_TASK lets a non-Activity context, such as an application context, start this
                // screen.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.run {
                ContextCompat.startActivity(context, this, null)
            }
    }


    override fun initTitleView() {
    }

    override fun getLayoutId() = R.layout.activity_person_detail

    override fun initView() {
        findViewById<TextView>(R.id.tvTemRoom)?.isSelected = true
        uuid = intent.getStringExtra(PROFILE_UUID)
        remark = intent.getStringExtra(PROFILE_REMARK)
        // The friend check runs only for a non-empty uuid, and it queries just that single user.
        if (uuid.isNotEmpty()) {
            usersList.add(uuid)
            val checkInfo = TIMFriendCheckInfo()
            checkInfo.checkType = 1
            checkInfo.users = usersList
            TIMFriendshipManager.getInstance().checkFriends(checkInfo, object : TIMValueCallBack<List<TIMCheckFriendResult?>> {
                override fun onError(code: Int, desc: String) {
                    Log.e("111", desc)
                }

                // Only the first result is read, since exactly one user was queried. 0 shows "add
                // friend" and hides the more icon; 1 or 3 shows "send message" and the icon. Any
                // other value leaves the views unchanged, but it is still stored, so the send
                // button will open a chat.
                override fun onSuccess(timCheckFriendResults: List<TIMCheckFriendResult?>) {
                    resultType = timCheckFriendResults[0]!!.resultType
                    if (timCheckFriendResults[0]!!.resultType == 0) {
                        findViewById<TextView>(R.id.tvSendMsg)?.text = "添加好友"
                        findViewById<ImageView>(R.id.ivMore)?.visibility = View.GONE
                    } else if (timCheckFriendResults[0]!!.resultType == 1 || timCheckFriendResults[0]!!.resultType == 3) {
                        findViewById<TextView>(R.id.tvSendMsg)?.text = "发送消息"
                        findViewById<ImageView>(R.id.ivMore)?.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    override fun initData() {
        // The profile load starts only for a non-empty uuid.
        val unit = if (uuid.isNotEmpty()) {
            loadUserProfile()
            TransferData(Unit)
        } else {
            Otherwise
        }
    }

    override fun initEvent() {
        // Each listener ignores clicks that follow the previous one within 1000 ms
        findViewById<ImageView>(R.id.ivReturn)?.let { view ->
            view.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // A Checkable view skips the interval check. For other views, clicks at 0 ms and
                // 800 ms run the action once, and a third click at 1200 ms runs it again, because
                // only accepted clicks update lastClickTime.
                if (currentTimeMillis - view.lastClickTime > 1000L || view is Checkable) {
                    view.lastClickTime = currentTimeMillis
                    mActivityManager?.finishActivity(this)
                }
            }
        }

        findViewById<ImageView>(R.id.ivMore)?.let { view ->
            view.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - view.lastClickTime > 1000L || view is Checkable) {
                    view.lastClickTime = currentTimeMillis
                    startAct(PersonDetailMoreActivity::class.java)
                }
            }
        }

        findViewById<RelativeLayout>(R.id.viewFriendRemark)?.let { view ->
            view.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - view.lastClickTime > 1000L || view is Checkable) {
                    view.lastClickTime = currentTimeMillis
                    // The remark editor opens anchored to the remark row, prefilled with the
                    // current remark and limited to 10 characters.
                    EditorNickNamePoup.Builder(this)
                        .setTitleText(getString(R.string.person_detail_edit_remark))
                        .setEditDefaultText(remark)
                        .setEditBottomText(getString(R.string.person_detail_remark_hint))
                        .setEditMaxLength(10)
                        .setConfirmClickListener(object : EditorNickNamePoup.ConfirmOnClickListener {
                            override fun onClick(window: BasePopupWindow, inputText: String) {
                                // Non-empty input sends the change and closes the popup before the
                                // server replies. Empty input only shows a toast and keeps the
                                // popup open.
                                when (val ext = if (inputText.isNotEmpty()) {
                                    modifyRemark(inputText);
                                    window.dismiss();
                                    TransferData(Unit)
                                } else Otherwise) {
                                    is Otherwise -> ToastUtil.toastShortMessage("备注不能为空")
                                    is TransferData<*> -> ext.data
                                }
                            }
                        })
                        .build()
                        .showPopupWindow(findViewById<RelativeLayout>(R.id.viewFriendRemark))
                }
            }
        }

        findViewById<TextView>(R.id.tvSendMsg)?.let { view ->
            view.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - view.lastClickTime > 1000L || view is Checkable) {
                    view.lastClickTime = currentTimeMillis
                    // resultType 0 means not a friend, so a confirm dialog is shown; confirming
                    // sends a friend request with a fixed greeting. The return keeps the chat from
                    // opening in that case.
                    if (resultType == 0) {
                        BasePoupDialog.Builder(this)
                            .withTitle("添加好友")
                            .withMessage("确定要添加对方为好友？")
                            .setRightClickListener(object : BasePoupDialog.OnBaseDialogBtnClickListener {
                                override fun onClick(dialog: BasePopupWindow?) {
                                    dialog?.dismiss()
                                    addFriend(uuid, "Hi,你好！")
                                }
                            })
                            .build()
                            .showPopupWindow()
                        return@setOnClickListener
                    }
                    // Friends reach the chat with the current remark and the loaded nickname as
                    // display data.
                    val chatInfo = ProvideConversationParamsUtil.provideSingleChatParams(uuid, remark, realName)
                    ChatActivity.jumpActivity(mContext, chatInfo)
                }
            }
        }


    }

    /**
     * Sends the new remark under the Tag_SNS_IM_Remark field. On success it updates the remark
     * field and the remark text, and posts UpdateUserNameEvent so EventBus subscribers can refresh
     * the name. On error it only logs, so the local remark keeps its old value.
     */
    private fun modifyRemark(txt: String) {
        val items: HashMap<String, Any> = HashMap<String, Any>()
        items["Tag_SNS_IM_Remark"] = txt
        TIMFriendshipManager.getInstance().modifyFriend(uuid, items,object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                TUIKitLog.e("chat_im_error","modifyRemark err code = " + code + ", desc = " + desc)
            }
            override fun onSuccess() {
                remark = txt
                findViewById<TextView>(R.id.tvRemark)?.text = txt
                EventBus.getDefault().post(UpdateUserNameEvent(txt))
                TUIKitLog.i("chat_im_success","modifyRemark success")
            }
        })
    }

    /**
     * Friend-check result read by the send button; it stays 0 until the check succeeds.
     */
    var resultType = 0
    /**
     * Ids passed to checkFriends; initView appends the uuid here before the call.
     */
    var usersList: MutableList<String> = mutableListOf()

    /**
     * 载入用户资料
     */
    private fun loadUserProfile() {
        // Requests the profile of the single target uuid.
        TIMFriendshipManager.getInstance().getUsersProfile(listOf(uuid), false, object : TIMValueCallBack<List<TIMUserProfile>?> {
            override fun onError(code: Int, msg: String) {
                TUIKitLog.e("chat_im_error", "loadUserProfile err code = $code, desc = $msg")
                ToastUtil.toastShortMessage(msg)
            }

            override fun onSuccess(timUserProfiles: List<TIMUserProfile>?) {
                // Views are filled only when exactly one profile comes back; a null or differently
                // sized list leaves them blank without any message.
                if (timUserProfiles != null && timUserProfiles.size == 1) {
                    // The view updates are posted through BackgroundTasks to the UI thread.
                    BackgroundTasks.getInstance().runOnUiThread(Runnable {
                        var mProfile: TIMUserProfile? = timUserProfiles.get(0)
                        findViewById<TextView>(R.id.tvFriendNickName)?.text = mProfile!!.nickName
                        realName = mProfile.nickName
                        PicassoLoadHelper.displayAvatarImage(mProfile.faceUrl, findViewById<CircleImageView>(R.id.profileAvatar))
                        findViewById<TextView>(R.id.tvRemark)?.text = remark
                        // Gender 0 displays "男"; every other value, including unset ones, displays
                        // "女".
                        findViewById<TextView>(R.id.tvSex)?.text = if (mProfile.gender == 0) "男" else "女"
                        // The raw birthday number is shown as-is; no age is computed from it.
                        findViewById<TextView>(R.id.tvAge)?.text = mProfile.birthday.toString()
                        findViewById<TextView>(R.id.tvAddress)?.text = mProfile.location
                        findViewById<TextView>(R.id.tvSignText)?.text = mProfile.selfSignature
                    })

                }
            }

        })
    }

    /**
     * 添加好友
     * @param addWord 好友申请
     */
    fun addFriend(userId: String, addWord: String) {
        // An empty id returns silently, without a request or a toast.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        val friendRequest = TIMFriendRequest(userId)
        friendRequest.addWording = addWord
        friendRequest.addSource = "android"
        TIMFriendshipManager.getInstance().addFriend(friendRequest, object : TIMValueCallBack<TIMFriendResult> {
            override fun onError(code: Int, desc: String) {
                Log.e("chat_im_error","addFriend err code = " + code + ", desc = " + desc)
                ToastUtil.toastShortMessage(desc)
            }
            override fun onSuccess(result: TIMFriendResult) {
                Log.i("chat_im_success","addFriend success result = $result")
                // Each known result code maps to a fixed toast. For 30001, the "already a friend"
                // message appears only when resultInfo equals Err_SNS_FriendAdd_Friend_Exist;
                // otherwise the friend-limit message is shown. Unlisted codes show resultInfo
                // itself.
                when (result.resultCode) {
                    0 ->
                        ToastUtil.toastLongMessage("添加好友成功")
                    30001 ->
                        if (TextUtils.equals(result.resultInfo, "Err_SNS_FriendAdd_Friend_Exist")) {
                            ToastUtil.toastLongMessage("对方已是您的好友")
                        } else {
                            ToastUtil.toastLongMessage("您的好友数已达系统上限")
                        }
                    30010 ->   //自己的好友数已达系统上限
                        ToastUtil.toastLongMessage("您的好友数已达系统上限")
                    30014 ->   //对方的好友数已达系统上限
                        ToastUtil.toastLongMessage("对方的好友数已达系统上限")
                    30515 ->
                        ToastUtil.toastLongMessage("被加好友在自己的黑名单中")
                    30516 ->
                        ToastUtil.toastLongMessage("对方已禁止加好友")
                    30525 ->
                        ToastUtil.toastLongMessage("您已被被对方设置为黑名单")
                    30539 ->
                        ToastUtil.toastLongMessage("等待好友审核同意")
                    else -> ToastUtil.toastLongMessage(result.resultInfo)
                }
            }
        })
    }


}
