/*
 * Shows one class's members as a paged list with pull-to-refresh, grouped under two header rows
 * that carry counts, with a local name search on top. initData starts a refresh, and each network
 * result or error goes to bindDataToUI. That method merges the page into mAllDataList, sorts a
 * copy by role, inserts HeaderBean rows and passes the result to mHeaderAdapter. PAGE_NO moves
 * forward only after a non-empty page. The search box filters mAllDataList into mTempAdapter and
 * swaps which list is visible.
 */
package com.telvono.jy.ui.student.home

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.StundentBean.StundentInfoBean
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.student.home.adapter.ClassMebersAdapter
import com.telvono.jy.ui.student.home.adapter.ClassMebersAdapter.HeaderBean
import com.telvono.jy.widget.pinned_header.PinnedHeaderItemDecoration
import kotlinx.android.synthetic.main.activity_class_meber.*

import java.text.ParseException
import java.util.Collections

class ClassMeberActivity : BaseActivity() {

    companion object {
        /**
         * The class id stored under "data" is read back with a non-null assertion on every
         * request, so this is the entry point that supplies it.
         */
        fun jumpActivity(context: Context, cid: String) {
            val intent = Intent(context, ClassMeberActivity::class.java)
            intent.putExtra("data", cid)
            ContextCompat.startActivity(context, intent, null)
        }
    }
    private val PAGE_SIZE = 20  //每页数据的大小
    /**
     * Because the number only advances after a page with items, an empty or failed load-more
     * requests the same page again next time.
     */
    private var PAGE_NO = 1  //当前页面
    /**
     * Holds only member beans from every loaded page, never header rows, and feeds both the
     * grouped list and the search filter.
     */
    private var mAllDataList: MutableList<StundentInfoBean> = mutableListOf()
    private val mHeaderAdapter: ClassMebersAdapter by lazy {
        ClassMebersAdapter(this@ClassMeberActivity)
    }
    /**
     * Search results go here and are shown in recyclerViewTemp with no header rows.
     */
    private val mTempAdapter: ClassMebersAdapter by lazy {
        ClassMebersAdapter(this@ClassMeberActivity)
    }

    override fun getContentId(): Int {
        return R.id.container
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_class_meber
    }

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this, R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.class_people))
        titleView.setBackListener()
        titleView.goneRightLayout(true);
    }

    override fun initView() {
        //设置能下拉刷新和上拉加载
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //刷新数据
                getClassMemberData(true)
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //加载更多数据
                getClassMemberData(false)
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this@ClassMeberActivity);
        recyclerView.adapter = mHeaderAdapter;
        recyclerView.addItemDecoration(PinnedHeaderItemDecoration());

        recyclerViewTemp.layoutManager = LinearLayoutManager(this@ClassMeberActivity);
        recyclerViewTemp.adapter = mTempAdapter;

        edSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // Each edit filters all loaded members with a case-sensitive substring test on
            // nickName, so "Li" matches "Lily" but not "lily". Clearing the text only restores the
            // visibility of the refresh layout and leaves its list as it was.
            override fun afterTextChanged(editable: Editable) {
                val inputStr = editable.toString()
                if (!TextUtils.isEmpty(inputStr)) {
                    val dataList: MutableList<MultiItemEntity> = mutableListOf()
                    for (i in mAllDataList.indices) {
                        if (mAllDataList[i].nickName!!.contains(inputStr)) {
                            dataList.add(mAllDataList[i])
                        }
                    }
                    mTempAdapter.setNewData(dataList)
                    recyclerViewTemp.visibility = View.VISIBLE
                    refreshLayout.visibility = View.GONE
                } else {
                    recyclerViewTemp.visibility = View.GONE
                    refreshLayout.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun initData() {
        //请求数据
        getClassMemberData(true)

    }

    /**
     * 获取班级成员数据
     */
    private fun getClassMemberData(isRefresh: Boolean) {
        // Only a refresh shows the loading state and restarts from page 1. Load-more keeps the
        // current PAGE_NO.
        if (isRefresh) showLoading()
        if (isRefresh) {
            PAGE_NO = 1
        }
        val cid = intent.getStringExtra("data")!!
        HttpUtils.enqueue(HttpUtils.getApi().userList(
                cid, "-1",
                PAGE_NO.toString(),
                PAGE_SIZE.toString(), ""), object : ResultDataCallback(this@ClassMeberActivity, true) {
            override fun onResult(resultBean: ResultBean?, msg: String?) {
                //成功返回
                val gson = Gson()
                // The response data is parsed as an object whose "list" member is an array of
                // member records, which Gson maps to StundentInfoBean.
                val data = gson.fromJson(resultBean?.data, JsonObject::class.java)
                val jArr = data["list"]
                //对取到的json字符串做解析。使用Gson解析数组

                val arr = jArr.asJsonArray
                val dataList: MutableList<StundentInfoBean>? = gson.fromJson(arr, object : TypeToken<List<StundentInfoBean>?>() {}.type)
                bindDataToUI(isRefresh, dataList)
            }

            override fun onError(error: String?) {
                super.onError(error)
                // Passing null rather than an empty list lets bindDataToUI tell a failure apart
                // from an empty page.
                bindDataToUI(isRefresh, null)
            }

        })

    }

    /**
     * 将请求的数据绑定到UI上去。
     */
    fun bindDataToUI(isRefresh: Boolean, dataList: MutableList<StundentInfoBean>?) {
        // A refresh replaces the accumulated members and a load-more appends to them. A refresh
        // that fails still clears what was loaded before.
        if (isRefresh) {
            mAllDataList.clear()  //清空集合，避免数据混淆
            if (dataList != null) {
                mAllDataList.addAll(dataList)
            }
        } else {
            if(dataList != null) {
                for (i in dataList.indices) {
                    mAllDataList.add(dataList[i])
                }
            }
        }

        if (dataList != null && dataList.size > 0) {
            val data: MutableList<MultiItemEntity> = mutableListOf()
            //加载数据
            if (isRefresh) {
                // After a refresh the page equals the whole of mAllDataList. A load-more instead
                // rebuilds from every accumulated member, because setNewData replaces the
                // adapter's whole list.
                data.addAll(dataList)
                sortByRole(data)
            } else {
                for (i in mAllDataList.indices) {
                    data.add(mAllDataList[i])
                }
                sortByRole(data)
            }
            //设置一下标题
            var studentNum = 0
            var teacherNum = 0
            var isAddTitle = true
            var teacherTitlePotion = -1
            // After the ascending sort, the first role-2 item marks where students begin. Role 2
            // counts as a student and every other role as a teacher. Example: roles [1,1,2,2,2]
            // give teacherNum 2, studentNum 3 and teacherTitlePotion 2.
            for (i in data.indices) {
                val stundentInfoBean = data[i] as StundentInfoBean
                if (stundentInfoBean.role == 2) {
                    if (isAddTitle) {
                        isAddTitle = false
                        teacherTitlePotion = i
                    }
                    studentNum++
                } else {
                    teacherNum++
                }
            }
            //手动的添加两个标题
            val studentTitle = HeaderBean()
            // The student header goes in before the first role-2 item, or at the end with a count
            // of 0 if there is none. It is added before the teacher header so the saved index is
            // still valid. Example: [T,T,S,S,S] becomes
            // [TeacherHeader(2),T,T,StudentHeader(3),S,S,S].
            if (teacherTitlePotion != -1) {
                studentTitle.text = String.format(getString(R.string.class_meber_student_title), studentNum)
                data.add(teacherTitlePotion, studentTitle)
            } else {
                studentTitle.text = String.format(getString(R.string.class_meber_student_title), 0)
                data.add(studentTitle)
            }
            val teacherTitle = HeaderBean()
            teacherTitle.text = String.format(getString(R.string.class_meber_teacher_title), teacherNum)
            data.add(0, teacherTitle)

            mHeaderAdapter.setNewData(data)
            showLoadSuccess()  //加载成功
            if (isRefresh) {
                //下拉刷新结束
                refreshLayout.finishRefresh(true)
            } else {
                //上拉加载结束
                refreshLayout.finishLoadMore(true)
            }
            // Advanced only here, after a non-empty page, so the next load-more asks for the
            // following page.
            PAGE_NO = PAGE_NO + 1
        } else {
            // A non-null empty list means the server had nothing more. A refresh shows the empty
            // view, and a load-more marks the end of the data. A null list means the request
            // failed.
            if (dataList != null) {
                //说明返回数据为空
                if (isRefresh) {
                    refreshLayout.finishRefresh(false)
                    showEmpty()
                } else {
                    //说明没有更多数据了
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                //返回失败状态。
                if (isRefresh) {
                    refreshLayout.finishRefresh(false)
                    showLoadFailed()
                } else {
                    refreshLayout.finishLoadMore(false)
                }
            }
        }


    }


    /**
     * 按角色升序排序成员
     */
    private fun sortByRole(data: MutableList<MultiItemEntity>) {
        // Sorts ascending by role. The casts need every item to be a StundentInfoBean, which holds
        // because sorting happens before any HeaderBean is added. Equal roles return 0, and
        // Collections.sort is stable, so members with the same role keep their server order.
        Collections.sort(data, object : Comparator<MultiItemEntity> {
            override fun compare(stu1: MultiItemEntity, stu2: MultiItemEntity): Int {
                try {
                    if ((stu1 as StundentInfoBean).role < (stu2 as StundentInfoBean).role) {
                        return -1
                    } else if (stu1.role > stu2.role) {
                        return 1
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                return 0
            }
        })
    }

}
