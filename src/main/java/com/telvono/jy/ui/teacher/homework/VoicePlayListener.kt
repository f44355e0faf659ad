package com.telvono.jy.ui.teacher.homework

/** VoiceAdapter's name for the play button's listener. */
typealias VoicePlayListener = StudentVoicePlayListener
