/*
 * Lets a user fill in and submit an institution application: logo, name, main category, region,
 * contact details, and either a business license or a personal ID card. On start it fetches any
 * saved application and the category list, and parses a bundled province/city/area JSON on a
 * background thread into three parallel lists for a cascading picker. A Handler message flags when
 * that parse is done. Image taps open Matisse, Luban compresses the pick, and the path goes to the
 * slot chosen by mSelectorPicType. Submit validates, builds a multipart body shaped by
 * mSelectorZZType, and finishes on status 0.
 */
package com.telvono.jy.ui.student.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.library.common.https.ResultBean
import com.library.common.https.ResultDataCallback
import com.library.common.utils.TextUtil
import com.library.common.utils.ToastUtils
import com.library.common.widget.TitleView
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity
import com.telvono.jy.bean.InstitutionsBean
import com.telvono.jy.bean.JsonBean
import com.telvono.jy.comment.loader.PicassoLoadHelper
import com.telvono.jy.comment.loader.SelectorPicturePicassoEngine
import com.telvono.jy.http.HttpUtils
import com.telvono.jy.utils.AppJsonFileReader
import com.telvono.jy.utils.getLastClickTime
import com.telvono.jy.utils.setLastClickTime
import com.telvono.jy.widget.poup.BusinessLicensePoup
import com.telvono.jy.widget.poup.BusinessPoup
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import razerdp.basepopup.BasePopupWindow

import retrofit2.Call

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * All form state lives in fields shared by the click handlers, the network callbacks, the image
 * pipeline and the address loader thread, so submit reads whatever the latest of those wrote.
 */
class InstitutionsInActivity : BaseActivity() {

    /**
     * Each image path holds either a server URL written by bindDataToUI or a local compressed file
     * path written by lubanCompress. Submit tells them apart by the "http" prefix and only uploads
     * local files; this one is the personal ID card image used when mSelectorZZType is 1.
     */
    private var mIDCardPath: String? = null
    /**
     * Brand logo path, required by both submit branches.
     */
    private var mLogoPath: String? = null
    /**
     * Business license image path, used only when mSelectorZZType is 0.
     */
    private var mZZPath: String? = null

    /**
     * Filled by the getBusinessInfo request. The category popup refuses to open while it is empty,
     * so it stays unusable until that request succeeds.
     */
    private var mBusinessDataList = mutableListOf<String>()

    companion object {
        // Static entry point, so callers only need a Context to open this screen.
        fun jumpActivity(context: Context) {
            val intent = Intent(context, InstitutionsInActivity::class.java)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_institutions_in
    }

    override fun initTitleView() {
        findViewById<TitleView>(R.id.titleView).setTitleColor(ContextCompat.getColor(this, R.color.color_F1921D))
        findViewById<TitleView>(R.id.titleView).setTitleText(getString(R.string.mine_institution_title))
        findViewById<TitleView>(R.id.titleView).setBackListener()
        // The title bar's right text acts as the submit button and runs the whole validation and
        // upload in requestSubmitData.
        findViewById<TitleView>(R.id.titleView).setRightTv(getString(R.string.submit), View.OnClickListener {
            requestSubmitData()
        })
    }

    override fun initEvent() {
        val logoView = findViewById<ImageView>(R.id.ivBrandLogo)
        logoView.setOnClickListener {
            // Each click handler below uses the same debounce: the action runs only if more than
            // 1000 ms passed since the time stored on the view, or if the view implements
            // Checkable. For example, a tap at 5400 ms after one at 5000 ms gives 400, so it is
            // ignored and the stored time stays 5000.
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = logoView.getLastClickTime()
            if (currentClickTime - lastClickTime > 1000 || logoView is Checkable) {
                logoView.setLastClickTime(currentClickTime)
                // The slot must be set before the picker opens, because the result comes back
                // later through onActivityResult and lubanCompress, which reads this field to
                // decide where the image goes; 0 means the brand logo.
                mSelectorPicType = 0
                // Passing true lets Matisse offer camera capture as well as the gallery.
                onSelectPhoto(true)
            }
        }
        val zzView = findViewById<ImageView>(R.id.ivZZLogo)
        zzView.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = zzView.getLastClickTime()
            if (currentClickTime - lastClickTime > 1000 || zzView is Checkable) {
                zzView.setLastClickTime(currentClickTime)
                // Slot 1 routes the picked image to mZZPath and the license preview.
                mSelectorPicType = 1
                onSelectPhoto(true)
            }
        }
        val cardView = findViewById<ImageView>(R.id.ivCardPhoto)
        cardView.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = cardView.getLastClickTime()
            if (currentClickTime - lastClickTime > 1000 || cardView is Checkable) {
                cardView.setLastClickTime(currentClickTime)
                // Slot 2 routes the picked image to mIDCardPath and the ID card preview.
                mSelectorPicType = 2
                onSelectPhoto(true)
            }
        }
        val areaView = findViewById<RelativeLayout>(R.id.viewArea)
        areaView.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = areaView.getLastClickTime()
            if (currentClickTime - lastClickTime > 1000 || areaView is Checkable) {
                areaView.setLastClickTime(currentClickTime)
                // The picker only opens once loadAddressData has finished and message 2 set
                // isLoaded; before that a toast is shown.
                showSelectAddressDialog()
            }
        }
        val bussinessTypeView = findViewById<RelativeLayout>(R.id.viewMainCategory)
        bussinessTypeView.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = bussinessTypeView.getLastClickTime()
            if (currentClickTime - lastClickTime > 1000 || bussinessTypeView is Checkable) {
                bussinessTypeView.setLastClickTime(currentClickTime)
                // Opens the category popup, which refuses to show while mBusinessDataList is
                // empty.
                showBussinessSelectDialog()
            }
        }
        val businessLicenseView = findViewById<RelativeLayout>(R.id.viewBusinessLicense)
        businessLicenseView.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = businessLicenseView.getLastClickTime()
            if (currentClickTime - lastClickTime > 1000 || businessLicenseView is Checkable) {
                businessLicenseView.setLastClickTime(currentClickTime)
                // The popup offers a "have license" and a "no license" choice. The tapped
                // TextView's text is copied to the label, but changeUIToType then overwrites it
                // with its own string resource and sets mSelectorZZType, which is what submit
                // checks.
                val poup = BusinessLicensePoup(this)
                poup.setOnClickListener {
                    when (it!!.id) {
                        R.id.tvHave -> {
                            findViewById<TextView>(R.id.tvBusinessLicense).text =
                                (it as TextView).text
                            changeUIToType(true)
                        }
                        R.id.tvNo -> {
                            findViewById<TextView>(R.id.tvBusinessLicense).text =
                                (it as TextView).text
                            changeUIToType(false)
                        }
                    }
                    // The popup is dismissed after any click it reports, not just the two handled
                    // ids.
                    if (poup.isShowing) {
                        poup.dismiss()
                    }
                }
                poup.showPopupWindow()
            }
        }
    }

    override fun initData() {
        // Both server requests are started here, and their callbacks arrive later in either order.
        requestGetDefaultInfo()
        // Message 1 makes the Handler start the background address parse, so it runs alongside the
        // network requests.
        mHandler.sendEmptyMessage(1)
    }

    private fun requestGetDefaultInfo() {
        // Loads the previously saved application. Only status 0 leads to binding; any other result
        // is dropped silently here, unlike the category request below, which shows the message.
        val call: Call<ResponseBody> = HttpUtils.getApi().getInsitutionInfo()
        HttpUtils.enqueue(call, object :
            ResultDataCallback(this, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                if (bean != null && bean.status == 0) {
                    val data: InstitutionsBean? = bean.getObjData(InstitutionsBean::class.java)
                    bindDataToUI(data)
                }
            }
        })
        val businessCall: Call<ResponseBody> = HttpUtils.getApi().getBusinessInfo()
        HttpUtils.enqueue(businessCall, object :
            ResultDataCallback(this, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                if (bean != null && bean.status == 0) {
                    // The list is cleared before addAll, so a repeated response replaces the
                    // categories instead of appending duplicates.
                    val data: MutableList<String> = bean.getListData(String::class.java)
                    mBusinessDataList.clear()
                    mBusinessDataList.addAll(data)
                } else {
                    ToastUtils.getInstance().showToast(msg)
                }
            }
        })
    }

    /**
     * Checks run in a fixed order, and the first failing check shows its toast and returns, so
     * nothing is sent until every rule passes. Shared fields are checked first, then the fields
     * specific to the license type.
     */
    private fun requestSubmitData() {
        val nameView = findViewById<EditText>(R.id.edBrandName)
        val businessTypeView = findViewById<TextView>(R.id.tvMainCategory)
        val areaView = findViewById<TextView>(R.id.tvArea)
        val webView = findViewById<EditText>(R.id.edWebSite)
        val principalNameView = findViewById<EditText>(R.id.edPrincipalName)
        val principalPhoneView = findViewById<EditText>(R.id.edPrincipalPhone)
        val principalEmailView = findViewById<EditText>(R.id.edPrincipalEmail)
        val industryName = nameView.text.toString()
        val businessType = businessTypeView.text.toString()
        val area = areaView.text.toString()
        val website = webView.text.toString()
        val principalName = principalNameView.text.toString()
        val principalPhone = principalPhoneView.text.toString()
        val principalEmail = principalEmailView.text.toString()
        if (industryName.isEmpty()) {
            ToastUtils.getInstance()
                .showToast(getString(R.string.mine_institution_brand_name_hint))
            return
        }
        if (businessType.isEmpty()) {
            ToastUtils.getInstance()
                .showToast(getString(R.string.mine_institution_main_category_no_selector_hint))
            return
        }
        // These four fields share one generic "incomplete" message instead of each having its own.
        if (area.isEmpty() || principalName.isEmpty() || principalPhone.isEmpty() || principalEmail.isEmpty()) {
            ToastUtils.getInstance().showToast(getString(R.string.mine_info_incomplete_hint))
            return
        }
        // -1 means the user has neither picked a license option nor loaded a saved application, so
        // the branch fields below cannot be chosen.
        if (mSelectorZZType < 0) {
            ToastUtils.getInstance()
                .showToast(getString(R.string.mine_institution_business_license_hint))
            return
        }
        // The website is optional: it is only format-checked when non-empty, and an empty value is
        // still sent as an empty orgSite field.
        if (website.isNotEmpty())
            if (!TextUtil.isLink(website)) {
                ToastUtils.getInstance()
                    .showToast(getString(R.string.mine_institution_website_error_hint))
                return
            }
        // Only the length is checked. For example, "12345" (5 characters) is rejected, while
        // anything from 6 to 20 characters passes, digits or not.
        if (principalPhone.length < 6 || principalPhone.length > 20) {
            ToastUtils.getInstance()
                .showToast(getString(R.string.mine_institution_principal_phone_error_hint))
            return
        }
        if (!TextUtil.isEmail(principalEmail)) {
            ToastUtils.getInstance()
                .showToast(getString(R.string.mine_institution_principal_email_error_hint))
            return
        }
        // Filled by one of the two branches below; a type other than 0 or 1 matches neither
        // branch.
        var requestBody: RequestBody? = null
        when (mSelectorZZType) {
            0 -> {
                // Company branch: it needs a logo and a license image, plus a company name and a
                // license number.
                if (mLogoPath.isNullOrEmpty()) {
                    ToastUtils.getInstance().showToast(getString(R.string.mine_info_incomplete_hint))
                    return
                }
                if (mZZPath.isNullOrEmpty()) {
                    ToastUtils.getInstance().showToast(getString(R.string.mine_info_incomplete_hint))
                    return
                }
                val companyNameView = findViewById<EditText>(R.id.edCompanyName)
                val ZZNumView = findViewById<EditText>(R.id.edZZNum)
                val company = companyNameView.text.toString()
                val ZZNum = ZZNumView.text.toString()
                if (company.isEmpty()) {
                    ToastUtils.getInstance().showToast(getString(R.string.mine_info_incomplete_hint))
                    return
                }
                if (ZZNum.isEmpty()) {
                    ToastUtils.getInstance().showToast(getString(R.string.mine_info_incomplete_hint))
                    return
                }

                // Shared fields plus comName, with cardValue carrying the license number; cardType
                // is sent as "0".
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("orgName", industryName)
                    .addFormDataPart("businessType", businessType)
                    .addFormDataPart("address", area)
                    .addFormDataPart("orgSite", website)
                    .addFormDataPart("principal", principalName)
                    .addFormDataPart("phone", principalPhone)
                    .addFormDataPart("mail", principalEmail)
                    .addFormDataPart("cardType", mSelectorZZType.toString())
                    .addFormDataPart("comName", company)
                    .addFormDataPart("cardValue", ZZNum)
                // Every attached image is labeled image/jpeg whatever its actual format.
                val mediaType = MediaType.parse("image/jpeg")
                // A path starting with "http" is the URL loaded from the server, so the image is
                // left out and only newly picked local files are uploaded. For example, after
                // loading a saved application and re-picking only the logo, just logoImg is
                // attached.
                if (!mLogoPath.toString().startsWith("http")) {
                    val file = File(mLogoPath!!)
                    builder.addFormDataPart("logoImg", file.name, RequestBody.create(mediaType, file))
                }
                if (!mZZPath.toString().startsWith("http")) {
                    val file = File(mZZPath!!)
                    builder.addFormDataPart("cardImg", file.name, RequestBody.create(mediaType, file))
                }
                requestBody = builder.build()
            }
            // Person branch: it needs a logo and an ID card image, plus an ID number that passes
            // TextUtil.isIdCardNum.
            1 -> {
                if (mLogoPath.isNullOrEmpty()) {
                    ToastUtils.getInstance().showToast(getString(R.string.mine_info_incomplete_hint))
                    return
                }
                if (mIDCardPath.isNullOrEmpty()) {
                    ToastUtils.getInstance().showToast(getString(R.string.mine_info_incomplete_hint))
                    return
                }
                val edCardNum = findViewById<EditText>(R.id.edCardNum)
                val cardNum = edCardNum.text.toString()
                if (cardNum.isEmpty()) {
                    ToastUtils.getInstance().showToast(getString(R.string.mine_info_incomplete_hint))
                    return
                }
                if (!TextUtil.isIdCardNum(cardNum)) {
                    ToastUtils.getInstance()
                        .showToast(getString(R.string.mine_institurion_person_card_num_error_hint))
                    return
                }
                // Same shared fields as the company branch but without comName; cardValue carries
                // the ID number and cardType is "1".
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("orgName", industryName)
                    .addFormDataPart("businessType", businessType)
                    .addFormDataPart("address", area)
                    .addFormDataPart("orgSite", website)
                    .addFormDataPart("principal", principalName)
                    .addFormDataPart("phone", principalPhone)
                    .addFormDataPart("mail", principalEmail)
                    .addFormDataPart("cardType", mSelectorZZType.toString())
                    .addFormDataPart("cardValue", cardNum)
                val mediaType = MediaType.parse("image/jpeg")
                if (!mLogoPath.toString().startsWith("http")) {
                    val file = File(mLogoPath!!)
                    builder.addFormDataPart("logoImg", file.name, RequestBody.create(mediaType, file))
                }
                // As above, a server URL is not re-sent; only a locally picked ID card image is
                // attached as cardImg.
                if (!mIDCardPath.toString().startsWith("http")) {
                    val file = File(mIDCardPath!!)
                    builder.addFormDataPart("cardImg", file.name, RequestBody.create(mediaType, file))
                }
                requestBody = builder.build()
            }
        }
        // The server message is shown whatever the outcome, and the screen closes only when the
        // status is 0, so the user can correct and resubmit after a rejection.
        val call: Call<ResponseBody> = HttpUtils.getApi().submitInsitutionInfo(requestBody)
        HttpUtils.enqueue(call, object :
            ResultDataCallback(this, true) {
            override fun onResult(bean: ResultBean?, msg: String?) {
                ToastUtils.getInstance().showToast(msg)
                if (bean != null && bean.status == 0) {
                    finish()
                }
            }
        })
    }

    /**
     * Fills the form from a saved application. A null bean leaves the form untouched. The status
     * string is parsed as an integer to pick the approval badge: 1 shows loading, 2 shows pass and
     * 3 shows the default badge; any other value leaves ivUDP as it was.
     */
    private fun bindDataToUI(bean: InstitutionsBean?) {
        if (bean == null) return
        val status = bean.status
        if (!status.isNullOrEmpty()) {
            when (status?.toInt()) {
                1 -> {
                    PicassoLoadHelper.displayImage(
                        R.mipmap.ic_approve_loading,
                        findViewById<ImageView>(R.id.ivUDP)
                    )
                }
                2 -> {
                    PicassoLoadHelper.displayImage(
                        R.mipmap.ic_approve_pass,
                        findViewById<ImageView>(R.id.ivUDP)
                    )
                }
                3 -> {
                    PicassoLoadHelper.displayImage(
                        R.mipmap.ic_approve_default,
                        findViewById<ImageView>(R.id.ivUDP)
                    )
                }
            }
        }
        val edBrandNameView = findViewById<EditText>(R.id.edBrandName)
        val tvMainCategoryView = findViewById<TextView>(R.id.tvMainCategory)
        val tvArea = findViewById<TextView>(R.id.tvArea)
        val edWebSite = findViewById<EditText>(R.id.edWebSite)
        val edPrincipalName = findViewById<EditText>(R.id.edPrincipalName)
        val edPrincipalPhone = findViewById<EditText>(R.id.edPrincipalPhone)
        val edPrincipalEmail = findViewById<EditText>(R.id.edPrincipalEmail)
        edBrandNameView.setText(bean.orgName.toString())
        // Moves the cursor to the end of the prefilled name, so typing continues after it.
        edBrandNameView.setSelection(edBrandNameView.text.length)
        tvMainCategoryView.text = bean.businessType
        tvArea.text = bean.address
        edWebSite.setText(bean.orgSite)
        if (edWebSite.text.isNotEmpty())
            edWebSite.setSelection(edWebSite.text.length)
        edPrincipalName.setText(bean.principal)
        edPrincipalPhone.setText(bean.phone)
        edPrincipalEmail.setText(bean.mail)
        // The type is stored directly from the server, and for 0 or 1 the changeUIToType call
        // below sets the same value again while switching the visible section.
        mSelectorZZType = bean.cardType
        when (bean.cardType) {
            0 -> {
                changeUIToType(true)
                findViewById<EditText>(R.id.edCompanyName).setText(bean.comName)
                findViewById<EditText>(R.id.edZZNum).setText(bean.cardValue)
                // The server URL is kept as the path, so submit sees the "http" prefix and does
                // not upload this image again unless the user picks a new one.
                mZZPath = bean.cardImg.toString()
                PicassoLoadHelper.displayImage(
                    bean.cardImg.toString(), findViewById<ImageView>(R.id.ivZZLogo)
                )
            }
            1 -> {
                changeUIToType(false)
                findViewById<EditText>(R.id.edCardNum).setText(bean.cardValue)
                mIDCardPath = bean.cardImg.toString()
                PicassoLoadHelper.displayImage(
                    bean.cardImg.toString(), findViewById<ImageView>(R.id.ivCardPhoto)
                )
            }
        }
        // The logo is bound for both license types, after the branch-specific fields.
        mLogoPath = bean.logoImg.toString()
        PicassoLoadHelper.displayImage(
            bean.logoImg.toString(), findViewById<ImageView>(R.id.ivBrandLogo)
        )
    }

    /**
     * Switches between the company section (type 0) and the person section (type 1), and sets the
     * license label to match. It is the only place outside bindDataToUI that sets mSelectorZZType,
     * and it is called both from the license popup and when saved data is bound.
     */
    fun changeUIToType(isCompany: Boolean) {
        if (isCompany) {
            findViewById<LinearLayout>(R.id.viewPerson).visibility = View.GONE
            findViewById<LinearLayout>(R.id.viewCompany).visibility = View.VISIBLE
            mSelectorZZType = 0
            findViewById<TextView>(R.id.tvBusinessLicense).text =
                getString(R.string.mine_institution_business_have)

        } else {
            findViewById<LinearLayout>(R.id.viewCompany).visibility = View.GONE
            findViewById<LinearLayout>(R.id.viewPerson).visibility = View.VISIBLE
            mSelectorZZType = 1
            findViewById<TextView>(R.id.tvBusinessLicense).text =
                getString(R.string.mine_institution_business_no)
        }
    }

    /**
     * Shows the category list fetched at start. An empty list means the request failed or has not
     * returned yet, so a toast is shown instead.
     */
    fun showBussinessSelectDialog() {
        if (mBusinessDataList.isEmpty()) {
            ToastUtils.getInstance()
                .showToast(getString(R.string.mine_institution_main_category_error_hint))
            return
        }
        BusinessPoup.Builder(this)
            .setUserDefaultHeight(true)
            .withDataList(mBusinessDataList)
            .withOnItemClickListener(object : BusinessPoup.OnPoupItemClickListener {
                override fun onItemClick(
                    dialog: BasePopupWindow?,
                    resultText: String?,
                    which: Int
                ) {
                    // Only the label is updated; submit later reads this label's text as
                    // businessType.
                    findViewById<TextView>(R.id.tvMainCategory).text = resultText
                }
            })
            .build()
            .showPopupWindow()
    }

    /**
     * Set true by Handler message 2 once all three address lists are built;
     * showSelectAddressDialog checks it before touching those lists.
     */
    var isLoaded = false
    /**
     * -1 until the first image tap. After that, 0 means logo, 1 means license and 2 means ID card;
     * it decides which path field lubanCompress fills.
     */
    private var mSelectorPicType = -1
    /**
     * -1 means no license choice, 0 means company with a license, 1 means a person with an ID
     * card; it is sent to the server as cardType.
     */
    private var mSelectorZZType = -1

    /**
     * The three lists are index-aligned. Entry i of options1Items is province i,
     * options2Items[i][j] is the name of its city j, and options3Items[i][j] is that city's list
     * of areas. For example, a province with 3 cities has 3 names in options2Items[i] and 3 area
     * lists in options3Items[i].
     */
    private var options1Items = mutableListOf<Any>()
    private var options2Items = mutableListOf<MutableList<Any>>()
    private var options3Items = mutableListOf<MutableList<MutableList<Any>>>()

    var mThread: Thread? = null
    /**
     * Created with no Looper while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread. Message 1 starts the loader thread, reusing the stored
     * Thread object if one exists; 2 marks the address data loaded and 3 clears that flag. The
     * handler is also passed to AppJsonFileReader.parseData.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    if (mThread == null) {
                        mThread = Thread(Runnable {
                            loadAddressData()
                        })
                    }
                    mThread?.start()
                }
                2 -> {
                    isLoaded = true
                }
                3 -> {
                    isLoaded = false
                }
            }
        }
    }

    /**
     * A new picker is built on every open. Its callback joins the selected province, city and area
     * with single spaces into tvArea, which submit sends as the address.
     */
    fun showSelectAddressDialog() {
        if (!isLoaded) {
            ToastUtils.getInstance().showToast(getString(R.string.mine_info_address_no_loaded))
            return
        }
        val builder = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                var tx =
                    "${(options1Items[options1] as JsonBean).pickerViewText} ${options2Items[options1][options2] as String} ${options3Items[options1][options2][options3] as String}"
                findViewById<TextView>(R.id.tvArea).text = tx
            }
        )
            .setTitleText(getString(R.string.mine_info_address))
            .setContentTextSize(18)
            .setDividerColor(Color.LTGRAY)
            .setSelectOptions(0, 0, 0)
            .setBgColor(Color.WHITE)
            .setTitleSize(18)
            .setTitleBgColor(ContextCompat.getColor(this, R.color.color_line))
            .setTitleColor(Color.BLACK)
            .setCancelColor(ContextCompat.getColor(this, R.color.color_999999))
            .setSubmitColor(ContextCompat.getColor(this, R.color.color_F1921D))
            .setTextColorCenter(Color.LTGRAY)
            .isRestoreItem(true)
            .isCenterLabel(false)
            .setLabels("", "", "")
            .setTextColorOut(ContextCompat.getColor(this, R.color.color_999999))
            .setTextColorCenter(ContextCompat.getColor(this, R.color.black))
            .setLineSpacingMultiplier(3F)
            .setItemVisibleCount(5)

        // setPicker needs the three lists aligned index for index, which loadAddressData
        // guarantees by adding one city entry and one area list per city.
        val pvOptions = builder.build<Any>()
        pvOptions.setPicker(
            options1Items,
            options2Items,
            options3Items
        )
        pvOptions.show()
    }

    /**
     * Opens Matisse for one image, with camera capture when isCamera is true. The result comes
     * back under request code 1021, which onActivityResult matches, and the CaptureStrategy
     * authority is the FileProvider authority Matisse uses for captured photos.
     */
    fun onSelectPhoto(isCamera: Boolean) {
        Matisse.from(this).choose(MimeType.ofImage(), false)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the picker's request code 1021 that the user confirmed are handled; a
        // cancel does nothing.
        if (requestCode == 1021 && resultCode == RESULT_OK) {
            val filePath = Matisse.obtainPathResult(data)
            var path = ""
            if (filePath != null) {
                // Only the first path is used, since the picker allows one image; a null list or
                // null entry leaves an empty path.
                path = filePath.get(0) ?: ""
            }
            lubanCompress(path)
            Log.d("Matisse", "mSelected: ${filePath!![0]}")
        }
    }

    /**
     * Compresses the chosen image off the original file and, on success, stores the compressed
     * file's path in the slot given by mSelectorPicType at that moment and shows it in the
     * matching preview. The ignoreBy threshold, in kilobytes as Luban defines it, lets smaller
     * images pass through uncompressed.
     */
    private fun lubanCompress(filePath: String) {
        Luban.with(this)
            .load(filePath)                   //传人要压缩的图片
            .ignoreBy(200)                                  // 忽略不压缩图片的大小
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {}
                override fun onSuccess(file: File) {
                    Log.d("lubanCompress", "filePath: " + file.path)
                    // A slot value of -1 matches no branch, so the compressed file is ignored.
                    when (mSelectorPicType) {
                        0 -> {
                            mLogoPath = file.path
                            PicassoLoadHelper.displayImage(
                                file,
                                findViewById<ImageView>(R.id.ivBrandLogo)
                            )
                        }
                        1 -> {
                            mZZPath = file.path
                            PicassoLoadHelper.displayImage(
                                file,
                                findViewById<ImageView>(R.id.ivZZLogo)
                            )
                        }
                        2 -> {
                            mIDCardPath = file.path
                            PicassoLoadHelper.displayImage(
                                file,
                                findViewById<ImageView>(R.id.ivCardPhoto)
                            )
                        }
                    }
                }

                override fun onError(e: Throwable) {}
            }).launch()
    }

    /**
     * Runs on mThread. It reads province.json from assets, parses it into provinces, then builds
     * the city and area lists in step with options1Items, and finally posts message 2 so the UI
     * thread marks the data loaded.
     */
    fun loadAddressData() {
        val json = AppJsonFileReader.getJson(this, "province.json");//获取assets目录下的json文件数据

        options1Items = AppJsonFileReader.parseData(mHandler, json) as MutableList<Any>
        var i = 0
        val len = options1Items.size
        while (i < len) {
            val CityList = mutableListOf<Any>()//该省的城市列表（第二级）
            val Province_AreaList = mutableListOf<MutableList<Any>>()//该省的所有地区列表（第三极）

            // Items from parseData are cast to JsonBean, so the parsed list must hold only
            // JsonBean entries.
            val province = options1Items[i] as JsonBean

            // A province with a null city list still gets empty entries in options2Items and
            // options3Items below, which keeps all three lists aligned by province index.
            if (province.city != null) {
                var c = 0
                val cityCount = province.city!!.size
                while (c < cityCount) {
                    val city = province.city!![c]
                    CityList.add(city.name)//添加城市
                    val City_AreaList = mutableListOf<Any>()//该城市的所有地区列表

                    //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                    if (city.area == null || city.area!!.isEmpty()) {
                        City_AreaList.add("")
                    } else {
                        City_AreaList.addAll(city.area!!)
                    }
                    Province_AreaList.add(City_AreaList)//添加该省所有地区数据
                    c++
                }
            }

            // 添加城市数据
            options2Items.add(CityList)

            // 添加地区数据
            options3Items.add(Province_AreaList)
            i++
        }
        // Posted only after every province has been processed, so isLoaded turns true only when
        // all three lists are complete and the picker never sees partly built data.
        mHandler.sendEmptyMessage(2)
    }
}
