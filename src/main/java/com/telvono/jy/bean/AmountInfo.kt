/*
 * Holds three amount strings and makes them Parcelable, writing and reading them in the same fixed
 * order.
 */
package com.telvono.jy.bean

import android.os.Parcel
import android.os.Parcelable

data class AmountInfo(
    val coupon: String,
    val real: String,
    val total: String
) : Parcelable {
    /**
     * The order coupon, real, total must match writeToParcel; since all three are strings,
     * swapping two reads would silently swap their values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(coupon)
        writeString(real)
        writeString(total)
    }

    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<AmountInfo> = object : Parcelable.Creator<AmountInfo> {
            override fun createFromParcel(source: Parcel): AmountInfo =
                AmountInfo(source)

            override fun newArray(size: Int): Array<AmountInfo?> = arrayOfNulls(size)
        }
    }
}
