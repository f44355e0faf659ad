/*
 * Shows one course's detail page as a single RecyclerView fed by four stacked adapters: course
 * header, description header, up to five comments, and a footer. Each load or pull-to-refresh
 * first clears every section and then requests the course details. Only when that succeeds does it
 * request the comment list and convert the response into header entities and a SettlementEntity.
 * mIsLoadedCourseBasicInfo is reset at the start of each reload and set on detail success, and the
 * favorite, cart, buy and footer actions check it first. Every subscription is handed to
 * addDisposable.
 */
package com.telvono.jy.ui.student.learn.course

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.MergeAdapter
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.CommentData
import com.telvono.jy.bean.CommentEntity
import com.telvono.jy.bean.CourseDetails2HeaderEntity
import com.telvono.jy.bean.CourseDetailsData
import com.telvono.jy.bean.CourseDetailsHeaderEntity
import com.telvono.jy.bean.CourseDetailsViewModelEntity
import com.telvono.jy.bean.InstructorTeacherEntity
import com.telvono.jy.bean.SettlementEntity
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.ui.student.comment.CommentAdapter
import com.telvono.jy.ui.student.comment.CommentListActivity
import com.telvono.jy.ui.student.comment.details.CommentDetailsActivity
import com.telvono.jy.ui.student.shopping_cart.ShoppingCartActivity
import com.telvono.jy.ui.student.shopping_cart.settlement.SettlementActivity
import com.telvono.jy.utils.SPFUtil
import com.telvono.jy.utils.lastClickTime

import io.reactivex.Observable

import java.text.SimpleDateFormat

class CourseDetailsActivity : BaseActivity() {


    /**
     * Read and written through the SPFUtil delegate under the key is_refresh_shop_cart, defaulting
     * to false; set to true here after a successful add-to-cart.
     */
    private var mIsRefreshShopCart by SPFUtil("is_refresh_shop_cart", false)

    /**
     * True only when the latest comment response had entries; the footer click opens the full
     * comment list only then.
     */
    private var mIsHaveLoaMoreComment: Boolean = false
    /**
     * Set false at the start of getCourseDetails and true in its success callback, so actions wait
     * for a loaded course.
     */
    private var mIsLoadedCourseBasicInfo: Boolean = false
    private lateinit var mMergeAdapter: MergeAdapter
    private var mIsCollect: Boolean = false
    /**
     * Stays -1 when the launching intent lacks the extra, and requests are then sent with -1.
     */
    private var mCourseId: Int = -1
    private val mHeaderAdapter by lazy { CourseDetailsHeaderAdapter(R.layout.header_course_details) }
    private val mHeader2Adapter by lazy { CourseDetailsHeader2Adapter(R.layout.header_2_course_details) }
    private val mFooterAdapter by lazy { CourseDetailsFooterAdapter(R.layout.footer_course_details) }
    private val mContentAdapter by lazy { CommentAdapter(R.layout.item_comment) }
    private var mIsSnapUp: Boolean = false
    /**
     * Built as a side effect of convertHeaderEntity and cleared on every reload; while null the
     * buy button does nothing.
     */
    private var mSettlementEntity: SettlementEntity? = null

    companion object {
        private const val PARAM_KEY: String = "param_key"
        private const val PARAM_DATA = "param_data"

        /**
         * Packs the course id and the snap-up flag as extras and starts the activity without
         * launch options.
         */
        fun jumpAc(courseId: Int, isSnapUp: Boolean, context: Context) {
            ContextCompat.startActivity(
                context,
                Intent(context, CourseDetailsActivity::class.java).apply {
                    putExtra(PARAM_KEY, courseId)
                    putExtra(PARAM_DATA, isSnapUp)
                },
                null
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_course_details

    override fun initStatusBar() {
        super.initStatusBar()
        ImmersionBar.with(this).statusBarDarkFont(true)
            .titleBar(findViewById<Toolbar>(R.id.tool_bar_course_details)).init()

    }

    override fun initView() {
        super.initView()
        mCourseId = intent.getIntExtra(PARAM_KEY, -1)

        mIsSnapUp = intent.getBooleanExtra(PARAM_DATA, false)

        // The order given here is the order the sections appear on screen: headers above comments,
        // footer last.
        mMergeAdapter = MergeAdapter(
            mHeaderAdapter,
            mHeader2Adapter,
            mContentAdapter,
            mFooterAdapter
        )

        findViewById<RecyclerView>(R.id.rv_course_details).adapter = mMergeAdapter
    }

    /**
     * 防止重复点击
     */
    private inline fun <T : View> T.singleClick(time: Long, crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime is shared, so a click on any view blocks the others for the window;
            // for example, clicks at 5000 ms and 5600 ms differ by 600, which is not above 1000,
            // so the second is dropped. Checkable views skip the check.
            if (currentTimeMillis - lastClickTime > time || this is Checkable) {
                lastClickTime = currentTimeMillis
                block(this)
            }
        }
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<ImageView>(R.id.iv_back_course_details).singleClick(1000L) {
            finish()
        }

        findViewById<ImageView>(R.id.iv_share_course_details).singleClick(1000L) {
        }

        findViewById<TextView>(R.id.tv_favorite_course_details).singleClick(1000L) {
            if (mIsLoadedCourseBasicInfo) {
                optionCollect()
            }
        }

        findViewById<TextView>(R.id.tv_shopping_cart_course_details).singleClick(1000L) {
            if (mIsLoadedCourseBasicInfo) {
                ShoppingCartActivity.jumpAc(mActivity)
            }
        }

        findViewById<TextView>(R.id.tv_join_shopping_cart_course_details).singleClick(1000L) {
            if (mIsLoadedCourseBasicInfo) {
                joinShopCart(mCourseId)
            }
        }

        findViewById<TextView>(R.id.tv_immediately_buy_course_details).singleClick(1000L) {
            if (mIsLoadedCourseBasicInfo) {
                // The settlement data comes from the converted course details, so a buy click is
                // ignored until that conversion has run.
                if (mSettlementEntity != null)
                    SettlementActivity.jumpAc(
                        mActivity,
                        intArrayOf(mCourseId),
                        mSettlementEntity!!
                    )

            }
        }

        // A pull-to-refresh repeats the full reload, clearing every section first.
        findViewById<SmartRefreshLayout>(R.id.srl_course_details).setOnRefreshListener {
            getCourseDetails()
        }


        mHeaderAdapter.setListenerTeacher {
        }

        mHeader2Adapter.setOnItemChildClickListener { _, _, _ ->
            previewMoreComment()
        }

        // Each item in the comment adapter is a CommentData, built by convertCommentListViewModel.
        mContentAdapter.setOnItemClickListener { adapter, view, position ->
            previewCommentDetails(adapter.data[position] as CommentData)
        }

        mFooterAdapter.setOnItemClickListener { _, _, _ ->
            if (mIsLoadedCourseBasicInfo) {
                // The footer opens the comment list only when the last fetch returned comments,
                // not when it shows the no-comment text.
                if (mIsHaveLoaMoreComment)
                    previewMoreComment()
            }
        }
    }

    override fun initData() {
        super.initData()
        findViewById<SmartRefreshLayout>(R.id.srl_course_details).autoRefresh()
        getCourseDetails()
    }


    /**
     * Clears all four sections and the settlement data, so stale content never stays visible
     * during a reload or after it fails.
     */
    private fun getCourseDetails() {
        //清空数据
        mHeaderAdapter.setNewData(ArrayList<CourseDetailsHeaderEntity>())
        mHeader2Adapter.setNewData(ArrayList<CourseDetails2HeaderEntity>())
        mContentAdapter.setNewData(ArrayList<CommentData>())
        mIsLoadedCourseBasicInfo = false
        mSettlementEntity = null


        mFooterAdapter.setNewData(ArrayList())

        // On failure the refresh indicator is stopped and the error message is shown, leaving
        // every section empty.
        NetHelper.apiService().getCourseDetailsData(mCourseId)
            .compose(transformer())
            .ioMain()
            .subscribe(
                {
                    mIsLoadedCourseBasicInfo = true
                    // The comment request is chained here, so comments are fetched only after the
                    // course details succeed.
                    getCommentListData()
                    findViewById<SmartRefreshLayout>(R.id.srl_course_details).finishRefresh()
                    // The server marks a favorited course with collect equal to 1; any other value
                    // counts as not favorited.
                    mIsCollect = it.collect == 1
                    changeCollectView()
                    it.parseCourseDetailsData()
                },
                {
                    findViewById<SmartRefreshLayout>(R.id.srl_course_details).finishRefresh()
                    ToastUtil.toastShortMessage(it.message)
                }
            )
            .also { addDisposable(it) }
    }

    private fun getCommentListData() {
        NetHelper.apiService().getCommentListData(mCourseId, page)
            .compose(transformer())
            .ioMain()
            .subscribe(
                {
                    // The footer gets one text item either way: a "see more" label when comments
                    // exist, otherwise a no-comment label.
                    if (it.data.isNotEmpty()) {
                        it.parseCommentListData()
                        mFooterAdapter.setNewData(mutableListOf(getString(R.string.preview_more_comment)))
                        mIsHaveLoaMoreComment = true
                    } else {
                        mIsHaveLoaMoreComment = false
                        mFooterAdapter.setNewData(mutableListOf(getString(R.string.no_comment_yet)))
                    }
                },
                {
                    ToastUtil.toastShortMessage(it.message)
                }
            )
            .also { addDisposable(it) }
    }


    /**
     * Converts the details in map, then replaces each header adapter with a one-item list and
     * stops the refresh indicator.
     */
    private fun CourseDetailsData.parseCourseDetailsData() {
        Observable.just(this)
            .map { convertCourseDetailsViewModel(it) }
            .ioMain()
            .subscribe {
                findViewById<SmartRefreshLayout>(R.id.srl_course_details).finishRefresh()
                mHeaderAdapter.replaceData(mutableListOf(it.headerEntity))
                mHeader2Adapter.replaceData(mutableListOf(it.header2Entity))
            }
            .also { addDisposable(it) }
    }

    private fun convertCourseDetailsViewModel(bean: CourseDetailsData): CourseDetailsViewModelEntity {
        return CourseDetailsViewModelEntity(
            headerEntity = bean.convertHeaderEntity(),
            header2Entity = bean.convertHeader2Entity()
        )
    }

    private fun CourseDetailsData.convertHeaderEntity():
            CourseDetailsHeaderEntity {

        // Both prices come from price with a yuan sign, for example price 99 gives "¥99" twice.
        // isSnapUp, remainingDay and countdown are fixed to false and 0 here, whatever was passed
        // at launch. start_time is multiplied by 1000 before formatting as yyyy-MM-dd, so it is
        // treated as seconds.
        return CourseDetailsHeaderEntity(
            isSnapUp = false,
            coverUrl = preview,
            curPrice = "¥$price",
            originPrice = "¥$price",
            boughtCount = sold_cnt,
            remainingDay = 0,
            countdown = 0,
            courseName = title,
            courseTime = SimpleDateFormat("yyyy-MM-dd")
                .format(
                    start_time * 1000
                )
                .also {
                    // The settlement reuses the formatted course date just produced, uses an empty
                    // lecturer name when lecturer is null, and passes price as both float amounts.
                    mSettlementEntity =
                        SettlementEntity(
                            classif_name,
                            false,
                            title,
                            it,
                            lecturer?.name ?: "",
                            price.toFloat(),
                            price.toFloat()
                        )
                },
            classTime = vod_cnt,
            discountDesc = coupon,
            giveAwayDesc = gift,
            serviceDesc =
            "直播授课·直播回放·随堂测试·纸质教材",
            teacherList = arrayListOf<InstructorTeacherEntity>().also { items ->
                lecturer?.run {
                    // The teacher list holds at most two entries: lecturer first, then lecturer2,
                    // each added only when non-null.
                    items.add(
                        InstructorTeacherEntity(
                            this.id,
                            this.name,
                            this.avatar
                        )
                    )
                }
                lecturer2?.run {
                    items.add(
                        InstructorTeacherEntity(
                            this.id,
                            this.name,
                            this.avatar
                        )
                    )
                }
            }
        )
    }

    private fun CourseDetailsData.convertHeader2Entity(): CourseDetails2HeaderEntity {
        // The second field is left empty; praiseOf appends a percent sign, so frate 95 gives
        // "95%".
        return CourseDetails2HeaderEntity(
            desc,
            "",
            commentCount = this.comment_cnt,
            praiseOf = "${frate}%"
        )
    }


    /**
     * Converts the comments in map, then replaces the comment adapter's data with the result.
     */
    private fun CommentEntity.parseCommentListData() {
        Observable.just(this)
            .map { convertCommentListViewModel(it) }
            .ioMain()
            .subscribe {
                mContentAdapter.replaceData(it)
            }
            .also { addDisposable(it) }
    }

    private fun convertCommentListViewModel(bean: CommentEntity): List<CommentData> {
        val items = ArrayList<CommentData>()
        // Keeps at most the first five comments: 8 entries give subList(0, 5), and 3 entries give
        // all 3. Each comment is numbered by its index in that slice, and create_time is taken as
        // seconds and multiplied by 1000L before formatting.
        bean.data.subList(0, if (bean.data.size <= 5) bean.data.size else 5).forEachIndexed { index, it ->
            items.add(
                CommentData(
                    index,
                    it.user.avatar,
                    it.user.name,
                    score = it.score,
                    createTime = SimpleDateFormat("yyyy-MM-dd").format(it.create_time * 1000L),
                    content = it.content,
                    imagesList = ArrayList(it.images)
                )
            )
        }
        return items
    }


    private fun previewInstructorTeacherDetails(teacherId: Int) {
        // Shows the teacher id in a short toast.
        ToastUtil.toastShortMessage("Preview instructor teacher,id is $teacherId")
    }

    private fun previewCommentDetails(commentData: CommentData) {
        CommentDetailsActivity.jumpAc(commentData,mActivity)
    }

    private fun previewMoreComment() {
        CommentListActivity.jumpAc(mCourseId, mActivity)
    }

    /**
     * 收藏
     */
    private fun optionCollect() {
        NetHelper
            .apiService()
            .collectCourse(mCourseId)
            .compose(transformerSingle())
            .ioMain()
            .subscribe({
                // The local state is flipped only after the server call succeeds, and the toast
                // text follows the new state.
                mIsCollect = !mIsCollect
                changeCollectView()
                ToastUtil.toastShortMessage(
                    getString(
                        when (mIsCollect) {
                            true -> R.string.favorite_success
                            false -> R.string.un_favorite_success
                        }
                    )
                )

            }) {
                ToastUtil.toastShortMessage(it.message)
            }
            .also {
                addDisposable(it)
            }
    }

    /**
     * 切换收藏图标
     */
    private fun changeCollectView() {
        // The favorite icon goes in the top drawable slot of the text view, matching the current
        // mIsCollect.
        findViewById<TextView>(R.id.tv_favorite_course_details).setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            when (mIsCollect) {
                true -> R.drawable.ic_favorite
                false -> R.drawable.ic_un_favorite
            },
            0,
            0
        )
    }

    /**
     * 加入购物车
     */
    private fun joinShopCart(courseId: Int) {
        NetHelper
            .apiService()
            .joinShopCart(courseId)
            .compose(transformerSingle())
            .ioMain()
            .subscribe({
                ToastUtil.toastShortMessage(getString(R.string.join_shop_cart_success))
                // The flag is raised only on success, so a failed add leaves it unchanged and
                // shows the error instead.
                mIsRefreshShopCart = true
            }) {
                ToastUtil.toastShortMessage(it.message)
            }
            .also {
                addDisposable(it)
            }
    }
}
