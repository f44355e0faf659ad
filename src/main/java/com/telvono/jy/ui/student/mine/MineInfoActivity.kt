/*
 * Shows the signed-in user's profile from UserCache and lets each row (avatar, nickname, sex,
 * birthday, address, signature) be edited through its own popup or picker. Every edit ends in
 * requestEditUserInfo, which picks the API call by the id of the target view. When the server
 * answers with status 0, it writes the new value to the screen, to mUserBean and back to
 * UserCache. Avatar edits go through Matisse for picking, Luban for compression and then a
 * multipart upload. The province/city/area lists for the address picker are built on a background
 * thread that initData starts through mHandler, and the picker will not open until that thread
 * reports completion with message 2.
 */
package com.telvono.jy.ui.student.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.gson.JsonParser
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.ToastUtils
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.api.API
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.JsonBean
import com.telvono.jy.bean.UserInfoBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.comment.loader.SelectorPicturePicassoEngine
import com.telvono.jy.common.UserCache
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.utils.AppJsonFileReader
import com.telvono.jy.utils.PermissionHelper
import com.telvono.jy.widget.poup.EditorNickNamePoup
import com.telvono.jy.widget.poup.InputSignContentPoup
import com.telvono.jy.widget.poup.SelectSexPoup
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_mine_info.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import razerdp.basepopup.BasePopupWindow

import retrofit2.Call

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class MineInfoActivity : BaseActivity(),View.OnClickListener{
    /**
     * Set only through mHandler messages and read by showSelectAddressDialog, so the picker never
     * opens over lists that the loader thread is still filling.
     */
    private var isLoaded = false//判断地址是否加载完毕
    /**
     * Kept in step with the cached user and passed to the sex popup as its preselected value.
     */
    private var mSex=0//1-男，2女，0-没有设置
    /**
     * These two point into the date picker's custom layout, not the activity layout. They stay
     * null until customLayout has run, hence the safe calls in the change listener.
     */
    private var mBirthAge :TextView?=null
    private var mBirthColl :TextView?=null
    /**
     * Held in a field so the custom Sure and Cancel buttons, which are created inside the builder,
     * can reach the built picker.
     */
    private var mTimePickerView :TimePickerView?=null
    /**
     * The cached user object that every successful edit changes and then saves back to UserCache.
     */
    private var mUserBean : UserInfoBean.UserBean?=null
    /**
     * Three parallel lists for the address picker: options1Items holds one JsonBean per province,
     * options2Items[p] holds the city names of province p, and options3Items[p][c] holds the area
     * names of city c in province p. They must keep the same outer order or the indices in the
     * select listener point at the wrong entries.
     */
    private var options1Items: MutableList<Any> = ArrayList()
    private var options2Items: MutableList<MutableList<Any>> = ArrayList()
    private var options3Items: MutableList<MutableList<MutableList<Any>>> = ArrayList()
    /**
     * Created at most once by the handler; message 1 starts it.
     */
    private var mThread: Thread? = null
    override fun initTitleView() {
        titleView.setTitleColor(ContextCompat.getColor(this,R.color.color_F1921D))
        titleView.setTitleText(getString(R.string.mine_info_title))
        titleView.setBackListener()
        titleView.goneRightLayout(true)
    }

    override fun initView() {
        viewAvatar.setOnClickListener(this)
        viewNickname.setOnClickListener(this)
        viewSex.setOnClickListener(this)
        viewBirthday.setOnClickListener(this)
        viewAddress.setOnClickListener(this)
        viewSign.setOnClickListener(this)

        // Fills the birthday and age rows with the default date before any user data is bound;
        // bindDataToUI calls this again with the cached birthday.
        loadDefaultBirthDay("")

    }

    override fun initData() {
        // Starts the address loader off the main thread, then binds the cached data; binding does
        // not wait for the loader.
        mHandler.sendEmptyMessage(1)
        bindDataToUI()
    }
    /**
     * 绑定数据
     */
    private fun bindDataToUI(){
        // Both reads come from the same cache entry: userInfo feeds the UI and mUserBean is kept
        // for later edits. If the cache holds no user, nothing is bound and the defaults from
        // initView stay.
        val userInfo=UserCache.getInstance().userCache?.userCacheInfo
        mUserBean=UserCache.getInstance().userCache?.userCacheInfo
        userInfo?.let {
            mSex=it.sex
            PicassoLoadHelper.displayAvatarImage(it.avatar,ivAvatar)
            tvNickName.text=it.name
            tvSex.text = getSexStr(it.sex)
            loadDefaultBirthDay(it.birthday)
            tvAddress.text =it.address
            // An empty signature leaves the layout's placeholder text in place.
            if(!it.content.isNullOrEmpty()){
                tvSignText.text = it.content
            }
        }
    }

    /**
     * 加载默认的日期部分
     */
     fun loadDefaultBirthDay(mineBirthDay: String?) {

        //设置默认日期
        val currentDate = Calendar.getInstance()
        // Expects yyyy-MM-dd. The length check only filters out short strings, and the split must
        // yield at least three numeric parts or toInt throws. For 1990-01-01 the parts become
        // 1990, 1 and 1, and Calendar gets month 0 because its months start at zero.
        if (!mineBirthDay.isNullOrEmpty() && mineBirthDay.length >= 8) {
            //使用已设置的生日
            tvBirthday.text = mineBirthDay
            val startDate = Calendar.getInstance()
            val dateInfo: Array<String> = mineBirthDay.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            startDate.set(dateInfo[0].toInt(), dateInfo[1].toInt() - 1, dateInfo[2].toInt())
            // Age is only the difference of calendar years, so it does not check whether the
            // birthday has passed this year. The sign follows after a space and is computed from
            // the 1-based month.
            tvAge.text = ((currentDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR)).toString()
                +getString(R.string.mine_info_age_unit)+" "+getAstro(startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DATE)))
        } else {
            //没有设置生日，给个默认日期
            tvBirthday.text ="1990-01-01"
            val startDate = Calendar.getInstance()
            // This is the same default date the date picker falls back to, so the row and the
            // picker agree when no birthday is set.
            startDate.set(1990, 0, 1)
            tvAge.text = ((currentDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR)).toString()
                +getString(R.string.mine_info_age_unit)+" "+getAstro(startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DATE)))
        }

    }

    /**编辑个人信息*/
    private fun requestEditUserInfo(view: View, value:String) {
        val api: API = HttpUtils.getApi()
        val call:Call<ResponseBody>?
        when (view.id) {
            R.id.tvNickName -> {
                //修改姓名
                call = api.editUserInfo(value,
                    null, null, null, null)
            }
            R.id.tvSex -> {
                //修改性别
                call = api.editUserInfo(null,
                    value, null, null, null)
            }
            R.id.tvBirthday -> {
                //修改生日
                call = api.editUserInfo(null,
                    null, null, value, null)
            }
            R.id.tvAddress -> {
                //修改地址
                call = api.editUserInfo(null,
                    null, null, null, value)
            }
            R.id.tvSignText -> {
                //修改签名
                call = api.editUserInfo(null,
                    null, value, null, null)
            }
            // Here value is a local file path. The file is sent as a multipart form part named
            // file, labelled image/jpeg.
            R.id.ivAvatar -> {
                //修改头像
                val file = File(value)
                val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
                call = api.editUserAvatar(MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), requestFile).build())
            } else -> call=null
        }
        // Any other view id sends no request at all.
        if (call==null) return

        // The message toast is shown for every result, success or not; local state changes only
        // when status is 0.
        HttpUtils.enqueue(call,object : ResultDataCallback(this,true){
            override fun onResult(bean: ResultBean?, msg: String?) {
                ToastUtils.getInstance().showToast(msg)
                bean?.let {
                    if (it.status==0 ){
                        when (view.id){
                            // Each branch updates the visible field, then mUserBean, then saves
                            // mUserBean to UserCache so the next open of this screen shows the
                            // edit.
                            R.id.tvNickName ->{
                                tvNickName.text=value
                                mUserBean?.name=(value)
                                mUserBean?.let {
                                    UserCache.getInstance().saveUserCache(mUserBean)
                                }
                            }
                            R.id.tvSex ->{
                                // The sex popup builds value from an Int, so toInt succeeds for
                                // values sent from this screen.
                                mSex = value.toInt()
                                mUserBean?.sex=(mSex)
                                tvSex.text=getSexStr(mSex)
                                mUserBean?.let {
                                    UserCache.getInstance().saveUserCache(mUserBean)
                                }
                            }
                            R.id.tvBirthday ->{
                                mUserBean?.birthday=(value)
                                // Recomputes the birthday, age and sign rows from the new
                                // yyyy-MM-dd string.
                                loadDefaultBirthDay(value)
                                mUserBean?.let {
                                    UserCache.getInstance().saveUserCache(mUserBean)
                                }

                            }
                            R.id.tvAddress ->{
                                mUserBean?.address=(value)
                                tvAddress.text=value
                                mUserBean?.let {
                                    UserCache.getInstance().saveUserCache(mUserBean)
                                }
                            }
                            R.id.tvSignText ->{
                                mUserBean?.content=(value)
                                tvSignText.text=value
                                mUserBean?.let {
                                    UserCache.getInstance().saveUserCache(mUserBean)
                                }
                            }
                            R.id.ivAvatar ->{
                                // The new avatar URL comes from the response data, which must be a
                                // JSON object with a string avatar field; the local file path is
                                // not reused.
                                val jsonObject = JsonParser().parse(it.data).asJsonObject
                                val avatarUrl = jsonObject.get("avatar").asString
                                mUserBean?.avatar=(avatarUrl)
                                PicassoLoadHelper.displayAvatarImage(avatarUrl,ivAvatar)
                                mUserBean?.let {
                                    UserCache.getInstance().saveUserCache(mUserBean)
                                }
                            }
                        }

                    }
                }
            }
        })
    }
    /**上传图片文件，*/
    private fun requestUpLoadFile(filePath: String) {
        // Lets the compress callback reuse the avatar branch of requestEditUserInfo, keyed by
        // ivAvatar's id.
        requestEditUserInfo(ivAvatar,filePath)
    }

    /**根据数据库存入的数据显示性别描述*/
    fun getSexStr(sexState: Int): String {
        // Any value other than 1 or 2, including the default 0, shows the not-set text.
        when (sexState) {
            1 -> return getString(R.string.mine_info_sex_man)
            2 -> return getString(R.string.mine_info_sex_woman)
            else -> return getString(R.string.no_set)
        }
    }

    override fun getLayoutId(): Int {
        return  R.layout.activity_mine_info
    }

    /**
     * Each profile row opens its own editor, and each editor calls back into requestEditUserInfo
     * with the id of the matching value view.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.viewAvatar ->{
                onSelectPhoto(true)
            }
            R.id.viewNickname ->{
                showEditorNameDialog()
            }
            R.id.viewSex ->{
                showSelectSexDialog()
            }
            R.id.viewBirthday ->{
                showDateDialog()
            }
            R.id.viewAddress ->{
                showSelectAddressDialog()
            }
            R.id.viewSign ->{
                showSignInputDialog()
            }
        }
    }

    private fun showEditorNameDialog(){
       val builder= EditorNickNamePoup.Builder(this)
        // Prefills the field with the current nickname and limits input to 10 characters.
        builder.setEditDefaultText(tvNickName.text.toString())
            .setEditMaxLength(10)
            .setConfirmClickListener(object : EditorNickNamePoup.ConfirmOnClickListener{
                // An empty or null name is refused with a hint and the popup stays open. Otherwise
                // the request is sent and the popup closes before the response arrives.
                override fun onClick(window: BasePopupWindow, inputText: String?) {
                    /** 首先检查昵称的合法性*/
                    if (inputText.isNullOrEmpty()){
                        ToastUtils.getInstance().showToast(getString(R.string.mine_info_nickname_hint))
                        return
                    }
                    requestEditUserInfo(tvNickName,inputText)
                    window.dismiss()

                }
            })
            .build()
            .showPopupWindow(viewNickname)
    }

    /**选择性别*/
   private fun showSelectSexDialog(){
       SelectSexPoup.Builder(this)
           .setDefaultSex(mSex)
           .setOnSelectorChanged(object : SelectSexPoup.OnSelectorChanged{
               // The popup reports sex as an Int, which is sent as a string and parsed back on
               // success.
               override fun onSelected(window: BasePopupWindow, sex: Int) {
                   requestEditUserInfo(tvSex,sex.toString())
                   window.dismiss()
               }

           })
           .build()
           .showPopupWindow(viewSex)
   }

    /**输入内容*/
    private fun showSignInputDialog(){
        val inputSignDialog=InputSignContentPoup(this)
        inputSignDialog.setDefaultText(tvSignText.text.toString())
        inputSignDialog.setEditMaxEms(30)
        inputSignDialog.setConfirmClickListener(object : InputSignContentPoup.ConfirmOnClickListener{
            // Here inputText is non-null, so only emptiness is checked; an empty signature keeps
            // the popup open with a hint.
            override fun onClick(dialog: BasePopupWindow, inputText: String) {
                /** 首先检查签名的合法性*/
               if (inputText.isEmpty()){
                   ToastUtils.getInstance().showToast(getString(R.string.mine_info_sign_input_hint))
                   return
               }
                requestEditUserInfo(tvSignText,inputText)
                dialog.dismiss()
            }

        })
        inputSignDialog.showPopupWindow()
    }
    /**
     * 显示日期框
     */
    private fun showDateDialog(){
        //设置默认日期
        val startDate = Calendar.getInstance()
        // The picker starts from whatever the birthday row shows, which after binding is either
        // the saved birthday or the 1990-01-01 default. It is parsed the same way as in
        // loadDefaultBirthDay.
        val selectBirthDay=tvBirthday.text.toString()
        if (selectBirthDay.isNotEmpty() && selectBirthDay.length >= 8) {
            val dateInfo: Array<String> = selectBirthDay.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            startDate.set(dateInfo[0].toInt(), dateInfo[1].toInt() - 1, dateInfo[2].toInt())
        } else {
            //没有设置生日，给个默认日期
            startDate.set(1990, 0, 1)
        }
        //设置起始和终点日期
        val earliestDate = Calendar.getInstance()
        // The selectable range runs from 1900-01-01 to the moment the dialog opens, so future
        // birthdays cannot be picked.
        earliestDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.timeInMillis = System.currentTimeMillis()
        mTimePickerView = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                val calendar= Calendar.getInstance()
                calendar.time=date
                val year = calendar.get(Calendar.YEAR)
                var month = (calendar[Calendar.MONTH] + 1)
                val day = calendar[Calendar.DAY_OF_MONTH]
                // Month and day are zero-padded to two digits, so month 3 and day 5 become 03 and
                // 05. This gives the yyyy-MM-dd form that loadDefaultBirthDay parses.
                val birthday = "$year-${if(month<10) "0$month" else month}-${if(day<10) "0$day" else day}"

                // The birthday row only changes after the server accepts the value.
                requestEditUserInfo(tvBirthday,birthday)

            }
        }) .setTimeSelectChangeListener(object : OnTimeSelectChangeListener{
            // Fires while the wheels scroll, so the age and sign preview inside the picker follows
            // the current selection before it is confirmed.
            override fun onTimeSelectChanged(date: Date?) {
                /** date当前年月日 */
                val calendar= Calendar.getInstance()
                calendar.time=date
                mBirthColl?.text=(getAstro(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)))
                // Age is measured against endDate's year, which is the year in which the dialog
                // was opened.
                mBirthAge?.text=((endDate.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)).toString())
            }

        })
            .setDate(startDate)
            .setRangDate(earliestDate, endDate)
            .setLayoutRes(R.layout.pickerview_custom_layout,object: CustomListener {
                // Runs while the picker is built, which is why mBirthAge and mBirthColl are null
                // until the dialog is first created.
                override fun customLayout(v: View) {
                    val sure : TextView = v.findViewById(R.id.tvSure)
                    val cancel : TextView = v.findViewById(R.id.tvCancel)
                    mBirthAge=v.findViewById(R.id.tvAge)
                    mBirthColl=v.findViewById(R.id.tvConstell)
                    // Seeds the preview with the starting date, because the change listener only
                    // fires on scroll.
                    mBirthAge?.text=((endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR)).toString())
                    mBirthColl?.text=(getAstro(startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DATE)))

                    sure.setOnClickListener { view: View? ->
                        mTimePickerView?.returnData()
                        mTimePickerView?.dismiss()
                    }
                    cancel.setOnClickListener { view: View? -> mTimePickerView?.dismiss() }
                }


            })
            .setBgColor(ContextCompat.getColor(this, R.color.white))
            .setContentTextSize(18)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.day), "", "", "")
            .setLineSpacingMultiplier(3f)
            .setTextXOffset(0, 0, 0, 0, 0, -40)
            .isCenterLabel(false)
            .setDividerColor(ContextCompat.getColor(this, R.color.color_line))
            .setTextColorOut(ContextCompat.getColor(this, R.color.color_999999))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.black))
            .setItemVisibleCount(5)
            .build()
        mTimePickerView?.show()
    }

    private fun showSelectAddressDialog(){
        // The loader thread fills the lists, and until it posts message 2 the picker is not built.
        if (!isLoaded){
            ToastUtils.getInstance().showToast(getString(R.string.mine_info_address_no_loaded))
            return
        }
        // The three indices walk the parallel lists: province p, city c of p, area a of c. The
        // text joins the province's picker text, the city name and the area name with spaces, so a
        // city without areas adds its single empty entry and leaves a trailing space.
        val selectDialog: OptionsPickerView<Any> = OptionsPickerBuilder(this, OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, v: View? ->
            val tx = (options1Items[options1] as JsonBean).getPickerViewText() + " " +
                (options2Items[options1][option2] as String) + " " +
                (options3Items[options1][option2][options3] as String)
            requestEditUserInfo(tvAddress,tx)
        })
            .setTitleText(getString(R.string.mine_info_address))
            .setContentTextSize(18)
            .setDividerColor(Color.LTGRAY)
            .setSelectOptions(0, 0, 0)
            .setBgColor(Color.WHITE)
            .setTitleSize(18)
            .setTitleBgColor(ContextCompat.getColor(this,R.color.color_line))
            .setTitleColor(Color.BLACK)
            .setCancelColor(ContextCompat.getColor(this,R.color.color_999999))
            .setSubmitColor(ContextCompat.getColor(this,R.color.color_F1921D))
            .setTextColorCenter(Color.LTGRAY)
            .isRestoreItem(true)
            .isCenterLabel(false)
            .setLabels("", "", "")
            .setTextColorOut(ContextCompat.getColor(this,R.color.color_999999))
            .setTextColorCenter(ContextCompat.getColor(this,R.color.black))
            .setLineSpacingMultiplier(3f)
            .setItemVisibleCount(5)
            .build<Any>()
        selectDialog.setPicker(options1Items, options2Items, options3Items)
        selectDialog.show()
    }

    /**
     * @param isCaptureEnable 是否允许拍照
     */
    private fun onSelectPhoto(isCaptureEnable: Boolean) {
        // Without storage permission the picker does not open, and a toast explains why.
        if (!PermissionHelper.checkStoragePermission(this)) {
            ToastUtil.toastLongMessage(getString(R.string.mine_info_permission_fail))
            return
        }
        // Allows single image selection, with camera capture when requested. The result comes back
        // in onActivityResult under request code 1021.
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)
            .theme(R.style.Matisse_Dracula)//设置主题
            .capture(isCaptureEnable)
            .captureStrategy(CaptureStrategy(true, "com.edu.provider"))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
            .thumbnailScale(0.85f)
            .imageEngine(SelectorPicturePicassoEngine())
            .showSingleMediaType(true)//是否只显示单一类型的资源
            .countable(false)//精确到具体数值，否:图片序号
            .maxSelectable(1)
            .originalEnable(true)//显示 原图
            .maxOriginalSize(10)//设置最大可选原图的size
            .autoHideToolbarOnSingleTap(true)//启动单击时顶部栏与底部栏的自动显示与影藏
            .forResult(1021)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1021 with RESULT_OK is handled, so cancelling the picker leaves the avatar
        // unchanged.
        if (requestCode == 1021 && resultCode== Activity.RESULT_OK){
            val mSelected = Matisse.obtainPathResult(data)
            // Only the first selected path is used, which matches maxSelectable(1).
            val picturePath = mSelected?.get(0)?:""
            // The upload starts from the compression callback, not here.
            lubanCompress(picturePath)
            Log.d("Matisse", "mSelected: " + mSelected[0])
        }
    }

     /**
      * Maps a 1-based month and day to a sign name. dayArr[m-1] is the first day of month m that
      * falls in the next sign: an earlier day gives index m-1, otherwise index m. For month 3, day
      * 15, since 15 < 21 the index is 2. For month 12, day 25, since 25 >= 22 the index is 12,
      * which is why the names array repeats its first entry as a thirteenth item.
      */
     fun getAstro(month: Int, day: Int): String {
        // 星座分界日
        val dayArr = intArrayOf(20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22)
        // 名称
        val constellationArr = arrayOf(
            getString(R.string.mine_info_constell1),
            getString(R.string.mine_info_constell2),
            getString(R.string.mine_info_constell3),
            getString(R.string.mine_info_constell4),
            getString(R.string.mine_info_constell5),
            getString(R.string.mine_info_constell6),
            getString(R.string.mine_info_constell7),
            getString(R.string.mine_info_constell8),
            getString(R.string.mine_info_constell9),
            getString(R.string.mine_info_constell10),
            getString(R.string.mine_info_constell11),
            getString(R.string.mine_info_constell12),
            getString(R.string.mine_info_constell1)
        )
        val index =
            if (day < dayArr[month - 1]) month - 1 else month

        return constellationArr[index]
    }

    /**Luban压缩*/
    private fun lubanCompress(picturePath: String){
        // Compression runs asynchronously, and onSuccess passes the compressed file's path on to
        // the upload.
        Luban.with(this)
            .load(picturePath)
            /** 忽略不压缩图片的大小*/
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {

                override fun onSuccess(file: File) {
                    val compressPicturePath = file.getPath()
                    /** 上传图片文件*/
                    requestUpLoadFile(compressPicturePath)
                }

                // On a compression error nothing is uploaded and no message is shown.
                override fun onError(e: Throwable) {
                }

                override fun onStart() {
                }

            }).launch()
    }

    /**
     * The handler is created with the activity on the main thread and handles its messages there,
     * so the isLoaded changes and the thread start happen on that thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Creates the loader thread on first use and starts it.
                1 -> {
                    if (mThread == null) {
                        mThread = Thread(Runnable { loadAddressData() })
                    }
                    mThread?.start()
                }
                // Message 2 marks the address lists ready and message 3 clears that flag. The
                // handler is also passed to AppJsonFileReader.parseData.
                2 -> isLoaded = true
                3 -> isLoaded = false
            }
        }
    }

    /**
     * Runs on the loader thread. It reads province.json, parses it into province beans, then
     * builds the city and area lists for each province in the same index order. Cities with no
     * areas get one empty string so that every third-level list has an item for the picker wheel.
     * Message 2 is posted only after all the lists are filled.
     */
    fun loadAddressData(){
        val json: String = AppJsonFileReader.getJson(this, "province.json")
        options1Items=AppJsonFileReader.parseData(mHandler, json) as MutableList<Any>
        val len = options1Items.size
        var i = 0
        while (i < len) {
            val cityList: MutableList<Any> = ArrayList()
            val province_AreaList: MutableList<MutableList<Any>> = ArrayList()
            val city: List<JsonBean.CityBean>? = (options1Items[i] as JsonBean).city
            // A province with no city list still gets empty city and area lists, which keeps
            // options2Items and options3Items aligned with options1Items.
            if (city != null) {
                for (c in 0 until city.size) {
                    cityList.add(city[c].name)
                    val city_AreaList: MutableList<Any> = ArrayList()
                    val area = city[c].area
                    if (area == null || area.size == 0) {
                        city_AreaList.add("")
                    } else {
                        city_AreaList.addAll(area)
                    }
                    province_AreaList.add(city_AreaList)
                }
            }
            options2Items.add(cityList)
            options3Items.add(province_AreaList)
            i++
        }
        mHandler.sendEmptyMessage(2)
    }

    companion object{
        /**
         * Starts this screen without extras, because everything it shows comes from UserCache.
         */
        fun jumpActivity(context: Context){
            ContextCompat.startActivity(context, Intent(context,MineInfoActivity::class.java),
                null)
        }
    }

}
