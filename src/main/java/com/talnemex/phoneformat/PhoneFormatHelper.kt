/*
 * Parses, validates and formats phone numbers with libphonenumber, resolving numbers that lack an
 * international prefix against one default region. Every public check and formatter starts from
 * parse. When the library rejects the text, parse falls back to a default number or to a number
 * built from filtered raw input. format then passes the result through phoneConstraints, which
 * swaps in the default number for empty input and shortens over-long numbers. It finally produces
 * the international form, with hyphens turned into spaces.
 */
package com.talnemex.phoneformat

import android.content.Context
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.talnemex.utils.LogTv
import java.util.Locale

class PhoneFormatHelper(private val defaultCountryCode: String) {

    /**
     * An empty region resource falls back to the device locale's country.
     */
    constructor(context: Context) : this(
            context.getString(R.string.phone_country_code).takeUnless { it.isNullOrEmpty() }
                    ?: Locale.getDefault().country
    )

    /**
     * Lazy because property initializers run in declaration order, and defaultNumber, declared
     * below, would not yet be set here; the value is the default country code formatted with no
     * national digits.
     */
    val emptyTemplate by lazy { format(defaultNumber) }
    val defaultCountryCodeInt by lazy {
        PhoneNumberUtil.getInstance()
                .getCountryCodeForRegion(defaultCountryCode)
    }
    private val defaultNumber: PhoneNumber by lazy {
        PhoneNumber().apply {
            setCountryCode(defaultCountryCodeInt)
            setRawInput("+$defaultCountryCodeInt ")
        }
    }

    fun parse(phone: String): PhoneNumber {
        return try {
            PhoneNumberUtil.getInstance().parse(phone, defaultCountryCode)
        } catch (e: NumberParseException) {
            LogTv.e("PhoneFormatHelper", e)
            when {
                e.errorType == NumberParseException.ErrorType.INVALID_COUNTRY_CODE -> defaultNumber
                else -> PhoneNumber().setRawInput(filterRawPhoneInput(phone))
            }
        }
    }

    private fun filterRawPhoneInput(phone: String?): String {
        return phone?.let {
            // Example: "(+1) 55-12+3" is filtered to "+1 5512+3", loses every plus to become "1
            // 55123", then regains one leading plus as "+1 55123".
            it.replace(Regex("[^0-9 +]"), "")
                    .trim { char -> char <= ' ' }
                    .let { trimmed ->
                        trimmed.replace(Regex("[+]"), "")
                                .let { input -> if (trimmed.startsWith("+")) "+$input" else input }
                    }
        } ?: ""
    }

    fun isValidPhone(phone: String) = PhoneNumberUtil.getInstance().isValidNumber(parse(phone))

    fun isPossiblePhone(phone: String) = PhoneNumberUtil.getInstance().isPossibleNumber(parse(phone))

    fun isWrongPhone(phone: String) = !isPossiblePhone(phone)

    /**
     * Joins the parts with no plus; country code 1 and national number 5551234 give "15551234",
     * and any leading zeros of the national number are lost because it is a Long.
     */
    fun cleanPhone(phone: String) = parse(phone).let { it.countryCode.toString() + it.nationalNumber }

    fun format(rawPhone: String) = format(parse(rawPhone))

    private fun format(input: PhoneNumber) = phoneConstraints(input)
            .let { PhoneNumberUtil.getInstance().format(it, PhoneNumberFormat.INTERNATIONAL) }
            .replace("-", " ")

    private fun phoneConstraints(input: PhoneNumber): PhoneNumber {
        val util = PhoneNumberUtil.getInstance()
        var output = input
        var possibleNumberWithReason = util.isPossibleNumberWithReason(output)
        if (output.rawInput.isNullOrEmpty() && output.nationalNumber == 0L) {
            // Input with neither raw text nor national digits is replaced by the default number.
            output = defaultNumber
        } else if (possibleNumberWithReason == PhoneNumberUtil.ValidationResult.INVALID_COUNTRY_CODE) {
            output.setCountryCode(defaultCountryCodeInt)
        }

        // Drop trailing digits until the number is no longer too long
        while (possibleNumberWithReason == PhoneNumberUtil.ValidationResult.TOO_LONG && output.nationalNumber > 0) {
            // Integer division by ten removes the last digit, so 12345678901 becomes 1234567890;
            // the positive check stops the loop once the number reaches zero.
            output.setNationalNumber(output.nationalNumber / 10)
            possibleNumberWithReason = util.isPossibleNumberWithReason(output)
        }

        return output
    }
}
