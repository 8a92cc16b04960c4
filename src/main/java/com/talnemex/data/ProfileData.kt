package com.talnemex.data

import com.google.gson.annotations.SerializedName

/**
 * A profile of the account. birthdate is a day ("2026-12-17"); allowedContent is the age
 * restriction code; isAccountCreator marks the account's first profile, which can't be deleted.
 * user and avatar are filled when the request expands them.
 */
data class ProfileData(
        val id: String,
        val name: String?,
        val gender: String?,
        val birthdate: String?,
        @SerializedName("allowed_content")
        val allowedContent: String?,
        val kids: Boolean,
        @SerializedName("account_creator")
        val isAccountCreator: Boolean,
        val metadata: Metadata?,
        val avatar: AvatarData?,
        val user: User?
) {
    data class Metadata(
            @SerializedName("profile_switch_code")
            val profileSwitchCode: String?
    )

    /**
     * username is the account's phone number, digits only.
     */
    data class User(
            val id: String,
            val username: String?
    )
}
