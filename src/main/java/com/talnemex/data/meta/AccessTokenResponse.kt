package com.talnemex.data.meta

import com.google.gson.annotations.SerializedName

/**
 * The body of /oauth/token: the OAuth 2 token response, flat. accessToken (getAccessToken() in
 * Java) gathers its tokens into an AccessToken.
 */
data class AccessTokenResponse(
        @SerializedName("access_token")
        private val token: String,
        @SerializedName("refresh_token")
        private val refreshToken: String,
        @SerializedName("expires_in")
        private val expiresIn: Long,
        @SerializedName("token_type")
        val tokenType: String?
) {
    val accessToken: AccessToken
        get() = AccessToken(token, refreshToken, expiresIn)
}
