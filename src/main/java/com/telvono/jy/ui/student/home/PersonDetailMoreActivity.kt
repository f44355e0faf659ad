/*
 * Shows a more-options screen with a titled header and two clickable rows, where a click on
 * ivNoRemind toggles its selected state through changePattern and a click on viewRecommend records
 * its click time.
 */
package com.telvono.jy.ui.student.home

import android.widget.Checkable

import androidx.core.content.ContextCompat

import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.utils.lastClickTime

import kotlinx.android.synthetic.main.activity_person_detail_more.*

class PersonDetailMoreActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_person_detail_more
    }

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this, R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.more))
        titleView.setBackListener()
        titleView.goneRightLayout(true)
    }

    override fun initEvent() {
       // clicks within 1000 ms of the last one are ignored, except on checkable views
       ivNoRemind.setOnClickListener {
           val currentTimeMillis = System.currentTimeMillis()
           if (currentTimeMillis - ivNoRemind.lastClickTime > 1000L || ivNoRemind is Checkable) {
               ivNoRemind.lastClickTime = currentTimeMillis
               // The new state is the negation of the current selected flag, so each accepted
               // click flips it, for example from unselected to selected.
               changePattern(!ivNoRemind.isSelected(),false)
           }
       }
        viewRecommend.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - viewRecommend.lastClickTime > 1000L || viewRecommend is Checkable) {
                viewRecommend.lastClickTime = currentTimeMillis
            }
        }
    }

    // Sets only the selected flag of ivNoRemind, which its drawable state can use to change how it
    // looks.
    fun changePattern(isClose : Boolean,isInit : Boolean){
        ivNoRemind.setSelected(isClose)

    }
}
