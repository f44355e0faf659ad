/*
 * Shows the student's shopping cart as a paged list of cart courses, and once the cart list runs
 * out it adds a title row and recommended courses below them, with a bottom bar for the price and
 * an action button. Loading starts in initData and runs again on pull-to-refresh, on resume when
 * the stored refresh flag is set, and after a delete. Each page is converted into adapter rows
 * through its own subscription; a refresh replaces the rows and a load more appends them. A single
 * edit flag switches the bottom button between deleting the selected cart entries after a
 * confirmation and opening SettlementActivity with the selected courses. The price text is redrawn
 * from the adapter's selection callback only outside edit mode.
 */
package com.telvono.jy.ui.student.shopping_cart

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.gyf.immersionbar.ImmersionBar
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.InstructorTeacherEntity
import com.telvono.jy.bean.RecommendCourseData
import com.telvono.jy.bean.RecommendCourseEntity
import com.telvono.jy.bean.ShopCartData
import com.telvono.jy.bean.ShopCartEntity
import com.telvono.jy.bean.ShoppingCartEntity
import com.telvono.jy.bean.TitleItemEntity
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.ui.student.learn.course.CourseDetailsActivity
import com.telvono.jy.ui.student.shopping_cart.settlement.SettlementActivity
import com.telvono.jy.utils.SPFUtil
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.poup.BasePoupDialog
import io.reactivex.Observable
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_shopping_cart.*
import razerdp.basepopup.BasePopupWindow

/**
 * <pre>
 *     desc   : 购物车页面
 * </pre>
 */

class ShoppingCartActivity : BaseActivity() {
    /**
     * Delegated to SPFUtil under the key is_refresh_shop_cart, with a default of false. onResume
     * reads it and sets it back to false before reloading, so one raised flag causes exactly one
     * reload.
     */
    private var mIsRefreshShopCart by SPFUtil("is_refresh_shop_cart", false)

    /**
     * True while the right title action reads cancel. It decides whether the bottom button deletes
     * or settles, and whether selection changes update the price text.
     */
    private var mIsEditModel = false
    /**
     * Created on first access. initView attaches it to the list, and initEvent then registers its
     * listeners on the same instance.
     */
    private val mContentAdapter: ShoppingCartAdapter by lazy { ShoppingCartAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_shopping_cart
    }

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun initView() {
        super.initView()
        // 设置标题
        title_bar_shopping_cart.setTitle(getString(R.string.shopping_cart), ITitleBarLayout.POSITION.MIDDLE)
        title_bar_shopping_cart.setTitle(getString(R.string.edit), ITitleBarLayout.POSITION.RIGHT)
        title_bar_shopping_cart.setOnLeftClickListener {
            mActivityManager.finishActivity()
        }
        // 初始化课程列表数据
        rv_shopping_cart.adapter = mContentAdapter

        (rv_shopping_cart.layoutManager as GridLayoutManager).setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // getItem can return null, so the type check below uses a safe call.
                val multiItemEntity: MultiItemEntity? = mContentAdapter.getItem(position)
                // Recommended courses take one span and every other row takes two. A null item at
                // the position also gets two.
                return if (multiItemEntity?.itemType == ShoppingCartAdapter.MULTI_ITEM_RECOMMEND_COURSE) {
                    1
                } else {
                    2
                }
            }
        })

    }

    override fun initEvent() {
        super.initEvent()
        // 标题右点击-编辑直接切换模式
        title_bar_shopping_cart.setOnRightClickListener {
            // The bottom bar is reset right after the toggle, so the price and discount texts are
            // emptied and the button label matches the new mode.
            mIsEditModel = !mIsEditModel
            title_bar_shopping_cart.setTitle(
                getString(if (mIsEditModel) R.string.cancel else R.string.edit),
                ITitleBarLayout.POSITION.RIGHT
            )
            resetSelectCourseState(mIsEditModel)
            // 退出编辑模式时清除已选中的课程
            if (!mIsEditModel && !mContentAdapter.getSelectCourseId().isEmpty()) {
                mContentAdapter.clearSelectData()
            }
        }

        // Refresh reloads from page 1 and drops the selection. Load more requests the current page
        // value and appends the result.
        srl_shopping_cart.setOnRefreshListener { getShoppingCartListData(true) }
        srl_shopping_cart.setOnLoadMoreListener { getShoppingCartListData(false) }

        // 前往结算/删除 点击事件
        val tvGoSettlement = tv_go_settlement_shopping_cart
        tvGoSettlement.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            // 当前时间 - 上一次单击时间 > 1000：响应单击事件更新单击时间否则无效点击
            if (currentClickTime - tvGoSettlement.getLastClickTime() > 1000 || tvGoSettlement is Checkable) {
                tvGoSettlement.setLastClickTime(currentClickTime)
                if (mIsEditModel) {
                    // In edit mode the selection is read as cart ids, which is what deleteShopCart
                    // receives. Outside edit mode, the selected course ids decide whether
                    // settlement may open.
                    if (mContentAdapter.getSelectShopCartId().isNotEmpty()) {
                        BasePoupDialog.Builder(mActivity)
                            .setMessage(R.string.are_you_sure_delete_course)
                            .setRightClickListener(object : BasePoupDialog.OnBaseDialogBtnClickListener {
                                override fun onClick(dialog: BasePopupWindow?) {
                                    dialog?.dismiss()
                                    // The ids are read again when confirm is pressed, so the
                                    // delete uses the selection at that moment and not the one
                                    // from when the dialog opened.
                                    deleteShopCartCourse(mContentAdapter.getSelectShopCartId().toIntArray())
                                }
                            })
                            .build()
                            .showPopupWindow()
                    } else {
                        ToastUtil.toastShortMessage(getString(R.string.tip_can_not_delete_course))
                    }
                } else {
                    if (mContentAdapter.getSelectCourseId().isNotEmpty()) {
                        previewSettlementOrder()
                    } else {
                        ToastUtil.toastShortMessage(getString(R.string.tip_can_not_settlement))
                    }
                }

            }
        }

        // 列表适配器的数据回调
        mContentAdapter.run {
            setOnItemClickListener { adapter, view, position ->
                val multiItemEntity: MultiItemEntity = (adapter.data[position] as MultiItemEntity)
                // Cart rows open their lesson id and recommended rows open their course id. Any
                // other row, such as the recommendation title, maps to -1 and the click is
                // ignored.
                val courseId = if (multiItemEntity is ShoppingCartEntity) {
                    // 购物车课程数据
                    multiItemEntity.id
                } else if (multiItemEntity is RecommendCourseData) {
                    // 推荐课程数据
                    multiItemEntity.courseId
                } else {
                    -1
                }
                if (courseId != -1) {
                    // false is passed as isSnapUp for both row kinds.
                    previewCourseDetails(courseId, false)
                }
            }

            // 选课数量给变化，原价变化，现价变化
            setChangeSelectStateListener { selectCount, selectOriPrice, selectCurPrice ->
                if (!mIsEditModel) {
                    // 计算当前选中的课程总价
                    calculationShopCartPrice(selectCount, selectOriPrice, selectCurPrice)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 标记需要刷新购物车时重新加载数据
        if (mIsRefreshShopCart) {
            // The flag is cleared before the reload, so a second resume does not reload again
            // unless the flag is raised once more.
            mIsRefreshShopCart = false
            getShoppingCartListData()
        }
    }

    override fun initData() {
        super.initData()
        getShoppingCartListData()
    }

    /**
     * 恢复选择课程底部布局初始数据
     */
    private fun resetSelectCourseState(isEdit: Boolean) {
        tv_total_price_shopping_cart.text = ""
        tv_discount_shopping_cart.text = ""
        tv_go_settlement_shopping_cart.text =
            if (isEdit) getString(R.string.delete) else getString(R.string.go_settlement)
    }

    /**
     * 计算购物车选课选中的价格
     */
    private fun calculationShopCartPrice(count: Int, originPrice: Float, currentPrice: Float) {
        // A count of zero or less falls back to the reset texts for the current mode.
        if (count > 0) {
            // 计算总金额
            val totalPriceStr: String = (getString(R.string.format_total_cur_price)
                .format(String.format("%.2f", currentPrice)))
            val totalPriceSpanStr = SpannableString(totalPriceStr)
            // The color_ff0000 color covers character index 3 through the end; for a 10-character
            // result that is indices 3 to 9. With SPAN_EXCLUSIVE_INCLUSIVE, text appended at the
            // end would also take the color.
            totalPriceSpanStr.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_ff0000)),
                3,
                totalPriceStr.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )

            tv_total_price_shopping_cart.text = totalPriceSpanStr

            // 选课数量与支付
            tv_go_settlement_shopping_cart.text = getString(R.string.format_go_settlement).format(count)
        } else {
            // 恢复原始数据
            resetSelectCourseState(mIsEditModel)
        }
    }

    /**
     * The default is true, so calls without an argument (initData, onResume, after a delete)
     * always start again from page 1.
     */
    private fun getShoppingCartListData(isRefresh: Boolean = true) {
        if (isRefresh) {
            // Resetting the page, bottom bar and selection before the request keeps the refreshed
            // list from carrying totals or selections from rows that may be gone.
            page = 1
            resetSelectCourseState(mIsEditModel)
            mContentAdapter.clearSelectData()
        }
        addDisposable(
            NetHelper.apiService().getShopCartListData(page)
                .compose(transformer())
                .ioMain()
                .subscribe(
                    {
                        // The rows reach the adapter through a separate subscription in
                        // parseCourseListData, not within this callback.
                        parseCourseListData(it, isRefresh)
                        if (isRefresh) {
                            srl_shopping_cart.finishRefresh()
                        }
                        // A page shorter than size is treated as the last one: further loading is
                        // closed and the recommendation block is fetched to follow the cart rows.
                        // A full page advances page, e.g. from 1 to 2 for the next load more.
                        if (it.data.size < size) {
                            srl_shopping_cart.finishLoadMoreWithNoMoreData()
                            getRecommendCourseListData()
                        } else {
                            page++
                            if (!isRefresh)
                                srl_shopping_cart.finishLoadMore()
                        }
                    },
                    {
                        ToastUtil.toastShortMessage(it.message)
                        // On failure the page is not advanced, so a later load more asks for the
                        // same page again.
                        if (isRefresh) {
                            srl_shopping_cart.finishRefresh()
                        } else {
                            srl_shopping_cart.finishLoadMore(false)
                        }
                        showEmptyView()
                    }
                )
        )
    }

    /**
     * 显示空视图
     */
    private fun showEmptyView() {
        // Emptiness is judged by getContentDataSize, so rows already in the list keep the empty
        // view hidden after a failed request.
        if (mContentAdapter.getContentDataSize() <= 0) {
            include_empty_shopping_cart.visibility = View.VISIBLE
            // An empty list also closes the refresh in the no-more-data state.
            srl_shopping_cart.finishRefreshWithNoMoreData()
        } else {
            srl_shopping_cart.finishRefresh()
            include_empty_shopping_cart.visibility = View.GONE
        }
    }

    /**
     * 预览购买课程详情
     */
    private fun previewCourseDetails(courseId: Int, isSnapUp: Boolean) {
        CourseDetailsActivity.jumpAc(courseId, isSnapUp, mActivity)
    }

    /**
     * 前往结算页面
     */
    private fun previewSettlementOrder() {
        val intent = Intent(mActivity, SettlementActivity::class.java).apply {
            // Three extras are sent: the selected course ids as an IntArray, the selected course
            // objects as an array, and the selected cart ids under their own key.
            putExtra(PARAM_KEY, mContentAdapter.getSelectCourseId().toIntArray())
            putExtra(PARAM_DATA, mContentAdapter.getSelectCourseList().toTypedArray())
            putExtra(PARAM_DATA_CART_IDS, mContentAdapter.getSelectCartId())
        }
        startActivity(intent)
    }

    /**
     * 解析课程列表数据
     */
    private fun parseCourseListData(bean: ShopCartEntity, isRefresh: Boolean) {
        addDisposable(
            Observable.just(bean)
                .map {
                    convertCourseListData(it.data)
                }
                .ioMain()
                .subscribe(
                    {
                        // A refresh replaces every row, including any recommendation rows added
                        // earlier; load more only appends.
                        if (isRefresh) {
                            // 如果是刷新就替换所有的数据
                            mContentAdapter.replaceData(it)
                        } else {
                            // 如果是加载更多则追加数据
                            mContentAdapter.addData(it)
                        }
                        showEmptyView()
                    }
                )
        )
    }


    private fun convertCourseListData(beanList: List<ShopCartData>): MutableList<MultiItemEntity> {
        val newDataList = mutableListOf<MultiItemEntity>()
        // Each cart entry yields one ShoppingCartEntity. cartId keeps the cart record id and id
        // keeps the lesson id, so deletion and course navigation use different numbers.
        for (data in beanList) {
            val lesson = data.lesson
            val teachers = mutableListOf<InstructorTeacherEntity>()
            // Up to two teachers are added, lecturer first and then lecturer2, each only when
            // non-null; with neither, the list is empty.
            lesson.lecturer?.run {
                teachers.add(InstructorTeacherEntity(id, name, avatar))
            }
            lesson.lecturer2?.run {
                teachers.add(InstructorTeacherEntity(id, name, avatar))
            }
            newDataList.add(
                ShoppingCartEntity(
                    cartId = data.id,
                    id = lesson.id,
                    courseTagName = lesson.classif_name,
                    courseName = lesson.title,
                    courseOpenTime = SimpleDateFormat("yyyy-MM-dd").format(lesson.start_time * 1000),
                    onlyRemainingCount = lesson.stock,
                    teacherList = teachers,
                    originPrice = lesson.price.toFloat(),
                    curPrice = lesson.price.toFloat(),
                    remainingDayEnd = 0,
                    giveAwayContent = null
                )
            )
        }
        return newDataList
    }

    /**
     * 获取推荐课程数据
     */
    private fun getRecommendCourseListData() {
        addDisposable(
            NetHelper.apiService().getRecommendCourseListData()
                .compose(transformer())
                .ioMain()
                .subscribe(
                    {
                        // An empty list adds nothing, not even the title row, and errors are
                        // dropped without a message.
                        if (it.isNotEmpty()) {
                            parseRecommendCourseListData(it)
                        }
                    },
                    {}
                )
        )
    }

    private fun parseRecommendCourseListData(dataList: List<RecommendCourseEntity>) {
        addDisposable(
            Observable.just(dataList)
                .map {
                    convertRecommendCourseListData(it)
                }
                .ioMain()
                .subscribe(
                    {
                        // The rows are always appended after whatever cart rows are present at
                        // that moment.
                        mContentAdapter.addData(it)
                    }
                )
        )
    }

    private fun convertRecommendCourseListData(dataList: List<RecommendCourseEntity>): MutableList<MultiItemEntity> {
        val newDataList = mutableListOf<MultiItemEntity>()
        // 推荐课程模块
        newDataList.add(TitleItemEntity(content = getString(R.string.recommend_course)))
        for (entity in dataList) {
            newDataList.add(RecommendCourseData(courseId = entity.id, coverUrl = entity.preview, courseName = entity.title))
        }
        return newDataList
    }

    /**
     * 删除购物车课程
     */
    internal fun deleteShopCartCourse(courseIds: IntArray) {
        // An empty array returns at once and sends no request.
        if (courseIds.isEmpty()) {
            return
        }
        addDisposable(
            NetHelper.apiService().deleteShopCart(courseIds)
                .compose(transformerSingle())
                .ioMain()
                .subscribe(
                    {
                        // 重新触发购物车数据刷新
                        getShoppingCartListData()
                    },
                    {
                        // On failure the list and the selection stay as they were.
                        ToastUtil.toastShortMessage(it.message)
                    }
                )
        )
    }

    companion object {
        private const val PARAM_KEY = "param_key"
        private const val PARAM_DATA = "param_data"
        private const val PARAM_DATA_CART_IDS = "param_cart_ids"

        /**
         * Starts the cart screen with no extras and null options.
         */
        fun jumpAc(context: Context) {
            val intent = Intent(context, ShoppingCartActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
