/*
 * Singleton that receives the classroom SDK's room events and join results, and turns app data
 * into live or playback join requests. initRoom is where this object registers itself with
 * RoomClient for both listener interfaces and applies branding, so the handlers below rely on it
 * having run. Live joins fill the shared map field and hand it over as is; playback joins build a
 * fresh map and flatten it into a query string. The handlers only log or show toasts.
 */
package com.telvono.jy.comment

import android.app.Activity
import android.util.Log
import com.eduhdsdk.interfaces.JoinmeetingCallBack
import com.eduhdsdk.interfaces.MeetingNotify
import com.eduhdsdk.room.RoomClient
import com.eduhdsdk.room.RoomSession
import com.eduhdsdk.room.RoomVariable
import com.eduhdsdk.tools.FunctionSetManage
import com.eduhdsdk.tools.PermissionTest
import com.talkcloud.room.TKRoomManager
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.telvono.jy.MainApp
import com.telvono.jy.R
import com.telvono.jy.bean.ClassJoin
import com.telvono.jy.bean.ClassVideoBean

object RoomHelper: MeetingNotify, JoinmeetingCallBack {

    var TAG = "RoomHelper"

    fun initRoom(mActivity: Activity){

        RoomClient.getInstance().regiestInterface(this,this)

        //修改 app 名称
        FunctionSetManage.getInstance().setAppName(R.string.app_name);
        //修改 app 图标
        FunctionSetManage.getInstance().setAppLogo(R.mipmap.ic_logo);

        FunctionSetManage.getInstance().setIsSkipCrashHandleDialog(true)

        PermissionTest.requestPermission(mActivity, 4)

    }

    /**
     * Does nothing when course is null; otherwise copies the course fields and the given strings
     * into a new map and delegates to the private overload.
     */
    fun joinPlayBackRoom(activity: Activity, url:String,domain:String,recordtitle:String ,course: ClassVideoBean.CourseBean?){
        val map = HashMap<String,Any>()
        course?.let {
            map["host"] = course.host
            map["clientType"] = 2
            map["type"] = course.type
            map["serial"] = course.serial
            map["recordtitle"] = recordtitle
            map["path"] = url
            map["domain"] = domain
            joinPlayBackRoom(activity,map)
        }
    }

    /**
     * Joins host, domain, serial, type, recordtitle and path in that fixed order with &,
     * concatenating values as they are, so an absent key shows up as the text null. Example: h, d,
     * s, 1, t, p give host=h&domain=d&serial=s&type=1&recordtitle=t&path=p.
     */
    private fun joinPlayBackRoom(activity: Activity,map:HashMap<String,Any>){
        val buffer = StringBuffer()

        buffer.append("host="+map["host"])
        buffer.append("&domain="+map["domain"])
        buffer.append("&serial="+map["serial"])
        buffer.append("&type="+map["type"])
        buffer.append("&recordtitle="+map["recordtitle"])
        buffer.append("&path="+map["path"])
        RoomClient.getInstance().joinPlayBackRoom(activity,buffer.toString())
        Log.i(TAG,buffer.toString())
    }

    /**
     * Overwrites the same eight keys of the shared map on each call, replacing the previous join's
     * values; serial becomes a String and clientType is the String 2, unlike the Int 2 used for
     * playback.
     */
    fun joinRoom(mActivity: Activity,classJoin: ClassJoin){
        RoomHelper.map["host"] = classJoin.host
        RoomHelper.map["port"] = classJoin.port
        RoomHelper.map["serial"] = classJoin.serial.toString()
        RoomHelper.map["nickname"] = classJoin.nickName
        RoomHelper.map["clientType"] = "2"
        RoomHelper.map["userrole"] = classJoin.role
        RoomHelper.map["password"] = classJoin.password
        RoomHelper.map["userid"] = classJoin.uuid

        RoomClient.getInstance().joinRoom(mActivity, RoomHelper.map);
    }

    /**
     * Shared by every joinRoom call and never cleared here, so keys added elsewhere stay in later
     * joins.
     */
    var map = HashMap<String,Any>()

    override fun joinRoomComplete() {

    }

    override fun onCameraDidOpenError() {

    }

    override fun onLeftRoomComplete() {

    }

    /**
     * Maps join result codes to short toasts, e.g. 4008 reports a wrong password and 4110 asks for
     * one; any code not listed falls through to the network-unavailable message.
     */
    override fun callBack(code: Int) {
        when(code){
            101-> ToastUtil.toastShortMessage("协议格式不正确")
            3001-> ToastUtil.toastShortMessage("服务器过期")
            3002-> ToastUtil.toastShortMessage("公司被冻结")
            3003-> ToastUtil.toastShortMessage("课堂被删除或过期")
            4007-> ToastUtil.toastShortMessage("课堂不存在")
            4008-> ToastUtil.toastShortMessage("课堂密码错误")
            4103-> ToastUtil.toastShortMessage("课堂人数超限")
            4109-> ToastUtil.toastShortMessage("认证错误")
            4110-> ToastUtil.toastShortMessage("该课堂需要密码，请输入密码")
            else->ToastUtil.toastShortMessage("当前网络不可用")
        }
    }

    override fun onEnterRoomFailed(code: Int, message: String?) {

    }

    /**
     * 上课开始回调此方法
     */
    override fun onClassBegin() {
        Log.e(TAG,"onClassBegin:")
    }

    /**
     * 下课回调此方法
     */
    override fun onClassDismiss() {
        Log.e(TAG,"onClassDismiss:")
    }

    /**
     * 房间警告
     * @param warning
     */
    override fun onWarning(warning: Int) {
        Log.e(TAG,"onWarning:${warning}")
    }

    /**
     * @param res  被踢的原因
     * @param fromID 操作人的ID
     */
    override fun onKickOut(res: Int, fromID: String?) {
        // Only these four reasons show a toast; any other res does nothing. On a repeat login, a
        // fromID that resolves to a user gets a toast naming that user and setTeacherNew is given
        // null, while an unknown fromID gets the generic kick-out tip.
        if (res == RoomVariable.Kickout_Repeat) {
            if (TKRoomManager.getInstance().getUser(fromID) != null) {
                val user = TKRoomManager.getInstance().getUser(fromID)
                // MainApp.instance() is asserted non-null here and in the branches below, so a
                // null instance throws.
                ToastUtil.toastLongMessage(MainApp.instance()!!.getString(R.string.orz_kick_tes_out_tip,user.nickName))
                RoomSession.getInstance().setTeacherNew(null)
            } else {
                ToastUtil.toastLongMessage(MainApp.instance()!!.getString(R.string.orz_kick_out_tip))
            }
        } else if (res == RoomVariable.Kickout_ChairmanKickout) {//老师踢学生
            ToastUtil.toastLongMessage(MainApp.instance()!!.getString(R.string.orz_chairman_kick_out))
        } else if (res == RoomVariable.Kickout_ClassFinsh) {//老师下课
            ToastUtil.toastLongMessage(MainApp.instance()!!.getString(R.string.orz_chairman_class_finsh))
        } else if (res == RoomVariable.Kickout_ClassCancel) {//老师取消课堂，被迫退出
            ToastUtil.toastLongMessage(MainApp.instance()!!.getString(R.string.orz_chairman_class_cancel))
        }
    }


}
