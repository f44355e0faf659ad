/*
 * Shows a drill-down list of resources: the class list loads first, tapping a class loads that
 * class's entries as a new level, and tapping a file downloads it into the cache and opens it in a
 * document viewer. Each level's items are stored in map under an increasing index. The title back
 * button can therefore step back by re-showing an earlier level without a new request. That button
 * is hidden at the top level and installed once a class's entries arrive.
 */
package com.telvono.jy.ui.student.datebase

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.library.common.base.adapter.BaseMultiAdapter
import com.library.common.https.HttpClient
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.library.common.widget.RecyclerViews
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseFragment
import com.telvono.jy.bean.ClassList
import com.telvono.jy.bean.ClassVideoBean
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.student.grow.adapter.DatabaseAdapter
import com.tencent.qcloud.tim.uikit.component.file.OpenFileOfficeActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

class DatabaseNewFragment : BaseFragment(){



    private lateinit var adapter: DatabaseAdapter
    /**
     * Levels of the drill-down keyed by index: 0 before any load, 1 for the class list, plus one
     * for each opened class. Going back only lowers index, so higher entries stay in the map until
     * a later load overwrites them.
     */
    private val map = HashMap<Int,List<Any>>()

    /**
     * 下标
     */
    private var index: Int = 0


    override fun getLayoutId(): Int {
        return R.layout.fragment_detebase_new
    }


    override fun initView(view: View?) {
        super.initView(view)
        requireView().findViewById<TitleView>(R.id.titleView).setTitleText("资源库")
        // The screen starts at the top level, so the back arrow stays hidden until a class is
        // opened.
        setTitleIsHide(isHide = true)

        /////////////  列表
        requireView().findViewById<RecyclerViews>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        adapter = DatabaseAdapter(mContext)
        requireView().findViewById<RecyclerViews>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerViews>(R.id.recyclerView).setBitmap(BitmapFactory.decodeResource(resources, R.mipmap.iv_no_data_video));
        requireView().findViewById<RecyclerViews>(R.id.recyclerView).setTipsText("暂无录课视频");

    }

    override fun initEvent() {
        super.initEvent()
        ///////////////// 点击事件
        adapter.setOnItemClickListener(object : BaseMultiAdapter.OnItemClickListener<Any> {
            // Dispatches on the tapped item's type: a class opens another level and a file is
            // downloaded and opened. Any other type only shows a toast.
            override fun onItemClickListener(adapter: BaseMultiAdapter<*>?, view: View?, position: Int) {
                if (adapter != null) {
                    val item = adapter.data[position]
                    if (item is ClassList.ClassBean) {//班级
                        getClassFileList(item.id)
                    } else if (item is ClassVideoBean.ClassVideo) {//文件
                        openFile(item)
                    } else ToastUtils.getInstance().showToast("这是啥类型的数据？")



                }

            }
        })

    }


    override fun initData() {
        super.initData()
        getClassList()
    }



    /**
     * 获取班级列表资料显示
     */
    private fun getClassList() {
        // Each response pushes a new level, so the single call from initData puts the class list
        // at index 1.
        HttpUtils.enqueue(HttpUtils.getApi().classList(page, size), object : ResultDataCallback(mContext,true){
            override fun onResult(bean: ResultBean?, msg: String?) {
                bean?.let {
                    val mData = it.getObjData(ClassList::class.java) as ClassList

                    index += 1 //下标加一

                    map[index] = mData.list


                    //取出来
                    map[index]?.let {
                        // Clearing before adding makes the list show only the current level, never
                        // a mix of levels.
                        adapter.data.clear() //清除数据
                        adapter.addData(it)
                    }

                    adapter.notifyDataSetChanged()
                }

            }

            override fun onFinish() {
                super.onFinish()
                // Ends the list's load once the request finishes; the ?. calls skip this if the
                // fragment has no view by then.
                view?.findViewById<RecyclerViews>(R.id.recyclerView)?.completeLoad()
            }
        })
    }


    /**
     * 设置是否隐藏返回按钮
     */
    private fun setTitleIsHide(isHide : Boolean){
        // true hides the left title area; false installs a back listener that steps down one
        // level. Example: the class list is at index 1 and opening a class makes it 2. Back then
        // sets index 1 and shows map[1] again. A further press at index 1 only hides the button.
        if (isHide){
            requireView().findViewById<TitleView>(R.id.titleView).goneLeftLayout(true)
        }else{
            requireView().findViewById<TitleView>(R.id.titleView).setBackListener(object : View.OnClickListener{
                override fun onClick(v: View?) {

                    /**
                     * 下标减一，并且获取当前下标数据，数据不为空去显示
                     */

                    if (index > 1){
                        index -= 1
                        map[index]?.let {
                            adapter.data.clear() //清除数据
                            adapter.addData(it)
                            adapter.notifyDataSetChanged()
                        }
                    }else{
                        //隐藏掉
                        setTitleIsHide(isHide = true)
                    }

                }
            })
        }
    }


    /**
     * 获取班级文件资料列表
     */
    private fun getClassFileList(cid : Int){
        HttpUtils.enqueue(HttpUtils.getApi().classFiles(cid), object : ResultDataCallback(mContext,true){
            override fun onResult(bean: ResultBean?, msg: String?) {
                // Drops the response if the fragment's view is gone, because the steps below touch
                // the title and list views.
                if (view == null) return
                bean?.let {

                    // The back button is installed before the level is pushed, so the user can
                    // return to the previous level.
                    setTitleIsHide(isHide = false)


                    val mData = it.getObjData(ClassList::class.java) as ClassList

                    index += 1 //下标加一

                    // The level holds the response's list parsed as a ClassList, followed by its
                    // "files" entries. Both kinds then go through the type check in the click
                    // listener.
                    map[index] = mData.list + it.getListData("files", ClassVideoBean.ClassVideo::class.java)


                    //取出来
                    map[index]?.let {
                        adapter.data.clear() //清除数据
                        adapter.addData(it)
                    }


                    adapter.notifyDataSetChanged()





                }

            }

            override fun onFinish() {
                super.onFinish()
                view?.findViewById<RecyclerViews>(R.id.recyclerView)?.completeLoad()
            }
        })

    }


    /**
     * 下载文件，再在文档阅读器中打开
     */
    private fun openFile(file: ClassVideoBean.ClassVideo) {
        // The download goes to the app cache under the file's own name; outputStream overwrites
        // any earlier copy with that name.
        val local = File(mContext.cacheDir, file.name)
        // OkHttp callbacks run off the main thread, so the toast and the viewer start are posted
        // through this main-looper handler.
        val main = Handler(Looper.getMainLooper())
        // The URL is domain and path joined as given.
        HttpClient.getClient().build().newCall(Request.Builder().url(file.domain + file.path).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { ToastUtils.getInstance().showToast("文件下载失败") }
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        // A non-2xx reply is routed to onFailure, which shows the same toast and
                        // returns before the viewer is opened.
                        if (!it.isSuccessful) return onFailure(call, IOException(it.message()))
                        // Streams the body straight into the cache file; the inner use closes the
                        // file and the outer use closes the response.
                        local.outputStream().use { out -> it.body()!!.byteStream().copyTo(out) }
                    }
                    // Runs only after the file is fully written and closed.
                    main.post { OpenFileOfficeActivity.jumpActivity(mContext, local.path) }
                }
            })
    }


    companion object {
        /**
         * Stores the title in the arguments under "title"; this class does not read it back.
         */
        fun newInstance(title: String): DatabaseNewFragment {
            val fragment = DatabaseNewFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
