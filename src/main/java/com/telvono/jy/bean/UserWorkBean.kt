/*
 * Describes one work item: its status, scoring, teacher feedback and text, plus media grouped by
 * kind. Audio lists appear both at top level and inside media, and every field is nullable or
 * defaulted.
 */
package com.telvono.jy.bean

class UserWorkBean {
    var status = 0
    var statusName: String? = null
    var isPerfect = false
    var isIsCheck = false
    var scoringType = 0
    var scoringName: String? = null
    var teacherAvatar: String? = null
    var teacherName: String? = null
    var comment: String? = null
    var content: String? = null
    var media: MediaBean? = null
    var audio: List<String?>? = null
    var workLog: List<String?>? = null

    class MediaBean {
        var audio: List<String?>? = null
        var image: List<String?>? = null
        var video: List<String?>? = null
        var url: List<UrlBean?>? = null

        /**
         * Pairs a link's title with its address; either may be null.
         */
        class UrlBean {
            var title: String? = null
            var url: String? = null
        }
    }
}
