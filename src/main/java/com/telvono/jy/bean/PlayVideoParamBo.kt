/*
 * Carries a lesson id, vod id and play URL between Android components through Parcelable, and
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.telvono.jy.bean

import android.os.Parcel
import android.os.Parcelable

data class PlayVideoParamBo(val lessonId:Int,val vodId:Int,val playUrl:String): Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written as lessonId, vodId, playUrl; createFromParcel must read them back in
     * exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(lessonId)
        parcel.writeInt(vodId)
        parcel.writeString(playUrl)
    }

    companion object CREATOR : Parcelable.Creator<PlayVideoParamBo> {
        override fun createFromParcel(parcel: Parcel): PlayVideoParamBo {
            return PlayVideoParamBo(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PlayVideoParamBo?> {
            return arrayOfNulls(size)
        }
    }

}
