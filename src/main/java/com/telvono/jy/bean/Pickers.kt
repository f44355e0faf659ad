package com.telvono.jy.bean

/**
 * One row of a PickerScrollView: the text shown and the value it stands for.
 */
data class Pickers(var showConetnt: String, var showId: String)
