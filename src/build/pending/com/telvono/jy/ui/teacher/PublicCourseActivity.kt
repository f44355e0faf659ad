package com.telvono.jy.ui.teacher

import android.content.Context

/** Placeholder (src/build/pending/README.md): the public course page is not in the build yet. */
class PublicCourseActivity {
    companion object {
        @JvmStatic
        fun start(context: Context, classesID: String) {
        }
    }
}
