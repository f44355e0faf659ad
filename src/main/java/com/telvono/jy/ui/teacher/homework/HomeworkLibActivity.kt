/*
 * Shows the homework library as a list and opens the detail screen for a tapped entry. workList
 * fetches libraryList and refills the shared list in place, then refreshes the adapter that was
 * built over that same list in initView. Tapping a row passes that entry's id, as a string, to
 * HomeWorkLibDetailActivity.start. initEvent attaches its listener through a safe call, so
 * initView must have created the adapter first. The companion start method launches this screen
 * from any context.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.HomeWorkLibBean
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.teacherChat.AbsReAdapter

class HomeworkLibActivity() : BaseActivity() {

    private var adapter: AbsReAdapter<HomeWorkLibBean.ListBean>? = null
    /**
     * One instance, created on first use, is both handed to the adapter and filled by workList, so
     * it must never be replaced.
     */
    private val list: MutableList<HomeWorkLibBean.ListBean> by lazy { mutableListOf() }

    override fun getLayoutId(): Int {
        return R.layout.activity_homework_lib
    }

    override fun initTitleView() {
        findViewById<TitleView>(R.id.titleView).setTitleText("作业库")
        findViewById<TitleView>(R.id.titleView).setBackListener()
    }

    override fun initView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        adapter = object : AbsReAdapter<HomeWorkLibBean.ListBean>(
                findViewById(R.id.recyclerView)
                , list
                , R.layout.item_homework_lib
        ) {
            // Each row shows the entry's title, its updateTime string as given, and the teacher's
            // name.
            override fun showData(vHolder: ViewHolder, data: HomeWorkLibBean.ListBean, position: Int, isScrolling: Boolean) {
                val title = vHolder.getView(R.id.title) as TextView
                val time = vHolder.getView(R.id.time) as TextView
                val teacherName = vHolder.getView(R.id.teacherName) as TextView
                title.text = data.title
                time.text = data.updateTime
                teacherName.text = data.teacherName
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initEvent() {
        // If the adapter does not exist yet, the safe call skips this and taps never open
        // anything.
        adapter?.setOnItemClickListener(object :AbsReAdapter.OnItemClickListener{
            override fun onItemClick(v: View?, position: Int) {
                // The position indexes the same list the adapter draws from, so it picks the
                // tapped entry.
                HomeWorkLibDetailActivity.start(this@HomeworkLibActivity,list[position].id.toString())

            }
        })

    }

    override fun initData() {
        workList()
    }

    private fun workList() {
        HttpUtils.enqueue(HttpUtils.getApi().libraryList,
                object : ResultDataCallback(this, true) {
                    override fun onResult(bean: ResultBean?, msg: String?) {
                        // The list is cleared before the result is added, so a null bean or null
                        // list shows an empty screen rather than stale rows.
                        list.clear()
                        bean?.getObjData(HomeWorkLibBean::class.java)?.list?.let { list.addAll(it) }
                        adapter?.notifyDataSetChanged()
                    }
                }

        )
    }


    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, HomeworkLibActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }
    }

}
