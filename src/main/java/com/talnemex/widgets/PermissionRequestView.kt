/*
 * Returns a Single that ends with the permission result. It answers at once when the activity is
 * missing, is not a FragmentActivity, or already holds the permission. Otherwise it may show a
 * rationale dialog, then asks through a fragment without a view, found or added by tag. The
 * fragment turns the system's result callback into values on a subject that each request filters
 * by permission name.
 */
package com.talnemex.widgets

import android.app.Activity
import android.content.pm.PackageManager
import android.support.annotation.BoolRes
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import com.talnemex.utils.PermissionUtil
import rx.Single
import rx.subjects.PublishSubject

/**
 * Asks for a runtime permission, first explaining why with [rationaleMessage] when the
 * [rationaleEnabled] flag is set and the system says an explanation is due. Emits whether the
 * permission is granted.
 */
class PermissionRequestView(
        private val permission: String,
        @BoolRes private val rationaleEnabled: Int,
        @StringRes private val rationaleMessage: Int
) {
    fun show(activity: Activity?): Single<Boolean> {
        activity ?: return Single.just(false)
        if (PermissionUtil.hasPermission(activity, permission)) return Single.just(true)
        val fragmentActivity = activity as? FragmentActivity ?: return Single.just(false)
        // Deferred so that the rationale check and the dialog happen on each subscription, not
        // when show is called.
        return Single.defer {
            val explain = activity.resources.getBoolean(rationaleEnabled) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            // Cancelling the rationale ends with false without asking the system.
            if (explain) showRationale(activity).flatMap { if (it) request(fragmentActivity) else Single.just(false) }
            else request(fragmentActivity)
        }
    }

    private fun showRationale(activity: Activity): Single<Boolean> = Single.create { subscriber ->
        var answered = false
        AlertDialog.Builder(activity)
                .setMessage(rationaleMessage)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    answered = true
                    subscriber.onSuccess(true)
                }
                .setOnDismissListener { if (!answered) subscriber.onSuccess(false) }
                .show()
    }

    private fun request(activity: FragmentActivity): Single<Boolean> {
        val manager = activity.supportFragmentManager
        val fragment = manager.findFragmentByTag(TAG) as? RequestFragment ?: RequestFragment().also {
            // Committed at once so the fragment is attached before requestPermissions runs; a
            // fragment already present under the tag is reused.
            manager.beginTransaction().add(it, TAG).commitNowAllowingStateLoss()
        }
        return fragment.request(permission)
    }

    /**
     * A fragment without a view that receives the permission result.
     */
    class RequestFragment : Fragment() {
        private val results = PublishSubject.create<Pair<String, Boolean>>()

        fun request(permission: String): Single<Boolean> = results
                .filter { it.first == permission }
                .map { it.second }
                .first()
                .toSingle()
                .doOnSubscribe { requestPermissions(arrayOf(permission), REQUEST_CODE) }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode == REQUEST_CODE) {
                permissions.forEachIndexed { i, p ->
                    results.onNext(p to (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED))
                }
            }
        }
    }

    companion object {
        private const val TAG = "permission_request"
        private const val REQUEST_CODE = 4711
    }
}
