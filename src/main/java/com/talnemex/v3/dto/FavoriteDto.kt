/*
 * Favorite entry whose resource carries only the favorited item's id.
 */
package com.talnemex.v3.dto

data class FavoriteDto(val resource: ItemWithId)
