package com.talnemex.kotlin.extensions.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * A Bundle of the given keys and values. Values must be of a type a Bundle holds (null, the
 * primitives, String, CharSequence, Bundle, Parcelable or Serializable).
 */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        when (value) {
            null -> putString(key, null)
            is Boolean -> putBoolean(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Short -> putShort(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Double -> putDouble(key, value)
            is String -> putString(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Bundle -> putBundle(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
            else -> throw IllegalArgumentException("Can't put ${value.javaClass.name} into a Bundle (key \"$key\")")
        }
    }
}
