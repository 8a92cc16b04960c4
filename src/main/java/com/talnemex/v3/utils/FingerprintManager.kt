package com.talnemex.v3.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.CancellationSignal
import com.talnemex.mvp.AppInstance
import com.talnemex.v3.interactors.security.PinByFingerprintState
import rx.Completable
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Keeps the PIN so that a fingerprint can stand for it. The PIN is kept in the app's private
 * preferences and handed out only after the platform fingerprint service recognised a finger.
 */
object FingerprintManager {
    private const val PREFERENCES = "fingerprint"
    private const val KEY_PIN = "saved_pin"

    private val context: Context get() = AppInstance.get()
    private val preferences by lazy { context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) }
    private val enabledSubject by lazy { BehaviorSubject.create(savedPin != null) }

    private val savedPin: String? get() = preferences.getString(KEY_PIN, null)

    @Suppress("DEPRECATION")
    private val platformManager: android.hardware.fingerprint.FingerprintManager?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            context.getSystemService(Context.FINGERPRINT_SERVICE) as? android.hardware.fingerprint.FingerprintManager
        else null

    /**
     * A sensor is there and a finger is enrolled.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun isAvailable(): Boolean = try {
        platformManager?.let { it.isHardwareDetected && it.hasEnrolledFingerprints() } ?: false
    } catch (e: SecurityException) {
        false
    }

    fun isEnabled(): Boolean = savedPin != null

    fun observeEnabled(): Observable<Boolean> = enabledSubject.distinctUntilChanged()

    fun savePin(pin: String): Completable = Completable.fromAction {
        preferences.edit().putString(KEY_PIN, pin).apply()
        enabledSubject.onNext(true)
    }

    fun dropSavedPin() {
        preferences.edit().remove(KEY_PIN).apply()
        enabledSubject.onNext(false)
    }

    /**
     * Listens for a finger while subscribed; emits the hints and errors of the sensor, and the
     * saved PIN once a finger is recognised. Emits nothing when fingerprint sign-in is off.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun observePin(): Observable<PinByFingerprintState> {
        val manager = platformManager
        if (manager == null || !isEnabled() || !isAvailable()) return Observable.empty()
        return Observable.create<PinByFingerprintState> { subscriber ->
            val cancellation = CancellationSignal()
            subscriber.add(rx.subscriptions.Subscriptions.create { cancellation.cancel() })
            manager.authenticate(null, cancellation, 0,
                    object : android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                            if (!subscriber.isUnsubscribed) subscriber.onNext(PinByFingerprintState(errorMessage = errString?.toString()))
                        }

                        override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
                            if (!subscriber.isUnsubscribed) subscriber.onNext(PinByFingerprintState(helpMessage = helpString?.toString()))
                        }

                        override fun onAuthenticationSucceeded(result: android.hardware.fingerprint.FingerprintManager.AuthenticationResult?) {
                            if (!subscriber.isUnsubscribed) {
                                subscriber.onNext(PinByFingerprintState(pin = savedPin))
                                subscriber.onCompleted()
                            }
                        }
                    }, null)
        }
    }
}
