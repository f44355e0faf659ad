/*
 * Runs a screen where a teacher marks one submitted homework, identified by the "id" extra that
 * start() puts on the intent. workdetail() loads the submission and fills shared mutable lists of
 * image, audio, video and link entries; adapters display those same list objects. New files come
 * back through onActivityResult, are uploaded, and the returned url is appended to the list that
 * the current value of type selects. work() then serialises the lists with medioJson() and
 * teachermedioJson() and sends them with the comment, flags and score. The lists and adapters are
 * created in initView, so they must exist before the detail response arrives.
 */
package com.telvono.jy.ui.teacher.homework

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.FileBean
import com.telvono.jy.bean.UserWorkBean
import com.telvono.jy.comment.loader.SelectorPicturePicassoEngine
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.UtilDialog
import com.telvono.jy.ui.teacher.VideoPlayActivity
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter
import com.telvono.jy.widget.InnerListview
import com.telvono.jy.widget.MyGridView
import com.telvono.jy.widget.web_view.WebViewActivitySupper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class HomeWorkMarkingAcitvity :BaseActivity(),SeekBar.OnSeekBarChangeListener{
    /**
     * Read when an upload response arrives, not when the upload starts, to choose which list
     * receives the new url.
     */
    var type = 0 //0.图片 1.语音 2.视频 3.老师语音
    var photoAdapter: AbsAdapter<String>? = null
    var voiceAdapter: AbsAdapter<String>? = null
    var videoAdapter: AbsAdapter<String>? = null
    var linkAdapter: AbsAdapter<UserWorkBean.MediaBean.UrlBean>? = null
    var teachervoiceAdapter: AbsAdapter<String>? = null
    /**
     * Rebuilt from scratch on every medioJson() call; it holds only the last payload built.
     */
    private var json: JSONObject? = null
    /**
     * Rebuilt on every teachermedioJson() call.
     */
    private var jsonArray: JSONArray? = null
    /**
     * These lists are handed to the adapters as their backing data, so changes show only after the
     * matching adapter's notifyDataSetChanged().
     */
    var photoList: MutableList<String>? = null
    var voiceList: MutableList<String>? = null
    var videoList: MutableList<String>? = null
    var teachervoiceList: MutableList<String>? = null
    private var workbean: UserWorkBean? = null
    var urlList: MutableList<UserWorkBean.MediaBean.UrlBean>? = null
    /**
     * Bottom dialog built from dialog_link; the views below are looked up inside it, not in the
     * activity layout.
     */
    var dialog: UtilDialog? = null
    // Each voice row's player, keyed by the row's delete button; released in onDestroy.
    val players = HashMap<View, MediaPlayer>()
    var http_title: EditText? = null
    var http: EditText? = null
    private var close: ImageView? = null
    private var cancle: TextView? = null
    private var config: TextView? = null
    /**
     * Sent to checkWork as "1" or "0"; the checkbox listeners keep them in step with the boxes.
     */
    private var perfect = "0"//完美
    private var rewrite = "0"//重写
    /**
     * Holds a grade character from the radio group, or the seek bar progress as text; it stays
     * empty when scoringType is 0.
     */
    private var student_score = "" //评分

    //学生提交的媒体数量
    var studentPhoto = 0
    /**
     * Set from the list sizes once the detail response has been applied.
     */
    var studentVoice = 0
    var studentVideo = 0
    var studentLink = 0

    override fun getLayoutId() = R.layout.activity_homework_marking

    /**
     * fromUser is ignored, so a progress change made in code also updates the score label.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        findViewById<TextView>(R.id.score).text = progress.toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Sets the title colour and text and wires the back action on the shared title bar.
     */
    override fun initTitleView() {
        findViewById<TitleView>(R.id.titleView).setTitleColor(
            ContextCompat.getColor(
                this@HomeWorkMarkingAcitvity,
                R.color.color_F1921D
            )
        )

        findViewById<TitleView>(R.id.titleView).setTitleText("作业")
        findViewById<TitleView>(R.id.titleView).setBackListener()

    }

    /**
     * Every list is created here before any adapter receives it; if workdetail's callback ran
     * first, the safe calls on null lists would drop the loaded media.
     */
    override fun initView() {
        teachervoiceList = ArrayList()
        photoList = ArrayList()
        voiceList = ArrayList()
        videoList = ArrayList()
        urlList = ArrayList()
        //添加链接的弹窗
        dialog = UtilDialog(this, R.layout.dialog_link, "BOTTOM")
        // initEvent dereferences close, cancle and config with !!, so dialog_link must contain
        // these ids.
        http = dialog?.findViewById(R.id.http)
        http_title = dialog?.findViewById(com.eduhdsdk.R.id.title)
        cancle = dialog?.findViewById(R.id.cancle)
        config = dialog?.findViewById(R.id.config)
        close = dialog?.findViewById(R.id.close)
        //作业图片
        photoAdapter = PhotoAdapter(this@HomeWorkMarkingAcitvity, this, photoList, R.layout.item_media)
        findViewById<MyGridView>(R.id.gridview_photo).adapter = photoAdapter
        //作业视频（学生提交的作业视频）
        videoAdapter = VideoAdapter(this@HomeWorkMarkingAcitvity, this, videoList, R.layout.item_media)
        findViewById<MyGridView>(R.id.gridview_video).adapter = videoAdapter
        //老师提交的语音
        teachervoiceAdapter = TeacherVoiceAdapter(this@HomeWorkMarkingAcitvity, this, teachervoiceList, R.layout.item_voice)
        findViewById<InnerListview>(R.id.teacher_voice_list).adapter = teachervoiceAdapter

        //学生提交的语音
        voiceAdapter =
            StudentVoiceAdapter(this@HomeWorkMarkingAcitvity, this, voiceList, R.layout.item_voice)
        findViewById<InnerListview>(R.id.gridview_voice).adapter = voiceAdapter

        //学生提交的链接（学生提交的html5）
        linkAdapter = LinkAdapter(this@HomeWorkMarkingAcitvity, this, urlList, R.layout.item_link)
        findViewById<InnerListview>(R.id.gridview_link).adapter = linkAdapter

        // Position indexes urlList directly; a null title or url is passed on as an empty string.
        findViewById<InnerListview>(R.id.gridview_link).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    WebViewActivitySupper.start(this@HomeWorkMarkingAcitvity,
                        urlList?.get(position)?.title ?: "", urlList?.get(position)?.url ?: "")
                }
            }
        //播放视频的操作
        findViewById<MyGridView>(R.id.gridview_video).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // VideoPlayActivity receives the clicked entry through the "url" extra, or an
                    // empty string if the entry is missing.
                    val i = Intent(this@HomeWorkMarkingAcitvity, VideoPlayActivity::class.java)
                    i.putExtra("url", videoList?.get(position)?:"")
                    startActivity(i)
                }
            }
    }

    override fun initData() {
        workdetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player stored by the voice rows so no MediaPlayer outlives the screen.
        players.values.forEach { it.release() }
    }

    override fun initEvent() {
        // Every click listener is built from its own view, the value 1000 and this activity; what
        // each one does happens in those classes.
        findViewById<LinearLayout>(R.id.teacher_voice).setOnClickListener(RecordTeacherVoiceListener(findViewById<LinearLayout>(R.id.teacher_voice), 1000, this))
        close?.setOnClickListener(LinkDialogCloseListener(close!!, 1000, this))
        cancle?.setOnClickListener(LinkDialogCancelListener(cancle!!, 1000, this))
        config?.setOnClickListener(AddLinkListener(config!!, 1000, this))
        findViewById<LinearLayout>(R.id.video).setOnClickListener(ChooseVideoListener(findViewById<LinearLayout>(R.id.video), 1000, this))
        findViewById<LinearLayout>(R.id.photo).setOnClickListener(ChoosePhotoListener(findViewById<LinearLayout>(R.id.photo), 1000, this))
        findViewById<LinearLayout>(R.id.voice).setOnClickListener(RecordVoiceListener(findViewById<LinearLayout>(R.id.voice), 1000, this))
        findViewById<LinearLayout>(R.id.link).setOnClickListener(ShowLinkDialogListener(findViewById<LinearLayout>(R.id.link), 1000, this))
        findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(this)
        // Only the last toggle counts, since each change overwrites the flag string.
        findViewById<CheckBox>(R.id.ck_rewrite).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                rewrite = if (isChecked) "1" else "0"
            }
        })
        findViewById<CheckBox>(R.id.ck_perfect).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                perfect = if (isChecked) "1" else "0"
            }
        })
        findViewById<TextView>(R.id.submit).setOnClickListener(SubmitMarkingListener(findViewById<TextView>(R.id.submit), 1000, this))

        //优秀 良好 中等 差
        findViewById<RadioGroup>(R.id.radiogoup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (checkedId == R.id.cha) {
                    student_score = "差"
                }
                if (checkedId == R.id.you) {
                    student_score = "优"
                }
                if (checkedId == R.id.liang) {
                    student_score = "良"
                }

                if (checkedId == R.id.zhong) {
                    student_score = "中"
                }
            }
        })
    }

    /**
     * Collects the whole marking and sends it in the order checkWork expects: work id, homework
     * text, student media JSON, teacher voice JSON, comment, perfect, rewrite and score.
     */
    fun work() {
        val api = HttpUtils.getApi()
        // Scoring types 1 and 2 both take the seek bar value; with type 2 the bar's max is 10, so
        // progress 7 becomes the string "7".
        if (workbean?.scoringType == 1) {
            student_score = findViewById<SeekBar>(R.id.seek_bar).progress.toString()
        }
        if (workbean?.scoringType == 2) {
            student_score = findViewById<SeekBar>(R.id.seek_bar).progress.toString()
        }
        HttpUtils.enqueue(
            api.checkWork(
                intent.getStringExtra("id"),
                findViewById<EditText>(R.id.student_homework).text.toString().trim(),
                medioJson(),
                teachermedioJson(),
                findViewById<EditText>(R.id.etcontent).text.toString().trim(),
                perfect,
                rewrite,
                student_score
            ), object : ResultDataCallback(this, true) {
                override fun onResult(bean: ResultBean?, msg: String?) {
                    // Closing the screen happens only on the success callback, so a failed request
                    // leaves the marking open for another try.
                    mActivityManager.finishActivity()
                }

            })
    }

    /**
     * 启动录音
     */
    fun recorder_Intent() {
        // Request code 100 routes the recorder's result to the first branch of onActivityResult.
        startActivityForResult(Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), 100);
    }

    /**
     * 上传文件
     */
    private fun requestUpLoadFile(filePath: String) {
        // Uploads one local file as a multipart form with a "file" part named after the file and
        // "mode" set to "1".
        val api = HttpUtils.getApi()
        val file = File(filePath)
        //2.为file建立RequestBody实例
        val requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        //3.建立RequestBody实例和文件名对应的键值对
        HttpUtils.enqueue(api.file(MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, requestFile)
            .addFormDataPart("mode", "1").build()
        ), object : ResultDataCallback(this@HomeWorkMarkingAcitvity, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                ToastUtils.getInstance().showToast("上传成功")
                val fileBean = bean?.getObjData(FileBean::class.java)
                // The four type checks are separate ifs, so a type outside 0 to 3 adds the url
                // nowhere while the success toast still shows.
                if (type == 0) {
                    fileBean?.url?.let { photoList?.add(it) }
                    photoAdapter?.notifyDataSetChanged()
                }
                if (type == 1) {
                    fileBean?.url?.let { voiceList?.add(it) }
                    voiceAdapter?.notifyDataSetChanged()
                }
                if (type == 2) {
                    fileBean?.url?.let { videoList?.add(it) }
                    videoAdapter?.notifyDataSetChanged()
                }

                if (type == 3) {
                    fileBean?.url?.let { teachervoiceList?.add(it) }
                    teachervoiceAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Three request codes arrive here: 100 for a recording, 1 for a picked video and 1021 for
     * Matisse photos; each resolves a path and hands it to requestUpLoadFile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stays empty when the returned uri is neither a document uri nor a content uri, and the
        // upload is still started with it.
        var filePath: String = ""
        if (RESULT_OK == resultCode && 100 == requestCode) {
            val uri = data?.data
            if (DocumentsContract.isDocumentUri(this, uri)) {
                // 如果是document类型的Uri,则通过document id处理
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri?.authority) {
                    // A media document id such as "audio:123" yields "123", which becomes the _ID
                    // condition for the audio table.
                    val id = docId.split(":")[1] // 解析出数字格式的id
                    val selection = MediaStore.Audio.Media._ID + "=" + id
                    // toString() on a null result yields the string "null", and that text is what
                    // reaches requestUpLoadFile.
                    filePath = getImagePath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection).toString()
                } else if ("com.android.providers.downloads.documents" == uri?.authority) {
                    // Recent versions give ids such as "raw:/storage/..." or "msf:12"; those are
                    // looked up through the document uri itself.
                    val contentUri = docId.toLongOrNull()?.let {
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it)
                    } ?: uri!!
                    filePath = getImagePath(contentUri, "").toString()
                }
            } else if ("content" == uri?.scheme) {
                // 如果是content类型的Uri
                filePath = if (uri != null) {
                    getImagePath(uri, "").toString() ?: ""
                } else {
                    ""
                }
            }
            requestUpLoadFile(filePath)
        }
        // This branch checks only the request code and non-null data, not resultCode, and resolves
        // the path the same way as the recording branch, but against the video table.
        if (requestCode == 1 && data != null) {
            val uri = data!!.data
            if (DocumentsContract.isDocumentUri(this, uri)) {
                // 如果是document类型的Uri,则通过document id处理
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri?.authority) {
                    val id = docId.split(":")[1] // 解析出数字格式的id
                    val selection = MediaStore.Images.Media._ID + "=" + id
                    filePath = getImagePath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection).toString()
                } else if ("com.android.providers.downloads.documents" == uri?.authority) {
                    // Recent versions give ids such as "raw:/storage/..." or "msf:12"; those are
                    // looked up through the document uri itself.
                    val contentUri = docId.toLongOrNull()?.let {
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it)
                    } ?: uri!!
                    filePath = getImagePath(contentUri, "").toString()
                }
            } else if ("content" == uri?.scheme) {
                // 如果是content类型的Uri
                filePath = if (uri != null) {
                    getImagePath(uri, "").toString() ?: ""
                } else {
                    ""
                }
            }
            requestUpLoadFile(filePath)
        }

        if (requestCode == 1021 && resultCode == RESULT_OK) {
            // Each selected path is uploaded separately, so every finished upload appends its own
            // url and refreshes the list on its own.
            val selectedImages = Matisse.obtainPathResult(data)
            for (p in selectedImages) {
                requestUpLoadFile(p)
            }
        }
    }

    /**
     * 从Uri获取文件绝对路径
     */
    private fun getImagePath(uri: Uri, selection: String?): String? {
        // Queries the uri and returns the DATA column of the first row; the result is null when
        // the query gives no cursor, no rows or no such column.
        var path: String? = null
        // 通过Uri和selection来获取真实的图片路径
        val cursor = contentResolver.query(uri, null, if (selection.isNullOrEmpty()) null else selection, null, null)
        // use closes the cursor even if reading it throws.
        cursor?.use {
            // A provider without the data column, such as a third-party recorder's, gives no path.
            val index = it.getColumnIndex(MediaStore.Images.Media.DATA)
            if (it.moveToFirst() && index >= 0) {
                path = it.getString(index)
            }
        }
        return path
    }

    /**
     * 选择视频
     */
    fun chooseVideo() {
        //打开选择视频的页面
        val openVideoIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        openVideoIntent.type = "video/*"
        startActivityForResult(openVideoIntent, 1);
    }

    /**
     * 选择图片
     */
    fun choosePhoto() {
        // Images only, camera capture allowed through the "com.edu.provider" authority, up to ten
        // picks, returned with request code 1021.
        Matisse.from(this@HomeWorkMarkingAcitvity)
            .choose(MimeType.ofImage(), false)
            .theme(R.style.Matisse_Dracula)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.edu.provider"))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120)) //图片显示表格的大小
            .thumbnailScale(0.85f) //缩放比例
            .imageEngine(SelectorPicturePicassoEngine())
            .showSingleMediaType(true)
            .countable(false).maxSelectable(10).originalEnable(true) //显示原图按钮
            .maxOriginalSize(10).autoHideToolbarOnSingleTap(true).forResult(1021)
    }

    companion object {
        /**
         * The "id" extra set here is the one both workdetail() and work() read.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, HomeWorkMarkingAcitvity::class.java)
            intent.putExtra("id", id)
            ContextCompat.startActivity(context, intent, null)
        }
    }


    /**
     * Builds {"image":[...],"audio":[...],"video":[...],"url":[{"title":...,"url":...}]}; one
     * photo "a" and no other media gives {"image":["a"],"audio":[],"video":[],"url":[]}.
     */
    private fun medioJson(): String {
        json = JSONObject()
        val sublist = JSONArray()
        // A null list falls back to an empty range, so its key still gets an empty array instead
        // of being left out.
        for (i in photoList?.indices ?: IntRange.EMPTY) {
            sublist.put(photoList!![i])
        }
        val voicelist = JSONArray()
        for (i in voiceList?.indices ?: IntRange.EMPTY) {
            voicelist.put(voiceList!![i])
        }
        val videolist = JSONArray()
        for (i in videoList?.indices ?: IntRange.EMPTY) {
            videolist.put(videoList!![i])
        }
        //链接
        val linklist = JSONArray()
        for (i in urlList?.indices ?: IntRange.EMPTY) {
            val o = JSONObject()
            // org.json's put drops a key whose value is null, so a link without a title is sent
            // with only its url.
            o.put("title", urlList?.get(i)?.title)
            o.put("url", urlList?.get(i)?.url)
            linklist.put(o)
        }
        json?.put("image", sublist)
        json?.put("audio", voicelist)
        json?.put("video", videolist)
        json?.put("url", linklist)

        return json.toString()
    }

    /**
     * 老师提交的media 语音
     */
    private fun teachermedioJson(): String {
        // Produces a plain array of teacher voice urls, for example ["u1","u2"]; with no
        // recordings it is [].
        jsonArray = JSONArray()
        for (i in teachervoiceList?.indices ?: IntRange.EMPTY) {
            jsonArray?.put(teachervoiceList!![i])
        }

        return jsonArray.toString()
    }

    /**
     * Fetches the submission for the intent's id, appends its media to the shared lists, records
     * the counts, refreshes the adapters and shows the scoring controls that scoringType calls
     * for.
     */
    private fun workdetail() {
        val api = HttpUtils.getApi()
        HttpUtils.enqueue(api.viewWork(intent.getStringExtra("id")),
            object : ResultDataCallback(this@HomeWorkMarkingAcitvity, true) {
                override fun onResult(bean: ResultBean?, msg: String?) {
                    workbean = bean?.getObjData(UserWorkBean::class.java)
                    //获取数据的对象
                    workbean?.apply {
                        media?.image?.apply {
                            // filterNotNull keeps null entries out of the lists, since the
                            // adapters and the JSON builders expect real strings and links.
                            photoList?.addAll(filterNotNull())
                        }
                        media?.audio?.apply {
                            voiceList?.addAll(filterNotNull())
                        }
                        media?.video?.apply {
                            videoList?.addAll(filterNotNull())
                        }
                        media?.url?.apply {
                            urlList?.addAll(filterNotNull())
                        }


                        // The counts are taken after appending, so anything already uploaded
                        // before this response is counted as well.
                        studentLink = urlList?.size ?: 0
                        studentPhoto = photoList?.size ?: 0
                        studentVideo = videoList?.size ?: 0
                        studentVoice = voiceList?.size ?: 0
                        photoAdapter?.notifyDataSetChanged()
                        voiceAdapter?.notifyDataSetChanged()
                        videoAdapter?.notifyDataSetChanged()
                        linkAdapter?.notifyDataSetChanged()
                        // Type 0 hides both scoring controls; 1 and 2 show the seek bar with max
                        // 100 or 10; 3 shows the grade radio group. Any other value leaves the
                        // layout as it was.
                        if(scoringType==0){
                            findViewById<LinearLayout>(R.id.ll_dd).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rl_score).visibility = View.GONE
                        }
                        if (scoringType == 1) {
                            //百分制
                            findViewById<LinearLayout>(R.id.ll_dd).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rl_score).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_zd).text = "百分制"
                            findViewById<SeekBar>(R.id.seek_bar).max = 100
                        }
                        if (scoringType == 2) {
                            //十分制
                            findViewById<LinearLayout>(R.id.ll_dd).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rl_score).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_zd).text = "十分制"
                            findViewById<SeekBar>(R.id.seek_bar).max = 10
                        }

                        if (scoringType == 3) {
                            //优秀 良好 中等 差
                            findViewById<LinearLayout>(R.id.ll_dd).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rl_score).visibility = View.GONE
                        }

                        // Shows the submission's content text in the editable field, and work()
                        // later sends that field back as it stands.
                        findViewById<EditText>(R.id.student_homework).setText(content)
                    }

                }

            })
    }

}
