/*
 * Carries one user address as a Parcelable so it can pass between Android components.
 * writeToParcel flattens the nine fields in declaration order, and CREATOR rebuilds the object
 * through the Parcel constructor.
 */
package com.telvono.jy.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * description;用户地址
 */
data class AddressVo(
    val addr: String,
    val area: String,
    val create_time: Int,
    val id: Int,
    val is_main: Int,
    val name: String,
    val phone: String,
    val update_time: Int,
    val user_id: Int
) : Parcelable {
    /**
     * Reads are positional, so this order must match writeToParcel exactly; a field moved in only
     * one place shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readInt()
    )

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(addr)
        writeString(area)
        writeInt(create_time)
        writeInt(id)
        writeInt(is_main)
        writeString(name)
        writeString(phone)
        writeInt(update_time)
        writeInt(user_id)
    }

    companion object {
        @JvmField
        final val CREATOR: Parcelable.Creator<AddressVo> = object : Parcelable.Creator<AddressVo> {
            override fun createFromParcel(source: Parcel): AddressVo =
                AddressVo(source)

            override fun newArray(size: Int): Array<AddressVo?> = arrayOfNulls(size)
        }
    }
}
