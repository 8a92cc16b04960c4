package com.talnemex.v3.items

/**
 * The text is nullable, so consumers must handle a missing header.
 */
data class HeaderItem(val text: String?)
