/*
 * Shows the learning report detail screen with a share icon in the title bar. The class is marked
 * deprecated in favour of a web page. Tapping the icon opens a bottom share board made only of
 * custom buttons: app, WEIXIN, WEIXIN_CIRCLE and copy. Every tap comes to one callback that
 * branches on the button's keyword. The two WEIXIN buttons share a web card through the share SDK,
 * and copy puts the given text on the clipboard.
 */
package com.telvono.jy.ui.student.grow

import android.content.Intent
import android.view.View

import com.library.common.utils.TextUtil
import com.library.common.widget.TitleView
import com.umeng.config.ShareType
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.umeng.socialize.shareboard.ShareBoardConfig
import com.umeng.socialize.shareboard.SnsPlatform
import com.umeng.socialize.utils.ShareBoardlistener
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity

/**
 * 学习报告详情
 *
 * PS: 已用Web界面代替此界面
 */
@Deprecated("已用Web界面代替此界面")
class StudyReportDetailsActivity : BaseActivity() {

    override fun initTitleView() {
        super.initTitleView()
        findViewById<TitleView>(R.id.titleView)
            .setTitleText("学习报告")
        findViewById<TitleView>(R.id.titleView).setBackListener()
        findViewById<TitleView>(R.id.titleView)
            .setRightImg(R.mipmap.ic_share_white, View.OnClickListener {
                // The icon always passes the same fixed link as shareText.
                showShareDialog("https://www.baidu.com")
            })
    }

    /**
     * 显示分享弹窗
     */
    private fun showShareDialog(shareText: String){
        val config = ShareBoardConfig()
        config.setTitleVisibility(false)
        config.shareboardPostion = ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE)
        config.setCancelButtonVisibility(true)
        config.setIndicatorVisibility(false)

        // No display list is set, so the board holds only these four addButton entries. Each entry
        // is keyed by its ShareType string, which comes back as mKeyword in the callback.
        ShareAction(this)
            .addButton(getString(R.string.share_kaa), ShareType.APP, "ic_logo", "ic_logo")
            .addButton(getString(R.string.share_wx), ShareType.WEIXIN, "ic_weixin", "ic_weixin")
            .addButton(getString(R.string.share_wx_circle), ShareType.WEIXIN_CIRCLE, "ic_wx_circle", "ic_wx_circle")
            .addButton(getString(R.string.share_copy), ShareType.COPY, "ic_link_copy", "ic_link_copy")
            .setShareboardclickCallback(object : ShareBoardlistener{
                override fun onclick(snsPlatform: SnsPlatform?, share_media: SHARE_MEDIA?) {
                    // Every entry here is a custom button, so each tap reaches the keyword branch
                    // with share_media null. The !! throws if snsPlatform is then null.
                    if(share_media == null && snsPlatform!!.mKeyword.isNotEmpty()){
                        when(snsPlatform.mKeyword){
                            ShareType.APP -> {

                            }
                            // This branch builds its web card from its own fixed URL rather than
                            // shareText. It shares with the same title, description and logo
                            // thumbnail as the WEIXIN_CIRCLE branch.
                            ShareType.WEIXIN -> {
                                val web =
                                    UMWeb("https://developer.umeng.com/docs/66632/detail/66639#h3-u5206u4EABu7C7Bu578Bu652Fu6301")
                                web.title = "分享"
                                web.setThumb(UMImage(this@StudyReportDetailsActivity, R.mipmap.ic_logo))
                                web.description = "测试基本描述"
                                ShareAction(this@StudyReportDetailsActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(web)
                                    .share()
                            }
                            // This branch uses shareText as the card URL and sends the card to
                            // WEIXIN_CIRCLE.
                            ShareType.WEIXIN_CIRCLE -> {
                                val web =
                                    UMWeb(shareText)
                                web.title = "分享"
                                web.setThumb(UMImage(this@StudyReportDetailsActivity, R.mipmap.ic_logo))
                                web.description = "测试基本描述"
                                ShareAction(this@StudyReportDetailsActivity)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(web)
                                    .share()
                            }
                            // Copy uses shareText directly, so the clipboard gets the same link
                            // the icon passed in.
                            ShareType.COPY -> {
                                //复制
                                TextUtil.copyTextToSys(this@StudyReportDetailsActivity, shareText)
                            }
                        }
                    }
                }

            })
            .open(config)
    }

    /**
     * This override only delegates to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grow_study_report_details
    }
}
