package com.talnemex.activity

import android.os.Bundle
import com.talnemex.smartphone.R

/**
 * What is new in this version.
 */
class NewFeaturesActivity : BaseToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_features)
        setTitle(R.string.new_features)
    }
}
