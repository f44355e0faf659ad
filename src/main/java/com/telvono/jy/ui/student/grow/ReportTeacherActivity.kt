/*
 * Shows a teacher's teaching report as a list and lets the user share a link from the title bar.
 * The activity's hooks set up the title bar, attach a lazily created adapter to the list and then
 * fill it with four placeholder rows before requesting the report for the class id passed in the
 * launching Intent. The request's result is only logged; an error just calls showLoadSuccess. The
 * share board offers four social platforms plus two custom buttons, and onActivityResult passes
 * results back to the share SDK.
 */
package com.telvono.jy.ui.student.grow

import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.TextUtil
import com.library.common.widget.RecyclerViews
import com.library.common.widget.TitleView
import com.umeng.config.ShareType
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.common.UserCache
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.student.grow.adapter.ReportTeacherAdapter

class ReportTeacherActivity : BaseActivity() {

    /**
     * Created on first use. initView attaches this instance to the list, and initData adds rows to
     * the same instance, so both hooks work on one adapter.
     */
    private val adapter : ReportTeacherAdapter by lazy {
        ReportTeacherAdapter()
    }

    override fun initTitleView() {
        super.initTitleView()
        findViewById<TitleView>(R.id.titleView)
            .setTitleText("教学报告")
        findViewById<TitleView>(R.id.titleView).setBackListener()
        // The share icon on the right of the title bar always opens the share board with the same
        // fixed link, whatever report is loaded.
        findViewById<TitleView>(R.id.titleView)
            .setRightImg(R.mipmap.ic_share_white, View.OnClickListener {
                showShareDialog("http://www.baidu.com")
            })
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerViews>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerViews>(R.id.recyclerView).adapter = adapter
        // The image and tips text are set on the RecyclerViews widget once here. They are not
        // changed again in this activity.
        findViewById<RecyclerViews>(R.id.recyclerView)
            .setBitmap(BitmapFactory.decodeResource(resources, R.mipmap.iv_no_data_study_report))
        findViewById<RecyclerViews>(R.id.recyclerView).setTipsText("已加载全部")
    }

    override fun initData() {
        super.initData()
        // Four empty strings give the list four rows before any response arrives.
        // notifyDataSetChanged then refreshes the view once after all four adds, not once per add.
        adapter.addData("")
        adapter.addData("")
        adapter.addData("")
        adapter.addData("")
        adapter.notifyDataSetChanged()

        requestGetReport()
    }

    /**
     * 获取教学报告
     */
    private fun requestGetReport(){
        // getStringExtra returns null when the caller put no "cid" extra, and that null is passed
        // to the API call unchanged.
        val cid = intent.getStringExtra("cid")
        val api = HttpUtils.getApi()
        val call = api.asyncGetClassReport(cid, UserCache.getInstance().currentUserToken)
        // The two onResult overloads receive a parsed bean and the raw JSON with its URL. Neither
        // one changes the adapter, so the placeholder rows stay as they are.
        HttpUtils.enqueue(call, object : ResultDataCallback(this, false) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                if(bean != null) {

                }
            }

            override fun onResult(json: String, url: String) {
                // The raw response body is only written to the debug log under a fixed tag.
                Log.d("得到数据了", json)
            }

            override fun onError(error: String?) {
                // The error text is dropped. Only the base class's showLoadSuccess runs.
                showLoadSuccess()
            }
        })
    }

    /**
     * 显示分享弹窗
     */
    private fun showShareDialog(shareText: String){
        // The board sits at the bottom with no title, no page indicator and no item background,
        // and it shows a cancel button.
        val config = ShareBoardConfig()
        config.setTitleVisibility(false)
        config.shareboardPostion = ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        config.setCancelButtonVisibility(true)
        config.setIndicatorVisibility(false)

        // setDisplayList adds four platform entries, and addButton adds two custom entries keyed
        // by ShareType.APP and ShareType.COPY. The callback below tells the two kinds apart by
        // whether share_media is null.
        ShareAction(this)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
            .addButton(getString(R.string.share_kaa), ShareType.APP, "ic_logo", "ic_logo")
            .addButton(getString(R.string.share_copy), ShareType.COPY, "ic_link_copy", "ic_link_copy")
            .setShareboardclickCallback(object :ShareBoardlistener{
                override fun onclick(snsPlatform: SnsPlatform?, share_media: SHARE_MEDIA?) {
                    // A custom button arrives with share_media null and its key in
                    // snsPlatform.mKeyword. The !! assumes snsPlatform is then non-null and throws
                    // if it is not.
                    if(share_media == null && snsPlatform!!.mKeyword.isNotEmpty()){
                        when(snsPlatform.mKeyword){
                            ShareType.APP -> {

                            }
                            // Copy puts the shared link itself on the system clipboard.
                            ShareType.COPY -> {
                                //复制
                                TextUtil.copyTextToSys(this@ReportTeacherActivity, shareText)
                            }
                        }
                    }

                    if(share_media != null){
                        when(share_media){
                            // Each platform branch builds the same web card: shareText as the URL,
                            // a fixed title and description, and the app logo as the thumbnail. It
                            // then shares the card to the platform that was tapped.
                            SHARE_MEDIA.WEIXIN -> {
                                val web =
                                    UMWeb(shareText)
                                web.title = "分享"
                                web.setThumb(UMImage(this@ReportTeacherActivity, R.mipmap.ic_logo))
                                web.description = "测试基本描述"
                                ShareAction(this@ReportTeacherActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(web)
                                    .share()
                            }
                            SHARE_MEDIA.WEIXIN_CIRCLE -> {
                                val web =
                                    UMWeb(shareText)
                                web.title = "分享"
                                web.setThumb(UMImage(this@ReportTeacherActivity, R.mipmap.ic_logo))
                                web.description = "测试基本描述"
                                ShareAction(this@ReportTeacherActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(web)
                                    .share()
                            }
                            SHARE_MEDIA.QQ -> {
                                val web =
                                    UMWeb(shareText)
                                web.title = "分享"
                                web.setThumb(UMImage(this@ReportTeacherActivity, R.mipmap.ic_logo))
                                web.description = "测试基本描述"
                                ShareAction(this@ReportTeacherActivity)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(web)
                                    .share()
                            }
                            SHARE_MEDIA.QZONE -> {
                                val web =
                                    UMWeb(shareText)
                                web.title = "分享"
                                web.setThumb(UMImage(this@ReportTeacherActivity, R.mipmap.ic_logo))
                                web.description = "测试基本描述"
                                ShareAction(this@ReportTeacherActivity)
                                    .setPlatform(SHARE_MEDIA.QZONE)
                                    .withMedia(web)
                                    .share()
                            }
                        }
                    }
                }

            })
            .open(config)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The share SDK gets the result of the external share app here, after the base class has
        // handled it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grow_report_teacher
    }
}
