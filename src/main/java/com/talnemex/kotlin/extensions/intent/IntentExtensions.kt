package com.talnemex.kotlin.extensions.intent

import android.content.Intent

/**
 * The serializable extra under [key] when it is a [T]; null when it is missing or of another type.
 */
inline fun <reified T> Intent.getSerializable(key: String): T? = getSerializableExtra(key) as? T
