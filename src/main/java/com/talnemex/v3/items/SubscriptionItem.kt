/*
 * Builds a display model of a subscription from a SubscriptionDto and turns its phase, dates and
 * flags into localized UI strings. fromDto flattens the DTO into status flags, parsed renewal and
 * expiry dates, the phase and the product. The label methods read only those fields, plus app
 * resources and the config singleton, so their output depends entirely on what fromDto set.
 * Instances are Serializable and expose id for WithId.
 */
package com.talnemex.v3.items

import com.talnemex.app.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.lib.R
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.DateFormatHelper
import com.talnemex.v3.dto.subscriptions.SubscriptionDto

import java.io.Serializable
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

data class SubscriptionItem(
    override val id: String,
    val product: NamedItem,
    val phase: PhaseItem?,
    val expiresAt: Date?,
    val autoRenewable: Boolean,
    val renewAt: Date?,
    val cancelable: Boolean,
    // true when the subscription status is active or access is still granted
    val isActiveOrAccessible: Boolean,
    val isActive: Boolean,
    val isAccessGranted: Boolean,
    val isUnsubscribing: Boolean = false
) : WithId, Serializable {

    companion object {
        /**
         * isActiveOrAccessible and isActive both compare status with the literal "active". A
         * missing autorenew block gives autoRenewable false and renewAt null, and an absent date
         * string leaves the date null.
         */
        fun fromDto(data: SubscriptionDto) =
            SubscriptionItem(
                id = data.id,
                phase = data.phase?.let { PhaseItem.fromDto(it) },
                autoRenewable = data.autorenew?.autorenewable == true,
                renewAt = data.autorenew?.nextRenewDate?.let { DateFormatHelper.parseDateString(it, null) },
                expiresAt = data.expiresAt?.let { DateFormatHelper.parseDateString(it, null) },
                cancelable = data.cancellable,
                product = NamedItem.fromDto(data.plan.product),
                isActiveOrAccessible = data.status == "active" || data.accessGranted,
                isActive = data.status == "active",
                isAccessGranted = data.accessGranted
            )
    }

    fun createStatusMessage(): String? {
        // A subscription that is neither active nor access-granted gets no status text at all.
        if (!isActiveOrAccessible) return null
        val context = TvApplication.getInstance()

        val period = phase?.period
        // One-day phases return the plain subscribed text before any date is considered.
        if (phase != null && period != null && period.isOneDay) {
            return context.getString(R.string.subscribed)
        }
        // The renewal date is used only while auto-renew is on. For example, renewAt set with
        // autoRenewable false falls through to the expiresAt branch, and with no dates at all the
        // result is plain subscribed text.
        return if (renewAt != null && autoRenewable) {
            val dateFormatter = android.text.format.DateFormat.getDateFormat(context)
            context
                .getString(R.string.renew_in, dateFormatter.format(renewAt))
        } else if (expiresAt != null) {
            val dateFormatter = android.text.format.DateFormat.getDateFormat(context)
            context.getString(R.string.expires_in, dateFormatter.format(expiresAt))
        } else {
            context
                .getString(R.string.subscribed)
        }
    }

    fun getTrialExpirationLabel(): String? {
        // Only trial phases get a label. It reuses getExpirationLabel, which counts trials down to
        // renewAt rather than expiresAt.
        return if (phase?.isTrial == true)
            getExpirationLabel()
        else
            null
    }

    fun getCurrentPriceLabel(): String? {
        // A price shows only for a known phase that is neither trial nor promo, and only when the
        // config does not hide all prices. Otherwise the result is null.
        return if (phase != null &&
            phase?.isTrial != true &&
            phase?.isPromo != true &&
            !ConfigManager.getInstance().config.needHideAllPrices
        )
            phase.getFormattedPriceByMethod(null)
        else
            null
    }

    fun getExpirationLabel(): String? =
        if (TvApplication.getInstance().resources.getBoolean(R.bool.hide_subscription_expire_text))
            null
        else if (phase?.type == PhaseType.TRIAL && phase.period.isOneDay)
            null
        else if (phase?.type == PhaseType.EVERGREEN && phase.period.unit == PeriodUnit.UNLIMITED)
            null
        else {
            // Trials count down to renewAt and other phases to expiresAt. If the chosen date is
            // null, the whole label is null.
            val (dateToParse, resourceToUse) =
                if (phase?.type == PhaseType.TRIAL) {
                    renewAt to R.string.trial_version_expires
                } else {
                    expiresAt to R.string.subscription_expires
                }
            dateToParse?.let { date ->
                val daysLeft = TimeUnit.MILLISECONDS.toDays(date.time - System.currentTimeMillis()).toInt()
                // The result is negative only once the date is a full day or more in the past.
                if (daysLeft < 0)
                    null
                else {
                    val resources = TvApplication.getInstance().resources
                    val string = StringBuilder()
                    string.append(resources.getString(resourceToUse))
                    if (daysLeft == 0) {
                        val today =
                            " ${resources.getString(R.string.today).lowercase(Locale.getDefault())}"
                        string.append(today)
                    } else {
                        val interjection = resources.getString(R.string.`in`)
                        // daysLeft picks the plural form, so 3 days yields the prefix, the "in"
                        // word, 3, and the plural "days" text.
                        val days = resources.getQuantityString(R.plurals.days, daysLeft)
                        string.append(" $interjection $daysLeft $days")
                    }
                    string.toString()
                }
            }
        }
}
