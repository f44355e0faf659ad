package com.telvono.jy.ui.teacher.teacherChat

import androidx.fragment.app.Fragment

/** Placeholder (src/build/pending/README.md): the homework tab is not in the build yet. */
class TeacherTaskFragment : Fragment() {
    companion object {
        fun newInstance(classId: String, teacher: Int): TeacherTaskFragment = TeacherTaskFragment()
    }
}
