/*
 * Maps gender codes to enum values and to localized display labels.
 */
package com.talnemex.v3.items

import android.content.Context

import com.talnemex.lib.R

enum class Gender(val code: String) {
    FEMALE("female"),
    MALE("male");

    /**
     * Yields null when context is null.
     */
    fun getDisplayString(context: Context?) = context?.run {
        when (this@Gender) {
            FEMALE -> getString(R.string.female)
            MALE -> getString(R.string.male)
        }
    }

    companion object {
        /**
         * Matching is exact and case-sensitive; null or unknown text returns null.
         */
        fun parse(text: String?) = text?.let { t -> values().firstOrNull { it.code == t } }
    }
}
