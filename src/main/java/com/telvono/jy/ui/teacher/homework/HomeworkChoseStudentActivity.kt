/*
 * Lets a teacher pick students from a class roster and hands the picks back to the caller.
 * searchStudents loads the roster from userList into list, and the main RecyclerView shows each
 * row with a checkbox. Tapping a row toggles its chose flag, adds or removes its uid in ids, and
 * adds or removes its avatar in bottomList, which feeds a horizontal strip of selected faces. Each
 * reload re-checks rows whose uid is already in ids, so picks survive changes to the search text.
 * Confirming returns the ids joined by commas under result code 101, and searchStudents reads cid,
 * so initView must store it first.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.widget.RecyclerViews
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.StundentBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.teacherChat.AbsReAdapter
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

class HomeworkChoseStudentActivity() : BaseActivity() {
    /**
     * Holds uids as produced by toString(), so searchStudents and listToString must compare and
     * join them in that same string form.
     */
    var ids: MutableList<String>? = null    //选中学生的uid列表

    private var adapter: AbsReAdapter<StundentBean.StundentInfoBean>? = null
    private var bottomAdapter: AbsReAdapter<String>? = null//底部adapter
    private var list: MutableList<StundentBean.StundentInfoBean>? = null
    /**
     * Holds avatar strings in the order students were picked; deselecting removes by value, so
     * only the first equal string is dropped.
     */
    private var bottomList: MutableList<String>? = null
    /**
     * Empty until initView reads the class_id extra; it stays empty when the extra is absent.
     */
    private var cid = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_homework_chose_student
    }

    override fun initTitleView() {
        findViewById<TitleView>(R.id.titleView).setTitleColor(ContextCompat.getColor(this, R.color.color_F1921D))
        findViewById<TitleView>(R.id.titleView).setTitleText(getString(R.string.homework_chosestudent))
        findViewById<TitleView>(R.id.titleView).setBackListener { mActivityManager.finishActivity() }
        // These lists are created before the adapters because each adapter receives these exact
        // references; later code only mutates them in place and never reassigns them.
        list = mutableListOf()
        ids = mutableListOf()
        bottomList = mutableListOf()
        val layoutManager = LinearLayoutManager(this)
        val bottomLayoutManager = LinearLayoutManager(this)
        bottomLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.bottom_recy).layoutManager = bottomLayoutManager
        findViewById<RecyclerViews>(R.id.chose_recycler).layoutManager = layoutManager
        adapter = object : AbsReAdapter<StundentBean.StundentInfoBean>(
                findViewById(R.id.chose_recycler)
                , list
                , R.layout.item_homework_chose_student
        ) {
            override fun showData(vHolder: ViewHolder, data: StundentBean.StundentInfoBean, position: Int, isScrolling: Boolean) {
                PicassoLoadHelper.displayAvatarImage(data.avatar ?: "", vHolder.getView(R.id.icon) as ImageView)
                (vHolder.getView(R.id.name) as TextView).setText(data.nickName)
                val chose = (vHolder.getView(R.id.checkbox) as CheckBox)
                // Each bound row sets the checkbox explicitly, so a recycled view never keeps the
                // previous row's state; a null chose throws here.
                if (data.chose!!) {
                    chose.isChecked = true
                } else {
                    chose.isChecked = false
                }
            }
        }

        //recyclerView条目点击item事件
        adapter?.setOnItemClickListener(object : AbsReAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Toggles one row: selecting appends its uid and avatar, deselecting removes both.
                // Both adapters are then refreshed so the row and the bottom strip stay in step.
                if (list?.get(position)?.chose!!) {
                    list?.get(position)?.chose = false
                    ids?.remove(list?.get(position)?.uid.toString())
                    bottomList?.remove(list?.get(position)?.avatar.toString())
                    bottomAdapter?.notifyDataSetChanged()
                } else {
                    list?.get(position)?.chose = true
                    ids?.add(list?.get(position)?.uid.toString())
                    bottomList?.add(list?.get(position)?.avatar.toString())
                    bottomAdapter?.notifyDataSetChanged()
                }
                adapter?.notifyDataSetChanged()

            }
        })

        bottomAdapter = object : AbsReAdapter<String>(
                findViewById(R.id.bottom_recy)
                , bottomList
                , R.layout.item_homework_check_student
        ) {
            override fun showData(vHolder: ViewHolder, data: String, position: Int, isScrolling: Boolean) {
                PicassoLoadHelper.displayAvatarImage(data, vHolder.getView(R.id.icon) as ImageView)
            }
        }

        findViewById<RecyclerView>(R.id.bottom_recy).adapter = bottomAdapter
        findViewById<RecyclerViews>(R.id.chose_recycler).adapter = adapter


    }

    override fun initView() {
        cid = intent.getStringExtra("class_id") ?: ""
    }

    override fun initEvent() {
        val configView = findViewById<TextView>(R.id.config)
        configView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime: Long = System.currentTimeMillis()
                val lastClickTime = configView.getLastClickTime()
                // 1秒内的重复点击不处理
                if (currentTime - lastClickTime > 1000 || configView is Checkable) {
                    configView.setLastClickTime(currentTime)
                    val intent = Intent()
                    // student is the comma-joined uid string. size is the count as text, which
                    // becomes the string "null" when ids is null.
                    intent.putExtra("student", listToString(ids))
                    intent.putExtra("size", ids?.size.toString())
                    setResult(101, intent)
                    finish()
                }
            }
        })

        findViewById<EditText>(R.id.search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Runs on every text change, so each keystroke sends a new roster request with the
                // current box text.
                searchStudents()
            }

            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }
        })

    }

    override fun initData() {
        searchStudents()
    }

    private fun searchStudents() {
        // The current search box text is sent as the last argument of userList, alongside the
        // class id.
        HttpUtils.enqueue(HttpUtils.getApi().userList(cid, "2", "1", "100", findViewById<EditText>(R.id.search).text.toString()),
                object : ResultDataCallback(this, true) {
                    override fun onResult(bean: ResultBean?, msg: String?) {
                        // The list is cleared in place so the adapter keeps its reference; a null
                        // bean or null list leaves the roster empty.
                        list?.clear()
                        bean?.getObjData(StundentBean::class.java)?.list?.let {
                            list?.addAll(it)
                        }
                        // 重新勾选已选中的学生
                        list?.forEachIndexed { m, p ->
                            ids?.forEach { j ->
                                if (list?.get(m)?.let { it.uid.toString() }.equals(j)) {
                                    p.chose = true
                                }

                            }
                        }

                        adapter?.notifyDataSetChanged()


                    }
                }

        )


    }



    /**
     * Joins with commas and no trailing separator: ["3","7","9"] gives "3,7,9", and a null or
     * empty list gives "".
     */
    fun listToString(list: List<String>?): String {
        val strBuilder = StringBuilder()
        if (list != null && !list.isEmpty()) {
            var i = 0
            val size = list.size

            while (i < size) {
                // Every element except the last gets a comma appended after it.
                if (i < list.size - 1) {
                    strBuilder.append(list[i] + ",")
                } else {
                    strBuilder.append(list[i])
                }

                ++i
            }
        }

        return strBuilder.toString()
    }
}
