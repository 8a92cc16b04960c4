package com.talnemex.utils

/**
 * The same time span the TV guide uses; blackouts and the guide share one class.
 */
typealias Interval = com.talnemex.tv.guide.core.data.Interval
