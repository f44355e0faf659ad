/*
 * Holds one course's settlement details, including type, gift flag, name, open time, lecturer, and
 * current and original price, and makes them Parcelable so they can pass between Android
 * components. writeToParcel and CREATOR.createFromParcel must keep the same field order, or values
 * land in the wrong fields.
 */
package com.telvono.jy.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *desc：结算
 */
data class SettlementEntity(
    var courseType: String,
    var isGiveAway: Boolean,
    var courseName: String,
    var courseOpenTime: String,
    var lecturer: String,
    var curPrice: Float = 0.0f,
    var originPrice: Float = 0.0f
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(courseType)
        // The Boolean is stored as an int, 1 for true and 0 for false. On reading, any nonzero
        // value counts as true.
        dest.writeInt(if (isGiveAway) 1 else 0)
        dest.writeString(courseName)
        dest.writeString(courseOpenTime)
        dest.writeString(lecturer)
        dest.writeFloat(curPrice)
        dest.writeFloat(originPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettlementEntity> {
        override fun createFromParcel(source: Parcel): SettlementEntity {
            // Reads fields in exactly the order they were written. Each !! throws if a string slot
            // comes back null.
            return SettlementEntity(
                source.readString()!!,
                source.readInt() != 0,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readFloat(),
                source.readFloat()
            )
        }

        override fun newArray(size: Int): Array<SettlementEntity?> {
            return arrayOfNulls(size)
        }
    }

}
