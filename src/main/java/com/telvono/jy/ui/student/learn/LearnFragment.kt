/*
 * Shows a paged list of courses filtered by a subject and a course category, both loaded from the
 * server. On start the subject list is requested, and its first entry becomes the current subject.
 * That triggers loading the subject's course categories, building one tab per category and loading
 * page one of the first category. Picking a subject in the popup or selecting a tab changes the
 * matching id field and repeats the later steps, while pull-to-refresh and load-more reuse the
 * current ids. Both ids stay -1 until a list arrives, and no course request is sent while either
 * is -1.
 */
package com.telvono.jy.ui.student.learn

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.CourseDetailsData
import com.telvono.jy.bean.CourseListEntity
import com.telvono.jy.bean.LearnClassifyEntity
import com.telvono.jy.bean.LearnContentItemEntity
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.ui.student.learn.course.CourseDetailsActivity
import com.telvono.jy.ui.student.learn.search.LearnSearchActivity
import com.telvono.jy.ui.student.shopping_cart.ShoppingCartActivity
import com.telvono.jy.utils.singleClick
import com.telvono.jy.widget.poup.SubjectSelectPopup
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_learn.*
import kotlinx.android.synthetic.main.fragment_learn.view.*
import razerdp.basepopup.BasePopupWindow
import java.text.SimpleDateFormat

class LearnFragment : BaseFragment() {

    companion object {
        fun newInstance(): LearnFragment {
            return LearnFragment()
        }
    }

    /**
     * Created on first access; the same adapter instance is kept for the fragment's whole life and
     * is released again in onDestroy.
     */
    private val mAdapter: LearnAdapter by lazy { LearnAdapter() }
    private lateinit var mSubjectPopup: SubjectSelectPopup
    private lateinit var mSubjectClassifyList: MutableList<LearnClassifyEntity>
    private lateinit var mCourseClassifyList: MutableList<LearnClassifyEntity>
    /**
     * -1 means no subject has been received yet; requestCourseClassifyData does nothing while it
     * holds -1.
     */
    private var mSubjectClassifyId: Int = -1
    /**
     * -1 means no category is selected; getSubjectData skips the request while it holds -1, and
     * resetTabLayout puts it back to -1.
     */
    private var mCourseClassifyId: Int = -1

    //   --------------------------init相关--------------------------
    override fun getLayoutId(): Int {
        return R.layout.fragment_learn
    }

    override fun initView(view: View) {
        rv_learn.adapter = mAdapter
        mAdapter.onAttachedToRecyclerView(rv_learn)
        // Shown when the adapter's list is empty, for example after resetTabLayout clears it or
        // when a subject has no categories.
        mAdapter.setEmptyView(R.layout.common_empty_view)
    }

    override fun initData() {
        requestSubjectClassifyData()
    }

    override fun initEvent() {
        tv_subject_learn.singleClick {
            showSubjectSelectPopup(it)
        }

        iv_shopping_learn.singleClick {
            ShoppingCartActivity.jumpAc(mActivity)
        }

        iv_search_learn.singleClick {
            LearnSearchActivity.jumpActivity(mActivity)
        }

        srl_learn.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getSubjectData(mSubjectClassifyId, mCourseClassifyId)
            }
        })


        // The footer starts in the no-more-data state before any page has been loaded.
        srl_learn.finishLoadMoreWithNoMoreData()
        srl_learn.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                getSubjectData(mSubjectClassifyId, mCourseClassifyId, isRefresh = false)
            }
        })

        mAdapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only taps whose view is the item root open details, and the item at that
                // position is cast to LearnContentItemEntity.
                if(view.id == R.id.root_item_learn_content){
                    val data = adapter.data[position] as LearnContentItemEntity
                    CourseDetailsActivity.jumpAc(data.id, data.isSnapUp,mActivity)
                }
            }
        })
    }
    // ----------------------------网络请求------------------------------
    /**
     * 科目分类数据
     */
    private fun requestSubjectClassifyData() {
        val observable = NetHelper.apiService().getSubjectClassifyList().compose(transformer())
        addDisposable(observable.ioMain().subscribe(Consumer {
            // A null or empty response changes nothing, so both ids stay -1 and later refreshes
            // only close their indicator.
            it?.let {
                if (it.isNotEmpty()) {
                    mSubjectClassifyList = it
                    // The first subject is chosen by default, and its name is shown on the
                    // selector.
                    mSubjectClassifyId = mSubjectClassifyList[0].id
                    requireView().tv_subject_learn.text = mSubjectClassifyList[0].name
                    requestCourseClassifyData()
                }
            }
        }
            , Consumer {
                ToastUtil.toastShortMessage(it.message)

            }))
    }


    /**
     * 课程分类数据
     */
    private fun requestCourseClassifyData() {
        if (mSubjectClassifyId != -1) {
            val observable = NetHelper.apiService().getCourseClassifyList(mSubjectClassifyId).compose(transformer())
            addDisposable(observable.ioMain().subscribe(Consumer {
                // Runs before the result is checked, so old tabs and courses are cleared even when
                // the new subject has no categories.
                resetTabLayout()
                if (it.isNotEmpty()) {
                    mCourseClassifyList = it
                    mCourseClassifyId = mCourseClassifyList[0].id
                    initTabLayout()
                    getSubjectData(mSubjectClassifyId, mCourseClassifyId)
                }
            }
                , Consumer {
                    resetTabLayout()
                    ToastUtil.toastShortMessage(it.message)

                }))
        }
    }

    /**
     * 重新获取分类数据后，需要重置tab和课程数据
     */
    private fun resetTabLayout() {
        // The lateinit list is only set after the first category response, so it must be checked
        // before it is read.
        if (this::mCourseClassifyList.isInitialized && mCourseClassifyList.isNotEmpty()) {
            mCourseClassifyList.clear()
            mCourseClassifyId = -1
            requireView().tab_learn.removeAllTabs()
        }
        if (mAdapter.data.isNotEmpty()) {
            mAdapter.setNewData(mutableListOf())
        }
    }

    private fun getSubjectData(subjectId: Int, courseId: Int, isRefresh: Boolean = true) {
        // The parameters only gate the call; the request itself reads the id fields, which hold
        // the same values at every call site.
        if (subjectId != -1 && courseId != -1) {
            if (isRefresh) {
                mAdapter.recyclerRes()
                // A refresh always restarts at page 1 and empties the list first, so stale rows
                // never mix with the new subject or category.
                page = 1
                if (mAdapter.data.isNotEmpty()) {
                    mAdapter.setNewData(mutableListOf())
                }
            }
            val observable = NetHelper.apiService().getCourseListData(page, mSubjectClassifyId.toString(), mCourseClassifyId.toString(),null,0).compose(transformer())
            addDisposable(observable.ioMain().subscribe(Consumer {
                it?.let {
                    if (isRefresh) {
                        srl_learn.finishRefresh()
                    }
                    // A short page means the end was reached. Example: with size 10, a page of 10
                    // rows moves page from 1 to 2, while a page of 7 rows marks no more data and
                    // leaves page unchanged.
                    if (it.data.size < size) {
                        srl_learn.finishLoadMoreWithNoMoreData()
                    } else {
                        page++
                        if (!isRefresh) {
                            srl_learn.finishLoadMore()
                        }
                    }
                    parseCourseListData(it, isRefresh)
                }
            }
                , Consumer {
                    if (isRefresh) {
                        srl_learn.finishRefresh()
                    } else {
                        // Passing false reports the load-more as failed, so the footer shows a
                        // failure instead of success.
                        srl_learn.finishLoadMore(false)
                    }
                    ToastUtil.toastShortMessage(it.message)
                }))
        } else {
            // With no usable ids nothing is requested, but the refresh or load-more indicator must
            // still be closed.
            if (isRefresh) {
                srl_learn.finishRefresh()
            } else {
                srl_learn.finishLoadMore()
            }
        }
    }
    // --------------------------------setData------------------------------
    /**
     * 初始化Tab
     */
    private fun initTabLayout() {
        // 移除上一次注册的选中监听，避免重复请求
        requireView().tab_learn.clearOnTabSelectedListeners()
        // Tabs are added before the listener is registered, so the automatic selection of the
        // first tab does not fire onTabSelected and send a second request for page one.
        mCourseClassifyList.forEachIndexed { i, _ ->
            val tab = requireView().tab_learn.newTab()
            tab.customView = createTabView(i)
            requireView().tab_learn.addTab(tab)
        }
        // The first tab is styled by hand because it was selected while no listener was attached.
        requireView().tab_learn.getTabAt(0)?.apply {
            changeTabTextView(this, true)
        }
        requireView().tab_learn.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    changeTabTextView(it, false)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    changeTabTextView(it, true)
                    // The tab position indexes mCourseClassifyList, because tabs were created in
                    // list order.
                    mCourseClassifyId = mCourseClassifyList[it.position].id
                    getSubjectData(mSubjectClassifyId, mCourseClassifyId)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

    }

    private fun createTabView(position: Int): View {
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        val inflate = LayoutInflater.from(mActivity).inflate(R.layout.home_tab_layout_item, null)
        val tvTab: TextView = inflate.findViewById(R.id.home_tab_layout_item_txt)
        tvTab.text = mCourseClassifyList[position].name
        return inflate
    }

    private fun changeTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
        val tabTxt: TextView? = tab.customView?.findViewById(R.id.home_tab_layout_item_txt)
        tabTxt?.let {
            it.typeface = if (isSelect) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(
                Typeface.NORMAL
            )
            it.setTextColor(
                if (isSelect) ContextCompat.getColor(mActivity, R.color.black) else ContextCompat.getColor(
                    mActivity,
                    R.color.color_646464
                )
            )
            // The values are in sp, because the Kotlin textSize property uses
            // TextView.setTextSize(float).
            it.textSize = if (isSelect) 16F else 14F
        }
    }




    /**
     * 科目分类下拉框
     * @param view TextView
     */
    fun showSubjectSelectPopup(view: TextView) {
        // Nothing is shown until the subject list has arrived, because the popup is built from it.
        if (!this::mSubjectClassifyList.isInitialized || mSubjectClassifyList.isEmpty())
            return
        // The selector turns orange while the popup is open, and the dismiss listener sets it back
        // to black.
        view.setTextColor(ContextCompat.getColor(mContext, R.color.color_F1921D))
        // The popup is built once and then reused, so its click and dismiss listeners keep the
        // view passed on the first call.
        if (!this::mSubjectPopup.isInitialized) {
            mSubjectPopup = SubjectSelectPopup(mActivity, mSubjectClassifyList)
                .setOnItemClickListener { id, name ->
                    mSubjectClassifyId = id
                    view.text = name
                    // A new subject reloads its categories, which resets the tabs and then reloads
                    // the courses.
                    requestCourseClassifyData()
                }
            mSubjectPopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    view.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                }
            })
        }
        // Prevents a second show call while the popup is already open.
        if (!mSubjectPopup.isShowing) {
            mSubjectPopup.showPopupWindow(view)
        }
    }
    // ------------------------------解析数据-----------------------------
    /**
     * 解析课程列表数据
     */
    private fun parseCourseListData(bean: CourseListEntity, isRefresh: Boolean) {
        // The list is converted inside the chain set up by ioMain rather than directly, and the
        // adapter is only updated in the subscriber.
        val observable = Observable.just(bean).map {
            return@map convertCourseListData(it.data)
        }
        addDisposable(observable.ioMain().subscribe(Consumer {
            if (isRefresh) {
                // A refresh replaces the adapter's rows, while load-more appends the new page
                // after the existing rows.
                mAdapter.replaceData(it)
            } else {
                mAdapter.addData(it)
            }

        }))
    }

    /**
     * 列表数据转换
     */
    private fun convertCourseListData(beanList: MutableList<CourseDetailsData>): List<MultiItemEntity> {
        val items: MutableList<MultiItemEntity> = mutableListOf()
        beanList.forEach { bean ->
            val id = bean.id
            val url = bean.preview
            // A course without a lecturer gets an empty name instead of null.
            val name = bean.lecturer?.name ?: ""
            val title = bean.title
            val stock = bean.stock
            val price = bean.price.toString()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // start_time is in seconds and is multiplied by 1000 to get milliseconds; for example
            // 86400 becomes 86400000, which formats as 1970-01-02 in UTC, and the date follows the
            // device's default time zone.
            val timeStr = simpleDateFormat.format(bean.start_time * 1000)
            val sold_cnt = bean.sold_cnt
            // Item fields that CourseDetailsData does not supply are filled with fixed values, and
            // every row uses the content view type.
            val item = LearnContentItemEntity(
                LearnAdapter.MULTI_ITEM_CONTENT
                , id
                , url
                , name
                , title
                , false, 0, stock, price,"0",false, timeStr,sold_cnt)
            items.add(item)
        }
        return items
    }
    //  ----------------------------------recycle相关-------------------

    override fun onDestroy() {
        super.onDestroy()
        // The adapter's resources are released after the parent class has finished its own
        // destruction.
        mAdapter.recyclerRes()
    }


}
