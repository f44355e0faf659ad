package com.telvono.jy.bean

/**
 * 上传文件的结果
 */
data class FileBean(var url: String = "")
