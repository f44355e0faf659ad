/*
 * Shows a student's classes in two collapsible lists, in progress and ended, each paged from the
 * same class-list request with type 1 or 2. initView attaches each RecyclerView to its own
 * LessonAdapter and load-more listener, and initEvent makes the two header cards behave as an
 * accordion. initData fetches page one of each list, and every response goes through
 * requestGetClassData, which adds rows to the matching adapter, advances that list's page counter
 * and updates its count label. A tapped row is copied into a ClassCourseBean and opened in
 * ClassDetailsActivity.
 */
package com.telvono.jy.ui.student.grow.fragment

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.widget.RecyclerViews
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.ClassCourseBean
import com.telvono.jy.bean.LessonBean
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.student.grow.ClassDetailsActivity
import com.telvono.jy.ui.student.grow.adapter.LessonAdapter
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

class ClassListFragment : BaseFragment(), View.OnClickListener {

    /**
     * Next page to request for the in-progress list (type 1). It starts at 1 and rises only after
     * a response with status 0, so a failed request repeats the same page on the next load-more.
     */
    var underWayPageNo = 1
    /**
     * Next page to request for the ended list (type 2), counted separately from underWayPageNo.
     */
    var endPageNo = 1

    /**
     * Rows asked for in each request, whichever list is loading.
     */
    private val PAGE_SIZE = 20

    companion object {
        /**
         * Stores the title in the arguments Bundle under the key "title", which the framework
         * restores when the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(title: String): ClassListFragment {
            val args = Bundle()
            args.putString("title", title)
            val fragment = ClassListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each adapter is created on first use, when initView attaches it to its RecyclerView. The two
     * lists keep separate data, so paging one never touches the other.
     */
    private val mUnderWayAdapter: LessonAdapter by lazy { LessonAdapter() }
    private val mEndAdapter:LessonAdapter by lazy { LessonAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_grow_class_list
    }

    override fun initView(view: View) {
        super.initView(view)
        // showLoading runs before any request is sent. Every callback path in requestGetClassData
        // calls showLoadSuccess, so the loading state clears whether the first response succeeds
        // or fails.
        showLoading()
        initUnderWayRecyclerView()
        initEndRecyclerView()
    }

    override fun initEvent() {
        super.initEvent()
        // The two header cards act as an accordion. A click toggles the card's own panel and
        // closes the other panel if it is open, so at most one panel is open after a click. Each
        // arrow turns to 90 degrees while its panel is open and back to 0 when it closes.
        val studyingCard = requireView().findViewById<CardView>(R.id.viewStudying)
        studyingCard.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // A click within 1000 ms of the last accepted one is ignored, and the time is
                    // kept on the card through getLastClickTime and setLastClickTime. For example,
                    // a click at 5600 ms after one accepted at 5000 ms gives 600, which is not
                    // above 1000, so nothing happens. A Checkable view skips the interval check.
                    val curClickTime = System.currentTimeMillis()
                    val lastClickTime = studyingCard.getLastClickTime()
                    if (curClickTime - lastClickTime > 1000L || this@run is Checkable) {
                        this@run.setLastClickTime(curClickTime)
                        if (requireView().findViewById<LinearLayout>(R.id.layout_class_ing).visibility == View.VISIBLE) {
                            requireView().findViewById<LinearLayout>(R.id.layout_class_ing).visibility = View.GONE
                            requireView().findViewById<ImageView>( R.id.iv_study_ing_right).rotation = 0f
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.layout_class_ing).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>( R.id.iv_study_ing_right).rotation = 90f
                        }
                        if (requireView().findViewById<RelativeLayout>(R.id.layout_class_end).visibility == View.VISIBLE) {
                            requireView().findViewById<RelativeLayout>(R.id.layout_class_end).visibility = View.GONE
                            requireView().findViewById<ImageView>( R.id.iv_study_end_right).rotation = 0f
                        }
                    }
                }
            })
        }
        val studyEndCard = requireView().findViewById<CardView>(R.id.viewStudyEnd)
        studyEndCard.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val curClickTime = System.currentTimeMillis()
                    val lastClickTime = studyEndCard.getLastClickTime()
                    // Same 1000 ms debounce and accordion steps as the in-progress card, with the
                    // two panels swapped.
                    if (curClickTime - lastClickTime > 1000L || this@run is Checkable) {
                        this@run.setLastClickTime(curClickTime)
                        if (requireView().findViewById<RelativeLayout>(R.id.layout_class_end).visibility == View.VISIBLE) {
                            requireView().findViewById<RelativeLayout>(R.id.layout_class_end).visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.iv_study_end_right).rotation = 0f
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.layout_class_end).visibility = View.VISIBLE
                            requireView().findViewById<ImageView>(R.id.iv_study_end_right).rotation = 90f
                        }
                        if (requireView().findViewById<LinearLayout>( R.id.layout_class_ing).visibility == View.VISIBLE) {
                            requireView().findViewById<LinearLayout>( R.id.layout_class_ing).visibility = View.GONE
                            requireView().findViewById<ImageView>( R.id.iv_study_ing_right).rotation = 0f
                        }
                    }
                }
            })
        }
    }

    private fun initUnderWayRecyclerView() {
        // Pull-to-refresh is off, so rows are only added through load-more. Nothing here resets
        // underWayPageNo or clears the adapter.
        requireView().findViewById<SmartRefreshLayout>(R.id.underwayRefreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.underwayRefreshLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.underwayRefreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Requests the page held in underWayPageNo.
                requestGetClassData(1)
            }
        })
        requireView().findViewById<RecyclerViews>(R.id.underwayRecyclerView).setLayoutManager(
            LinearLayoutManager(context)
        )
        requireView().findViewById<RecyclerViews>(R.id.underwayRecyclerView).setAdapter(mUnderWayAdapter)
        mUnderWayAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Copies the fields the details screen needs from the row into a new
                // ClassCourseBean. Status goes through toInt, and context is asserted non-null, so
                // the fragment must still be attached when a row is tapped.
                val lessonBean = mUnderWayAdapter.data[position] as LessonBean
                val bean = ClassCourseBean()
                bean.id = lessonBean.id
                bean.roomName = lessonBean.roomname
                bean.teacherName = lessonBean.teacherName
                bean.starttime_str = lessonBean.starttime_str
                bean.duration_str = lessonBean.duration_str
                bean.status = lessonBean.status.toInt()
                ClassDetailsActivity.jumpActivity(context!!, bean)
            }
        })
    }

    private fun initEndRecyclerView() {
        // Set up like the in-progress list, except that load-more requests type 2 and taps read
        // from mEndAdapter.
        requireView().findViewById<SmartRefreshLayout>(R.id.endRefreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.endRefreshLayout).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.endRefreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                requestGetClassData(2)
            }
        })
        requireView().findViewById<RecyclerViews>(R.id.endRecyclerView).setLayoutManager(
            LinearLayoutManager(context)
        )
        requireView().findViewById<RecyclerViews>(R.id.endRecyclerView).setAdapter(mEndAdapter)
        mEndAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val lessonBean = mEndAdapter.data[position] as LessonBean
                val bean = ClassCourseBean()
                bean.id = lessonBean.id
                bean.roomName = lessonBean.roomname
                bean.teacherName = lessonBean.teacherName
                bean.starttime_str = lessonBean.starttime_str
                bean.duration_str = lessonBean.duration_str
                bean.status = lessonBean.status.toInt()
                ClassDetailsActivity.jumpActivity(context!!, bean)
            }
        })
    }

    override fun initData() {
        // Both first pages are requested together. The responses can arrive in either order, and
        // each one touches only its own adapter, counter and label.
        requestGetClassData(1)
        requestGetClassData(2)
    }


    /**
     * type picks the list. 1 is in-progress and reads underWayPageNo, 2 is ended and reads endPageNo.
     * Each request asks for PAGE_SIZE rows of that page.
     */
    private fun requestGetClassData(type: Int) {
            // The page number is chosen by type, and any type other than 1 reads endPageNo.
            HttpUtils.enqueue(HttpUtils.getApi().getMyClassList(if (type == 1) underWayPageNo else endPageNo, PAGE_SIZE, type),
                        object : ResultDataCallback(context, false) {
                            override fun onResult(bean: ResultBean?, msg: String?) {
                                // Returns early once the fragment's view is gone, because the
                                // steps below call requireView, which throws when there is no
                                // view.
                                if (view == null) return
                                // Only status 0 counts as success. A null bean or any other status
                                // takes the else branch, which stops the load-more spinner without
                                // advancing the page.
                                if (bean != null && bean.status == 0) {
                                    when (type) {
                                        1 -> {
                                            val listData = bean.getListData("list", LessonBean::class.java)
                                            // A non-empty page is appended when the adapter
                                            // already has rows and replaces the data when it is
                                            // empty, as on the first response. An empty page marks
                                            // the list as having no more data, which stops further
                                            // load-more for it.
                                            if (!listData.isEmpty()) {
                                                if (mUnderWayAdapter.data.size > 0) {
                                                    mUnderWayAdapter.addData(listData)
                                                } else {
                                                    mUnderWayAdapter.setNewData(listData)
                                                }
                                                requireView().findViewById<SmartRefreshLayout>(R.id.underwayRefreshLayout).finishLoadMore()
                                            } else {
                                                requireView().findViewById<SmartRefreshLayout>(R.id.underwayRefreshLayout).finishLoadMoreWithNoMoreData()
                                            }
                                            // The counter advances even after an empty page. For
                                            // example, pages of 20 and then 7 rows leave
                                            // underWayPageNo at 3 and the label at 27, which is
                                            // the number of rows loaded so far.
                                            ++underWayPageNo
                                            requireView().findViewById<TextView>(R.id.tv_study_ing_count).text = mUnderWayAdapter.data.size.toString()
                                        }
                                        2 -> {
                                            val listData = bean.getListData("list", LessonBean::class.java)
                                            if (!listData.isEmpty()) {
                                                if (mEndAdapter.data.size > 0) {
                                                    mEndAdapter.addData(listData)
                                                } else {
                                                    mEndAdapter.setNewData(listData)
                                                }
                                                requireView().findViewById<SmartRefreshLayout>(R.id.endRefreshLayout).finishLoadMore()
                                            } else {
                                                requireView().findViewById<SmartRefreshLayout>(R.id.endRefreshLayout).finishLoadMoreWithNoMoreData()
                                            }
                                            // Same bookkeeping as the type 1 branch, using
                                            // endPageNo and tv_study_end_count.
                                            ++endPageNo
                                            requireView().findViewById<TextView>(R.id.tv_study_end_count).text = mEndAdapter.data.size.toString()
                                        }
                                    }
                                    showLoadSuccess()
                                } else {
                                    showLoadSuccess()
                                    // finishLoadMore, unlike the no-more-data call, keeps
                                    // load-more enabled, so the same page can be requested again.
                                    view?.findViewById<SmartRefreshLayout>(if (type == 1) R.id.underwayRefreshLayout else R.id.endRefreshLayout)?.finishLoadMore()
                                }
                            }

                            // Ends like a non-zero status: the loading state clears, load-more
                            // stops and the page counter stays as it is. There is no view null
                            // check before this, so the view is reached through safe calls.
                            override fun onError(error: String?) {
                                showLoadSuccess()
                                view?.findViewById<SmartRefreshLayout>(if (type == 1) R.id.underwayRefreshLayout else R.id.endRefreshLayout)?.finishLoadMore()
                            }
                        })
    }


    override fun getContentId(): Int {
        return R.id.rootView
    }

    override fun onClick(v: View?) {

    }
}
