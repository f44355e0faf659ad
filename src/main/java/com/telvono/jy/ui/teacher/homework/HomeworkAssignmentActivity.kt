/*
 * Lets a teacher compose homework with a title, body text, lists of image, audio and video URLs,
 * and titled links, and then send it on. Media comes from Matisse, the system video picker or the
 * system recorder. Each chosen file is uploaded first, and only the URL the server returns is
 * added to the list that `type` names when the response arrives. The four lists back four
 * adapters, and medioJson turns them into one JSON string that every submit path uses. A "bean"
 * extra switches to edit mode, which pre-fills the lists and sends the next button to ediwork
 * instead of the settings screen.
 */
package com.telvono.jy.ui.teacher.homework

import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.media.MediaPlayer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.library.common.widget.TitleView
import com.eduhdsdk.R as EduR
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
import com.telvono.jy.widget.InnerListview
import com.telvono.jy.widget.MyGridView
import com.telvono.jy.widget.web_view.WebViewActivitySupper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.Timer
import java.util.TimerTask

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject
import com.telvono.jy.utils.showPlayProgress

//布置作业
class HomeworkAssignmentActivity : BaseActivity() {
    private var cancle: TextView? = null
    private var close: ImageView? = null
    private var config: TextView? = null
    /**
     * Only medioJson writes and reads this; it is rebuilt from scratch on each call.
     */
    private var json: JSONObject? = null
    /**
     * The media passed in the "bean" extra in edit mode; its image, audio and video lists seed the
     * adapters' lists in initView.
     */
    private var workbean: WorkDetailBean.MediaBean? = null
    /**
     * Bottom dialog for adding a link; its two input fields and three buttons are looked up once
     * in initView and wired in initEvent.
     */
    var dialog: UtilDialog? = null
    /**
     * These four lists are both the adapters' backing data and the source for medioJson; initView
     * replaces the nulls with empty lists before any adapter is built.
     */
    var photoList: MutableList<String>? = null
    var voiceList: MutableList<String>? = null
    var videoList: MutableList<String>? = null
    var urlList: MutableList<WorkDetailBean.MediaBean.UrlBean>? = null
    var photoAdapter: AbsAdapter<String>? = null
    var videoAdapter: AbsAdapter<String>? = null
    var voiceAdapter: AbsAdapter<String>? = null
    var linkAdapter: AbsAdapter<WorkDetailBean.MediaBean.UrlBean>? = null
    var http_title: EditText? = null
    var http: EditText? = null
    /**
     * Which list an upload result joins: 0 photos, 1 voice, 2 video. The picker buttons set it,
     * and it is read only in the upload callback.
     */
    var type = 0
    var classId = ""
    // Each voice row's player, keyed by the row's play button; released in onDestroy.
    private val players = HashMap<View, MediaPlayer>()

    override fun getLayoutId(): Int {
        return R.layout.activity_homework_assignment
    }

    override fun initTitleView() {
        findViewById<TitleView>(R.id.titleView).setTitleColor(ContextCompat.getColor(this, R.color.color_F1921D))
        findViewById<TitleView>(R.id.titleView).setTitleText(getString(R.string.homework_assignment))
        findViewById<TitleView>(R.id.titleView).setBackListener()
    }

    override fun initView() {
        // A missing class_id becomes an empty string, which is later passed unchanged to
        // HomeworkSettingActivity.
        classId = intent.getStringExtra("class_id") ?: ""
        photoList = ArrayList()
        voiceList = ArrayList()
        videoList = ArrayList()
        urlList = ArrayList()
        // A non-null "bean" extra means edit mode: the next button reads 完成, the save-to-library
        // button is hidden, and the lists start with the item's current media.
        if (intent.getParcelableExtra<WorkDetailBean.MediaBean?>("bean") != null) {
            findViewById<TextView>(R.id.tv_next).text = "完成"
            findViewById<TextView>(R.id.save).visibility = View.GONE
            workbean = intent.getParcelableExtra("bean")
            workbean?.image?.let { photoList?.addAll(it) }
            workbean?.audio?.let { voiceList?.addAll(it) }
            workbean?.video?.let { videoList?.addAll(it) }
            // Links arrive separately in the "urls" extra as a serialised list; when it is absent
            // the link list starts empty.
            if (intent.getSerializableExtra("urls") != null) {
                urlList?.addAll(intent.getSerializableExtra("urls") as List<WorkDetailBean.MediaBean.UrlBean>)
            }
        }

        dialog = UtilDialog(this, R.layout.dialog_link, "BOTTOM")
        http = dialog?.findViewById(R.id.http)
        http_title = dialog?.findViewById(EduR.id.title)
        cancle = dialog?.findViewById(R.id.cancle)
        config = dialog?.findViewById(R.id.config)
        close = dialog?.findViewById(R.id.close)
        // Each photo cell loads its URL and has a delete button. Because the adapter shares
        // photoList, removing an entry and calling notifyDataSetChanged rebinds every cell with
        // fresh positions.
        photoAdapter = object : AbsAdapter<String>(this, photoList, R.layout.item_media) {
            override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
                if (data != null) {
                    PicassoLoadHelper.displayAvatarImage(data, vHolder?.getView(R.id.media) as ImageView)
                }
                val dele = vHolder?.getView(R.id.dele) as ImageView
                dele.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    // A tap within 1000 ms of the last accepted tap on the same button is ignored.
                    // For example, taps at 0 ms and 600 ms remove only one entry.
                    if (currentTimeMillis - dele.lastClickTime > 1000L || dele is Checkable) {
                        dele.lastClickTime = currentTimeMillis
                        photoList?.removeAt(position)
                        photoAdapter?.notifyDataSetChanged()
                    }
                }
            }


        }
        findViewById<MyGridView>(R.id.gridview_photo).adapter = photoAdapter
        videoAdapter = object : AbsAdapter<String>(this, videoList, R.layout.item_media) {
            override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
                val imageView = vHolder?.getView(R.id.media) as ImageView
                val options = RequestOptions()
                // Glide's frame option is in microseconds, so 4000000 uses the frame at the
                // 4-second mark as the thumbnail, cropped to fill the cell.
                options.frame(4000000).centerCrop()
                Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(data)
                    .into(imageView)
                (vHolder?.getView(R.id.play) as ImageView).visibility = View.VISIBLE
                val dele = vHolder?.getView(R.id.dele) as ImageView
                dele.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - dele.lastClickTime > 1000L || dele is Checkable) {
                        dele.lastClickTime = currentTimeMillis
                        videoList?.removeAt(position)
                        videoAdapter?.notifyDataSetChanged()
                    }
                }
            }


        }
        findViewById<MyGridView>(R.id.gridview_video).adapter = videoAdapter
        // Voice rows show a duration label, a seekbar, and play, pause and delete buttons, all
        // driven by a player that belongs to the row.
        voiceAdapter = object : AbsAdapter<String>(this, voiceList, R.layout.item_voice) {
            override fun showData(vHolder: ViewHolder?, data: String?, position: Int) {
                val dele = vHolder?.getView(R.id.dele) as ImageView
                dele.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - dele.lastClickTime > 1000L || dele is Checkable) {
                        dele.lastClickTime = currentTimeMillis
                        // The row's player is taken out of players and released before the entry
                        // goes, so the map does not keep a player for a removed row.
                        players.remove(vHolder?.getView<View>(R.id.play))?.release()
                        voiceList?.removeAt(position)
                        voiceAdapter?.notifyDataSetChanged()
                    }
                }
                val textView: TextView = vHolder?.getView(EduR.id.time) as TextView
                // Each bind of a voice row creates its own MediaPlayer, kept on the row's play
                // button, and prepares it in the background to read the duration. The player the
                // row had before is released.
                val mediap = MediaPlayer()
                val play: ImageView = vHolder?.getView(R.id.play) as ImageView
                val seekbar = vHolder?.getView(R.id.bar) as SeekBar
                val pause: ImageView = vHolder?.getView(R.id.pa) as ImageView
                // put returns the player this play button held from an earlier bind, if any, and
                // that old player is released here.
                players.put(play, mediap)?.release()
                mediap.setDataSource(data)
                mediap.setOnPreparedListener {
                    val duation = mediap.duration
                    // A zero duration leaves the seekbar and label unchanged. The label is minutes
                    // and seconds without padding: 125000 ms is 125 s, shown as 2:5.
                    if (duation != 0) {
                        seekbar.max = duation
                        textView.text = "${duation / 1000 / 60}:${duation / 1000 % 60}"
                    }
                }
                mediap.prepareAsync()
                play.setOnClickListener {
                    if (!mediap.isPlaying) {
                        mediap.start()
                        // Every tap on play while the player is paused starts a Timer. It copies
                        // the playback position into the seekbar every 50 ms and ends once the
                        // player no longer plays or has been released.
                        val timer = Timer()
                        timer.schedule(object : TimerTask() {
                            override fun run() {
                                showPlayProgress(mediap, seekbar, timer)
                            }
                        }, 0, 50)

                    }
                }
                // Pause keeps the playback position, so a later tap on play resumes from there.
                pause.setOnClickListener {
                    if (mediap.isPlaying) {
                        mediap.pause()
                    }
                }
            }


        }

        findViewById<InnerListview>(R.id.gridview_voice).adapter = voiceAdapter
        // Link rows show the title and URL, using empty text for null fields.
        linkAdapter = object : AbsAdapter<WorkDetailBean.MediaBean.UrlBean>(this, urlList, R.layout.item_link) {
            override fun showData(vHolder: ViewHolder?, data: WorkDetailBean.MediaBean.UrlBean?, position: Int) {
                val dele = vHolder?.getView(R.id.dele) as ImageView
                dele.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - dele.lastClickTime > 1000L || dele is Checkable) {
                        dele.lastClickTime = currentTimeMillis
                        urlList?.removeAt(position)
                        linkAdapter?.notifyDataSetChanged()
                    }
                }
                val title = vHolder?.getView(EduR.id.title) as TextView
                val linkHttp = vHolder?.getView(R.id.link_http) as TextView
                title.text = data?.title ?: ""
                linkHttp.text = data?.url ?: ""
            }


        }
        findViewById<InnerListview>(R.id.gridview_link).adapter = linkAdapter
        // The list position indexes urlList directly because the adapter is backed by it; the link
        // opens in WebViewActivitySupper with its title.
        findViewById<InnerListview>(R.id.gridview_link).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            WebViewActivitySupper.start(
                this@HomeworkAssignmentActivity,
                urlList?.get(position)?.title ?: "",
                urlList?.get(position)?.url ?: ""
            )
        }
        // A tap passes that entry's URL to the player screen as the "url" extra.
        findViewById<MyGridView>(R.id.gridview_video).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val intent = Intent(this@HomeworkAssignmentActivity, VideoPlayActivity::class.java)
            intent.putExtra("url", videoList?.get(position))
            startActivity(intent)
        }
    }

    override fun initEvent() {
        // A tap on a photo opens a full-screen dialog with the image; tapping the image closes it.
        findViewById<MyGridView>(R.id.gridview_photo).onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val preview = Dialog(this@HomeworkAssignmentActivity, R.style.FullActivity)
            // These attributes come from the activity's own window. Width and height MATCH_PARENT
            // are then applied to the preview dialog's window.
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT // 宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT // 高度
            preview.window?.attributes = lp
            val image = ImageView(this@HomeworkAssignmentActivity)
            image.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            PicassoLoadHelper.displayAvatarImage(photoList?.get(position)
                .toString(), image)
            preview.setContentView(image)
            preview.show()
            image.setOnClickListener {
                preview.dismiss()
            }
        }
        //1秒内的重复点击不处理
        val save = findViewById<TextView>(R.id.save)
        save.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - save.lastClickTime > 1000L || save is Checkable) {
                save.lastClickTime = currentTimeMillis
                // Save is visible only in create mode; it posts the current title, media JSON and
                // content to the library.
                saveHomework()
            }
        }
        // Close and cancel both only dismiss the link dialog and leave its fields as typed.
        close?.let { view ->
            view.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - view.lastClickTime > 1000L || view is Checkable) {
                    view.lastClickTime = currentTimeMillis
                    dialog?.dismiss()
                }
            }
        }
        cancle?.let { view ->
            view.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - view.lastClickTime > 1000L || view is Checkable) {
                    view.lastClickTime = currentTimeMillis
                    dialog?.dismiss()
                }
            }
        }
        config?.let { view ->
            view.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - view.lastClickTime > 1000L || view is Checkable) {
                    view.lastClickTime = currentTimeMillis
                    // A blank title or URL after trimming keeps the dialog open and adds nothing;
                    // for example, "  " counts as blank.
                    if (http_title?.text?.trim()?.toString() == "") {
                        return@setOnClickListener
                    }
                    if (http?.text?.trim()?.toString() == "") {
                        return@setOnClickListener
                    }
                    // The trimmed values go into a new UrlBean appended to urlList, and the dialog
                    // is dismissed only after the entry is added.
                    val urlBean = WorkDetailBean.MediaBean.UrlBean()
                    urlBean.title = http_title?.text?.trim()?.toString() ?: ""
                    urlBean.url = http?.text?.trim()?.toString() ?: ""
                    urlList?.add(urlBean)
                    linkAdapter?.notifyDataSetChanged()
                    dialog?.dismiss()
                }
            }
        }
        val yun = findViewById<LinearLayout>(R.id.yun)
        yun.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - yun.lastClickTime > 1000L || yun is Checkable) {
                yun.lastClickTime = currentTimeMillis
            }
        }
        val video = findViewById<LinearLayout>(R.id.video)
        video.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - video.lastClickTime > 1000L || video is Checkable) {
                video.lastClickTime = currentTimeMillis
                // The picker answers later through onActivityResult, so setting type right after
                // launching it still happens before the upload response is handled.
                chooseVideo()
                type = 2
            }
        }
        val photo = findViewById<LinearLayout>(R.id.photo)
        photo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - photo.lastClickTime > 1000L || photo is Checkable) {
                photo.lastClickTime = currentTimeMillis
                type = 0
                choosePhoto()
            }
        }
        val voice = findViewById<LinearLayout>(R.id.voice)
        voice.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - voice.lastClickTime > 1000L || voice is Checkable) {
                voice.lastClickTime = currentTimeMillis
                type = 1
                // The system recorder answers with request code 100, which onActivityResult
                // resolves to a file path and uploads as voice.
                recorder_Intent()
            }
        }
        val link = findViewById<LinearLayout>(R.id.link)
        link.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - link.lastClickTime > 1000L || link is Checkable) {
                link.lastClickTime = currentTimeMillis
                // The same dialog instance is reused, so its fields keep whatever text they held
                // the last time it closed.
                dialog?.show()
            }
        }
        val next = findViewById<TextView>(R.id.tv_next)
        next.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - next.lastClickTime > 1000L || next is Checkable) {
                next.lastClickTime = currentTimeMillis
                // Title and content must both be non-blank after trimming; otherwise a toast asks
                // for complete input and nothing is sent.
                if (findViewById<EditText>(R.id.et_title).text.trim().toString() == ""
                        || findViewById<EditText>(R.id.et_content).text.trim().toString() == "") {
                    ToastUtils.getInstance().showToast("请将内容填写完整")
                    return@setOnClickListener
                }
                // Edit mode updates the existing item. Create mode hands the class id, the
                // untrimmed title and content, and the media JSON to HomeworkSettingActivity.
                if (intent.getParcelableExtra<WorkDetailBean.MediaBean?>("bean") != null) {
                    ediwork()
                } else {
                    val json = medioJson()
                    if (json != null) {
                        HomeworkSettingActivity.start(this@HomeworkAssignmentActivity, classId,
                         findViewById<EditText>(R.id.et_title).text.toString(),
                         findViewById<EditText>(R.id.et_content).text.toString(), json
                     )                }
                }
            }
        }
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current length over 3000, for example 42/3000. It only
                // reports the count and does not limit input.
                findViewById<TextView>(R.id.num).text = "${findViewById<EditText>(R.id.et_content).length()}/3000"
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every voice-row player still in the map is released when the activity is destroyed.
        players.values.forEach { it.release() }
    }

    //修改作业
    fun ediwork() {
        // Sends the "id" extra, the content, a freshly built media JSON and the title to editWork;
        // the activity closes only when the callback reports a result.
        HttpUtils.enqueue(HttpUtils.getApi().editWork(
            intent.getStringExtra("id"),
            findViewById<EditText>(R.id.et_content).text.toString(),
            medioJson(),
            findViewById<EditText>(R.id.et_title).text.toString()
        ),object : ResultDataCallback(this, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                mActivityManager.finishActivity()

            }

        })
    }

    //保存作业
    fun saveHomework() {
        // Arguments go in the order title, media JSON, content; editWork instead takes content
        // before media and title last.
        HttpUtils.enqueue(HttpUtils.getApi().addWorkLibrary(
            findViewById<EditText>(R.id.et_title).text.toString(),
              medioJson(),
              findViewById<EditText>(R.id.et_content).text.toString()
        ), object : ResultDataCallback(this, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                mActivityManager.finishActivity()
            }

        })
    }

    //打开系统录音机
    fun recorder_Intent() {
        val intent = Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
        startActivityForResult(intent, 100)
    }

    //文件上传
    private fun requestUpLoadFile(filePath: String) {
        // Uploads one file as multipart form data with a "file" part and mode set to 1. The
        // response is read as a FileBean, whose url is appended to the list selected by type.
        val api = HttpUtils.getApi()
        val mFile = File(filePath)
        val fileRequestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), mFile)
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", mFile.name, fileRequestBody)
            .addFormDataPart("mode", "1")
            .build()
        HttpUtils.enqueue(api.file(requestBody), object : ResultDataCallback(this, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                val fileBean = bean!!.getObjData(FileBean::class.java)
                // type is read when the response arrives, so the list is the one for the picker
                // tapped most recently by then. A null url adds nothing, though the adapter is
                // still refreshed.
                if (type == 0) {
                    fileBean.url?.let { photoList?.add(it) }
                    photoAdapter?.notifyDataSetChanged()
                }
                if (type == 1) {
                    fileBean.url?.let { voiceList?.add(it) }
                    voiceAdapter?.notifyDataSetChanged()
                }
                if (type == 2) {
                    fileBean.url?.let { videoList?.add(it) }
                    videoAdapter?.notifyDataSetChanged()
                }
            }

        })
    }

    //录音、视频、图片选择回调,上传文件
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 is the recorder result and is handled only with RESULT_OK. The resolved path
        // is uploaded even if no branch set it and it stays empty.
        if (resultCode == RESULT_OK && 100 == requestCode) {
            val uri = data?.data
            var path = ""
            // The returned uri is resolved to a file path. For media documents the docId has the
            // form "type:id". For example "audio:42" gives the selection "_id=42" in the audio
            // table. Download documents carry a numeric docId, which is appended to
            // public_downloads. Other content uris are queried directly.
            if (DocumentsContract.isDocumentUri(this, uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri?.authority) {
                    val id = docId.split(":").toTypedArray()[1]
                    val selection: String = "_id=$id"
                    path = getImagePath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection).toString()
                } else if ("com.android.providers.downloads.documents" == uri?.authority) {
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        java.lang.Long.valueOf(docId)
                    )
                    path = getImagePath(contentUri, null).toString()
                }
            } else if ("content" == uri?.scheme && uri != null) {
                path = getImagePath(uri, null).toString() ?: ""
            }
            requestUpLoadFile(path)
        }
        var path = ""
        // Request 1 is the video picker and runs whenever data is present. It resolves the uri the
        // same way against the video table; for example, "video:17" selects _id=17.
        if (requestCode == 1 && data != null) {
            val uri = data.data
            if (DocumentsContract.isDocumentUri(this, uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri?.authority) {
                    val id = docId.split(":").toTypedArray()[1]
                    val selection: String = "_id=$id"
                    path = getImagePath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection).toString()
                } else if ("com.android.providers.downloads.documents" == uri?.authority) {
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        java.lang.Long.valueOf(docId)
                    )
                    path = getImagePath(contentUri, null).toString()
                }
            } else if ("content" == uri?.scheme && uri != null) {
                path = getImagePath(uri, null).toString() ?: ""
            }
            requestUpLoadFile(path)
        }
        // Request 1021 is Matisse, which already returns file paths. Each one is uploaded
        // separately, so entries join photoList in the order the responses arrive.
        if (requestCode == 1021 && resultCode == RESULT_OK) {
            val result = Matisse.obtainPathResult(data)
            for (path in result) {
                requestUpLoadFile(path)
            }
        }
    }

    /**
     * Queries the uri with an optional selection and reads the _data column of the first row. It
     * returns null when there is no cursor or no row, and closes any cursor it opened.
     */
    private fun getImagePath(uri: Uri, selection: String?): String? {
        var path: String? = null
        val cursor = contentResolver.query(uri, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    //选择视频
    fun chooseVideo() {
        // Picks from external video media; the chosen item returns to onActivityResult with
        // request code 1.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        intent.type = "video/*"
        startActivityForResult(intent, 1)
    }

    //选择图片
    fun choosePhoto() {
        // Opens Matisse for images only, up to 10 at a time, with camera capture through the
        // com.edu.provider file provider and original-size selection capped at 10. Results arrive
        // as request 1021.
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .theme(R.style.Matisse_Dracula)
            .capture(true)
            .captureStrategy(CaptureStrategy(true,"com.edu.provider"))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
            .thumbnailScale(0.85f)
            .imageEngine(SelectorPicturePicassoEngine())
            .showSingleMediaType(true)
            .countable(false)
            .maxSelectable(10)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult(1021)
    }

    /**
     * Serialises the four lists into one object with keys image, audio, video and url, where url
     * holds title/url objects. One photo and one link give
     * {"image":["p"],"audio":[],"video":[],"url":[{"title":"t","url":"u"}]}. A null list yields an
     * empty array.
     */
    fun medioJson(): String {
        json = JSONObject()
        val image = JSONArray()
        if (photoList != null) {
            for (i in photoList!!) {
                image.put(i)
            }
        }
        val audio = JSONArray()
        if (voiceList != null) {
            for (i in voiceList!!) {
                audio.put(i)
            }
        }
        val video = JSONArray()
        if (videoList != null) {
            for (i in videoList!!) {
                video.put(i)
            }
        }
        val url = JSONArray()
        if (urlList != null) {
            for (i in urlList!!) {
                val json = JSONObject()
                json.put("title", i.title)
                json.put("url", i.url)
                url.put(json)
            }
        }
        json?.put("image", image)
        json?.put("audio", audio)
        json?.put("video", video)
        json?.put("url", url)
        return json.toString()
    }

    /**
     * Opens the screen in create mode with only the class id; no "bean" extra is set, so this
     * entry never starts in edit mode.
     */
    companion object {
        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, HomeworkAssignmentActivity::class.java)
            intent.putExtra("class_id", id)
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
