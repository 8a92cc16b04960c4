/*
 * Deprecated in favour of PageItem, it carries a key, a title, an optional icon and an optional
 * Bundle.
 */
package com.talnemex.v3.items

import android.graphics.drawable.Drawable
import android.os.Bundle

@Deprecated("Use PageItem instead")
data class SettingsPageItem(
    val key: String,
    override val title: String,
    override val icon: Drawable? = null,
    val args: Bundle? = null
) : SettingsPageItemBase
