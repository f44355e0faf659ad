package com.telvono.jy.bean

/**
 * 新课节的预设 (class/course/createPreview)
 */
data class PreViewBean(var name: String? = null)
