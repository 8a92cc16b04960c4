/*
 * Picks the sign-in route as soon as the activity is created. If the remote config lists VK among
 * its OAuth providers, it shows a choice screen with a VK button and a phone button. Otherwise it
 * goes straight to phone sign-in without showing any layout. Both routes open their page through
 * PageManager and then finish this activity, so it never stays on the back stack.
 */
package com.talnemex.activity

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout

import com.talnemex.app.Page
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.items.SocialType

class SignInMethodChoiceActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val config = ConfigManager.getInstance()
        if (config.config.oauthProviders.contains(SocialType.VK)) {
            setContentView(R.layout.activity_sign_in_choice)
            setTitle(R.string.sign_in)

            findViewById<FrameLayout>(R.id.vk).setOnClickListener { signInVK() }
            findViewById<Button>(R.id.phone).setOnClickListener { signInPhone() }
        } else {
            signInPhone()
        }
    }

    private fun signInVK() {
        PageManager.getInstance().showPage(Page.SOCIAL_SIGN_IN, bundleOf("type" to SocialType.VK))
        finish()
    }


    private fun signInPhone() {
        // The activity's own intent extras are handed on unchanged to the phone sign-in page.
        PageManager.getInstance().showPage(Page.PHONE_SIGN_IN, intent.extras)
        finish()
    }
}
