/*
 * Runs a QR scan screen in which this activity is the delegate of the scanner view: the camera and
 * detection start in onStart and the camera stops in onStop. A decoded string is returned to the
 * caller as the action of a RESULT_OK intent, and then the screen closes. A tap on the top mask
 * switches the flashlight on or off, and a dark camera feed adds a hint to the scan box text.
 */
package com.telvono.jy.ui.student.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Vibrator

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.R
import com.telvono.jy.base.BaseActivity

import kotlinx.android.synthetic.main.activity_scaner.*

/**
 * description ：扫一扫界面
 */
class ScanerActivity : BaseActivity(), QRCodeView.Delegate {
    private val SPLASH_TIME = 1500

    override fun initTitleView() {
        super.initTitleView()
        titleView.setTitleText("扫一扫")
        titleView.setBackListener()
        zbarview.setDelegate(this)
    }

    override fun initEvent() {
        super.initEvent()
        top_mask.setOnClickListener {
            if(mFlashing){
                mFlashing = false;
                zbarview.openFlashlight()
                top_mask.setImageResource(R.mipmap.ic_scan_open)
            }
            else{
                mFlashing = true;
                zbarview.closeFlashlight()
                top_mask.setImageResource(R.mipmap.ic_scan_close)
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scaner
    }

    // True while the flashlight is off. A tap while it is true opens the light and stores false,
    // and the icon follows the same state.
    private var mFlashing = true


    override fun onStart() {
        super.onStart()
        zbarview.startCamera()
        zbarview.startSpotAndShowRect()
    }

    override fun onStop() {
        zbarview.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        zbarview.onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String) {

        val data = Intent()
        // The decoded text travels in the intent's action field rather than in an extra.
        data.action = result
        setResult(Activity.RESULT_OK,data)
        mActivityManager.finishActivity()

    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipText = zbarview!!.scanBoxView.tipText
        if (isDark) {
            // This guard stops the warning from being appended again when dark callbacks repeat.
            if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                zbarview!!.scanBoxView.tipText = tipText + "\n环境过暗，请打开闪光灯"
            }
        } else {
            if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                // The text is cut where the warning starts, which restores the earlier hint and
                // also drops anything after the warning.
                val tipTextSub = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"))
                zbarview!!.scanBoxView.tipText = tipTextSub
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.toastLongMessage("Error")
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }
}
