package com.telvono.jy.ui.teacher.teacherChat

import android.content.Context
import com.telvono.jy.bean.TeacherChatParams

/** Placeholder (src/build/pending/README.md): the class workspace is not in the build yet. */
class TeacherChatActivity {
    companion object {
        @JvmStatic
        fun start(context: Context, vo: TeacherChatParams) {
        }
    }
}
