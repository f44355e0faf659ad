/*
 * Hosts four child list fragments behind four tab cards and switches among them, and also starts a
 * QR scan whose result leads to opening or joining a public course. initView wires the click
 * listeners and calls initFragment, which fills listFragment; checkTab reads that list by index,
 * so it must be filled before any tab is selected. checkTab keeps only the newest selection
 * visible by hiding lastFragment and adding or showing current in one transaction, and it moves
 * the underline marker through resetAllLine. A scan result flows from onActivityResult to
 * requestSearchPublicCourse, then either straight to PublicCourseActivity or through a confirm
 * dialog to requestJoinPublicCourse.
 */
package com.telvono.jy.ui.student.home

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.PublicCourceSearchVo
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.im.ui.contact.add.AddFriendActivity
import com.telvono.jy.ui.student.home.fragment.HomeApplyFriendListFragment
import com.telvono.jy.ui.student.home.fragment.HomeChatListFragment
import com.telvono.jy.ui.student.home.fragment.HomeContactListFragment
import com.telvono.jy.ui.student.home.fragment.HomeFindClassListFragment
import com.telvono.jy.ui.student.search.SearchActivity
import com.telvono.jy.ui.teacher.PublicCourseActivity
import com.telvono.jy.widget.poup.BasePoupDialog
import com.telvono.jy.widget.poup.HomeAddPoup

import razerdp.basepopup.BasePopupWindow

class HomeFragment : BaseFragment(),View.OnClickListener {
    companion object {
        /**
         * Passes the title through the arguments bundle under the "title" key, so it survives the
         * system recreating the fragment.
         */
        fun newInstance(title: String): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * current is the child chosen by the latest checkTab call and lastFragment the one shown
     * before it; checkTab hides lastFragment so that switching tabs never leaves two children
     * visible.
     */
    private var current: Fragment? = null
    private var lastFragment: Fragment? = null;
    /**
     * Positions 0 to 3 match the tab indexes used by onClick and checkTab: chat, contact,
     * apply-friend and find-class lists.
     */
    val listFragment = ArrayList<Fragment>()

    /**
     * Request code sent with the scan launch and matched in onActivityResult; a result with any
     * other request code is ignored there.
     */
    var SCAN_REQUEST_CODE = 0x888

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<ImageView>(R.id.iv_more).setOnClickListener(this)
        view.findViewById<CardView>(R.id.viewChat).setOnClickListener(this)
        view.findViewById<CardView>(R.id.viewContact).setOnClickListener(this)
        view.findViewById<CardView>(R.id.viewFriend).setOnClickListener(this)
        view.findViewById<CardView>(R.id.viewClass).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_search).setOnClickListener(this)
        // Calling checkTab before this would fail, since listFragment.get on an empty list throws
        // IndexOutOfBoundsException.
        initFragment()
    }

    /**
     * Fragments are only created here. They are attached to frameLayout the first time checkTab
     * selects them. Children the child manager restored from a former instance are removed, so
     * only these new ones are shown.
     */
    fun initFragment() {
        val restored = childFragmentManager.beginTransaction()
        childFragmentManager.fragments.forEach { restored.remove(it) }
        restored.commit()
        listFragment.add(HomeChatListFragment.newInstance())
        listFragment.add(HomeContactListFragment.newInstance(""))
        listFragment.add(HomeApplyFriendListFragment.newInstance(""))
        listFragment.add(HomeFindClassListFragment.newInstance(""))

        //show the unread badge when there are pending friend requests
        val request = TIMFriendPendencyRequest()
        request.timPendencyGetType = 1
        // The badge is updated asynchronously; onError shows the SDK error code and description in
        // a toast and leaves the badge as it is.
        TIMFriendshipManager.getInstance().getPendencyList(request, object : TIMValueCallBack<TIMFriendPendencyResponse> {
            override fun onError(i: Int, s: String) {
                ToastUtil.toastShortMessage("Error code = " + i + ", desc = " + s)
            }

            override fun onSuccess(timFriendPendencyResponse: TIMFriendPendencyResponse) {
                // If items is null, or the view is already gone, the badge keeps its current
                // visibility.
                if (timFriendPendencyResponse?.items == null || view == null) return
                // An empty list hides the badge; any pending item, for example a single request,
                // makes it visible.
                if (timFriendPendencyResponse?.items?.size == 0) {
                    requireView().findViewById<TextView>(R.id.conversation_unread).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.conversation_unread).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun initData() {
        super.initData()
        // Selects the chat tab first, so the chat list is the first child added to frameLayout.
        checkTab(0)
    }

    private fun showAddPoup(view: View) {
        val homeAddPoup = HomeAddPoup(context)
        homeAddPoup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.viewAddFriend -> {//添加好友
                        AddFriendActivity.jumpActivity(mContext)
                    }
                    R.id.viewBuildClass -> {//创建公开课
                        ToastUtils.getInstance().showToast("点击了创建公开课")
                    }
                    R.id.viewBuildClbum -> {//创建班级
                        ToastUtils.getInstance().showToast("点击了创建班级")
                    }
                    R.id.viewScan -> {//扫一扫
                        // The scan is started through the activity on behalf of this fragment, so
                        // the result comes back to this fragment's onActivityResult with
                        // SCAN_REQUEST_CODE.
                        activity?.startActivityFromFragment(this@HomeFragment, Intent(mContext,ScanerActivity::class.java), SCAN_REQUEST_CODE)
                    }
                    else -> {
                    }
                }
                // Runs after every click on the popup, handled or not, so the popup closes even
                // after the scan or add-friend screen is launched.
                if (homeAddPoup.isShowing()) {
                    homeAddPoup.dismiss()
                }
            }
        })
        // Anchors the popup to the clicked more icon.
        homeAddPoup.showPopupWindow(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onClick(v: View) {
        // The four tab cards map to indexes 0 to 3 of listFragment; search and more open other
        // screens instead of switching tabs.
        when (v.id) {
            R.id.iv_search -> {
                SearchActivity.jumpActivity(mContext)
            }
            R.id.iv_more -> {
                showAddPoup(v)
            }
            R.id.viewChat -> {//聊天
                checkTab(0)
            }
            R.id.viewContact -> {//通讯录
                checkTab(1)
            }
            R.id.viewFriend -> {//好友
                checkTab(2)
            }
            R.id.viewClass -> {//班级
                checkTab(3)
            }
        }
    }

    /**
     * An index outside 0 to 3 picks no new child: current keeps its previous value, so the same
     * fragment is hidden and shown again, and on a first call current is null, so the transaction
     * is never committed.
     */
    private fun checkTab(index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        when (index) {
            0 -> {
                resetAllLine(requireView().findViewById(R.id.lineChat))
                current = listFragment.get(0)
            }
            1 -> {
                resetAllLine(requireView().findViewById(R.id.lineContact))
                current = listFragment.get(1)
            }
            2 -> {
                resetAllLine(requireView().findViewById(R.id.lineFriend))
                current = listFragment.get(2)
            }
            3 -> {
                current = listFragment.get(3)
                resetAllLine(requireView().findViewById(R.id.lineClass))
            }

        }
        //hide last fragment
        if (lastFragment != null) {
            // Hiding instead of removing keeps each child's view and state, so returning to a tab
            // shows it as it was left.
            transaction.hide(lastFragment!!)
        }
        if (current != null) {
            // A child is added only the first time it is selected and shown on later selections;
            // either branch commits, so the hide above is applied in the same transaction.
            if (!current!!.isAdded) {
                transaction.add(R.id.frameLayout, current!!).commit()
            } else {
                transaction.show(current!!).commit()
            }
            // Remembered so the next checkTab call can hide it.
            lastFragment = current
        }
    }

    /**
     * Hides all four underline views, then shows only the selected one; INVISIBLE rather than GONE
     * keeps their space, so the tab row does not shift.
     */
    private fun resetAllLine(lineView: View) {
        requireView().findViewById<View>(R.id.lineChat).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.lineContact).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.lineFriend).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.lineClass).visibility = View.INVISIBLE

        lineView.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed scans return here without any message.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            SCAN_REQUEST_CODE -> {
                if(null!=data){
                    // The scanned text is read from the intent's action field, not from an extra.
                    val result = data.action
                    requestSearchPublicCourse(result)
                }
            }
        }
    }

    private fun requestSearchPublicCourse(result: String?) {
        // Both null and empty text show an error toast and send no request.
        if(result == null || result.isNullOrEmpty()){
            ToastUtil.toastShortMessage("二维码已过期，请重新更换扫描")
        }else{
            HttpUtils.enqueue(HttpUtils.getApi().asyncSearchPublicCourse(result),object: ResultDataCallback(mContext,false){
                override fun onResult(bean: ResultBean?, msg: String) {
                    bean?.let{
                        // bean.data is parsed as PublicCourceSearchVo; a null bean or a null
                        // classX ends the flow without any message.
                        val result = Gson().fromJson(it.data,PublicCourceSearchVo::class.java)
                        result.classX?.let{
                            // A course the user has already joined opens directly; otherwise a
                            // dialog asks to confirm joining and carries the course id, password
                            // and name forward.
                            if(it.isIsJoin()){
                                PublicCourseActivity.start(mContext,it.id.toString())
                            }else{
                                showJoinPublicCourseDialog(it.id,it.password,it.name)
                            }
                        }
                    }
                }

                override fun onError(error: String) {
                    ToastUtil.toastLongMessage(error)
                }

            })
        }
    }

    private fun showJoinPublicCourseDialog(id:Int,pwd:String?,courseName:String){
        val dialog = BasePoupDialog.Builder(mContext)
            .setTitle(R.string.home_join_course_title)
            .withMessage(String.format(getString(R.string.home_join_course_content),courseName))
            .setRightTextAndClickListener(R.string.home_join_course_sure,object : BasePoupDialog.OnBaseDialogBtnClickListener{
                override fun onClick(dialog: BasePopupWindow?) {
                    dialog?.dismiss()
                    // The dialog is closed before the join request starts; only the right button
                    // is wired, so closing the dialog another way sends nothing.
                    requestJoinPublicCourse(id,pwd)
                }
            })
            .build()
        dialog.showPopupWindow()
    }

    private fun requestJoinPublicCourse(id: Int, pwd : String?){
        // Without a password the join stops silently, with no toast and no request.
        if(pwd == null || pwd.isNullOrEmpty()){
            return
        }
        // The request sends only the password; id is used only to open PublicCourseActivity after
        // a successful join.
        HttpUtils.enqueue(HttpUtils.getApi().asyncJoinPublicCourse(pwd),object: ResultDataCallback(context,true){
            override fun onResult(bean: ResultBean?, msg: String) {
                // Status 0 counts as success; the server message is toasted either way.
                if(bean!=null && bean.status==0){
                    PublicCourseActivity.start(mContext,id.toString())
                }
                ToastUtils.getInstance().showToast(msg)
            }

            override fun onError(error: String) {
                ToastUtil.toastLongMessage(error)
            }
        })
    }
}
