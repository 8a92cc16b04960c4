/*
 * Waits for an incoming SMS and extracts a code from it. The interactor fails early with
 * NoTelephonyException when the device lacks telephony, or with NeedPermissionException when
 * RECEIVE_SMS is not granted. Otherwise it registers an app-level receiver for SMS_RECEIVED and
 * maps the received intent to a code. Only messages whose sender appears in the sms_codes string
 * array are accepted.
 */
package com.talnemex.v3.interactors.profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.text.TextUtils
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.PermissionUtil
import com.talnemex.utils.RxUtils
import com.talnemex.utils.SmsUtil
import com.talnemex.utils.Util
import rx.Single

class SmsCodeReadInteractor : SingleInteractor<String, NoParams> {
    companion object {
        private val ACTION_RECEIVED = "android.provider.Telephony.SMS_RECEIVED"
        private val SMS_READER_PRIORITY = 999
    }

    inner class NoTelephonyException : Exception()
    inner class NeedPermissionException : Exception()

    /**
     * The telephony check runs before the permission check, so a device without telephony always
     * reports NoTelephonyException even when the permission is also missing.
     */
    override fun interact(params: NoParams): Single<String> {
        return if (!applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            Single.error(NoTelephonyException())
        } else if (!PermissionUtil.hasPermission(applicationContext, Manifest.permission.RECEIVE_SMS)) {
            Single.error(NeedPermissionException())
        } else {
            registerSmsReader()
        }
    }

    private fun registerSmsReader(): Single<String> {
        val filter = IntentFilter(ACTION_RECEIVED)
        // Sets the priority on the filter so this receiver is ordered high among receivers of the
        // same broadcast.
        filter.priority = SMS_READER_PRIORITY

        // The map runs on whatever intent the receiver delivers, and a non-matching intent yields
        // an empty string rather than an error.
        return RxUtils.registerAppReciever(filter)
                .map { intent -> handleMessageIntent(intent) }
    }

    private fun handleMessageIntent(intent: Intent?): String {
        if (intent != null && ACTION_RECEIVED == intent.action) {
            // Reads the raw PDUs placed in the broadcast extras; a missing extra leaves pdus null
            // and the loop is skipped.
            val pdus = intent.extras?.get("pdus") as Array<Any>?

            val format = intent.getStringExtra("format")
            val senders = applicationContext.resources.getStringArray(R.array.sms_codes)

            if (pdus != null) {
                for (pdu in pdus) {
                    // Decodes each PDU using the "format" extra, which may be null.
                    val message = SmsUtil.createMessageFromPdu(pdu as ByteArray, format)

                    val sender = message.originatingAddress
                    val body = message.messageBody

                    // Messages with an empty sender or body are skipped instead of being matched.
                    if (!TextUtils.isEmpty(sender) && !TextUtils.isEmpty(body)) {
                        // The first message from a listed sender wins, and its code is returned
                        // without looking at later PDUs.
                        if (Util.findInArray(senders, sender) >= 0) {
                            return SmsUtil.findCode(body)
                        }
                    }
                }
            }
        }
        // An empty string means no matching message was found in this intent.
        return ""
    }

    @Suppress("DEPRECATION")
    val applicationContext: Context
        get() = TvApplication.getInstance().applicationContext
}
