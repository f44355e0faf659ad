/*
 * Lets the user search for public courses by keyword and join or open the course they find. The
 * search field's search action calls requestSearchPublicCourse, which sends the keyword to the
 * API, parses the reply with Gson and hands the adapter a one-item list. Tapping an item opens the
 * course details if the user has already joined it. Otherwise a confirm dialog appears, and
 * confirming leads to requestJoinPublicCourse. A successful join repeats the last search through
 * the stored searchContent and then opens the details page.
 */
package com.telvono.jy.ui.student.home.fragment

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.PublicCourceSearchVo
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.student.home.adapter.HomeFindClassAdapter
import com.telvono.jy.ui.teacher.PublicCourseActivity
import com.telvono.jy.utils.IMEUtils
import com.telvono.jy.widget.poup.BasePoupDialog

import kotlinx.android.synthetic.main.fragment_home_find_class_list.*

import razerdp.basepopup.BasePopupWindow

/**
 * 首页：找班列表页面
 */
class HomeFindClassListFragment : BaseFragment() {
    private val mAdapter: HomeFindClassAdapter by lazy { HomeFindClassAdapter() }
    override fun getContentId(): Int = R.id.mRcvPublicCourse

    override fun getLayoutId(): Int = R.layout.fragment_home_find_class_list

    override fun initView(view: View) {
        super.initView(view)
        // The list starts in the empty state, since nothing is shown until the first search
        // returns.
        mRcvPublicCourse.layoutManager = LinearLayoutManager(mContext)
        mRcvPublicCourse.adapter = mAdapter
        showEmpty()
    }

    override fun initEvent() {
        super.initEvent()
        // Only the IME search action triggers a request; other editor actions are ignored.
        search_class.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                requestSearchPublicCourse(search_class.text.toString())
                IMEUtils.hideSoftInput(search_class)
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search starts.
            false
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val item: PublicCourceSearchVo? = mAdapter.getItem(position)
            // A missing item or a missing classX ends the click without doing anything.
            item ?: return@setOnItemClickListener
            val classBean: PublicCourceSearchVo.ClassBean = item.classX ?: return@setOnItemClickListener
            // Joined courses go straight to the details page; unjoined ones need the user to
            // confirm the join first.
            if (classBean.isIsJoin) {
                /**
                 * 公开课详情
                 * @see PublicCourseActivity
                 */
                PublicCourseActivity.start(mContext, classBean.id.toString())
            } else {
                /**
                 * 加入公开课
                 */
                showJoinPublicCourseDialog(classBean.id, classBean.password, classBean.name)
            }
        }
    }

    /**
     * Holds the keyword of the last search that passed the empty check, so that a join can repeat
     * it.
     */
    private var searchContent: String = ""

    /**
     * 搜索公开课
     */
    fun requestSearchPublicCourse(keyword: String) {
        // An empty keyword shows a toast and sends no request.
        if (keyword.isEmpty()) {
            ToastUtil.toastShortMessage("搜索内容不能为空")
            return
        }
        searchContent = keyword
        showLoading()
        HttpUtils.enqueue(
            HttpUtils.getApi().asyncSearchPublicCourse(keyword),
            object : ResultDataCallback(context, true) {
                override fun onResult(bean: ResultBean?, msg: String?) {
                    // A null bean returns early and leaves the adapter's data as it was.
                    bean ?: return
                    val gson = Gson()
                    val publicCourceSearchVo: PublicCourceSearchVo =
                        gson.fromJson(bean.data, PublicCourceSearchVo::class.java)
                    // The parsed object is wrapped in a one-element list, which replaces any
                    // earlier results.
                    mAdapter.setNewData(listOf(publicCourceSearchVo).toMutableList())
                    if (mAdapter.itemCount == 0) showEmpty() else showLoadSuccess()
                }

                override fun onError(error: String?) {
                    ToastUtil.toastLongMessage(error)
                    // On error the list falls back to the empty state, and the server's message is
                    // toasted.
                    showEmpty()
                }
            }
        )
    }

    /**
     * 加入公开课弹窗
     */
    private fun showJoinPublicCourseDialog(id: Int, pwd: String, courseName: String) {
        // The message fills the course name into the string resource's format placeholder.
        BasePoupDialog.Builder(mContext).setTitle(R.string.home_join_course_title)
            .withMessage(String.format(getString(R.string.home_join_course_content), courseName))
            .setRightTextAndClickListener(
                R.string.home_join_course_sure,
                object : BasePoupDialog.OnBaseDialogBtnClickListener {
                    override fun onClick(dialog: BasePopupWindow?) {
                        // The dialog is dismissed before the join request goes out, so it does not
                        // stay on screen while the request runs.
                        dialog?.dismiss()
                        requestJoinPublicCourse(id, pwd)
                    }
                }).build().showPopupWindow()
    }


    /**
     * 加入公开课
     * @param pwd 班级码
     */
    private fun requestJoinPublicCourse(id: Int, pwd: String) {
        // An empty class code skips the request without telling the user.
        if (pwd.isEmpty()) {
            return
        }
        HttpUtils.enqueue(HttpUtils.getApi().asyncJoinPublicCourse(pwd), object : ResultDataCallback(context, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                if (bean != null) {
                    // Only status 0 counts as a successful join, which refreshes the search and
                    // opens that course's details.
                    if (bean.status == 0) {
                        //这里要请求接口刷新数据
                        requestSearchPublicCourse(searchContent)
                        /**
                         * 公开课详情
                         * @see PublicCourseActivity
                         */
                        PublicCourseActivity.start(mContext, id.toString())
                    }
                }
                // The server message is toasted whether or not the join succeeded, including when
                // the bean is null.
                ToastUtils.getInstance().showToast(msg)
            }

            override fun onError(error: String?) {
                ToastUtil.toastLongMessage(error)
            }
        })
    }

    companion object {
        fun newInstance(title: String): HomeFindClassListFragment {
            val args = Bundle()
            // The title is stored in the arguments under the key "title".
            args.putString("title", title)
            val fragment = HomeFindClassListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
