/*
 * Link payload parsed from the player page's event JSON, with nullable fields.
 */
package com.talnemex.ad

data class AdUrl(
    val url: String?,
    val useExternalBrowser: Boolean?
)
