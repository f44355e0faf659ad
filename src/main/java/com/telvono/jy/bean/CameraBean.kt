package com.telvono.jy.bean

/**
 * 课堂类型 (台上人数) of class/course/cameraList and class/course/info
 */
data class CameraBean(var id: Int = 0, var name: String = "")
