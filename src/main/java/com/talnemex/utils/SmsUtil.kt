package com.talnemex.utils

import android.os.Build
import android.telephony.SmsMessage

object SmsUtil {
    private val CODE = Regex("\\d{4,}")

    @JvmStatic
    @Suppress("DEPRECATION")
    fun createMessageFromPdu(pdu: ByteArray, format: String?): SmsMessage =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && format != null) SmsMessage.createFromPdu(pdu, format)
            else SmsMessage.createFromPdu(pdu)

    /**
     * The first group of at least four digits in the message, or an empty string.
     */
    @JvmStatic
    fun findCode(body: String): String = CODE.find(body)?.value ?: ""
}
