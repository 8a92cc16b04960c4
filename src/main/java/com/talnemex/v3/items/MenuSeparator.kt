package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * The line between the main menu's groups.
 */
class MenuSeparator : WithId {
    override val id: String get() = "MenuSeparator"
}
