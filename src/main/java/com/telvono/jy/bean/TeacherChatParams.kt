/*
 * Carries a teacher's chat context (main-teacher flag, role, class, group id and name) as a
 * Parcelable, so it can travel inside an Android Intent or Bundle.
 */
package com.telvono.jy.bean

import android.os.Parcel
import android.os.Parcelable

data class TeacherChatParams(
    val mainTeacher: Boolean,
    val role: Int,
    val classId: String,
    val groupId: String,
    val groupName: String
) : Parcelable {
    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as an Int (1 or 0), and createFromParcel treats any nonzero value
        // as true.
        parcel.writeInt(if (mainTeacher) 1 else 0)
        parcel.writeInt(role)
        parcel.writeString(classId)
        parcel.writeString(groupId)
        parcel.writeString(groupName)
    }

    companion object CREATOR : Parcelable.Creator<TeacherChatParams> {
        override fun createFromParcel(parcel: Parcel): TeacherChatParams {
            // Reads the fields in exactly the order writeToParcel writes them; each !! throws if a
            // string was written as null.
            return TeacherChatParams(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TeacherChatParams?> {
            return arrayOfNulls(size)
        }
    }
}
