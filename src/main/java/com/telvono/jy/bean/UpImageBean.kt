/*
 * Holds the result of one image upload: md5, name, original and thumbnail strings, plus size.
 */
package com.telvono.jy.bean

data class UpImageBean(
    val md5: String,
    val name: String,
    val original: String,
    val size: Int,
    val thumbnail: String
)
