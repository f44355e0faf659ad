/*
 * Holds one lesson's text fields, integer fields and two Lecturer values, and makes the record
 * Parcelable so Android can pass it in a Parcel. writeToParcel writes the fields in a fixed order,
 * and CREATOR.createFromParcel reads them back by position in that same order. Because nothing
 * labels the fields, adding, removing or reordering one means changing both methods to match.
 */
package com.telvono.jy.bean

import android.os.Parcel
import android.os.Parcelable

data class Lesson(
    val coupon: String,
    val gift: String,
    val id: Int,
    val lecturer: Lecturer,
    val lecturer2: Lecturer,
    val price: Int,
    val start_time: Int,
    val sub_title: String,
    val title: String,
    val is_deleted: Int,
    val preview: String

): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {

            writeString(coupon)
            writeString(gift)
            writeInt(id)
            // Lecturers are written with their class name, so readParcelable can find their creator.
            writeParcelable(lecturer, 0)
            writeParcelable(lecturer2, 0)

            writeInt(price)
            writeInt(start_time)
            writeString(sub_title)
            writeString(title)
            writeInt(is_deleted)
            writeString(preview)
        }
    }

    /**
     * Returns 0 because no file descriptors are among the written contents.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Lesson> {
        /**
         * Each read must match the type and order of the write above. Each !! throws if that read
         * returns null.
         */
        override fun createFromParcel(parcel: Parcel): Lesson = Lesson(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readParcelable(Lecturer::class.java.classLoader)!!,
            parcel.readParcelable(Lecturer::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
        )

        /**
         * Supplies an all-null array of the requested size for Parcel's array reads.
         */
        override fun newArray(size: Int): Array<Lesson?> = arrayOfNulls(size)

    }
}
