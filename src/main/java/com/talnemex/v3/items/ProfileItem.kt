/*
 * Maps an account profile from stored profile data and derives display values from it. The birth
 * year comes from the birth date, and the phone number is formatted with a leading plus. Birth
 * dates arrive as year-month-day text and are parsed in a US locale. dateByYear turns a picked
 * year back into a date.
 */
package com.talnemex.v3.items

import com.talnemex.data.ProfileData
import com.talnemex.phoneformat.PhoneFormatHelper
import com.talnemex.mvp.AppInstance
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A profile of the account. isNew marks one not yet saved on the server (id is empty then).
 */
data class ProfileItem(
        val id: String,
        val name: String,
        val gender: Gender? = null,
        val birthDate: Date? = null,
        val ageRestriction: ContentAgeRestriction? = null,
        val isKid: Boolean = false,
        val isAccountCreator: Boolean = false,
        val isNew: Boolean = false,
        val isCurrent: Boolean = false,
        val avatar: AvatarItem? = null,
        val switchCode: String? = null,
        val phone: String? = null,
        val trackingId: String = ""
) : Serializable {

    /**
     * Read with the default calendar and time zone. Null when no birth date is set.
     */
    val birthYear: Int?
        get() = birthDate?.let { Calendar.getInstance().apply { time = it }[Calendar.YEAR] }

    /**
     * The account's phone number as shown to the user; empty when unknown.
     */
    val phoneFormatted: String
        get() = phone?.takeIf { it.isNotEmpty() }
                ?.let { PhoneFormatHelper(AppInstance.get()).format(if (it.startsWith("+")) it else "+$it") }
                ?: ""

    fun withSwitchCode(code: String?) = copy(switchCode = code)

    companion object {
        private const val DATE_FORMAT = "yyyy-MM-dd"

        // A blank, unsaved profile with an empty id and name and isNew set.
        @JvmStatic
        fun empty() = ProfileItem(id = "", name = "", isNew = true)

        // A missing name becomes empty. The switch code comes from the data's metadata and the
        // phone from the user's username.
        @JvmStatic
        fun fromData(data: ProfileData) = ProfileItem(
                id = data.id,
                name = data.name ?: "",
                gender = Gender.parse(data.gender),
                birthDate = parseDate(data.birthdate),
                ageRestriction = ContentAgeRestriction.parse(data.allowedContent),
                isKid = data.kids,
                isAccountCreator = data.isAccountCreator,
                avatar = data.avatar?.let { AvatarItem.fromData(it) },
                switchCode = data.metadata?.profileSwitchCode,
                phone = data.user?.username
        )

        /**
         * The first of January of [year], or null for no year.
         */
        @JvmStatic
        fun dateByYear(year: Int?): Date? = year?.let {
            Calendar.getInstance().apply {
                // clear() resets every calendar field first, so 1990 gives 1990-01-01 00:00:00.000
                // local time instead of keeping the current time of day.
                clear()
                set(it, Calendar.JANUARY, 1)
            }.time
        }

        private fun parseDate(text: String?): Date? = text?.let {
            try {
                // Text that cannot be parsed as yyyy-MM-dd gives null instead of throwing; for
                // example, "1990-05-17" gives local midnight of that day.
                SimpleDateFormat(DATE_FORMAT, Locale.US).parse(it)
            } catch (e: ParseException) {
                null
            }
        }
    }
}
