/*
 * A Kotlin property delegate over one preferences file opened from the application instance. Every
 * read and write goes to that file and nothing is cached in the delegate. The stored type is
 * picked from the runtime type of default when reading and of value when writing.
 */
package com.telvono.jy.utils

import android.content.Context
import android.content.SharedPreferences
import com.telvono.jy.MainApp
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored in the app's SharedPreferences under key, read as default until written.
 */
class SPFUtil<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        @JvmStatic
        fun getPrefs(): SharedPreferences =
            MainApp.instance().getSharedPreferences("edu_spf", Context.MODE_PRIVATE)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(getPrefs()) {
        // A null default falls to the else branch and is read as a String, so a String? property
        // may default to null.
        when (default) {
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Float -> getFloat(key, default)
            else -> getString(key, default as String?)
        } as T
    }

    /**
     * A null value also reaches putString, which removes the key, so the next read gives default
     * again. apply() updates memory at once and writes to disk in the background.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        with(getPrefs().edit()) {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value as String?)
            }
        }.apply()
    }
}
