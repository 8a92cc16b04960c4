/*
 * Drives the overlay shown over a video player, mapping the current watch availability state to a
 * message, button labels, loading and platform indicators, and a play button with watched
 * progress. Button clicks are routed by that same state to the router or to the callbacks passed
 * in the constructor. Each observable property re-runs a handler when assigned. Assigning
 * availabilityState refreshes the views and, if it is open, the payment-options dialog, which
 * lists the products of a SubscriptionRequired state and closes when none remain.
 */
package com.talnemex.v3.holders

import android.app.Activity
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.inflate
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setTextResOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ProductViewHolder
import com.talnemex.widgets.AppCompatProgressBar
import com.talnemex.widgets.AutoResizeTextView
import com.talnemex.widgets.BaseImageView
import com.talnemex.widgets.DonutProgressNoText
import kotlin.properties.Delegates

class PlayerAccessibilityOverlayHolder(
        playerRoot: View,
        private val router: Router,
        private val onAdultCheckAccepted: () -> Unit,
        private val onAdultCheckDeclined: () -> Unit,
        private val onEulaAccepted: () -> Unit,
        private val play: () -> Unit,
        private val onProductClick: (product: ProductItem) -> Unit,
        private val onProductBuyClick: (product: ProductItem) -> Unit
) {
    /**
     * Every view below is looked up only inside this root, so the layout must hold these ids under
     * accessibilityOverlayRoot.
     */
    private val accessibilityRoot: ConstraintLayout = playerRoot.findViewById(R.id.accessibilityOverlayRoot)
    private val message: AutoResizeTextView = accessibilityRoot.findViewById(R.id.message)
    private val positiveButton: AppCompatButton = accessibilityRoot.findViewById(R.id.positiveButton)
    private val negativeButton: AppCompatButton = accessibilityRoot.findViewById(R.id.negativeButton)
    private val platformRestrictionLogo: BaseImageView = accessibilityRoot.findViewById(R.id.platformRestrictionLogo)
    private val loadingIndicator: AppCompatProgressBar = accessibilityRoot.findViewById(R.id.loadingIndicator)
    private val watchProgress: DonutProgressNoText = accessibilityRoot.findViewById(R.id.watchedProgress)
    private val watchProgressText: TextView = accessibilityRoot.findViewById(R.id.watchedProgressText)
    private val playButton: ImageView = accessibilityRoot.findViewById(R.id.playButton)

    /**
     * One adapter serves every dialog opening: each new dialog attaches this same instance, and
     * showItems replaces its items.
     */
    private val productsAdapter = DiffAdapter().apply {
        register(ProductItem::class, R.layout.item_product_v2, false,
                { ProductViewHolder(it, onProductClick, onProductBuyClick) }, null
        )
    }
    /**
     * Non-null only while the dialog is on screen. It is cleared by the dismiss listener and by
     * hidePaymentOptionsDialog, and it guards against opening a second dialog.
     */
    private var productsAlertDialog: AlertDialog? = null

    init {
        // Makes links in the message text clickable, such as those in a EULA sentence.
        message.movementMethod = LinkMovementMethod.getInstance()

        playButton.setOnClickListener { play() }
        // Only AdultCheckRequired gives this button a label, so clicks in other states are
        // ignored.
        negativeButton.setOnClickListener {
            if (availabilityState is WatchAvailabilityState.AdultCheckRequired)
                onAdultCheckDeclined()
        }
        // The state is read at click time, so the action matches the labels set by the last
        // onAvailabilityStateChanged. States with no positive label hide the button, and the else
        // branch covers them.
        positiveButton.setOnClickListener {
            when (val state = availabilityState) {
                WatchAvailabilityState.AuthRequired -> router.signIn()
                is WatchAvailabilityState.AdultCheckRequired -> onAdultCheckAccepted()
                is WatchAvailabilityState.EulaAcceptanceRequired -> onEulaAccepted()
                is WatchAvailabilityState.UnpaidSubscription -> router.subscriptions()
                is WatchAvailabilityState.SubscriptionRequired -> showSubscriptionDialog()
                else -> Unit
            }
        }
    }

    /**
     * These three properties use the default handler, which only recomputes the root's visibility.
     */
    var playerIsIdle: Boolean by updateOnChange(true)
    var isFullscreen: Boolean by updateOnChange(false)
    var isMaximized: Boolean by updateOnChange(true)
    /**
     * Delegates.observable fires on every assignment, even of an equal value, but not for the
     * initial value. The views therefore keep their layout state until the first assignment.
     */
    var availabilityState: WatchAvailabilityState by updateOnChange(WatchAvailabilityState.Unavailable, ::onAvailabilityStateChanged)
    /**
     * The content itself is not read here; a change only re-evaluates visibility.
     */
    var content: PlayerScreen.Content<*>? by updateOnChange(null, ::onContentChanged)

    /**
     * The dialog is filled right after show(). If the state has no products, it is dismissed at
     * once.
     */
    private fun showSubscriptionDialog() {
        if (productsAlertDialog != null) return
        // A fresh dialog view is inflated on each opening, while the adapter is reused.
        val dialogView = accessibilityRoot.inflate(R.layout.dialog_payment_options)
        val list: RecyclerView = dialogView.findViewById(R.id.list)
        list.layoutManager = LinearLayoutManager(accessibilityRoot.context)
        list.adapter = productsAdapter
        productsAlertDialog = AlertDialog.Builder(accessibilityRoot.context)
                .setTitle(R.string.payment_options)
                .setView(dialogView)
                .setNegativeButton(R.string.close, null)
                .setOnDismissListener { productsAlertDialog = null }
                .show()
        updateProductsDialogIfNeeded()
    }

    private fun update() {
        // The overlay is visible only when isMaximized and playerIsIdle are both true.
        accessibilityRoot.setVisible(isMaximized && playerIsIdle)
    }

    private fun onContentChanged() {
        update()
    }

    private fun onAvailabilityStateChanged() {
        loadingIndicator.setVisible(availabilityState == WatchAvailabilityState.Loading)
        platformRestrictionLogo.setVisible(availabilityState is WatchAvailabilityState.RestrictedForPlatform)
        negativeButton.setTextResOrHide(findNegativeButtonTextRes(availabilityState))
        positiveButton.setTextResOrHide(findPositiveButtonTextRes(availabilityState))
        message.setTextOrHide(findMessageText(availabilityState))

        // The safe cast yields null for every other state, which hides the play button and both
        // progress views.
        val readyToWatchState = availabilityState as? WatchAvailabilityState.ReadyToWatch
        playButton.setVisible(readyToWatchState != null)
        // Progress is set only when watchedPercents is non-null. For example, 40 fills the donut
        // to 40 and formats percent_watched with 40.
        readyToWatchState?.watchedPercents?.let { watchedPercents ->
            watchProgress.setProgress(watchedPercents)
            watchProgressText.text = getString(R.string.percent_watched, watchedPercents)
        }
        watchProgress.setVisible(readyToWatchState?.watchedPercents != null)
        watchProgressText.setVisible(readyToWatchState?.watchedPercents != null)

        // Runs before update so that a move away from SubscriptionRequired empties and closes an
        // open dialog.
        updateProductsDialogIfNeeded()
        update()
    }

    private fun updateProductsDialogIfNeeded() {
        if (productsAlertDialog != null) {
            // Any state other than SubscriptionRequired yields an empty list, which closes the
            // dialog.
            val state = availabilityState as? WatchAvailabilityState.SubscriptionRequired
            val subscriptions = state?.availableInProducts ?: emptyList()
            productsAdapter.showItems(subscriptions)
            if (subscriptions.isEmpty()) {
                hidePaymentOptionsDialog()
            }
        }
    }

    private fun hidePaymentOptionsDialog() {
        productsAlertDialog?.dismiss()
        productsAlertDialog = null
    }

    /**
     * A null result hides the message view through setTextOrHide. For RestrictedForPlatform, the
     * platforms are joined with joinToString's default ", " separator.
     */
    private fun findMessageText(state: WatchAvailabilityState): CharSequence? = when {
        state == WatchAvailabilityState.AuthRequired -> getString(R.string.authorize_to_watch)
        state is WatchAvailabilityState.AdultCheckRequired -> getString(R.string.adult_limitation_video_question, state.minAge)
        state is WatchAvailabilityState.BlockedByAgeRestriction -> getString(R.string.adult_limitation_video_message, state.minAge)
        // The context is passed as null when it is not an Activity.
        state is WatchAvailabilityState.EulaAcceptanceRequired -> state.sentence.buildSentenceText(accessibilityRoot.context as? Activity)
        state is WatchAvailabilityState.UnpaidSubscription -> getString(R.string.hold_subscription_label)
        state is WatchAvailabilityState.SubscriptionRequired -> getString(R.string.for_watching_buy)
        state is WatchAvailabilityState.RestrictedForPlatform -> getString(R.string.content_available_on, state.platforms.joinToString())
        else -> null
    }

    private fun findPositiveButtonTextRes(state: WatchAvailabilityState): Int? = when {
        state == WatchAvailabilityState.AuthRequired -> R.string.sign_in_action
        state is WatchAvailabilityState.AdultCheckRequired -> R.string.yes
        state is WatchAvailabilityState.EulaAcceptanceRequired -> R.string.accept
        state is WatchAvailabilityState.UnpaidSubscription -> R.string.go_to_subscriptions
        // If any product has a trial, the label is subscribe_for_free. Otherwise, including when
        // the list is empty, it is buy.
        state is WatchAvailabilityState.SubscriptionRequired -> if (state.availableInProducts.any { it.productPlans.hasTrial }) {
            R.string.subscribe_for_free
        } else {
            R.string.buy
        }
        else -> null
    }

    /**
     * A null result hides the negative button, so it appears only for the adult check.
     */
    private fun findNegativeButtonTextRes(state: WatchAvailabilityState): Int? = when {
        state is WatchAvailabilityState.AdultCheckRequired -> R.string.no
        else -> null
    }

    private fun getString(@StringRes res: Int): String {
        return accessibilityRoot.resources.getString(res)
    }

    /**
     * Formats the string resource with the given arguments, as used for ages, percents and
     * platform lists.
     */
    private fun getString(@StringRes res: Int, vararg args: Any): String {
        return accessibilityRoot.resources.getString(res, *args)
    }

    // Property delegate that calls onChange after every assignment
    private fun <T : Any?> updateOnChange(initialValue: T, onChange: () -> Unit = ::update)
            = Delegates.observable(initialValue) { _, _, _ -> onChange() }
}
