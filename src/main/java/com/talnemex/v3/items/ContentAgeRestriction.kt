package com.talnemex.v3.items

import android.content.Context
import com.talnemex.lib.R

/**
 * The content a profile may watch, from the most restricted to all of it; code is the server's
 * allowed_content value.
 */
enum class ContentAgeRestriction(val code: String) {
    KIDS("kids"),
    TEENS("teens"),
    ADULT("adult");

    fun getDisplayString(context: Context?) = context?.run {
        when (this@ContentAgeRestriction) {
            KIDS -> getString(R.string.age_restriction_kids)
            TEENS -> getString(R.string.age_restriction_teens)
            ADULT -> getString(R.string.age_restriction_adult)
        }
    }

    companion object {
        fun parse(text: String?) = text?.let { t -> values().firstOrNull { it.code == t } }
    }
}
