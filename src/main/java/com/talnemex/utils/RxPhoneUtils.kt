package com.talnemex.utils

import android.content.Context
import android.support.v7.app.AlertDialog
import com.talnemex.lib.R
import rx.Observable
import rx.Single
import rx.subscriptions.Subscriptions

object RxPhoneUtils {
    /**
     * Asks a yes/no question; emits the answer (false when dismissed) and completes. Without a
     * context nothing is asked and nothing emitted. Unsubscribing closes the dialog.
     */
    @JvmStatic
    @JvmOverloads
    fun isAllowedDialog(context: Context?, title: String? = null, message: String): Observable<Boolean> {
        context ?: return Observable.empty()
        return Observable.create { subscriber ->
            var answered = false
            val answer = { allowed: Boolean ->
                if (!answered && !subscriber.isUnsubscribed) {
                    answered = true
                    subscriber.onNext(allowed)
                    subscriber.onCompleted()
                }
            }
            val dialog = AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes) { _, _ -> answer(true) }
                    .setNegativeButton(R.string.no) { _, _ -> answer(false) }
                    .setOnDismissListener { answer(false) }
                    .show()
            subscriber.add(Subscriptions.create { if (dialog.isShowing) dialog.dismiss() })
        }
    }

    /**
     * Shows a dialog with the two given buttons; succeeds with true for the positive one and false
     * for the negative one or a dismissal. Unsubscribing closes the dialog.
     */
    @JvmStatic
    fun showAlertDialog(context: Context, title: String?, message: String, positive: String, negative: String): Single<Boolean> =
            Single.create { subscriber ->
                var answered = false
                val answer = { accepted: Boolean ->
                    if (!answered && !subscriber.isUnsubscribed) {
                        answered = true
                        subscriber.onSuccess(accepted)
                    }
                }
                val dialog = AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positive) { _, _ -> answer(true) }
                        .setNegativeButton(negative) { _, _ -> answer(false) }
                        .setOnDismissListener { answer(false) }
                        .show()
                subscriber.add(Subscriptions.create { if (dialog.isShowing) dialog.dismiss() })
            }
}
