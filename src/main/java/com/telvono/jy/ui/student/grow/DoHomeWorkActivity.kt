/*
 * Lets a student write and submit a homework answer made of text plus photo, voice, video and link
 * attachments. initView builds four list-backed adapters and the link dialog, and initData fetches
 * the saved answer by the intent's "id" extra to fill those lists. Picker buttons set the shared
 * type field and launch a picker. onActivityResult resolves a file path, requestUpLoadFile uploads
 * it, and the upload callback reads type to pick which list receives the returned url.
 * mediaPlayerList must stay index-aligned with voiceList, and save or submit serialise every list
 * through medioJson.
 */
package com.telvono.jy.ui.student.grow

import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.TextUtil
import com.library.common.utils.ToastUtils
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.FileBean
import com.telvono.jy.bean.WorkDetailBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.comment.loader.SelectorPicturePicassoEngine
import com.telvono.jy.comment.loader.provider.CustomerPicassoProvider
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.ui.teacher.UtilDialog
import com.telvono.jy.ui.teacher.VideoPlayActivity
import com.telvono.jy.ui.teacher.homework.TeacherHomeWorkDetailActivity
import com.telvono.jy.ui.teacher.teacherChat.AbsAdapter
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.web_view.WebViewActivitySupper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_grow_do_homework.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject
import com.telvono.jy.utils.showPlayProgress

class DoHomeWorkActivity : BaseActivity() {
    /**
     * The adapters hold these same list objects, so adding or removing entries and then calling
     * notifyDataSetChanged is how each grid refreshes; all four stay null until initView runs.
     */
    var videoList: MutableList<String>? = null
    var voiceList: MutableList<String>? = null
    var photoList: MutableList<String>? = null
    var urlList: MutableList<WorkDetailBean.MediaBean.UrlBean>? = null
    /**
     * Bottom sheet for adding a link; its views are kept in the fields below.
     */
    var dialog: UtilDialog? = null
    var voiceAdapter: AbsAdapter<String>? = null
    var photoAdapter: AbsAdapter<String>? = null
    var videoAdapter: AbsAdapter<String>? = null
    var linkAdapter: AbsAdapter<WorkDetailBean.MediaBean.UrlBean>? = null
    /**
     * 0 photo, 1 voice, 2 video. The upload callback reads it when the server responds, not when
     * the file was picked.
     */
    var type=0
    var http: EditText?=null
    var http_title: EditText?=null
    var cancle: TextView?=null
    var config: TextView?=null
    var close: ImageView?=null
    /**
     * Holds one player per voiceList entry at the same index; play, pause and delete all look
     * players up by adapter position.
     */
    var mediaPlayerList:ArrayList<MediaPlayer> =ArrayList()
    override fun initTitleView() {
        super.initTitleView()
        titleView.setTitleText("写作业")
        titleView.setBackListener()
    }

    /**
     * close, cancle and config are read here, so they only get listeners if initView has already
     * assigned them.
     */
    override fun initEvent() {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s!=null){
                    // For example, 120 characters gives "120/5000", and the range 0 to 3, up to
                    // the slash, is passed along with the colour.
                    var content=s.length.toString()+"/5000"
                    tv_word_count.text = TextUtil.getSpannableStringBuilder(content,Color.parseColor("#FF6E0A"),0,content.lastIndexOf("/"));
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Opens the tapped photo in a full-screen dialog; the activity window's attributes,
        // widened to match parent, are applied to the dialog's window.
        gridview_photo.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->

                val dialog: Dialog = Dialog(this@DoHomeWorkActivity, R.style.FullActivity)
                val lp =
                    this@DoHomeWorkActivity.window.attributes
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                val window = dialog.window
                window?.setAttributes(lp)

                val imageView = ImageView(this@DoHomeWorkActivity)
                imageView.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                CustomerPicassoProvider.get().load(photoList?.get(position).toString()).fit()
                    .error(R.drawable.ic_default_photo_placeholder).centerInside().into(imageView)

                dialog.setContentView(imageView)
                dialog.show()
                // Tapping the enlarged image is the only way this handler closes the dialog.
                imageView.setOnClickListener {
                    dialog.dismiss()
                }

            }
        layout_task.singleClick {
            TeacherHomeWorkDetailActivity.start(this@DoHomeWorkActivity, this@DoHomeWorkActivity.intent.getStringExtra("id"))
        }
        // Save and submit call the same endpoint and differ only in the flag, "1" here and "0"
        // below.
        save.singleClick {
            submitWork("1")
        }
        submit.singleClick {
            submitWork("0")
        }
        close?.singleClick {
            dialog?.dismiss()
        }
        cancle?.singleClick {
            dialog?.dismiss()
        }
        config?.singleClick {
            // Both fields must be non-blank after trimming; otherwise the click does nothing and
            // the dialog stays open.
            if(!http_title?.text?.trim()?.toString().equals("")&&!http?.text?.trim()?.toString().equals("")){
                val bean=WorkDetailBean.MediaBean.UrlBean()
                bean.title=http_title?.text?.trim()?.toString()?:""
                bean.url=http?.text?.trim()?.toString()?:""
                urlList?.add(bean)
                linkAdapter?.notifyDataSetChanged()
                dialog?.dismiss()
            }
        }
        yun.singleClick {
        }
        // type is assigned after the picker launches, which still comes before the result, since
        // onActivityResult is delivered later.
        video.singleClick {
            chooseVideo()
            type=2
        }
        photo.singleClick {
            type=0
            choosePhoto()
        }
        voice.singleClick {
            type=1
            recorder_Intent()
        }
        link.singleClick {
            dialog?.show()
        }
    }

    override fun initData() {
        work()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grow_do_homework
    }

    override fun initView() {
        photoList = ArrayList()
        voiceList = ArrayList()
        videoList = ArrayList()
        urlList = ArrayList()
        // The link fields are looked up in this dialog's layout, not in the activity's.
        dialog = UtilDialog(this, R.layout.dialog_link, "BOTTOM")
        http= dialog?.findViewById(R.id.http)
        http_title= dialog?.findViewById(R.id.title)
        cancle= dialog?.findViewById(R.id.cancle)
        config= dialog?.findViewById(R.id.config)
        close= dialog?.findViewById(R.id.close)
        photoAdapter = object : AbsAdapter<String>(
            this,
            photoList,
            R.layout.item_media
        ) {
            override fun showData(vHolder: ViewHolder, data: String?, position: Int) {
                if (data != null) {
                    var container: ImageView = vHolder.getView(R.id.media)
                    PicassoLoadHelper.displayAvatarImage(data, container)
                }
                var dele: ImageView = vHolder.getView(R.id.dele)
                // Deletes by the position captured at bind time, then rebinds the grid.
                dele.singleClick {
                    photoList?.removeAt(position)
                    photoAdapter?.notifyDataSetChanged()
                }

            }
        }
        gridview_photo.setAdapter(photoAdapter)

        videoAdapter = object : AbsAdapter<String>(
            this,
            videoList,
            R.layout.item_media
        ) {
            override fun showData(vHolder: ViewHolder, data: String?, position: Int) {
                var container: ImageView = vHolder.getView(R.id.media)
                // Glide's frame option is in microseconds, so each thumbnail is the frame 4 s into
                // the video, centre-cropped.
                Glide.with(context).setDefaultRequestOptions(
                    RequestOptions()
                        .frame(4000000).centerCrop()
                ).load(data)
                    .into(container)

                var dele: ImageView = vHolder.getView(R.id.dele)
                var play = vHolder.getView(R.id.play) as ImageView
                // Photos and videos share item_media; only video cells show the play icon.
                play.visibility = View.VISIBLE
                dele.singleClick {
                    videoList?.removeAt(position)
                    videoAdapter?.notifyDataSetChanged()
                }
            }
        }
        gridview_video.setAdapter(videoAdapter)

        voiceAdapter = object : AbsAdapter<String>(
                this,
                voiceList,
                R.layout.item_voice
        ) {
           // Each bind wires delete, play and pause for one recording and reloads its player.
           override fun showData(vHolder: ViewHolder, data: String?, position: Int) {
                   var dele: ImageView = vHolder.getView(R.id.dele)
                   dele.singleClick {
                       voiceList?.removeAt(position)
                       // mediaPlayerList is kept index-aligned with voiceList, so both entries at
                       // the same position are removed together; the removed player is released.
                       mediaPlayerList.removeAt(position).release()
                       voiceAdapter?.notifyDataSetChanged()
                   }
                   var time=vHolder.getView(R.id.time) as TextView
                   var play=vHolder.getView(R.id.play) as ImageView
                   var bar=vHolder.getView(R.id.bar) as SeekBar
                   var pa=vHolder.getView(R.id.pa) as ImageView
                   // A fresh player replaces the one at this position on every bind, and the
                   // replaced one is released. It prepares in the background; the duration is
                   // shown once it is ready.
                   if(mediaPlayerList.size>0){
                   mediaPlayerList[position].release()
                   mediaPlayerList[position]= MediaPlayer()
                       mediaPlayerList[position].setDataSource(data)
                       mediaPlayerList[position].setOnPreparedListener {
                       // Example: 125000 ms gives 125 s, shown as "2:5", because the seconds are
                       // not zero-padded; a zero duration leaves the label and bar as they were.
                       var totalValue=it.duration;
                       if(totalValue!=0){
                           // The bar's range is the duration in milliseconds.
                           bar.max=totalValue
                           var totalDuration= (totalValue/1000);
                           val totalMin= (totalDuration/60).toString()
                           val totalSecond= (totalDuration % 60).toString()
                           time.setText(totalMin+":"+totalSecond)
                       }
                       }
                       mediaPlayerList[position].prepareAsync()

                   }
                   play.setOnClickListener {
                       // Start only acts on a player that is not playing. Any other player that is
                       // playing is paused first, so one recording plays at a time.
                       if(!mediaPlayerList[position].isPlaying){
                           mediaPlayerList.forEachIndexed { index, mediaPlayer ->
                               if(index!=position){
                                  if(mediaPlayer.isPlaying){
                                      mediaPlayer.pause()
                                  }
                               }
                           }
                           val player = mediaPlayerList[position]
                           player.start()
                           // Every 50 ms the seek bar is set from the player's current position,
                           // until it pauses, ends or is released. updateUI is an empty runnable.
                           val timer = Timer()
                           timer.schedule(object : TimerTask() {
                               internal var updateUI = Runnable {
                               }
                               override fun run() {
                                   showPlayProgress(player, bar, timer)
                                   runOnUiThread(updateUI)
                               }
                           }, 0, 50)
                       }
                   }
               // Pause only acts when this position's player is playing; the Timer started by play
               // keeps running until its own stop condition holds.
               pa.setOnClickListener {
                   Log.e("111",data)
                   if(mediaPlayerList[position].isPlaying){
                       mediaPlayerList[position].pause()
                   }
               }
            }
        }
        gridview_voice.setAdapter(voiceAdapter)

        // Each link cell shows title and url, with empty text for missing values.
        linkAdapter = object : AbsAdapter<WorkDetailBean.MediaBean.UrlBean>(
            this,
            urlList,
            R.layout.item_link
        ) {
            override fun showData(vHolder: ViewHolder, data: WorkDetailBean.MediaBean.UrlBean?, position: Int) {
                var dele: ImageView = vHolder.getView(R.id.dele)
                dele.singleClick {
                    urlList?.removeAt(position)
                    linkAdapter?.notifyDataSetChanged()
                }

                var title_view = vHolder.getView(R.id.title) as TextView
                var link_view = vHolder.getView(R.id.link_http) as TextView
                title_view.text = data?.title?:""
                link_view.text = data?.url?:""
            }
        }
        gridview_link.setAdapter(linkAdapter)
        // Tapping a link opens it in the in-app web view with its title.
        gridview_link.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, view, i, l ->
            WebViewActivitySupper.start(this,urlList?.get(i)?.title?:"",urlList?.get(i)?.url?:"")
        })
        // Tapping a video passes its uploaded url to VideoPlayActivity under the "url" extra.
        gridview_video.setOnItemClickListener { adapterView, view, i, l ->
            var intent=Intent(this,VideoPlayActivity::class.java)
            intent.putExtra("url",videoList?.get(i)?:"")
            startActivity(intent)
        }
    }
    /**
     * Request code 100 is matched in onActivityResult to handle the recording.
     */
    fun recorder_Intent() {
        // Audio.Media.RECORD_SOUND_ACTION
        val localIntent = Intent("android.provider.MediaStore.RECORD_SOUND")
        // 调出系统录音器
        startActivityForResult(localIntent, 100)
    }
    /**
     * Sends the file as the multipart "file" part named after the file, with a "mode" field of
     * "1".
     */
    private fun requestUpLoadFile(filePath: String) {
        val api = HttpUtils.getApi()
        val file = File(filePath)
        val requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), file)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, requestFile)
            .addFormDataPart("mode","1")
            .build()
        HttpUtils.enqueue(
                api.file(body),
                object : ResultDataCallback(
                        this,
                        true
                ) {
                    // The returned url is appended to the list chosen by type. For voice a new
                    // MediaPlayer is appended too, so indices stay aligned with voiceList.
                    override fun onResult(bean: ResultBean?, msg: String?) {
                        val data = bean?.getObjData(FileBean::class.java)
                      if(type==0){
                        data?.url?.let { photoList?.add(it) }
                        photoAdapter?.notifyDataSetChanged()
                      }
                        if(type==1){
                            data?.url?.let { voiceList?.add(it) }
                            mediaPlayerList.add(MediaPlayer())
                            voiceAdapter?.notifyDataSetChanged()
                        }
                        if(type==2){
                            data?.url?.let { videoList?.add(it) }
                            videoAdapter?.notifyDataSetChanged()
                        }
                    }
                })
    }
    /**
     * Handles three request codes: 100 from the recorder, 1 from the video picker and 1021 from
     * Matisse. filePath stays empty unless a branch resolves it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var  filePath=""
   if(Activity.RESULT_OK == resultCode && 100 == requestCode){
       //录音
       val uri = data?.data
       // Document URIs are resolved by provider. Media ids become a row query on the audio table,
       // download ids are appended to the public downloads URI, and plain content URIs are queried
       // directly.
       if (DocumentsContract.isDocumentUri(this, uri)) {
           val docId = DocumentsContract.getDocumentId(uri);
           if ("com.android.providers.media.documents" == uri?.authority?:"") {
               // Media document ids have the form "type:id", so "audio:42" becomes the selection
               // "_id=42" in the audio table.
               val selection = MediaStore.Audio.Media._ID + "=" + docId.split(
                   ":")[1];
               filePath=getImagePath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection).toString();
           }else if ("com.android.providers.downloads.documents" == uri?.authority?:"") {
               val contentUri = ContentUris.withAppendedId(
                   Uri.parse("content://downloads/public_downloads"), docId.toLong());
               filePath=getImagePath(contentUri, "").toString();
           }
       } else  if ("content" == uri?.scheme?:"" && uri != null) {
           filePath=getImagePath(uri, "").toString();
       }
       Log.e("111",filePath)
       requestUpLoadFile(filePath)
   }
        // Same resolution as above, but against the video table. This branch checks only the
        // request code and non-null data.
        if (requestCode == 1 && data != null) {
            val uri = data.data
            if (DocumentsContract.isDocumentUri(this, uri)) {
                val docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents" == uri?.authority?:"") {
                    val selection = MediaStore.Video.Media._ID + "=" + docId.split(
                            ":")[1];
                    filePath=getImagePath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection).toString();
                }else if ("com.android.providers.downloads.documents" == uri?.authority?:"") {
                    val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), docId.toLong());
                    filePath=getImagePath(contentUri, "").toString();
                }
            } else  if ("content" == uri?.scheme?:"" && uri != null) {
                filePath=getImagePath(uri, "").toString();
            }
            Log.e("111",filePath)
            requestUpLoadFile(filePath)
        }
        // Matisse returns local paths, so no lookup is needed. Each path is uploaded separately,
        // and each callback uses the current type.
        if(requestCode==1021&&resultCode==Activity.RESULT_OK){
            val paths = Matisse.obtainPathResult(data)
            for (path in paths) {
                requestUpLoadFile(path)
            }
        }
    }
    /**
     * Reads the _data column of the first matching row; the Images constant names the column that
     * audio and video rows share. Returns null if the query gives no cursor or no rows, and the
     * callers' toString turns that into "null".
     */
    private fun getImagePath(uri: Uri, selection: String): String? {
        var path: String? = null;
        val cursor = this.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * ACTION_PICK on the video collection; request code 1 routes the result to the video branch.
     */
    fun chooseVideo() {
        val intent =
            Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(intent, 1);
    }
    /**
     * Images only, up to 10, with camera capture saved through the given file provider authority.
     * Request code 1021 routes the paths back to onActivityResult.
     */
    fun choosePhoto(){
        Matisse.from(this@DoHomeWorkActivity)
            .choose(MimeType.ofImage(), false)
            .theme(R.style.Matisse_Dracula)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(true, "com.edu.provider")
            )
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
            .thumbnailScale(0.85f)
            .imageEngine(SelectorPicturePicassoEngine())
            .showSingleMediaType(true)
            .countable(false)
            .maxSelectable(10)
            .originalEnable(true)
            .maxOriginalSize(10)
            .autoHideToolbarOnSingleTap(true)
            .forResult( 1021)
    }

    /**
     * Rebuilt from scratch on every medioJson call.
     */
    var json: JSONObject? =null
    /**
     * Example with one photo and one link:
     * {"image":["a.jpg"],"audio":[],"video":[],"url":[{"title":"t","url":"u"}]}. Empty lists still
     * appear as empty arrays.
     */
    fun medioJson():String {
        json= JSONObject()
        val imageArray= JSONArray()
        photoList?.forEach {
            imageArray.put(it)
        }
        val autoArray= JSONArray()
        voiceList?.forEach {
            autoArray.put(it)
        }
        val videoArray= JSONArray()
        videoList?.forEach {
            videoArray.put(it)
        }
        val urlArray= JSONArray()
        urlList?.forEach {
          val jsonObj=  JSONObject()
            jsonObj.put("title",it.title)
            jsonObj.put("url",it.url)
            urlArray.put(jsonObj)
        }
        json?.put("image",imageArray)
        json?.put("audio",autoArray)
        json?.put("video",videoArray)
        json?.put("url",urlArray)
        Log.e("111",json.toString())
        return json.toString()
    }
    /**
     * The parameter type shadows the media type field and is only the save/submit flag. The text
     * is trimmed before sending, and on success the activity shows a toast and closes.
     */
    fun submitWork(type:String) {
        val api = HttpUtils.getApi()
     val id= intent.getStringExtra("id")
     val content=  et_content.text
       HttpUtils.enqueue(
                api.submitWork(id,content.trim().toString(), medioJson(),type),
                object : ResultDataCallback(
                    this@DoHomeWorkActivity,
                    true
                ) {
                    override fun onResult(bean: ResultBean?, msg: String?) {
                        ToastUtils.getInstance().showToast("提交成功")
                        finish()
                    }
                })
    }
    /**
     * Frees every player still held, including any that are playing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayerList.forEach { it.release() }
    }

    var workbean: WorkDetailBean? =null
    /**
     * Fills the lists from the saved answer, then adds one player per voice entry so the voice
     * adapter's bind can replace them by index. Lists are appended to, not cleared.
     */
    private fun work() {
        val api = HttpUtils.getApi()
        HttpUtils.enqueue(
            api.workInfo(intent.getStringExtra("id")),
            object : ResultDataCallback(
                this,
                true
            ) {
                override fun onResult(bean: ResultBean?, msg: String?) {
                    workbean= bean?.getObjData(WorkDetailBean::class.java)
                    workbean?.myWorkData?.media?.image?.let { photoList?.addAll(it) }
                    workbean?.myWorkData?.media?.audio?.let { voiceList?.addAll(it) }
                        voiceList?.forEach {
                            mediaPlayerList.add(MediaPlayer())
                    }
                    workbean?.myWorkData?.media?.video?.let { videoList?.addAll(it) }
                    workbean?.myWorkData?.media?.url?.let { urlList?.addAll(it) }
                    photoAdapter?.notifyDataSetChanged()
                    voiceAdapter?.notifyDataSetChanged()
                    videoAdapter?.notifyDataSetChanged()
                    linkAdapter?.notifyDataSetChanged()
                    // Restores the saved text, which also fires the watcher and updates the word
                    // counter.
                    et_content.setText(workbean?.myWorkData?.content)
                    tv_name.text=workbean?.title
                }
            })
    }

}

// Ignores a click that comes within [time] ms of the previous one, except on checkable views.
private inline fun <T : View> T.singleClick(time: Long = 1000, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // With the default 1000 ms, a second click 600 ms after the first is dropped and one at
        // 1200 ms runs. The timestamp only moves when the block runs, and checkable views are
        // never throttled.
        if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
            setLastClickTime(currentTimeMillis)
            block(this)
        }
    }
}
