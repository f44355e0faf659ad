/*
 * Opened through start, which puts the title and url in the intent; initView reads them back.
 * JavaScript is on, and a plain WebViewClient keeps followed links inside this WebView instead of
 * handing them to another app. Back steps through the page history first and closes the screen
 * only when there is none left; a missing url loads the empty string.
 */
package com.telvono.jy.widget.web_view

import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.utils.singleClick
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * 网页: shows url under the given title.
 */
class WebViewActivitySupper : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, title: String, url: String) {
            context.startActivity(
                Intent(context, WebViewActivitySupper::class.java).putExtra("title", title).putExtra("url", url)
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initView() {
        super.initView()
        tv_title.text = intent.getStringExtra("title")
        iv_back.singleClick { finish() }
        web_view.settings.javaScriptEnabled = true
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) web_view.goBack() else super.onBackPressed()
    }
}
