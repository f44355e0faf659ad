/*
 * Shows one homework-library entry for editing and saves it back. getLibraryInfo loads the title,
 * the body text and four media lists: image, voice and video URLs, plus titled links. Each list
 * backs its own grid adapter. An add button sets the shared type field and then opens a picker or
 * recorder; onActivityResult turns the returned Uri into a file path, and requestUpLoadFile
 * uploads it and appends the returned URL to the list that type selects. Links come from a bottom
 * dialog rather than an upload, and saving sends all lists as JSON built by medioJson together
 * with the title and text.
 */
package com.telvono.jy.ui.teacher.homework

import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.FileBean
import com.telvono.jy.bean.WorkDetailBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.comment.loader.SelectorPicturePicassoEngine
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.UtilDialog
import com.telvono.jy.ui.teacher.VideoPlayActivity
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter
import com.telvono.jy.utils.lastClickTime
import com.telvono.jy.widget.web_view.WebViewActivitySupper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_homework_assignment.*

import java.io.File
import java.util.Timer
import java.util.TimerTask

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject
import com.telvono.jy.utils.showPlayProgress

/**
 * Edits one library homework identified by the workId extra. The media lists are the single source
 * of data for both the grids and the saved JSON, so every add or delete changes a list and then
 * notifies its adapter.
 */
class HomeWorkLibDetailActivity : BaseActivity() {
    /**
     * Read from the class_id extra, which the start helper never sets, so it is empty when the
     * screen is opened through start.
     */
    private var classId = ""
    /**
     * Identifies the entry for both the load request and the save request.
     */
    private var workId = ""
    /**
     * Last entry returned by getLibraryInfo; its media is copied into the lists below, not shared
     * with them.
     */
    private var workbean: WorkDetailBean? = null

    /**
     * Cancel button inside the link dialog; it and the fields below are looked up from the dialog
     * in initView.
     */
    private var cancle: TextView? = null
    var http_title: EditText? = null
    var http: EditText? = null
    private var config: TextView? = null
    /**
     * Holds the JSON object built by the most recent medioJson call.
     */
    private var json: JSONObject? = null
    var dialog: UtilDialog? = null
    private var close: ImageView? = null
    /**
     * Image URLs shown by photoAdapter; created empty in initView, filled by the load, by uploads
     * while type is 0, and emptied by row deletes.
     */
    var photoList: MutableList<String>? = null
    /**
     * Voice URLs shown by voiceAdapter, appended by uploads while type is 1.
     */
    var voiceList: MutableList<String>? = null
    /**
     * Video URLs shown by videoAdapter, appended by uploads while type is 2.
     */
    var videoList: MutableList<String>? = null
    /**
     * Titled links, added only from the link dialog and never uploaded.
     */
    var urlList: MutableList<WorkDetailBean.MediaBean.UrlBean>? = null
    var photoAdapter: AbsAdapter<String>? = null
    var voiceAdapter: AbsAdapter<String>? = null
    var videoAdapter: AbsAdapter<String>? = null
    var linkAdapter: AbsAdapter<WorkDetailBean.MediaBean.UrlBean>? = null
    /**
     * Chooses which list an upload result joins: 0 for photos, 1 for voice, 2 for video. It is
     * read when the upload response arrives, not when the file was picked, so it must still hold
     * the value set by the button that started the pick.
     */
    var type = 0
    // Each voice row's player, keyed by the row's play button; released in onDestroy.
    private val players = HashMap<View, MediaPlayer>()

    /**
     * Entry point for other screens; only workId is passed, which is all the load and save
     * requests need.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, HomeWorkLibDetailActivity::class.java)
            intent.putExtra("workId", id)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this, R.color.color_F1921D))
        titleView.setTitleText("作业库详情")
        titleView.setBackListener()
    }

    /**
     * Wires every click handler. The dialog-based handlers use safe calls, so they attach only if
     * initView has already found the dialog's views.
     */
    override fun initEvent() {
        // Opens the tapped image in a full-screen dialog; tapping the image closes it.
        gridview_photo.setOnItemClickListener { _, _, position, _ ->
            val dialog = Dialog(this@HomeWorkLibDetailActivity, R.style.FullActivity)
            val window = this@HomeWorkLibDetailActivity.window
            val wl = window.attributes
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.height = WindowManager.LayoutParams.MATCH_PARENT//这两句设置了dialog全屏
            dialog.window?.attributes = wl
            val image = ImageView(this@HomeWorkLibDetailActivity)
            image.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // Loads the URL at the tapped position from photoList, which stays in step with the
            // grid because both share the same list.
            PicassoLoadHelper.displayAvatarImage(photoList?.get(position).toString(), image)
            dialog.setContentView(image)
            dialog.show()
            image.setOnClickListener { dialog.dismiss() }
        }
        // Saves through singleClick, so a second tap within one second of any other guarded tap is
        // ignored.
        save.singleClick {
            saveHomework()
        }
        close?.singleClick { dialog?.dismiss() }
        cancle?.singleClick { dialog?.dismiss() }
        // Adds a link only when both the title and the URL are non-blank after trimming; otherwise
        // the dialog stays open and nothing is added.
        config?.singleClick {
            if (http_title?.text?.trim()?.toString() != "" && http?.text?.trim()?.toString() != "") {
                val urlBean = WorkDetailBean.MediaBean.UrlBean()
                urlBean.title = http_title?.text?.trim()?.toString() ?: ""
                urlBean.url = http?.text?.trim()?.toString() ?: ""
                urlList?.add(urlBean)
                linkAdapter?.notifyDataSetChanged()
                dialog?.dismiss()
            }
        }
        yun.singleClick {
        }
        // type is assigned after the picker is launched, which still works because the result and
        // the upload arrive later.
        video.singleClick {
            chooseVideo()
            type = 2
        }
        photo.singleClick {
            type = 0
            choosePhoto()
        }
        voice.singleClick {
            type = 1
            recorder_Intent()
        }
        link.singleClick {
            dialog?.show()
        }

        // Keeps the counter in step with the body text; for example, 12 characters show as
        // 12/3000. Because setText also fires this watcher, the counter updates when the loaded
        // content is filled in.
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                num.text = findViewById<EditText>(R.id.et_content).length().toString() + "/3000"
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_homework_assignment
    }

    override fun initData() {
        getHomeWork()
    }

    /**
     * Builds the lists, the link dialog and the four adapters. This must run before initData's
     * load callback and before the click handlers that use the dialog fields.
     */
    override fun initView() {
        classId = intent.getStringExtra("class_id") ?: ""
        workId = intent.getStringExtra("workId") ?: ""
        photoList = ArrayList()
        voiceList = ArrayList()
        videoList = ArrayList()
        urlList = ArrayList()
        // Hides the next button, because this screen saves directly instead of moving on to
        // another step.
        tv_next.visibility = View.GONE
        val context = this@HomeWorkLibDetailActivity
        // One dialog instance is reused for every link entry, and the fields are taken from its
        // layout.
        dialog = UtilDialog(context, R.layout.dialog_link, "BOTTOM")
        http = dialog?.findViewById(R.id.http)
        http_title = dialog?.findViewById(com.eduhdsdk.R.id.title)
        cancle = dialog?.findViewById(R.id.cancle)
        config = dialog?.findViewById(R.id.config)
        close = dialog?.findViewById(R.id.close)

        /*              图片           */
        photoAdapter = object : AbsAdapter<String>(context, photoList, R.layout.item_media) {
            // Each bind loads the image and wires that row's delete button. The delete closure
            // captures this bind's position, so it removes the item currently shown at that index.
            override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
                if (data != null) {
                    PicassoLoadHelper.displayAvatarImage(data, vHolder?.getView<View>(R.id.media) as ImageView)
                }
                val dele = vHolder?.getView<View>(R.id.dele) as ImageView
                dele.singleClick {
                    photoList?.removeAt(position)
                    photoAdapter?.notifyDataSetChanged()
                }
            }

        }
        gridview_photo.adapter = photoAdapter
        /*              视频           */
        videoAdapter = object : AbsAdapter<String>(context, videoList, R.layout.item_media) {
            override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
                val image = vHolder?.getView<View>(R.id.media) as ImageView
                // Glide's frame option is given in microseconds, so the thumbnail is the video
                // frame at 4 seconds, cropped to fill the cell.
                val requestOptions = RequestOptions().frame(4000000).centerCrop()
                Glide.with(context)
                        .setDefaultRequestOptions(requestOptions)
                        .load(data)
                        .into(image)
                val dele = vHolder?.getView<View>(R.id.dele) as ImageView
                val play = vHolder?.getView<View>(R.id.play) as ImageView
                // Shows the play overlay so video cells look different from image cells; tapping
                // the cell itself opens the player.
                play.visibility = View.VISIBLE
                dele.singleClick {
                    videoList?.removeAt(position)
                    videoAdapter?.notifyDataSetChanged()
                }
            }
        }
        gridview_video.adapter = videoAdapter
        /*              语音           */
        voiceAdapter = object : AbsAdapter<String>(context, voiceList, R.layout.item_voice) {
            // Each voice row gets its own player, a duration label and a seek bar. The play and
            // pause buttons control only that row's player.
            override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {

                val dele = vHolder?.getView<View>(R.id.dele) as ImageView
                dele.singleClick {
                    // Releases the row's player before the item is removed, so the removed clip's
                    // player does not keep its resources.
                    players.remove(vHolder?.getView<View>(R.id.play))?.release()
                    voiceList?.removeAt(position)
                    voiceAdapter?.notifyDataSetChanged()
                }
                val time = vHolder?.getView<View>(com.eduhdsdk.R.id.time) as TextView
                var player = MediaPlayer()
                val start = vHolder?.getView<View>(R.id.play) as ImageView
                val seek = vHolder?.getView<View>(R.id.bar) as SeekBar
                val pause = vHolder?.getView<View>(R.id.pa) as ImageView
                // Each bind creates a new player for that row's URL, kept on the row's play button,
                // and releases the one the row had before. The duration is valid once the
                // background prepare has finished.
                players.put(start, player)?.release()
                // The row's URL is used as the data source, and preparation happens asynchronously
                // in the background.
                player.setDataSource(data)
                player.setOnPreparedListener {
                    //拿到时间后进行展示
                    val durationTime: Int = player.duration
                    if (durationTime != 0) {
                        seek.max = durationTime
                        // Formats the duration as minutes:seconds without zero padding; for
                        // example, 125000 ms gives 2:5.
                        time.text = "" + durationTime / 1000 / 60 + ":" + durationTime / 1000 % 60
                    }
                }
                player.prepareAsync()
                start.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Plays only if the player is not already playing. Each such press starts
                        // a new Timer for progress updates, so resuming after a pause schedules
                        // another timer.
                        if (!player.isPlaying) {
                            player.start()
                            val timer = Timer()
                            // Runs every 50 ms on the Timer thread, starting immediately, and
                            // copies the playback position into the SeekBar until the player no
                            // longer plays or has been released.
                            timer.schedule(object : TimerTask() {
                                var updateUI: Runnable = object : Runnable {
                                    override fun run() {
                                    }
                                }

                                override fun run() {
                                    //在次线程中更新seekbar拖动条的滚动进度
                                    showPlayProgress(player, seek, timer)
                                    this@HomeWorkLibDetailActivity.runOnUiThread(updateUI)
                                }
                            }, 0, 50)
                        }
                    }
                })
                // Pauses without resetting, so the next play press resumes from the same position.
                pause.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (player.isPlaying) {
                            player.pause()
                        }
                    }
                })
            }
        }
        gridview_voice.adapter = voiceAdapter

        /*              链接           */
        linkAdapter = object : AbsAdapter<WorkDetailBean.MediaBean.UrlBean>(context, urlList, R.layout.item_link) {
            override fun showData(vHolder: ViewHolder?, data: WorkDetailBean.MediaBean.UrlBean?, position: Int) {

                val dele = vHolder?.getView<View>(R.id.dele) as ImageView
                dele.singleClick {
                    urlList?.removeAt(position)
                    linkAdapter?.notifyDataSetChanged()
                }

                val title = vHolder?.getView<View>(com.eduhdsdk.R.id.title) as TextView
                val link_http = vHolder?.getView<View>(R.id.link_http) as TextView
                title.text = data?.title ?: ""
                link_http.text = data?.url ?: ""
            }
        }
        gridview_link.adapter = linkAdapter
        // Opens the tapped link in the web view, using its title as the page title.
        gridview_link.setOnItemClickListener { _, _, position, _ ->
            WebViewActivitySupper.start(this@HomeWorkLibDetailActivity, urlList?.get(position)?.title ?: "", urlList?.get(position)?.url
                    ?: "")
        }


        // Hands the stored video URL to the video player screen under the url extra.
        gridview_video.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(this@HomeWorkLibDetailActivity, VideoPlayActivity::class.java)
            intent.putExtra("url", videoList?.get(position))
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every voice player still held, including those of rows that were never deleted.
        players.values.forEach { it.release() }
    }

    /**
     * Sends the edited title, the body text and the media JSON for this workId. The screen is
     * closed only in the result callback, so a request that does not complete leaves the user
     * here.
     */
    fun saveHomework() {
        val api = HttpUtils.getApi()
        val call = api.upWorkLibrary(workId, et_title.text.toString(), medioJson(), et_content.text.toString())
        HttpUtils.enqueue(call, object : ResultDataCallback(this@HomeWorkLibDetailActivity, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                mActivityManager.finishActivity()
            }
        })

    }

    /**
     * Loads the entry once from initData. Its lists are appended to rather than replaced, so each
     * call adds another copy of the media.
     */
    private fun getHomeWork() {
        val api = HttpUtils.getApi()
        val call = api.getLibraryInfo(workId)
        HttpUtils.enqueue(call, object : ResultDataCallback(this@HomeWorkLibDetailActivity, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                workbean = bean?.getObjData(WorkDetailBean::class.java)
                et_content.setText(workbean?.content)
                et_title.setText(workbean?.title)
                // Every media group is optional; a missing group leaves its list as it was.
                workbean?.media?.image?.let { photoList?.addAll(it) }
                workbean?.media?.audio?.let { voiceList?.addAll(it) }
                workbean?.media?.video?.let { videoList?.addAll(it) }
                workbean?.media?.url?.let { urlList?.addAll(it) }
                photoAdapter?.notifyDataSetChanged()
                voiceAdapter?.notifyDataSetChanged()
                videoAdapter?.notifyDataSetChanged()
                linkAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Opens the system sound recorder. Its result returns under request code 100 and is uploaded
     * as voice, because type was set to 1 first.
     */
    fun recorder_Intent() {
        val intent = Intent()
        intent.action = MediaStore.Audio.Media.RECORD_SOUND_ACTION
        startActivityForResult(intent, 100)
    }

    /**
     * Uploads one local file as a multipart form with a file part and a mode field set to 1. The
     * URL in the response is then routed by type.
     */
    private fun requestUpLoadFile(filePath: String) {
        val api = HttpUtils.getApi()
        val file = File(filePath)
        val requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file)
        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, requestBody)
                .addFormDataPart("mode", "1")
                .build()
        val call = api.file(body)
        HttpUtils.enqueue(call, object : ResultDataCallback(this@HomeWorkLibDetailActivity, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                val fileBean = bean?.getObjData(FileBean::class.java)
                // These branches are independent checks of the same value, so only the list that
                // matches the current type grows.
                if (type == 0) {
                    fileBean?.let { it.url?.let { url -> photoList?.add(url) } }
                    photoAdapter?.notifyDataSetChanged()
                }
                if (type == 1) {
                    fileBean?.let { it.url?.let { url -> voiceList?.add(url) } }
                    voiceAdapter?.notifyDataSetChanged()
                }
                if (type == 2) {
                    fileBean?.let { it.url?.let { url -> videoList?.add(url) } }
                    videoAdapter?.notifyDataSetChanged()
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var imagePath = ""
        // Handles recorder results. Media document ids have the form type:id, for example
        // audio:42, so the number after the colon selects the row in the audio table.
        if (resultCode == Activity.RESULT_OK && 100 == requestCode) {
            val uri = data?.data
            if (DocumentsContract.isDocumentUri(this, uri)) {
                //如果是document类型的Uri，则通过document id处理
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri?.authority ?:"") {
                    val id = docId.split(":")[1] //解析出数字格式的id

                    imagePath = getImagePath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(id)).toString()
                } else if ("com.android.providers.downloads.documents" == uri?.authority ?: "") {
                    // Download document ids are parsed as numbers and appended to the public
                    // downloads content URI before the path is looked up.
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId))

                    imagePath = getImagePath(contentUri).toString()
                }
            } else if ("content" == uri?.scheme ?: "") {//如果是content类型的Uri
                imagePath = getImagePath(uri as Uri).toString()
            }
            requestUpLoadFile(imagePath)
        }
        // Handles video picker results; this branch checks only that data is present, not the
        // result code.
        if (requestCode == 1 && data != null) {
            val uri = data.data
            if (DocumentsContract.isDocumentUri(this, uri)) {
                //如果是document类型的Uri，则通过document id处理
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri?.authority ?: "") {
                    val id = docId.split(":")[1]
                    imagePath = getImagePath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(id)).toString()
                } else if ("com.android.providers.downloads.documents" == uri?.authority ?: "") {
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId))
                    imagePath = getImagePath(contentUri).toString()
                }
            } else if ("content" == uri?.scheme ?: "") {//如果是content类型的Uri
                imagePath = getImagePath(uri as Uri).toString()
            }
            requestUpLoadFile(imagePath)
        }

        // Matisse returns local file paths directly, so each selected image is uploaded without a
        // Uri lookup.
        if (requestCode == 1021 && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data)
            for (s in mSelected) {
                requestUpLoadFile(s)
            }

        }
    }

    /**
     * Returns the file path stored in the first matching row's data column, or null if there is no
     * cursor or no row. The images DATA constant is the shared media data column, so the same
     * lookup works for audio and video tables.
     */
    private fun getImagePath(uri: Uri, selection: String? = null, selectionArgs: Array<String>? = null): String? {
        var path: String? = null
        val cursor = contentResolver.query(uri, null, selection, selectionArgs, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            // Closes the cursor whether or not a row was found.
            cursor.close()
        }
        return path
    }

    /**
     * The result returns with request code 1 and is uploaded as video, because type is then set to
     * 2.
     */
    fun chooseVideo() {
        // 开启相册
        val openAlbumIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        openAlbumIntent.type = "video/*"
        startActivityForResult(openAlbumIntent, 1)
    }

    /**
     * Lets the user pick up to 10 images or take a photo. The result returns with request code
     * 1021, and each path is uploaded as a photo because type was set to 0.
     */
    fun choosePhoto() {
        Matisse.from(this@HomeWorkLibDetailActivity)
                .choose(MimeType.ofImage(), false) // 选择 mime 的类型
                .theme(R.style.Matisse_Dracula) // 主题 暗色主题 or 亮色主题
                .capture(true) // 是否提供拍照功能，兼容7.0系统需要下面的配置
                // 参数1 true表示拍照存储在共有目录，false表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
                .captureStrategy(CaptureStrategy(true, "com.edu.provider"))//存储到哪里
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
                .thumbnailScale(0.85f) // 缩略图的比例
                .imageEngine(SelectorPicturePicassoEngine()) // 使用的图片加载引擎
                .showSingleMediaType(true) //显示单选类型
                .countable(false) //显示相片上的数字还是类似checkbox
                .maxSelectable(10) // 可选的最大数
                .originalEnable(true)//开启原图
                .maxOriginalSize(10)//原图最大数
                .autoHideToolbarOnSingleTap(true)

                .forResult(1021) // 设置作为标记的请求码
    }

    /**
     * Builds the media payload from the current lists. For example, one photo and one link give
     * image with one URL, empty audio and video arrays, and url holding one object with title and
     * url keys. Empty lists still produce empty arrays.
     */
    private fun medioJson(): String {
        json = JSONObject()
        val image = JSONArray()
        photoList?.forEach {
            ToastUtils.getInstance().showToast(it)
            image.put(it)
        }
        val audio = JSONArray()
        voiceList?.forEach {
            audio.put(it)
        }
        val video = JSONArray()
        videoList?.forEach {
            video.put(it)
        }
        val url = JSONArray()
        urlList?.forEach {
            val obj = JSONObject()
            obj.put("title", it.title)
            obj.put("url", it.url)
            url.put(obj)
        }

        json?.put("image", image)
        json?.put("audio", audio)
        json?.put("video", video)
        json?.put("url", url)
        // The object just built is also kept in the json field.
        return json.toString()
    }
}

// Ignores repeated clicks within the given time span (checkable views always pass).
private inline fun <T : View> T.singleClick(time: Long = 1000, crossinline block: (T) -> Unit) {
    // lastClickTime is a single shared timestamp, so the time window applies across every view
    // using singleClick, not per view.
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // For example, with the default 1000 ms, a click at 5000 runs and a click at 5600 is
        // dropped, while a checkable view always runs and resets the timestamp.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}
