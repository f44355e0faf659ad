package com.telvono.jy.ui.teacher.homework

import android.content.Context

/** Placeholder (src/build/pending/README.md): assigning homework is not in the build yet. */
class HomeworkAssignmentActivity {
    companion object {
        @JvmStatic
        fun start(context: Context, id: String) {
        }
    }
}
