package com.talnemex.v3.interactors.accessability

import com.talnemex.v3.items.WithTimestamp

/**
 * This value stamped with the time now.
 */
internal fun <T> T.withCurrentTimestamp(): WithTimestamp<T> = WithTimestamp(System.currentTimeMillis(), this)
