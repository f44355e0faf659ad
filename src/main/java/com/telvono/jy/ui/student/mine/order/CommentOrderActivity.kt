/*
 * Lets the user rate a lesson with stars, up to 59 characters of text and up to three picked
 * photos, then posts the comment. Submitting first uploads each photo that has no server path yet.
 * Each finished upload raises a shared counter, and the comment request goes out once the counter
 * reaches the photo count. The counter pair and the server paths kept in the adapter are the state
 * shared by the submit, upload and post steps. A loading popup opened at submit is closed on
 * success, on server or network error, and on empty text; on success the caller receives
 * RESULT_OK.
 */
package com.telvono.jy.ui.student.mine.order

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Checkable
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.library.common.widget.LoadingPoup
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.utils.PictureSelectorGlideEngine
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.PhotoImageBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.common.UserCache
import com.telvono.jy.http.NetHelper
import com.telvono.jy.http.ioMain
import com.telvono.jy.http.transformer
import com.telvono.jy.http.transformerSingle
import com.telvono.jy.utils.IMEUtils
import com.telvono.jy.utils.PermissionHelper
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime

import kotlinx.android.synthetic.main.activity_comment_order.*

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 评价订单
 */
class CommentOrderActivity : BaseActivity() {

    companion object {

        /**
         * Request code that both jump helpers pass, so callers can match the result in
         * onActivityResult.
         */
        val comment_REQUEST_CODE = 10

        /**
         * Intent extra key for the lesson id, read back lazily by mIntentLessonId.
         */
        val DATA = "data"

        /**
         * Activity里面跳转
         */
        fun jumpActivity(activity: Activity, lessonId: String) {
            val intent = Intent(activity, CommentOrderActivity::class.java)
            intent.putExtra(DATA, lessonId)
            // The result comes back to this activity's onActivityResult with comment_REQUEST_CODE.
            activity.startActivityForResult(intent, comment_REQUEST_CODE, null)
        }

        /**
         * 碎片le里面跳转
         */
        fun jumpActivity(fragment: Fragment, lessonId: String) {
            val intent = Intent(fragment.context, CommentOrderActivity::class.java)
            intent.putExtra(DATA, lessonId)
            // Started from the fragment, so the result is delivered to that fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, comment_REQUEST_CODE, null)
        }
    }

    /** 最大长度 */
    private val mMaxLength = 59

    /** 相片集合 */
    private val mPhotoImageAdapter by lazy {
        // Entries with itemType 1 carry localPath and serverPath; the submit, upload and post
        // steps read and write them by index.
        PhotoImageAdapter(3)
    }

    /**加载提示框*/
    private lateinit var mLoadPopup: LoadingPoup

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarColor(R.color.white)
            .autoStatusBarDarkModeEnable(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_order
    }

    override fun initView() {
        super.initView()
        photo_recy.adapter = mPhotoImageAdapter
        // Starts with an empty list; the photo picker appends entries later.
        mPhotoImageAdapter.setNewData(arrayListOf())
        mPhotoImageAdapter.setOnItemClickListener(
            object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Only entries of type 0 open the picker; taps on other entries are ignored.
                    if (mPhotoImageAdapter.data[position].itemType == 0) {
                        onSelectPhoto(false)
                    }
                }
            })
        mPhotoImageAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    // Removing an entry also drops any serverPath it already got from an upload.
                    R.id.ivDeletePhoto ->
                        mPhotoImageAdapter.remove(position)
                }
            }
        })
    }

    override fun initEvent() {
        super.initEvent()
        title_bar.setTitle(getString(R.string.comment), ITitleBarLayout.POSITION.MIDDLE)
        title_bar.setOnLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes without setResult, so the caller sees Activity.RESULT_CANCELED.
                mActivityManager.finishActivity()
            }
        })
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { v: RatingBar?, rating: Float, interval: Boolean ->
                if (interval) {
                    // Hint text changes only for user changes. The rating is truncated, so 3.5
                    // shows the text for 3. A rating of 0 matches no branch and leaves the
                    // previous hint.
                    when (rating.toInt()) {
                        1 -> {
                            tvRatingBarHint.text = "非常差"
                        }
                        2 -> {
                            tvRatingBarHint.text = "差"
                        }
                        3 -> {
                            tvRatingBarHint.text = "一般"
                        }
                        4 -> {
                            tvRatingBarHint.text = "好"
                        }
                        5 -> {
                            tvRatingBarHint.text = "非常好"
                        }
                    }
                }
            }
        edContent.addTextChangedListener(mTextWatcher)
        edContent.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        IMEUtils.hideSoftInput(edContent)
                    }
                }
                // Returning false lets the editor's default handling of the action run as well.
                return false
            }
        })
        // 防止重复点击，1秒内只响应一次
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // A tap passes only if more than 1000 ms have passed since the last stored time. A
                // Checkable button always passes.
                if (currentTimeMillis - getLastClickTime(btnSubmit) > 1000L || btnSubmit is Checkable) {
                    setLastClickTime(btnSubmit, currentTimeMillis)
                    checkImageIsUpload()
                }
            }
        })

    }

    override fun initData() {
        super.initData()
        // Shows the cached user's avatar next to the comment form.
        PicassoLoadHelper.displayAvatarImage(
            UserCache.getInstance().userCache.userCacheInfo.avatar,
            ivAvatar
        )
    }

    /** 当前数量 */
    private var mCurrentCount = 0

    /** 图片数量 */
    private var mImageCount = 0

    /**
     * 检查图片是否都上传成功
     */

    private fun checkImageIsUpload() {
        // The popup opens before any upload so the user cannot submit again while work is pending.
        showLoadingPopup()
        mCurrentCount = 0
        // Example: three photos where one already has a serverPath. The loop counts that one, so
        // mCurrentCount is 1, and starts two uploads. Each upload success adds 1, and the second
        // success reaches 3 and posts the comment.
        mImageCount = mPhotoImageAdapter.getRealDataSize()
        if (mCurrentCount >= mImageCount) {
            issueComment()
        } else {
            for (index in 0 until mImageCount) {
                if (mPhotoImageAdapter.data[index].itemType == 1) {
                    if (mPhotoImageAdapter.data[index].serverPath.isNullOrEmpty()) {
                        uploadImage(index, mPhotoImageAdapter.data[index].localPath)
                    } else {
                        mCurrentCount++
                    }
                }
            }
            // 图片均已上传过时直接发表
            if (mCurrentCount >= mImageCount) {
                // Reached when no upload was started. Otherwise the last successful upload
                // callback posts the comment.
                issueComment()
            }
        }

    }

    /**
     * 发表评论
     */
    private fun issueComment() {
        // The float rating is truncated to an int, so 4.5 is sent as 4.
        val rating = ratingBar!!.rating.toInt()
        val content = edContent!!.text.toString()
        var list: ArrayList<String?>? = null
        // Stays null when there are no photos. Otherwise it holds one serverPath per entry, in
        // adapter order.
        for (index in 0 until mPhotoImageAdapter.getRealDataSize()) {
            if (index == 0) {
                list = arrayListOf()
            }
            list?.add(mPhotoImageAdapter.data[index].serverPath)
        }
        // With photos, this check runs only after all uploads have finished. Their serverPaths
        // stay stored, so the next submit does not upload them again.
        if (content.isEmpty()) {
            ToastUtil.toastShortMessage("请输入评价")
            mLoadPopup.dismiss()
            return
        }
        // Sends the lesson id from the intent, the rating, the text and the photo path list.
        addDisposable(
            NetHelper.apiService().issueComment(mIntentLessonId, rating, content, list, null)
                .compose(transformerSingle())
                .ioMain().subscribe({
                    if (it.isSuccess) {
                        ToastUtil.toastShortMessage("评价成功")
                        // The caller gets RESULT_OK under comment_REQUEST_CODE only after a
                        // successful comment.
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ToastUtil.toastShortMessage(it.msg)
                    }
                    // Runs after setResult and finish too, so the popup is always closed when the
                    // response arrives.
                    mLoadPopup.dismiss()
                }, { throwable ->
                    ToastUtil.toastShortMessage(throwable.message)
                    mLoadPopup.dismiss()
                })
        )
    }

    /**
     * 上传图片
     */
    private fun uploadImage(position: Int, filePath: String) {
        val file = File(filePath)
        // Sends the file as a form part named "file", plus a "mode" field set to "1".
        val reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body: MultipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, reqFile)
            .addFormDataPart("mode", "1")
            .build()
        addDisposable(
            NetHelper.apiService().upImage(body)
                .compose(transformer())
                .ioMain().subscribe({
                    // The position was captured when the upload started. The result is written
                    // into that entry, and the counter may then trigger the post.
                    mPhotoImageAdapter.data[position].serverPath = it.original
                    mCurrentCount++
                    if (mCurrentCount >= mImageCount) {
                        issueComment()
                    }
                }, { throwable ->
                    ToastUtil.toastShortMessage(throwable.message)
                    // On a failed upload the counter never reaches the total, so no comment is
                    // sent. Photos that did upload keep their serverPath for the next attempt.
                    mLoadPopup.dismiss()
                })
        )
    }

    /**
     * 显示加载提示框
     */
    private fun showLoadingPopup() {
        if (!this::mLoadPopup.isInitialized) {
            // Built once on first use and reused by every later submit.
            mLoadPopup = LoadingPoup(mContext)
            mLoadPopup.setOutSideTouchable(false)//点击背景不关闭
            mLoadPopup.setBackPressEnable(false)
            mLoadPopup.setLoadingText(R.string.paying)
        }
        mLoadPopup.showPopupWindow()
    }

    private val mIntentLessonId: String? by lazy {
        // Empty string when the extra is missing; null when the intent has no extras at all.
        intent?.extras?.getString(DATA, "")
    }


    /**
     * 选择照片
     */
    private fun onSelectPhoto(isAvatar: Boolean = false) {
        // Without storage permission the user only gets a toast; the picker is not opened.
        if (!PermissionHelper.checkStoragePermission(this)) {
            ToastUtil.toastLongMessage(getString(R.string.mine_info_permission_fail))
            return
        }
        PictureSelector.create(this@CommentOrderActivity)
            .openGallery(PictureMimeType.ofImage())
            .maxSelectNum(3 - mPhotoImageAdapter.data.size + 1)
            .compress(true)
            .minimumCompressSize(100)
            .compressQuality(60)
            .loadImageEngine(PictureSelectorGlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.forEach {
                        mPhotoImageAdapter.addData(
                            PhotoImageBean(
                                it.compressPath ?: "${it.path}"
                            )
                        )
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * 输入字数监听
     */
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Counts characters and caps the text at mMaxLength. The counter is shown grey under
            // the cap and red at it.
            if (!TextUtils.isEmpty(s) && s?.isNotEmpty()!!) {
                if (s?.length ?: 0 >= mMaxLength) {
                    tvAleardyInput.text = mMaxLength.toString()
                    // The listener is detached because setText would call onTextChanged again
                    // while the text is replaced.
                    edContent.removeTextChangedListener(this)
                    // Example: pasting 70 characters keeps the first 59 and shows 59 in red.
                    // Typing the 59th character also resets the text to the same content and moves
                    // the cursor to the end.
                    edContent.setText(s.toString().substring(0, mMaxLength))
                    edContent.setSelection(edContent.text.length)
                    tvAleardyInput.setTextColor(
                        ContextCompat.getColor(
                            this@CommentOrderActivity,
                            R.color.color_e12a2a
                        )
                    )
                    edContent.addTextChangedListener(this)
                } else {
                    tvAleardyInput.text = "${s?.length ?: 0}"
                    tvAleardyInput.setTextColor(
                        ContextCompat.getColor(
                            this@CommentOrderActivity,
                            R.color.color_999999
                        )
                    )
                }
            } else {
                // Empty or null text resets the counter to 0 in grey.
                tvAleardyInput.text = "0"
                tvAleardyInput.setTextColor(
                    ContextCompat.getColor(
                        this@CommentOrderActivity,
                        R.color.color_999999
                    )
                )
            }
        }

        // Unused; the count is only updated in onTextChanged.
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        // Unused; truncation happens in onTextChanged instead.
        override fun afterTextChanged(s: Editable?) {
        }
    }

}
