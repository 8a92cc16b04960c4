/*
 * Minimal reference to any resource by its string id alone.
 */
package com.talnemex.v3.dto

data class ItemWithId(val id: String)
