package com.telvono.jy.bean

/**
 * A phone contact: its name, its numbers and its note (null when it has none).
 */
data class ContactBean(val displayName: String, val phones: MutableList<String>, val note: String?)
