package com.talnemex.data.meta

import com.google.gson.annotations.SerializedName
import com.talnemex.api.util.ApiUtils
import com.talnemex.tools.preferences.StringPreference

/**
 * A signed-in user's tokens; expiresIn is the lifetime in seconds the server gave with them.
 */
data class AccessToken(
        @SerializedName("access_token")
        val accessToken: String,
        @SerializedName("refresh_token")
        val refreshToken: String,
        @SerializedName("expires_in")
        val expiresIn: Long
) {
    companion object {
        private val preference = StringPreference("access_token")

        /**
         * The token kept by the last save, or null when signed out.
         */
        @JvmStatic
        fun readFromSharedPreferences(): AccessToken? =
                preference.value?.let { ApiUtils.GSON.fromJson(it, AccessToken::class.java) }

        @JvmStatic
        fun saveToSharedPreferences(token: AccessToken?) {
            if (token == null) preference.resetDefault() else preference.value = ApiUtils.GSON.toJson(token)
        }
    }
}
