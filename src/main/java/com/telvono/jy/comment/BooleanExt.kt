/*
 * Sealed base for what yes returns: a wrapped value or the Otherwise marker.
 */
package com.telvono.jy.comment

sealed class BooleanExt<out T>
