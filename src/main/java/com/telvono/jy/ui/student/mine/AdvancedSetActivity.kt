/*
 * Shows two option indicators with fixed states: each time data is initialized, the UDP image is
 * marked selected and the PDF image unselected.
 */
package com.telvono.jy.ui.student.mine

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity

/**
 * 高级管理设置界面
 * 功能：显示UDP、PDF选项的选中状态
 * 1. UDP：默认选中
 * 2. PDF：默认未选中
 */
class AdvancedSetActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_advanced_set

    override fun initTitleView() {
        val titleView: TitleView = findViewById(R.id.titleView)
        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.mine_advanced_set_title))
        titleView.setBackListener()
        titleView.goneRightLayout(true)
    }

    override fun initData() {
        // These states are set in code on every initData call and are neither read from nor saved
        // to any setting here.
        findViewById<ImageView>(R.id.ivUDP).isSelected=true
        findViewById<ImageView>(R.id.ivPDF).isSelected=false
    }
}
