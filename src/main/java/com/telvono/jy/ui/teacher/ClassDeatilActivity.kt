/*
 * Shows one class's details: its avatar, name, number, mute-all and do-not-disturb switches, the
 * user's nickname in the class, its description and a horizontal strip of members. initView builds
 * the two edit dialogs and the member adapter and reads the class id, initEvent wires the clicks,
 * and initData starts the class-info and member requests. Every edit goes through classUpdate,
 * userUpdate or the avatar upload, and each of these reloads class info afterwards so the screen
 * shows what the server holds. A new avatar travels from the picker through onActivityResult to
 * compression and then to a multipart upload. classsInfoBean stays null until the first class-info
 * reply is parsed, and the actions that depend on it do nothing before then.
 */
package com.telvono.jy.ui.teacher

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.ClasssInfoBean
import com.telvono.jy.bean.StundentBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.comment.loader.SelectorPicturePicassoEngine
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.student.home.ClassMeberActivity
import com.telvono.jy.ui.teacher.teacherChat.AbsReAdapter
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 班级详情页
 */
class ClassDeatilActivity : BaseActivity() {

    /**
     * Dialog for renaming the class; it is opened only for the main teacher with role 0.
     */
    var classNicknameDialog: UtilDialog? = null
    var classnickname: EditText? = null
    var class_cancle: TextView? = null
    var class_config: TextView? = null
    /**
     * These four views belong to utilDialog and are looked up in initDialog. initDialog must run
     * before initEvent, or the ?. calls there find null and leave these views without listeners.
     */
    var nickname: EditText? = null
    var config: TextView? = null
    var clear: ImageView? = null
    var close: ImageView? = null
    /**
     * The last class info parsed by classInfo, replaced on every reload. It is kept so the click
     * handlers can check the role, the name and the nickname.
     */
    var classsInfoBean: ClasssInfoBean? = null

    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private var list: MutableList<StundentBean.StundentInfoBean>? = null
    var utilDialog: UtilDialog? = null
    var classId = ""

    companion object {
        private const val CLASSES_ID = "classes_id"

        /**
         * Entry point for opening this screen; initView reads the class id back under the same
         * key.
         */
        @JvmStatic
        fun start(context: Context, classId: String) {
            val intent = Intent(context, ClassDeatilActivity::class.java)
            intent.putExtra(CLASSES_ID, classId)
            ContextCompat.startActivity(context, intent, null)
        }
    }


    private var adapter: AbsReAdapter<StundentBean.StundentInfoBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_class_detail
    }

    override fun initView() {
        initDialog()
        list = ArrayList()
        val manager = LinearLayoutManager(this)
        // Members scroll sideways, one avatar and name per item.
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.class_recy).layoutManager = manager
        adapter = object :
            AbsReAdapter<StundentBean.StundentInfoBean>(findViewById(R.id.class_recy), list, R.layout.item_homework_check_student) {
            override fun showData(
                vHolder: AbsReAdapter.ViewHolder,
                data: StundentBean.StundentInfoBean,
                position: Int,
                isScrolling: Boolean
            ) {
                // A member without an avatar gets the default picture, so a recycled row never
                // keeps the previous member's name and picture.
                (data.avatar ?: "").let { avatar ->
                    PicassoLoadHelper.displayAvatarImage(
                        avatar,
                        vHolder.getView(R.id.icon) as ImageView
                    )
                    (vHolder.getView(R.id.more_sending) as TextView).let { view ->
                        view.text = data.nickName
                        // Visibility is set on every bind because the view may be hidden in the
                        // item layout.
                        view.visibility = View.VISIBLE
                    }
                }
            }

        }

        // Every request on this screen is scoped to this id.
        classId = intent.getStringExtra(CLASSES_ID)

    }

    override fun initEvent() {
        // Each singleClick ignores a repeat tap that comes within 1000 ms of the last recorded
        // click.
        findViewById<RelativeLayout>(R.id.rl_report).singleClick(1000) {
            // Reporting needs the class name, so it does nothing until class info has loaded.
            classsInfoBean?.name?.let { className ->
                ReportActivity.start(this, classId, className)
            }
        }
        findViewById<ImageView>(R.id.ivBack).singleClick(1000) {
            finish()
        }
        findViewById<CircleImageView>(R.id.icon).singleClick(1000) {
            onSelectPhoto(true)

        }
        findViewById<RelativeLayout>(R.id.rl_myname).singleClick(1000) {
            if (classsInfoBean != null) {
                // Prefills the dialog with the current nickname each time it opens, which drops
                // any unsent edit.
                nickname?.setText(classsInfoBean?.nickName)
                utilDialog?.show()
            }
        }
        findViewById<LinearLayout>(R.id.ll_class_name).singleClick(1000) {
            if (classsInfoBean != null) {
                // Renaming the class needs both role 0 and the main-teacher flag; anyone else gets
                // no dialog.
                if (classsInfoBean != null && classsInfoBean!!.role == 0) {
                    if (classsInfoBean != null && classsInfoBean!!.isIsMainTeacher) {
                        classNicknameDialog?.show()
                    }
                }
            }
        }
        findViewById<RelativeLayout>(R.id.class_introduce).singleClick(1000) {
            ClassIntroduceActivity.start(this, classId)
        }
        clear?.singleClick(1000) {

            nickname?.setText("")
        }
        close?.singleClick(1000) { utilDialog?.dismiss() }
        config?.singleClick(1000) {
            // A blank or all-space entry is ignored. The check trims, but the text is sent as
            // typed, so "  Li " goes out with its spaces. If the field is null, the comparison is
            // null != "" and the update still runs.
            if (nickname?.text?.trim()?.toString() != "") {
                utilDialog?.dismiss()
                userUpdate("name", nickname?.text?.toString())
            }
        }
        class_cancle?.singleClick(1000) {

            classNicknameDialog!!.dismiss()
        }
        class_config?.singleClick(1000) {
            // Unlike the nickname, the class name is trimmed before it is sent.
            if (classnickname?.text?.trim()?.toString() != "") {
                classNicknameDialog?.dismiss()
                classUpdate("name", classnickname?.text.toString().trim())
            }
        }
        // By the time this listener runs, the box has already toggled, so isChecked is the new
        // state: 1 if ticked, 0 if not. On success nothing is reloaded, because the box already
        // shows the value.
        findViewById<CheckBox>(R.id.p_c).setOnClickListener {
            if (findViewById<CheckBox>(R.id.p_c).isChecked) userUpdate("nodisturb", "1") else userUpdate("nodisturb", "0")

        }
        findViewById<CheckBox>(R.id.all_c).setOnClickListener {
            if (classsInfoBean != null) {
                // Only role 0 sends the change. For other roles, bindDataToUI has already made
                // this box unclickable.
                if (classsInfoBean != null && classsInfoBean!!.role == 0) {
                    if (findViewById<CheckBox>(R.id.all_c).isChecked) classUpdate("banned", "1") else classUpdate("banned", "0")
                }
            }
        }
        findViewById<RelativeLayout>(R.id.viewClassMember).singleClick(1000) {
            ClassMeberActivity.jumpActivity(this, classId)
        }

    }

    /**
     * The two requests run independently, and either reply may arrive first.
     */
    override fun initData() {
        classInfo()
        getClassMembers()
    }

    private fun initDialog() {
        classNicknameDialog = UtilDialog(this, R.layout.dialog_chage_class_nickname)
        classnickname = classNicknameDialog?.findViewById(R.id.classnickname)
        class_cancle = classNicknameDialog?.findViewById(R.id.cancle)
        class_config = classNicknameDialog?.findViewById(R.id.config)
        utilDialog = UtilDialog(this, R.layout.dialog_me_nickname)
        nickname = utilDialog?.findViewById(R.id.nickname)
        config = utilDialog?.findViewById(R.id.config)
        clear = utilDialog?.findViewById(R.id.clear)
        close = utilDialog?.findViewById(R.id.close)
    }

    /**
     * 班级学生
     */
    fun getClassMembers() {
        // The class id is sent together with fixed paging and filter arguments.
        HttpUtils.enqueue(
            HttpUtils.getApi().userList(classId, "-1", "1", "100", ""),
            object : ResultDataCallback(this, true) {
                override fun onResult(resultBean: ResultBean?, errorMsg: String?) {
                    // The old rows are dropped first, so a failed or empty reply leaves an empty
                    // strip and a count of 0.
                    list?.clear()
                    val studentBean = resultBean?.getObjData(StundentBean::class.java)
                    studentBean?.list?.let { stundentInfoBeans ->
                        list?.addAll(stundentInfoBeans)
                    }
                    // Setting the adapter again makes the RecyclerView rebind every row from the
                    // refilled list.
                    findViewById<RecyclerView>(R.id.class_recy).adapter = adapter
                    // For example, three members give "3人".
                    findViewById<TextView>(R.id.tv_num).text = "${list?.size ?: 0}人"
                }
            }
        )
    }


    /**
     * 绑定数据
     */
    private fun bindDataToUI(clssbean: ClasssInfoBean?) {
        clssbean?.let { classsInfo ->
            val avatar = classsInfo.avatar ?: ""
            PicassoLoadHelper.displayAvatarImage(avatar, findViewById(R.id.icon))
            findViewById<TextView>(R.id.chage).text = classsInfo.name
            findViewById<TextView>(R.id.class_num).text = "班级号:${classsInfo.id}"
            // Any nonzero value ticks the box, so a flag of 2 counts as on, just as 1 does.
            findViewById<CheckBox>(R.id.all_c).isChecked = classsInfo.allBanned != 0
            findViewById<CheckBox>(R.id.p_c).isChecked = classsInfo.noDisturb != 0
            // Reads this load's role: the switch stays clickable (its default) for the class's
            // teacher (role 0) only.
            if (classsInfo.role != 0) {
                findViewById<CheckBox>(R.id.all_c).isClickable = false
            }
            findViewById<TextView>(R.id.tv_nickname).text = classsInfo.nickName
            findViewById<TextView>(R.id.des).text = classsInfo.desc
        }
    }

    fun classInfo() {
        HttpUtils.enqueue(
            HttpUtils.getApi().classInfo(
                classId
            ),
            object : ResultDataCallback(this, true) {
                override fun onResult(resultBean: ResultBean?, errorMsg: String?) {
                    if (resultBean != null) {
                        Log.e("ResultBean", resultBean.data.toString())
                        try {
                            // The payload must be a JSON object with a "class" entry. If "class"
                            // is missing, getString throws, the catch logs it, and both the screen
                            // and classsInfoBean keep their previous values.
                            val jsonObject = JSONObject(resultBean.data.toString())
                            jsonObject.getString("class")
                            // The UI is bound from one parse before classsInfoBean is updated from
                            // a second parse of the same text, so the field is only replaced after
                            // binding has finished.
                            bindDataToUI(
                                JSON.parseObject(
                                    jsonObject.getString("class"),
                                    ClasssInfoBean::class.java
                                )
                            )
                            classsInfoBean = JSON.parseObject(
                                jsonObject.getString("class"),
                                ClasssInfoBean::class.java
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * The class info is reloaded on failure as well as success, so a switch the user flipped is
     * put back if the server rejected the change.
     */
    fun classUpdate(name: String, value: String): Unit {
        HttpUtils.enqueue(HttpUtils.getApi().classUpdate(classId, name, value),
            object : ResultDataCallback(this@ClassDeatilActivity, true) {
                override fun onResult(resultBean: ResultBean?, errorMsg: String?) {
                    classInfo()
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    classInfo()
                }
            }
        )
    }

    /**
     * On success, only a nickname change triggers reloads: of the class info for the nickname row,
     * and of the members, whose names may include it. On error, the class info is reloaded so the
     * do-not-disturb box matches the server again.
     */
    fun userUpdate(name: String, value: String?) {
        var call = HttpUtils.getApi().updateUser(classId, name, value)
        Log.e("111", "" + classId + value);
        HttpUtils.enqueue(
            call,
            object : ResultDataCallback(this, true) {
                override fun onResult(resultBean: ResultBean?, errorMsg: String?) {
                    if (name == "name") {
                        classInfo()
                        getClassMembers();
                    }
                }

                override fun onError(error: String?) {
                    super.onError(error)
                    classInfo()
                }
            }
        )

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1021 is the request code passed to forResult in onSelectPhoto.
        if (requestCode == 1021 && (resultCode == RESULT_OK)) {
            val mSelected = Matisse.obtainPathResult(data)
            // The first selected path is used, or "" when there is none. Since "" is not null, an
            // empty path is still passed to compression.
            val pathUrl: String? =
                if (mSelected == null) "" else if (mSelected[0] == null) "" else mSelected[0]  // 获取图片路径
            pathUrl?.let {
                lubanCompress(pathUrl)
            }
            Log.d("Matisse", "mSelected: " + mSelected[0])
        }
    }

    /**
     * 压缩图片
     */
    private fun lubanCompress(filePath: String) {
        // Luban skips compressing files under 200 KB and hands them back as they are. A
        // compression error is dropped silently, so nothing is uploaded and no message is shown.
        Luban.with(this)
            .load(filePath)
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File) {
                    requestUpLoadFile(file.path)
                }

                override fun onError(e: Throwable) {
                }
            }).launch()
    }

    /**
     * 上传文件
     */
    private fun requestUpLoadFile(filePath: String) {
        // The form carries the image as the "file" part, typed image/jpeg, plus the class id as
        // "cid".
        val file = File(filePath)
        val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, requestFile)
            .addFormDataPart("cid", classId)
            .build()
        // Reloading class info after the upload, even one that failed, redraws the avatar from the
        // server's value.
        HttpUtils.enqueue(HttpUtils.getApi().updateAvatar(body), object : ResultDataCallback(this, true) {
            override fun onResult(resultBean: ResultBean?, errorMsg: String?) {
                classInfo()
            }

            override fun onError(error: String?) {
                super.onError(error)
                classInfo()
            }
        })
    }

    /**
     * Opens the picker for a single image, with a camera option when isCamera is true. Captured
     * photos go through the FileProvider authority given here, which must match the one declared
     * by the app. Originals are capped at 10 MB.
     */
    fun onSelectPhoto(isCamera: Boolean): Unit {
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .theme(R.style.Matisse_Dracula)
            .captureStrategy(CaptureStrategy(true, "com.edu.provider"))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
            .thumbnailScale(0.85f)
            .imageEngine(SelectorPicturePicassoEngine())
            .showSingleMediaType(true)
            .countable(false)
            .capture(isCamera)
            .maxSelectable(1)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult(1021)
    }
}

/**
 * 防重复点击，间隔内的重复点击被忽略，可勾选的控件不受限制
 */
private inline fun <T : View> T.singleClick(time: Long, crossinline block: (T) -> Unit) {
    // For example, with time 1000 and a last click at 5000 ms, a tap at 5600 is ignored (600 ≤
    // 1000), while a tap at 6100 runs and becomes the new last click. Checkable views always run
    // and still record the time.
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
            setLastClickTime(currentTimeMillis)
            block(this)
        }
    }
}
