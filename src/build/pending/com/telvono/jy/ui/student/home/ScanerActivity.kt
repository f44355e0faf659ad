package com.telvono.jy.ui.student.home

import android.app.Activity

/** Placeholder (src/build/pending/README.md): the QR scanner is not in the build yet. */
class ScanerActivity : Activity()
