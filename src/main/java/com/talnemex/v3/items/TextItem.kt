/*
 * Wraps a single string as its own item type.
 */
package com.talnemex.v3.items

data class TextItem(
    val text: String
)
