/*
 * Shows the developer menu with one switch tied to DevMenuManager's enabled flag. The switch is
 * set from the flag's first emitted value, and each toggle writes the new state back.
 */
package com.talnemex.tools.dev.menu

import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.smartphone.R
import com.talnemex.v3.entities.DevMenuManager

/**
 * The developer menu; its switch hides the menu's entry again.
 */
class DevMenuActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_menu)
        setTitle(R.string.dev_menu_label)
        val enabled = findViewById<SwitchCompat>(R.id.devMenuEnabled)
        // first() takes one value, so later changes to the flag made elsewhere do not move the
        // switch.
        DevMenuManager.observeDevMenuEnabled().first().subscribe { enabled.isChecked = it }
        enabled.setOnCheckedChangeListener { _, isChecked -> DevMenuManager.setDevMenuEnabled(isChecked) }
    }
}
