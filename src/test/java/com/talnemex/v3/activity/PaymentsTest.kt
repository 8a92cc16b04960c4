/*
 * Tests of subscriptions, product pages, payment methods, promo codes and store purchases, driven
 * through deep links, PageManager pages and RouterImpl against a backend stub. Screens the app
 * starts are built by opens, which drains the application's queue of started intents for a given
 * activity class and records each controller so tearDown can pause, stop and destroy them newest
 * first. tap and answer act like a user and then let queued work run; dialog finds the AlertDialog
 * now showing; shows asserts that all expected texts appear. Server state such as subscriptions,
 * immediate payment and the account's PIN is set through TestBackend or the Api classes before the
 * screens open.
 */
package com.talnemex.v3.activity

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.talnemex.AppHost
import com.talnemex.TestBackend
import com.talnemex.api.Api
import com.talnemex.api.ApiAuth
import com.talnemex.api.ApiUser
import com.talnemex.cache.ProfileCache
import com.talnemex.activity.SignInMethodChoiceActivity
import com.talnemex.app.Page
import com.talnemex.pagemanager.PageManager
import com.talnemex.smartphone.R
import com.talnemex.stubs.server.BackendStub
import com.talnemex.v3.activity.AuthScreens.signIn
import com.talnemex.v3.interactors.profile.ProfileSwitchTracker
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.navigation.RouterImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Subscriptions, products and the payment flow, run from the app's own screens against the
 * backend stand-in, whose payment gateway leaves every payment pending; the tests that need a
 * subscribed user or a paid answer get it from [TestBackend].
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PaymentsTest {
    /**
     * A fresh backend per test, started in setUp and stopped last in tearDown.
     */
    private lateinit var backend: BackendStub
    /**
     * Controllers built by opens; tearDown winds them down before AppHost.closeAll.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        backend = TestBackend.start()
    }

    @After
    fun tearDown() {
        // Reversed, so the screen opened last is destroyed first, as a back stack would unwind.
        opened.reversed().forEach { it.pause().stop().destroy() }
        AppHost.closeAll()
        TestBackend.stop(backend)
    }

    /** Builds the screen of [cls] the app has just started, as Android would. */
    private fun <T : Activity> opens(cls: Class<T>): T {
        // The application's shadow collects every activity start the app makes, from whichever
        // screen made it.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        // Each pass drains the whole queue and keeps the last intent for cls, so intents for other
        // screens are dropped and a later start of the same class wins. Example: a queue of
        // sign-in, payment, payment opened for the payment class gives the second payment intent.
        AppHost.runUntil(5000) {
            while (true) {
                val intent = app.nextStartedActivity ?: break
                if (intent.component?.className == cls.name) found = intent
            }
            found != null
        }
        // Fails with the class's simple name rather than returning null when no such start came
        // within the wait.
        val intent = found ?: throw AssertionError("${cls.simpleName} was not started")
        // setup() takes the activity through create, start and resume, as Android would, and the
        // controller is kept for tearDown.
        return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
    }

    private fun texts(activity: Activity) = AppHost.texts(activity)

    /**
     * Unlike a bare check, this asserts by itself, and its message lists both the expected texts
     * and the texts shown.
     */
    private fun shows(activity: Activity, vararg expected: String) =
            assertTrue("${expected.toList()} in ${texts(activity)}", AppHost.runUntil { texts(activity).containsAll(expected.toList()) })

    /**
     * Depth-first search for the first VISIBLE TextView with exactly this text; a view that isn't
     * VISIBLE hides its subtree, and a null text never matches.
     */
    private fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text?.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the shown text, as a finger would: the nearest clickable view around it gets the click. */
    private fun tap(activity: Activity, text: String) {
        var view = find(activity.window.decorView, text) ?: throw AssertionError("no \"$text\" in ${texts(activity)}")
        // Climbs to the nearest clickable ancestor, since a label inside a row is usually not
        // clickable itself.
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        // The condition never holds, so this only lets the click's effects run before the caller
        // checks; the result is ignored.
        AppHost.runUntil(300) { false }
    }

    /** The dialog shown now, other than [after]. */
    private fun dialog(after: Dialog? = null): AlertDialog? {
        // Only a showing AlertDialog other than after counts, so a dialog still open from an
        // earlier step, such as a PIN dialog, isn't taken for the next one.
        val shown = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it !== after } }
        AppHost.runUntil(3000) { shown() != null }
        // Read once more after the wait; null means none appeared, and callers' !! then fails the
        // test.
        return shown()
    }

    /**
     * An AlertDialog shows its message in the standard android.R.id.message view.
     */
    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    private fun answer(dialog: AlertDialog, button: Int) {
        // button takes DialogInterface constants such as BUTTON_POSITIVE, which getButton maps to
        // the dialog's buttons.
        dialog.getButton(button).performClick()
        AppHost.runUntil(300) { false }
    }

    /**
     * The link goes to the app, which starts the product screen itself; opens then builds that
     * screen.
     */
    private fun productPage(id: String): FeaturedProductDetailsActivity {
        AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://products/$id")))
        return opens(FeaturedProductDetailsActivity::class.java)
    }

    @Test
    fun subscriptionsDeepLinkNeedsSignInThenListsSubscriptionsAndOffers() {
        // Signed out, the products link leads to sign-in first.
        AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://products")))
        opens(SignInMethodChoiceActivity::class.java)

        // The subscription is set on the server before sign-in, so the list has one active plan to
        // show.
        TestBackend.subscribe(backend, "plan-basic-month")
        signIn()
        PageManager.getInstance().showPage(Page.SUBSCRIPTIONS)
        val page = opens(SubscriptionsScreenActivity::class.java)
        shows(page, "My subscriptions", "Basic", "Unsubscribe", "Available subscriptions", "Premium", "No ads")
    }

    @Test
    fun unsubscribeAsksFirstAndCancelsOnlyOnYes() {
        TestBackend.subscribe(backend, "plan-basic-month")
        signIn()
        AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://products")))
        val page = opens(SubscriptionsScreenActivity::class.java)
        shows(page, "Basic", "Unsubscribe")

        // The first question is answered no: nothing is cancelled and the button stays.
        tap(page, "Unsubscribe")
        val question = dialog()!!
        assertEquals("Cancel your subscription to Basic?", message(question))
        answer(question, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(texts(page).contains("Unsubscribe"))

        tap(page, "Unsubscribe")
        answer(dialog()!!, DialogInterface.BUTTON_POSITIVE)
        // After yes the button goes, but the plan itself is still listed.
        assertTrue(AppHost.runUntil { !texts(page).contains("Unsubscribe") })
        assertTrue(texts(page).contains("Basic"))
    }

    @Test
    fun productDeepLinksShowTheProductItsPlansContentAndFooter() {
        val page = productPage("product-premium")
        shows(page, "Premium", "Every channel, movie and series, without ads.", "Monthly", "599 RUB / month",
                "Yearly", "5990 RUB / year", "Channels (2)", "Sport Arena", "Cancel any time in My subscriptions.")

        // The featured_products link opens the same activity as the products link.
        AppHost.launch(Intent(Intent.ACTION_VIEW, Uri.parse("talnemex://featured_products/product-basic")))
        shows(opens(FeaturedProductDetailsActivity::class.java), "Basic", "Monthly", "Free for 7 days")
    }

    @Test
    fun productContentPagesListWhatTheProductOpens() {
        val page = productPage("product-premium")
        // true is the router's useStubsForContent flag.
        val router = RouterImpl(page, true)
        val premium = NamedItem("product-premium", "Premium")
        // Only the segment's type and count differ between the calls; the type decides which list
        // activity opens, and the item list passed is empty.
        router.showProductContent(ContentByProductSegment(premium, emptyList(), true, 2, ContentByProductSegment.Type.CHANNELS))
        // The listed channels come from the server, since the segment carries no items.
        shows(opens(ChannelsByProductActivity::class.java), "Premium", "Sport Arena", "Kids Planet")
        router.showProductContent(ContentByProductSegment(premium, emptyList(), true, 2, ContentByProductSegment.Type.MOVIES))
        shows(opens(MoviesByProductActivity::class.java), "Premium")
        router.showProductContent(ContentByProductSegment(premium, emptyList(), true, 1, ContentByProductSegment.Type.SERIES))
        shows(opens(SeriesByProductActivity::class.java), "Premium")
    }

    @Test
    fun buyingNeedsASignedInUser() {
        val page = productPage("product-premium")
        shows(page, "Monthly")
        // Signed out, tapping a plan leads to sign-in rather than to payment.
        tap(page, "Monthly")
        opens(SignInMethodChoiceActivity::class.java)
    }

    @Test
    fun paymentMethodsPageOffersEachWayToPayAndTheGatewayLeavesThePaymentPending() {
        TestBackend.subscribe(backend, "plan-basic-month")
        signIn()
        val product = productPage("product-premium")
        shows(product, "Monthly")
        tap(product, "Monthly")
        val methods = opens(PaymentMethodsActivity::class.java)
        // The account's current plan appears on the methods page next to each way to pay.
        shows(methods, "Monthly", "Basic", "Mobile account", "649 RUB / month", "Card •••• 4242", "Google Play")

        // The store stand-in sells nothing: the methods stay on offer.
        tap(methods, "Google Play")
        // Lets the store's answer arrive before checking that the methods are still offered.
        AppHost.runUntil(1000) { false }
        assertTrue(texts(methods).contains("Mobile account"))

        // The card's parent row is clicked directly and kept for the second tap below.
        val card = find(methods.window.decorView, "Card •••• 4242")!!.parent as View
        card.performClick()
        // A pending payment replaces the method list and is also reported on the product page.
        shows(methods, "Your payment is being processed")
        assertFalse(texts(methods).contains("Mobile account"))
        shows(product, "Payment of this plan is being processed")

        // A second tap while the first payment waits is refused.
        card.performClick()
        assertEquals("A payment for this product is already being processed.", message(dialog()!!))
    }

    @Test
    fun aPlanPaidOneWayOnlyAsksToAcceptItsPriceAndTheCancelledProducts() {
        TestBackend.subscribe(backend, "plan-basic-month")
        signIn()
        val product = productPage("product-premium")
        shows(product, "Yearly")
        tap(product, "Yearly")
        // The plan has one way to pay, so instead of a methods page a confirmation names the price
        // and the subscriptions that will end.
        val question = dialog()!!
        assertEquals("Subscribe to Premium for 5990 RUB / year?\n\nYour subscriptions to Basic will end.", message(question))
        answer(question, DialogInterface.BUTTON_NEGATIVE)
        // After no, the product page stays as it was.
        assertTrue(texts(product).contains("Yearly"))

        tap(product, "Yearly")
        answer(dialog()!!, DialogInterface.BUTTON_POSITIVE)
        shows(product, "Payment of this plan is being processed")
    }

    @Test
    fun aKidsProfileWithParentalControlNeedsThePinToBuy() {
        signIn()
        // Sets a PIN, turns parental control on, switches to profile-2 and reloads the current
        // profile, each step starting after the previous one answers; ProfileSwitchTracker
        // receives the new profile, and any error is rethrown.
        var done = false
        ApiUser().createNewPin("1357")
                .flatMap { ApiUser().changeParentalControl(true) }
                .flatMap { ApiAuth().switchProfile("profile-2") }
                .flatMap { ProfileCache.invalidate().currentProfile.toObservable() }
                .doOnNext(ProfileSwitchTracker)
                .subscribe({ done = true }, { throw it })
        // Waits for the whole chain before the product page opens.
        assertTrue(AppHost.runUntil { done })
        val product = productPage("product-premium")
        shows(product, "Yearly")
        tap(product, "Yearly")
        val pin = dialog()!!
        assertNotNull(find(pin.window!!.decorView, "Enter the PIN"))
        // Only the field is filled; no button is pressed before the next dialog is awaited.
        pin.findViewById<EditText>(com.talnemex.lib.R.id.pin_input)!!.setText("1357")
        // after = pin makes the wait skip the PIN dialog if it is still the latest one showing.
        val question = dialog(after = pin)!!
        assertTrue(message(question).startsWith("Subscribe to Premium"))
    }

    /** Opens the methods page of the "No ads" plan, which every method pays, and picks [method]. */
    private fun payNoAdsWith(method: String): Activity {
        signIn()
        val product = productPage("product-no-ads")
        shows(product, "Monthly")
        tap(product, "Monthly")
        val methods = opens(PaymentMethodsActivity::class.java)
        shows(methods, method)
        tap(methods, method)
        return methods
    }

    @Test
    fun newCardPageLoadsTheGatewaysCardForm() {
        payNoAdsWith("New bank card")
        val page = opens(NewCardPaymentActivity::class.java)
        val form = shadowOf(page.findViewById<WebView>(R.id.webView))
        // The card form is a page loaded from the backend under /payments/.
        assertTrue(form.lastLoadedUrl, form.lastLoadedUrl.startsWith(backend.url + "/payments/"))
        // What the form's script posts once loaded (Robolectric runs no page scripts).
        val bridge = form.getJavascriptInterface("Android")
        // Called by reflection because the bridge's class isn't named here; postMessage takes one
        // JSON string.
        bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, "{\"event\":\"loaded\"}")
        shows(page, "Monthly", "99 RUB / month")
    }

    @Test
    fun cashPageLoadsTheGatewaysInstructions() {
        payNoAdsWith("Cash")
        val page = opens(CashPaymentActivity::class.java)
        val url = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The cash instructions come from the same /payments/ path on the backend.
        assertTrue(url, url.startsWith(backend.url + "/payments/"))
    }

    @Test
    fun externalPageLoadsTheOutsideFormOfThePlan() {
        payNoAdsWith("Payment")
        val page = opens(ExternalPaymentActivity::class.java)
        shows(page, "Monthly")
        val url = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The plan's id travels in the query of the external form's URL.
        assertTrue(url, url.startsWith(backend.url + "/payments/external?plan_id=plan-no-ads-month"))
    }

    @Test
    fun promoCodePageChecksTheCodeAndOpensItsProducts() {
        signIn()
        AppHost.launch()
        PageManager.getInstance().showPage(Page.PROMO_CODE)
        val page = opens(PromoCodeActivity::class.java)
        // editText is the field inside the TextInputLayout that the code is typed into.
        val input = page.findViewById<TextInputLayout>(R.id.promoCode).editText!!
        input.setText("NOSUCHCODE")
        tap(page, "Activate")
        // An unknown code keeps the page open with an error instead of starting the products page.
        shows(page, "This promo code is not valid")

        input.setText("HALFPRICE")
        tap(page, "Activate")
        val products = opens(PromoProductsActivity::class.java)
        shows(products, "HALFPRICE", "50% discount", "Basic", "Premium")
    }

    @Test
    fun aFreeAccessPromoIsPaidWithTheCodeAndLeadsToMySubscriptions() {
        // With this set, the purchase below ends on My subscriptions showing Premium instead of a
        // pending payment.
        TestBackend.payAtOnce(backend)
        signIn()
        AppHost.launch()
        PageManager.getInstance().showPage(Page.PROMO_CODE)
        val page = opens(PromoCodeActivity::class.java)
        page.findViewById<TextInputLayout>(R.id.promoCode).editText!!.setText("FREEMONTH")
        tap(page, "Activate")
        val products = opens(PromoProductsActivity::class.java)
        shows(products, "Free access for month", "Premium")
        tap(products, "Premium")
        val product = opens(FeaturedProductDetailsActivity::class.java)
        // The plans are shown with Free as their price under this promo.
        shows(product, "Yearly", "Free")
        tap(product, "Yearly")
        answer(dialog()!!, DialogInterface.BUTTON_POSITIVE)
        shows(opens(SubscriptionsScreenActivity::class.java), "My subscriptions", "Premium")
    }

    @Test
    fun disableAdsListsTheProductsWithoutAdsAndBuyingOneShowsItsPlans() {
        signIn()
        val player = AppHost.launch().get()
        // The stub-flag router opens the list of products without ads.
        RouterImpl(player, true).showDisableAdsProducts()
        val page = opens(DisableAdsScreenActivity::class.java)
        shows(page, "Premium", "Buy")
        tap(page, "Buy")
        shows(opens(FeaturedProductDetailsActivity::class.java), "Premium", "Monthly", "Yearly")
    }

    @Test
    fun productsByContentListsTheProductsThatOpenIt() {
        signIn()
        val player = AppHost.launch().get()
        var movie: PlayableContentInfo? = null
        // Fetches the movie's details from the API and converts them; runUntil waits for the
        // asynchronous answer before the router is called.
        Api().getMovieDetails("movie-3").subscribe({ movie = PlayableContentInfo.fromMovieDto(it) }, { throw it })
        assertTrue(AppHost.runUntil { movie != null })
        RouterImpl(player, true).showProductsByContent(movie!!)
        val page = opens(ProductsByContentActivity::class.java)
        shows(page, "Premium")
        // Only products that open this movie are listed, so Basic must be absent.
        assertFalse(texts(page).contains("Basic"))
    }

    @Test
    @Config(shadows = [PayingStore::class])
    fun aStorePurchaseGoesToTheServerWhichDecidesWhetherItIsPaid() {
        signIn()
        val product = productPage("product-premium")
        shows(product, "Monthly")
        tap(product, "Monthly")
        val methods = opens(PaymentMethodsActivity::class.java)
        shows(methods, "Google Play")
        tap(methods, "Google Play")
        // The stand-in server validates no store purchase.
        shows(methods, "The payment failed. Please try again.", "Mobile account")
    }
}

/**
 * Makes the store stand-in sell: a purchase flow ends with the purchase of the asked product.
 */
@Implements(BillingClient::class)
class PayingStore {
    /**
     * Robolectric injects the BillingClient that this shadow replaces.
     */
    @RealObject
    private lateinit var client: BillingClient

    /**
     * Instead of opening the store, hands the client's own purchases listener an OK result with
     * one purchase of the requested sku. The call is posted to the main looper, so the listener
     * runs only after this method has returned.
     */
    @Implementation
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        // The listener is read from the client's field named listener.
        val listener = ReflectionHelpers.getField<PurchasesUpdatedListener>(client, "listener")
        // The purchase JSON carries the asked sku as productId; the order id, token and signature
        // are fixed strings.
        val purchase = Purchase("{\"orderId\":\"order-1\",\"productId\":\"${params.sku}\",\"purchaseToken\":\"token-1\"}", "signature-1")
        Handler(Looper.getMainLooper()).post { listener.onPurchasesUpdated(BillingClient.BillingResponse.OK, listOf(purchase)) }
        // OK only says the flow launched; the outcome reaches the app through the listener.
        return BillingClient.BillingResponse.OK
    }
}
