/*
 * A tree of Android Parcelable records: a root detail object that holds media lists, one nested
 * submission record, a status object with four groups of per-person entries, and a list of student
 * entries. Each class rebuilds itself in its Parcel constructor by reading values in exactly the
 * order its writeToParcel wrote them. Nested beans are written inline with flags 0 and read back
 * through their own CREATOR. A nullable bean gets a 1/0 presence flag, and a nullable bean list
 * gets flag, size and items. String lists rely on writeStringList and createStringArrayList to
 * carry null. Adding, removing or reordering a field means changing both methods of that class
 * together.
 */
package com.telvono.jy.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Root of the tree. Because every constructor parameter has a default, Kotlin also provides a
 * no-argument constructor, so an instance can be built empty and filled in later. The secondary
 * Parcel constructor reads in this layout: cid, title, teacher, content, endTime, the media block,
 * isClassTeacher, teacherName, isEnd, isSubmit, the myWorkData block, the statusObj block, the two
 * counts, then the studentList block. Each readString()!! expects a non-null string at that
 * position, so a reader that is out of step with the writer fails there with a
 * NullPointerException.
 */
data class WorkDetailBean(var cid :Int = 0,
                          var title:String = "",
                          var teacher :Int = 0,
                          var content:String = "",
                          var endTime:String = "",
                          var media: MediaBean?=null,
                          var isClassTeacher :Boolean = false,
                          var teacherName:String = "",
                          var isEnd :Boolean = false,
                          var isSubmit :Boolean = false,
                          var myWorkData: MyWorkDataBean?=null,
                          var statusObj: StatusObjBean?=null,
                          var studentTotalNum :Int = 0,
                          var studentSubmitNum :Int = 0,
                          var studentList: MutableList<StudentListBean>?=null) :
        Parcelable {
    // Nullable values are prefixed with a 1/0 presence flag; lists are written as flag, size, items
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            if (parcel.readInt() != 0) MediaBean.CREATOR.createFromParcel(parcel) else null,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() != 0) MyWorkDataBean.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) StatusObjBean.CREATOR.createFromParcel(parcel) else null,
            parcel.readInt(),
            parcel.readInt(),
            if (parcel.readInt() != 0) MutableList(parcel.readInt()) { StudentListBean.CREATOR.createFromParcel(parcel) } else null)

    /**
     * Writes values in the same sequence as the Parcel constructor reads them. Inserting a field
     * here without the matching read shifts every later value and corrupts the rebuilt object.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cid)
        parcel.writeString(title)
        parcel.writeInt(teacher)
        parcel.writeString(content)
        parcel.writeString(endTime)
        // The value is copied into a local first because Kotlin cannot smart-cast a mutable var
        // property after the null check; the local lets media be used as non-null.
        val media = this.media
        if (media != null) {
            parcel.writeInt(1)
            // The nested MediaBean writes its bytes directly after the flag 1, and the constructor
            // reads them back with MediaBean.CREATOR at the same point.
            media.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Booleans are stored as ints. The reader treats any non-zero value as true, so 1 maps to
        // true and 0 maps to false.
        parcel.writeInt(if (isClassTeacher) 1 else 0)
        parcel.writeString(teacherName)
        parcel.writeInt(if (isEnd) 1 else 0)
        parcel.writeInt(if (isSubmit) 1 else 0)
        val myWorkData = this.myWorkData
        if (myWorkData != null) {
            parcel.writeInt(1)
            myWorkData.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val statusObj = this.statusObj
        if (statusObj != null) {
            parcel.writeInt(1)
            statusObj.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Both counts are written as stored values. Nothing here computes them from studentList or
        // checks that they agree with its size.
        parcel.writeInt(studentTotalNum)
        parcel.writeInt(studentSubmitNum)
        val studentList = this.studentList
        if (studentList != null) {
            parcel.writeInt(1)
            // The size must come before the items because the reader calls MutableList(readInt())
            // to know how many StudentListBean records to build. Example: two students write 1, 2
            // and then two records; null writes a single 0; an empty list writes 1, 0 and is read
            // back as an empty list, not null.
            parcel.writeInt(studentList.size)
            for (bean in studentList) {
                bean.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static CREATOR field to unparcel this type. Naming the companion object
     * CREATOR makes Kotlin expose it as that static field.
     */
    companion object CREATOR : Parcelable.Creator<WorkDetailBean> {
        override fun createFromParcel(parcel: Parcel): WorkDetailBean {
            return WorkDetailBean(parcel)
        }

        /**
         * Builds the typed array that Parcel needs when it reads arrays of this type; every slot
         * starts as null.
         */
        override fun newArray(size: Int): Array<WorkDetailBean?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Media container with three string lists and a list of title/url pairs. The string lists need
     * no manual flag because writeStringList writes a marker for null and createStringArrayList
     * returns null when it reads that marker.
     */
    data class MediaBean(
            var image: MutableList<String>?=null,
            var audio : MutableList<String>?=null,
            var video :MutableList<String>?=null,
            var url : MutableList<UrlBean>?=null) : Parcelable {
        /**
         * Reads the three string lists in the order image, audio, video, then the url block as
         * flag, size, items, matching the write order below.
         */
        constructor(parcel: Parcel) : this(
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                if (parcel.readInt() != 0) MutableList(parcel.readInt()) { UrlBean.CREATOR.createFromParcel(parcel) } else null) {
        }

        /**
         * Writes the same order that the Parcel constructor reads. The url list is last, so its
         * flag and size sit directly after the video list.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(image)
            parcel.writeStringList(audio)
            parcel.writeStringList(video)
            // A local copy of the var property is needed for the smart cast, in the same way as in
            // the root writeToParcel.
            val url = this.url
            if (url != null) {
                parcel.writeInt(1)
                parcel.writeInt(url.size)
                for (bean in url) {
                    bean.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MediaBean> {
            override fun createFromParcel(parcel: Parcel): MediaBean {
                return MediaBean(parcel)
            }

            override fun newArray(size: Int): Array<MediaBean?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * A pair of two strings, reused by both MediaBean and MyWorkDataBean.MediaBeanX. Changing
         * its layout therefore affects how both containers unparcel.
         */
        data class UrlBean(var title: String = "",
                           var url : String = "")
            :Parcelable{
            /**
             * Reads title and then url. Both must have been written as non-null strings or !!
             * throws.
             */
            constructor(parcel: Parcel) : this(
                    parcel.readString()!!,
                    parcel.readString()!!) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                parcel.writeString(url)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<UrlBean> {
                override fun createFromParcel(parcel: Parcel): UrlBean {
                    return UrlBean(parcel)
                }

                override fun newArray(size: Int): Array<UrlBean?> {
                    return arrayOfNulls(size)
                }
            }

        }

    }


    /**
     * Nested submission record. Its layout is status, six strings, a media block with a 1/0 flag,
     * three more strings, then the audio and workLog string lists. The class-level writeToParcel
     * further down must keep that same order.
     */
    data class MyWorkDataBean(var status :Int = 0,
                              var avatar: String = "",
                              var teacherName : String = "",
                              var teacherAvatar : String = "",
                              var submitTime : String = "",
                              var name : String = "",
                              var content: String = "",
                              var media :MediaBeanX?=null,
                              var comment : String = "",
                              var scoringType : String = "",
                              var scoringName: String = "",
                              var audio : MutableList<String>?=null,
                              var workLog : MutableList<String>?=null): Parcelable {
        /**
         * Kotlin evaluates these arguments left to right, so each read consumes the next value
         * from the parcel. The media flag is read, and MediaBeanX is built only when that flag is
         * non-zero, before comment is read.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) MediaBeanX.CREATOR.createFromParcel(parcel) else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.createStringArrayList()) {
        }

        /**
         * Has the same parcel layout as MediaBean: three string lists and then a flag-size-items
         * block of MediaBean.UrlBean. It is a separate type, so a change to one layout does not
         * update the other.
         */
        data class MediaBeanX(var image :MutableList<String>?=null,
                              var audio : MutableList<String>?=null,
                              var video :MutableList<String>?=null,
                              var url :MutableList<MediaBean.UrlBean>?=null) : Parcelable {
            /**
             * Reads the url block through MediaBean.UrlBean.CREATOR because that is the element
             * type of url.
             */
            constructor(parcel: Parcel) : this(
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    if (parcel.readInt() != 0) MutableList(parcel.readInt()) { MediaBean.UrlBean.CREATOR.createFromParcel(parcel) } else null) {
            }

            /**
             * Must stay identical in order to the MediaBeanX Parcel constructor above; url is
             * written last.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeStringList(image)
                parcel.writeStringList(audio)
                parcel.writeStringList(video)
                val url = this.url
                if (url != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(url.size)
                    for (bean in url) {
                        bean.writeToParcel(parcel, 0)
                    }
                } else {
                    parcel.writeInt(0)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<MediaBeanX> {
                override fun createFromParcel(parcel: Parcel): MediaBeanX {
                    return MediaBeanX(parcel)
                }

                override fun newArray(size: Int): Array<MediaBeanX?> {
                    return arrayOfNulls(size)
                }
            }

        }

        /**
         * Mirrors the MyWorkDataBean Parcel constructor. The media flag and block sit between
         * content and comment, and the two string lists close the record.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(status)
            parcel.writeString(avatar)
            parcel.writeString(teacherName)
            parcel.writeString(teacherAvatar)
            parcel.writeString(submitTime)
            parcel.writeString(name)
            parcel.writeString(content)
            // Local copy for the smart cast. Writing MediaBeanX inline after flag 1 matches the
            // reader's conditional createFromParcel call.
            val media = this.media
            if (media != null) {
                parcel.writeInt(1)
                media.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(comment)
            parcel.writeString(scoringType)
            parcel.writeString(scoringName)
            parcel.writeStringList(audio)
            parcel.writeStringList(workLog)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MyWorkDataBean> {
            override fun createFromParcel(parcel: Parcel): MyWorkDataBean {
                return MyWorkDataBean(parcel)
            }

            override fun newArray(size: Int): Array<MyWorkDataBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds four nullable lists that are parcelled in the fixed order submit, noSubmit, check,
     * noCheck. The first two hold NoSubmitBean and the last two hold CheckBean, so swapping two
     * lists of different element types breaks decoding.
     */
    data class StatusObjBean(var submit: MutableList<NoSubmitBean>?=null,
                             var noSubmit: MutableList<NoSubmitBean>?=null,
                             var check: MutableList<CheckBean>?=null,
                             var noCheck: MutableList<CheckBean>?=null) : Parcelable {
        /**
         * Each argument reads a presence flag first. Only when that flag is non-zero does it read
         * a size and build that many items, so a null list uses one int and an empty list uses
         * two.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() != 0) MutableList(parcel.readInt()) { NoSubmitBean.CREATOR.createFromParcel(parcel) } else null,
                if (parcel.readInt() != 0) MutableList(parcel.readInt()) { NoSubmitBean.CREATOR.createFromParcel(parcel) } else null,
                if (parcel.readInt() != 0) MutableList(parcel.readInt()) { CheckBean.CREATOR.createFromParcel(parcel) } else null,
                if (parcel.readInt() != 0) MutableList(parcel.readInt()) { CheckBean.CREATOR.createFromParcel(parcel) } else null) {
        }

        /**
         * Per-person entry used by both submit and noSubmit. It carries two string lists at the
         * end, which the other entry types lack.
         */
        data class  NoSubmitBean(var id :Int = 0,
                                 var scoringType : Int = 0,
                                 var scoringName :String = "",
                                 var uid :Int = 0,
                                 var status :Int = 0,
                                 var isIsView :Boolean = false,
                                 var avatar : String = "",
                                 var name : String = "",
                                 var statusName :String = "",
                                 var viewName : String = "",
                                 var voiceList: MutableList<String>?=null,
                                 var historylist :MutableList<String>?=null): Parcelable {
            /**
             * The read order is id, scoringType, scoringName, uid, status, the isIsView flag, four
             * strings, then voiceList and historylist. Note that scoringType is an int here but a
             * String in MyWorkDataBean.
             */
            constructor(parcel: Parcel) : this(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList()) {
            }

            /**
             * Writes the fields in exactly the sequence the NoSubmitBean Parcel constructor reads
             * them; isIsView becomes 1 or 0.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeInt(scoringType)
                parcel.writeString(scoringName)
                parcel.writeInt(uid)
                parcel.writeInt(status)
                parcel.writeInt(if (isIsView) 1 else 0)
                parcel.writeString(avatar)
                parcel.writeString(name)
                parcel.writeString(statusName)
                parcel.writeString(viewName)
                parcel.writeStringList(voiceList)
                parcel.writeStringList(historylist)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<NoSubmitBean> {
                override fun createFromParcel(parcel: Parcel): NoSubmitBean {
                    return NoSubmitBean(parcel)
                }

                override fun newArray(size: Int): Array<NoSubmitBean?> {
                    return arrayOfNulls(size)
                }
            }

        }



        /**
         * Writes the four lists in the constructor's order. Each list becomes a single 0 when
         * null, or 1, its size and then each item written inline.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            val submit = this.submit
            if (submit != null) {
                parcel.writeInt(1)
                parcel.writeInt(submit.size)
                for (bean in submit) {
                    bean.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
            val noSubmit = this.noSubmit
            if (noSubmit != null) {
                parcel.writeInt(1)
                parcel.writeInt(noSubmit.size)
                for (bean in noSubmit) {
                    bean.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
            val check = this.check
            if (check != null) {
                parcel.writeInt(1)
                parcel.writeInt(check.size)
                for (bean in check) {
                    bean.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
            val noCheck = this.noCheck
            if (noCheck != null) {
                parcel.writeInt(1)
                parcel.writeInt(noCheck.size)
                for (bean in noCheck) {
                    bean.writeToParcel(parcel, 0)
                }
            } else {
                parcel.writeInt(0)
            }
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<StatusObjBean> {
            override fun createFromParcel(parcel: Parcel): StatusObjBean {
                return StatusObjBean(parcel)
            }

            override fun newArray(size: Int): Array<StatusObjBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Student entry carried in the root studentList. It has no id field, and its scoringType int
     * is the last value in its layout.
     */
    data class StudentListBean(
            var uid: Int = 0,
            var status: Int = 0,
            var isIsView: Boolean = false,
            var avatar: String = "",
            var name: String = "",
            var statusName: String = "",
            var viewName: String = "",
            var scoringName: String = "",
            var scoringType: Int = 0) : Parcelable {
        /**
         * Reads uid, status, the isIsView flag, five strings ending with scoringName, and then
         * scoringType, matching the write order below.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()) {
        }

        /**
         * Writes the same order as the StudentListBean Parcel constructor. Only isIsView needs a
         * conversion, to 1 or 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(uid)
            parcel.writeInt(status)
            parcel.writeInt(if (isIsView) 1 else 0)
            parcel.writeString(avatar)
            parcel.writeString(name)
            parcel.writeString(statusName)
            parcel.writeString(viewName)
            parcel.writeString(scoringName)
            parcel.writeInt(scoringType)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<StudentListBean> {
            override fun createFromParcel(parcel: Parcel): StudentListBean {
                return StudentListBean(parcel)
            }

            override fun newArray(size: Int): Array<StudentListBean?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Entry type used by check and noCheck. In its layout scoringName comes before name, which
     * differs from NoSubmitBean and StudentListBean, so code copied from those classes must keep
     * this order.
     */
    data class CheckBean(var id :Int = 0,
                         var uid :Int = 0,
                         var status :Int = 0,
                         var isView :Boolean = false,
                         var avatar :String = "",
                         var scoringName : String = "",
                         var name :String = "",
                         var statusName :String = "",
                         var viewName :String = "",
                         var scoringType :Int = 0) : Parcelable {
        /**
         * Reads id, uid, status, the isView flag, avatar, scoringName, name, statusName, viewName,
         * and then scoringType, in that order.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()) {
        }

        /**
         * Mirrors the CheckBean Parcel constructor value for value. isView is stored as 1 or 0,
         * and scoringType is the final int.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeInt(uid)
            parcel.writeInt(status)
            parcel.writeInt(if (isView) 1 else 0)
            parcel.writeString(avatar)
            parcel.writeString(scoringName)
            parcel.writeString(name)
            parcel.writeString(statusName)
            parcel.writeString(viewName)
            parcel.writeInt(scoringType)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Companion named CREATOR, exposed as the static field that StatusObjBean uses to rebuild
         * each check and noCheck item.
         */
        companion object CREATOR : Parcelable.Creator<CheckBean> {
            override fun createFromParcel(parcel: Parcel): CheckBean {
                return CheckBean(parcel)
            }

            override fun newArray(size: Int): Array<CheckBean?> {
                return arrayOfNulls(size)
            }
        }

    }

}
