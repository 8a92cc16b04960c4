/*
 * A match's description text as a list row keyed by id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

data class MatchDescriptionItem(override val id: String, val text: String) : WithId
