/*
 * Lets one coupon's dates, id, limit, money and status travel between Android components inside a
 * Parcel. writeToParcel and the nested Creator must agree on field order: string, three ints,
 * string, int.
 */
package com.telvono.jy.bean

import android.os.Parcel
import android.os.Parcelable

data class CouponVo(val end_time: String, val id: Int, val limit: Int, val money: Int, val start_time: String, val status: Int) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(end_time)
        parcel.writeInt(id)
        parcel.writeInt(limit)
        parcel.writeInt(money)
        parcel.writeString(start_time)
        parcel.writeInt(status)
    }

    class Creator : Parcelable.Creator<CouponVo> {
        override fun createFromParcel(parcel: Parcel): CouponVo {
            // Reads fields back in the write order; a null string in the parcel fails on the !!
            // assertion.
            return CouponVo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CouponVo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponVo> = Creator()
    }

}
