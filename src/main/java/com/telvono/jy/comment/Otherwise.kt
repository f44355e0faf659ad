/*
 * Single shared marker that yes returns when the Boolean is false.
 */
package com.telvono.jy.comment

object Otherwise : BooleanExt<Nothing>()
