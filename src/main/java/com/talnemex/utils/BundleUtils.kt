package com.talnemex.utils

import android.os.Bundle
import java.util.Arrays

object BundleUtils {
    /**
     * Whether the bundles hold the same keys with equal values (bundles inside compared the same
     * way, arrays by their elements). A null bundle equals an empty one.
     */
    @JvmStatic
    fun equals(first: Bundle?, second: Bundle?): Boolean {
        val a = first ?: Bundle.EMPTY
        val b = second ?: Bundle.EMPTY
        if (a.size() != b.size() || a.keySet() != b.keySet()) return false
        return a.keySet().all { key -> valuesEqual(a.get(key), b.get(key)) }
    }

    private fun valuesEqual(a: Any?, b: Any?): Boolean = when {
        a is Bundle || b is Bundle -> a is Bundle && b is Bundle && equals(a, b)
        a is Array<*> && b is Array<*> -> Arrays.deepEquals(a, b)
        a is IntArray && b is IntArray -> a.contentEquals(b)
        a is LongArray && b is LongArray -> a.contentEquals(b)
        a is BooleanArray && b is BooleanArray -> a.contentEquals(b)
        a is FloatArray && b is FloatArray -> a.contentEquals(b)
        a is DoubleArray && b is DoubleArray -> a.contentEquals(b)
        a is ByteArray && b is ByteArray -> a.contentEquals(b)
        a is CharArray && b is CharArray -> a.contentEquals(b)
        a is ShortArray && b is ShortArray -> a.contentEquals(b)
        else -> a == b
    }
}
