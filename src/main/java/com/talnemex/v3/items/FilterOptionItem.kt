/*
 * Pairs a filter option's display name with an id exposed through WithId.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class FilterOptionItem(override val id: String, val name: String) : WithId
