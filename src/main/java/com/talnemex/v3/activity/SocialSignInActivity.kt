package com.talnemex.v3.activity

import android.os.Bundle
import android.widget.Toast
import com.talnemex.activity.BaseToolbarActivity
import com.talnemex.api.ApiAuth
import com.talnemex.smartphone.R
import com.talnemex.socialsignin.SocialSignInClient
import com.talnemex.v3.items.SocialType
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Signs in through a social network (extra "type", a SocialType): the network's sign-in gives an
 * authorization code, which the backend exchanges for the account's token. Closes when done.
 */
class SocialSignInActivity : BaseToolbarActivity() {
    private var signIn: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_sign_in)
        setTitle(R.string.sign_in)
        val type = intent.getSerializableExtra(EXTRA_TYPE) as? SocialType ?: SocialType.VK
        signIn = SocialSignInClient.requestAuthorizationCode(this, type.value)
                .flatMap { code -> ApiAuth().authorizeByCode(code, type) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finish() }, {
                    Toast.makeText(this, R.string.social_sign_in_failed, Toast.LENGTH_LONG).show()
                    finish()
                })
    }

    override fun onDestroy() {
        signIn?.unsubscribe()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_TYPE = "type"
    }
}
