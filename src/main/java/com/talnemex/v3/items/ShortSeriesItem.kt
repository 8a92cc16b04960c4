package com.talnemex.v3.items

/**
 * A series in a list, in either of its looks.
 */
interface ShortSeriesItem : ShortVodItem
