/*
 * Shows one homework item loaded by the id in the launching intent, with a two-page pager for the
 * submitted and not-submitted lists and a bottom dialog that offers end, edit, delete and cancel
 * actions. work() runs from initData and again on every onResume. Each run refills the header
 * text, rebuilds both fragments and the pager adapter, returns to the submitted tab and posts the
 * loaded bean on EventBus. Tab clicks and pager swipes both pass through choseSubmit or
 * chosenoSubmit, which keep the indicator views, the text colors and the current page in step.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.base.BaseTabFragmentAdapter
import com.telvono.jy.bean.EvenbusworkBean
import com.telvono.jy.bean.WorkDetailBean
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.UtilDialog
import com.telvono.jy.utils.lastClickTime
import com.telvono.jy.widget.poup.SubmitPoup

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_homework_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * des :homeworkdetail
 */
class HomeWorkDetailActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * Latest response from work(). It stays null until a load succeeds, and until then the edit
     * action passes null extras.
     */
    var workbean: WorkDetailBean? = null
    private var finish: TextView? = null
    private var edi: TextView? = null
    private var cancle: LinearLayout? = null
    private var dele: TextView? = null
    var dialog: UtilDialog? = null
    /**
     * False means the content is treated as expanded, so the first tap on sq hides it and sets the
     * label to "查看详情".
     */
    var arrow = false

    /**
     * Keeps the tab header in step when the user swipes. Positions other than 0 and 1 change
     * nothing.
     */
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            choseSubmit()
        }
        if (position == 1) {
            chosenoSubmit()
        }
    }

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this@HomeWorkDetailActivity, R.color.color_F1921D))
        titleView.setTitleText("作业详情")
        // Opens the dialog built in initView. If the dialog is still null, the tap does nothing.
        titleView.setRightImg(R.mipmap.homework_more) {
            dialog?.show()
        }
        titleView.setBackListener()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun initView() {
        viewPager.setOnPageChangeListener(this)
        // The dialog is inflated once here, and its child views are looked up from it straight
        // after. If a lookup returns null, the matching ?.singleClick in initEvent binds no
        // listener.
        dialog = UtilDialog(this@HomeWorkDetailActivity, R.layout.dialog_homework_setting, "BOTTOM")
        finish = dialog?.findViewById(R.id.finish)
        edi = dialog?.findViewById(R.id.edi)
        cancle = dialog?.findViewById(R.id.cancle)
        dele = dialog?.findViewById(R.id.dele)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_homework_detail
    }

    override fun initEvent() {
        // Each tap flips arrow and toggles the visibility of content and the label text. The 1000
        // ms guard drops rapid repeat taps.
        sq.singleClick(1000) {
            if (arrow) {
                arrow = false
                content.visibility = View.VISIBLE
                tv_state.text = "收起"
            } else {
                arrow = true
                content.visibility = View.GONE
                tv_state.text = "查看详情"
            }
        }
        ll_no_submit.singleClick(1000) {
            chosenoSubmit()
        }
        ll_submit.singleClick(1000) {
            choseSubmit()
        }
        dele?.singleClick(1000) {
            delework()
        }
        finish?.singleClick(1000) {
            endwork()
        }
        // Forwards the loaded media, the same intent id and the media url cast to Serializable to
        // the assignment screen.
        edi?.singleClick(1000) {
            dialog?.dismiss()
            val intent = Intent(this@HomeWorkDetailActivity, HomeworkAssignmentActivity::class.java)
            intent.putExtra("bean", workbean?.media)
            intent.putExtra("id", getIntent().getStringExtra("id"))
            intent.putExtra("urls", workbean?.media?.url as Serializable?)
            startActivity(intent)
        }
        cancle?.singleClick(1000) {
            dialog?.dismiss()
        }
    }

    /**
     * Ignores clicks that follow the previous one within [time] ms, except on checkable views.
     */
    private inline fun <T : View> T.singleClick(time: Long, crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime is a shared top-level value, so the window spans every view that uses
            // it. For example, a tap on ll_submit at t=0 makes a tap on ll_no_submit at t=500 get
            // dropped. Checkable views always pass and still reset the timestamp.
            if (currentTimeMillis - lastClickTime > time || this is Checkable) {
                lastClickTime = currentTimeMillis
                block(this)
            }
        }
    }


    override fun initData() {
        work()
    }

    /**
     * Marks the submitted tab as active with the highlight color and shows its indicator view,
     * then moves the pager to page 0.
     */
    fun choseSubmit() {
        no_view.visibility = View.GONE
        view.visibility = View.VISIBLE
        tvsubmit.setTextColor(ContextCompat.getColor(this@HomeWorkDetailActivity, R.color.color_F1921D))
        tvnosubmit.setTextColor(ContextCompat.getColor(this@HomeWorkDetailActivity, R.color.color_999999))
        viewPager.currentItem = 0
    }

    fun chosenoSubmit() {
        view.visibility = View.GONE
        no_view.visibility = View.VISIBLE
        tvnosubmit.setTextColor(ContextCompat.getColor(this@HomeWorkDetailActivity, R.color.color_F1921D))
        tvsubmit.setTextColor(ContextCompat.getColor(this@HomeWorkDetailActivity, R.color.color_999999))
        viewPager.currentItem = 1
    }

    /**
     * Builds a new popup on each call and anchors it to the given view. The click listener it sets
     * does nothing.
     */
    private fun showAddPoup(view: View) {
        val poup = SubmitPoup(this@HomeWorkDetailActivity)
        poup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
            }
        })
        if (poup.isShowing) {
            poup.dismiss()
        }
        poup.showPopupWindow(view)
    }

    companion object {
        /**
         * Entry point that puts the homework id under "id", which every request in this screen
         * reads back.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, HomeWorkDetailActivity::class.java)
            intent.putExtra("id", id)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads each time the screen comes back to the foreground, for example on return from
        // the edit screen.
        work()
    }

    private fun work() {
        val api = HttpUtils.getApi()
        val call = api.workInfo(getIntent().getStringExtra("id"))
        HttpUtils.enqueue(call, object : ResultDataCallback(this, true) {
            override fun onResult(resultBean: ResultBean?, msg: String?) {
                // getObjData turns the response into a WorkDetailBean. If it yields null, the let
                // block is skipped and the screen keeps its previous contents.
                workbean = resultBean?.getObjData(WorkDetailBean::class.java)
                workbean?.let {
                    work_title.text = it.title ?: ""
                    teacher.text = it.teacherName ?: ""
                    time.text = it.endTime ?: ""
                    content.text = it.content ?: ""
                    var fragments = ArrayList<Fragment>()
                    fragments.clear()
                    fragments.add(HomeWorkReadFragment.newInstance(it))
                    fragments.add(HomeWorkNoReadFragment.newInstance(it))
                    // A new adapter and a new pair of fragments replace the old ones on every
                    // load. The titles match page 0 (submitted) and page 1 (not submitted).
                    var adapter = BaseTabFragmentAdapter(supportFragmentManager, fragments, listOf("已提交", "未提交"))
                    viewPager.adapter = adapter
                    adapter.notifyDataSetChanged()
                    // Each reload sends the view back to the submitted tab.
                    choseSubmit()

                    // Hands the loaded bean to any EventBus subscribers.
                    EventBus.getDefault().post(EvenbusworkBean(it))
                }
            }
        })
    }

    fun delework() {
        val api = HttpUtils.getApi()
        val call = api.removeWork(getIntent().getStringExtra("id"))
        // The result is not read, and the screen stays open after the request.
        HttpUtils.enqueue(call, object : ResultDataCallback(this, true) {
            override fun onResult(resultBean: ResultBean?, msg: String?) {

            }
        })
    }

    fun endwork() {
        val api = HttpUtils.getApi()
        val call = api.endWork(getIntent().getStringExtra("id"))
        HttpUtils.enqueue(call, object : ResultDataCallback(this, true) {
            override fun onResult(resultBean: ResultBean?, msg: String?) {
                // Closes the screen through mActivityManager once the end request returns a
                // result.
                mActivityManager.finishActivity()
            }
        })
    }
}
