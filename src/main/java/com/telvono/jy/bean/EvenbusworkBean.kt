/*
 * Immutable data class that wraps exactly one WorkDetailBean.
 */
package com.telvono.jy.bean

data class EvenbusworkBean(
    val work: WorkDetailBean
)
