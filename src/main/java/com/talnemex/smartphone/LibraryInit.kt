/*
 * Runs the app's one-time setup when this receiver gets a broadcast. It maps page keys to the
 * activities and fragments that show them, adds deep-link routes onto those keys, and registers
 * local broadcast receivers, push handlers, a billing lifecycle callback, reminder syncing and
 * casting. Everything lands in shared singletons fetched through getInstance (PageManager,
 * SupportFragmentPageRegistry, Deeplink, PushManager and others), so this class keeps no state of
 * its own. Pages are registered first, so every key the deep-link table names already has a
 * handler.
 */
package com.talnemex.smartphone

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.app.Fragment

import com.norvolin.tv.push.v2.interfaces.PushManager
import com.norvolin.tv.push.v2.interfaces.PushTokenManager
import com.talnemex.activity.AboutActivity
import com.talnemex.activity.ExtraVideoActivity
import com.talnemex.activity.FeedbackActivity
import com.talnemex.activity.NewFeaturesActivity
import com.talnemex.activity.SettingsActivity
import com.talnemex.activity.SignInMethodChoiceActivity
import com.talnemex.activity.StubActivity
import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.deeplink.Deeplink
import com.talnemex.fragment.TvGuidePageFragment
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.mediaroute.StbMediaRouteProvider
import com.talnemex.pagemanager.FragmentPageRegistryBase
import com.talnemex.pagemanager.PageManager
import com.talnemex.pagemanager.PagesLauncher
import com.talnemex.pagemanager.SupportFragmentPageRegistry
import com.talnemex.tools.dev.menu.DevMenuActivity
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.ConnectionManager
import com.talnemex.utils.PageAuthRequirementWall
import com.talnemex.utils.PushDataHandlerImpl
import com.talnemex.utils.PushTokenRegistrationCallbackImpl
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.VoteStateManager
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat
import com.talnemex.v3.activity.AccountActivity
import com.talnemex.v3.activity.AnswerActivity
import com.talnemex.v3.activity.CashPaymentActivity
import com.talnemex.v3.activity.ChangePasswordActivity
import com.talnemex.v3.activity.ChangePinCodeActivity
import com.talnemex.v3.activity.ChannelDetailsStubActivity
import com.talnemex.v3.activity.ChannelsByProductActivity
import com.talnemex.v3.activity.CollectionDetailsFragment
import com.talnemex.v3.activity.ConfirmUserActivity
import com.talnemex.v3.activity.CreatePinCodeActivity
import com.talnemex.v3.activity.CurrentProfileEditorActivity
import com.talnemex.v3.activity.DisableAdsScreenActivity
import com.talnemex.v3.activity.DropPinCodeActivity
import com.talnemex.v3.activity.EnableFingerprintActivity
import com.talnemex.v3.activity.ExternalPaymentActivity
import com.talnemex.v3.activity.FaqActivity
import com.talnemex.v3.activity.FeaturedProductDetailsActivity
import com.talnemex.v3.activity.GeoRestrictionActivity
import com.talnemex.v3.activity.ManageAccountActivity
import com.talnemex.v3.activity.MovieDetailsStubActivity
import com.talnemex.v3.activity.MoviesByProductActivity
import com.talnemex.v3.activity.MyCardsActivity
import com.talnemex.v3.activity.NewCardPaymentActivity
import com.talnemex.v3.activity.PaymentMethodsActivity
import com.talnemex.v3.activity.PlayerScreenActivity
import com.talnemex.v3.activity.ProductsByContentActivity
import com.talnemex.v3.activity.ProfileEditorActivity
import com.talnemex.v3.activity.ProfilesListActivity
import com.talnemex.v3.activity.PromoCodeActivity
import com.talnemex.v3.activity.PromoProductsActivity
import com.talnemex.v3.activity.ResetPasswordActivity
import com.talnemex.v3.activity.SecurityActivity
import com.talnemex.v3.activity.SeriesByProductActivity
import com.talnemex.v3.activity.SeriesDetailsStubActivity
import com.talnemex.v3.activity.SignInDefaultActivity
import com.talnemex.v3.activity.SignInSimpleActivity
import com.talnemex.v3.activity.SignUpActivity
import com.talnemex.v3.activity.SignUpWebActivity
import com.talnemex.v3.activity.SocialSignInActivity
import com.talnemex.v3.activity.SubscriptionsScreenActivity
import com.talnemex.v3.entities.ItemsUpdaterSettings
import com.talnemex.v3.entities.RemindersManager
import com.talnemex.v3.fragment.BlocksPageFragment
import com.talnemex.v3.fragment.ChannelsPageFragment
import com.talnemex.v3.fragment.ChannelsSearchResultFragment
import com.talnemex.v3.fragment.CompetitionEventsCalendarFragment
import com.talnemex.v3.fragment.CompetitionMatchesCalendarFragment
import com.talnemex.v3.fragment.ContinueWatchingPageFragment
import com.talnemex.v3.fragment.EventsSearchResultFragment
import com.talnemex.v3.fragment.FaqQuestionsFragment
import com.talnemex.v3.fragment.FaqTabFragment
import com.talnemex.v3.fragment.FavoriteChannelsFragment
import com.talnemex.v3.fragment.FavoriteMoviesFragment
import com.talnemex.v3.fragment.FeaturedProductsPageFragment
import com.talnemex.v3.fragment.MoviesPageFragment
import com.talnemex.v3.fragment.MoviesSearchResultFragment
import com.talnemex.v3.fragment.NewsPageFragment
import com.talnemex.v3.fragment.PromoPageFragment
import com.talnemex.v3.fragment.SearchResultFragment
import com.talnemex.v3.fragment.SeriesPageFragment
import com.talnemex.v3.fragment.SeriesSearchResultFragment
import com.talnemex.v3.fragment.TournamentTablesScreenFragment
import com.talnemex.v3.utils.InAppBillingLifecycleCallback

import kotlin.reflect.KClass

/**
 * Used only for its onReceive hook: neither the action nor the extras of the delivered intent are
 * read, so any intent that reaches it triggers the full setup.
 */
class LibraryInit : BroadcastReceiver() {

    /**
     * Runs the seven setup steps in a fixed order on the receiver's thread; only initPages and
     * initSharing use the delivered context.
     */
    override fun onReceive(context: Context, intent: Intent) {
        initPages(context)
        initDeeplink()
        initReceivers(context)
        initPush()
        initBilling()
        initReminders()
        initSharing(context)
    }

    /**
     * Delays reminder syncing until the device is online and the remote config has loaded, while
     * wiring the reminder observer at once.
     */
    private fun initReminders() {
        // andThen chains the config request after the wait for connectivity, so the config is not
        // requested while the device is offline.
        val waitUntilOnline = ConnectionManager.getInstance()
            .waitUntilOnline()
            .andThen(ConfigManager.getInstance().configAsync)

        // The subscription is not stored, so nothing here can cancel it; syncReminders runs once
        // the chained wait and config load finish.
        waitUntilOnline.subscribeBy { RemindersManager.syncReminders() }
        // Stores a function reference rather than a result, so ItemsUpdaterSettings calls
        // RemindersManager.observeEventsReminders whenever it needs reminder events. This
        // assignment happens right away and does not wait for the sync above.
        ItemsUpdaterSettings.observeEventsReminders = RemindersManager::observeEventsReminders
    }

    /**
     * Adds an in-app billing callback to the application's activity lifecycle, scoped by a set of
     * four screen classes.
     */
    private fun initBilling() {
        // The KClass set is handed to InAppBillingLifecycleCallback as its filter; adding a screen
        // that needs billing means adding its class here.
        val callbackFilter = setOf(
            PlayerScreenActivity::class,
            SubscriptionsScreenActivity::class,
            FeaturedProductDetailsActivity::class,
            PaymentMethodsActivity::class
        )
        // Registered on the application object from TvApplication, not on the context passed to
        // onReceive, so the callback covers activities created after this point.
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(
            TvApplication.getInstance(),
            InAppBillingLifecycleCallback(callbackFilter)
        )
    }

    /**
     * Connects the push library to the app: a callback for token registration, the activity that
     * handles push data, and the handler for incoming payloads.
     */
    private fun initPush() {
        PushTokenManager.getInstance().setPushTokenRegistrationCallback(PushTokenRegistrationCallbackImpl())
        // PlayerScreenActivity is the one activity registered with the push manager for handling
        // push data.
        PushManager.getInstance().registerPushDataHandlingActivity(PlayerScreenActivity::class.java)
        PushManager.getInstance().setPushDataHandler(PushDataHandlerImpl())
    }

    /**
     * Registers app-wide receivers on the app's local broadcast manager.
     */
    private fun initReceivers(context: Context) {
        val localBroadcast = TvLocalBroadcastManager.getInstance()
        // PagesLauncher gets every intent matching the filter that PageManager builds, so
        // page-launch broadcasts depend on the pages registered in initPages.
        localBroadcast.registerReceiver(PagesLauncher(), PageManager.getInstance().createIntentFilter())
        // The receiver's own context parameter shadows the outer one; this anonymous receiver
        // ignores the intent and just calls VoteStateManager.showVote.
        localBroadcast.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                VoteStateManager.showVote()
            }
        }, IntentFilter("UserVoteHelper.action_show_vote_for_us"))
    }

    /**
     * Builds the table that maps each Page key to the activity that opens it, plus, for fragment
     * pages, the fragment shown inside that activity.
     */
    private fun initPages(context: Context) {
        val pageManager = PageManager.getInstance()
        // The same SupportFragmentPageRegistry singleton that registerFragment writes to is given
        // to the PageManager, so both use one fragment table.
        pageManager.setFragmentPageRegistry(SupportFragmentPageRegistry.getInstance())
        // PlayerScreenActivity is the main activity, and most fragment pages below are hosted in
        // it.
        pageManager.registerMainActivity(PlayerScreenActivity::class.java)

        // Search pages
        registerFragment(Page.SEARCH, PlayerScreenActivity::class, SearchResultFragment::class)
        // Each registerFragment call writes two entries under one key: the fragment class in the
        // fragment registry and the host activity in PageManager.
        registerFragment(Page.SEARCH_CHANNELS_LIST, PlayerScreenActivity::class, ChannelsSearchResultFragment::class)
        registerFragment(Page.SEARCH_MOVIES_LIST, PlayerScreenActivity::class, MoviesSearchResultFragment::class)
        registerFragment(Page.SEARCH_SERIALS_LIST, PlayerScreenActivity::class, SeriesSearchResultFragment::class)
        registerFragment(Page.SEARCH_ONLINE_EVENTS_LIST, PlayerScreenActivity::class, EventsSearchResultFragment::class)

        // Competition, featured-product and news screens are fragments inside the main activity,
        // not separate screens.
        registerFragment(Page.FEATURED_PRODUCTS, PlayerScreenActivity::class, FeaturedProductsPageFragment::class)
        registerFragment(Page.COMPETITION_EVENTS, PlayerScreenActivity::class, CompetitionEventsCalendarFragment::class)
        registerFragment(Page.COMPETITION_MATCHES, PlayerScreenActivity::class, CompetitionMatchesCalendarFragment::class)
        registerFragment(Page.COMPETITION_TABLES, PlayerScreenActivity::class, TournamentTablesScreenFragment::class)
        registerFragment(Page.NEWS, PlayerScreenActivity::class, NewsPageFragment::class)

        // These keys map to PlayerScreenActivity with no fragment, so the page key alone must tell
        // that activity what to show.
        registerActivity(Page.RESUME_MAIN, PlayerScreenActivity::class)
        registerActivity(Page.CHANNEL_DETAILS, PlayerScreenActivity::class)
        registerActivity(Page.MOVIE_DETAILS, PlayerScreenActivity::class)
        registerActivity(Page.SERIAL_DETAILS, PlayerScreenActivity::class)
        registerActivity(Page.EVENT_DETAILS, PlayerScreenActivity::class)
        registerActivity(Page.MATCH_DETAILS, PlayerScreenActivity::class)
        registerActivity(Page.MAIN_PLAYER, PlayerScreenActivity::class)
        registerActivity(Page.EULA_ACCEPTANCE, PlayerScreenActivity::class)
        registerActivity(Page.ARE_YOU_ADULT, PlayerScreenActivity::class)

        // Generic loaders opened by id; the deep-link table below sends many routes here with an
        // id parameter.
        registerActivity(Page.LOAD_AND_SHOW_PAGE, PlayerScreenActivity::class)
        registerActivity(Page.LOAD_AND_SHOW_BLOCK, PlayerScreenActivity::class)

        // Details keys that end in _STUB have their own activities, apart from the details keys
        // above that open in the main activity.
        registerActivity(Page.CHANNEL_DETAILS_STUB, ChannelDetailsStubActivity::class)
        registerActivity(Page.MOVIE_DETAILS_STUB, MovieDetailsStubActivity::class)
        registerActivity(Page.SERIAL_DETAILS_STUB, SeriesDetailsStubActivity::class)

        registerActivity(Page.SETTINGS, SettingsActivity::class)
        registerActivity(Page.ABOUT, AboutActivity::class)
        registerActivity(Page.FEEDBACK, FeedbackActivity::class)
        registerActivity(Page.FAQ, FaqActivity::class)
        registerActivity(Page.ANSWER, AnswerActivity::class)
        // FAQ and ANSWER have their own activities, but the FAQ sections and question lists are
        // fragments hosted in the main activity.
        registerFragment(Page.FAQ_SECTIONS, PlayerScreenActivity::class, FaqTabFragment::class)
        registerFragment(Page.QUESTIONS, PlayerScreenActivity::class, FaqQuestionsFragment::class)

        // NEW_TASK together with CLEAR_TASK starts this screen in a fresh task and clears the
        // existing back stack, so Back cannot return to content.
        registerActivity(Page.GEO_RESTRICT, GeoRestrictionActivity::class, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        registerActivity(Page.RESET_PASSWORD, ResetPasswordActivity::class)
        registerActivity(Page.SIGN_UP, SignUpActivity::class)
        registerActivity(Page.SOCIAL_SIGN_IN, SocialSignInActivity::class)
        registerActivity(Page.SIGN_UP_WEB, SignUpWebActivity::class)
        registerActivity(Page.CONFIRM_USER, ConfirmUserActivity::class)
        registerActivity(Page.PAYMENT_METHODS, PaymentMethodsActivity::class)
        registerActivity(Page.PAYMENT_NEW_CARD, NewCardPaymentActivity::class)
        registerActivity(Page.PAYMENT_CASH, CashPaymentActivity::class)
        registerActivity(Page.USER_PROFILES, ProfilesListActivity::class)
        // EDIT_PROFILE and NEW_PROFILE open the same activity; only the page key tells the two
        // cases apart.
        registerActivity(Page.EDIT_PROFILE, ProfileEditorActivity::class)
        registerActivity(Page.NEW_PROFILE, ProfileEditorActivity::class)
        registerActivity(Page.CURRENT_PROFILE, CurrentProfileEditorActivity::class)
        registerActivity(Page.PAYMENT_EXTERNAL, ExternalPaymentActivity::class)
        registerActivity(Page.PRODUCT_DETAILS, FeaturedProductDetailsActivity::class)
        registerActivity(Page.PRODUCT_BY_CONTENT, ProductsByContentActivity::class)
        registerActivity(Page.PROMO_CODE, PromoCodeActivity::class)
        registerActivity(Page.PROMO_PRODUCTS, PromoProductsActivity::class)
        // WEB_VIEW is registered as an intent action with no activity class, unlike every other
        // key here.
        pageManager.registerIntentAction(Page.WEB_VIEW)
        registerActivity(Page.CHANNELS_BY_PRODUCT, ChannelsByProductActivity::class)
        registerActivity(Page.MOVIES_BY_PRODUCT, MoviesByProductActivity::class)
        registerActivity(Page.SERIALS_BY_PRODUCT, SeriesByProductActivity::class)
        registerActivity(Page.NEW_FEATURES, NewFeaturesActivity::class)

        // Trailers and highlights share one video activity.
        registerActivity(Page.TRAILER, ExtraVideoActivity::class)
        registerActivity(Page.HIGHLIGHT, ExtraVideoActivity::class)

        registerActivity(Page.CHANGE_PASSWORD, ChangePasswordActivity::class)

        // Main content sections, each a fragment hosted in PlayerScreenActivity.
        registerFragment(Page.TV, PlayerScreenActivity::class, ChannelsPageFragment::class)
        registerFragment(Page.EPG, PlayerScreenActivity::class, TvGuidePageFragment::class)
        registerFragment(Page.MOVIES, PlayerScreenActivity::class, MoviesPageFragment::class)
        registerFragment(Page.SERIALS, PlayerScreenActivity::class, SeriesPageFragment::class)
        registerFragment(Page.PROMO, PlayerScreenActivity::class, PromoPageFragment::class)
        registerFragment(Page.BLOCKS_PAGE, PlayerScreenActivity::class, BlocksPageFragment::class)
        registerFragment(Page.CONTINUE_WATCHING, PlayerScreenActivity::class, ContinueWatchingPageFragment::class)
        registerFragment(Page.COLLECTION, PlayerScreenActivity::class, CollectionDetailsFragment::class)
        registerFragment(Page.FAVORITE_CHANNELS, PlayerScreenActivity::class, FavoriteChannelsFragment::class)
        registerFragment(Page.FAVORITE_MOVIES, PlayerScreenActivity::class, FavoriteMoviesFragment::class)

        // Account, security, PIN and ad-related screens, each with its own activity and no flags.
        registerActivity(Page.STUB_PAGE, StubActivity::class)
        registerActivity(Page.DEV_MENU, DevMenuActivity::class)
        registerActivity(Page.SUBSCRIPTIONS, SubscriptionsScreenActivity::class)
        registerActivity(Page.ACCOUNT, AccountActivity::class)
        registerActivity(Page.CARDS, MyCardsActivity::class)
        registerActivity(Page.MANAGE_ACCOUNT, ManageAccountActivity::class)
        registerActivity(Page.SECURITY, SecurityActivity::class)
        registerActivity(Page.CREATE_PIN, CreatePinCodeActivity::class)
        registerActivity(Page.DROP_PIN, DropPinCodeActivity::class)
        registerActivity(Page.CHANGE_PIN, ChangePinCodeActivity::class)
        registerActivity(Page.ENABLE_FINGERPRINT, EnableFingerprintActivity::class)
        registerActivity(Page.DISABLE_ADS, DisableAdsScreenActivity::class)

        // CLEAR_TOP makes Android reuse an existing instance in the task and finish the activities
        // above it, instead of stacking another sign-in screen.
        registerActivity(Page.SIGN_IN, SignInMethodChoiceActivity::class, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A resource boolean picks the phone sign-in activity, and exactly one branch registers
        // the key: true gives SignInSimpleActivity, false gives SignInDefaultActivity, both with
        // CLEAR_TOP.
        if (context.resources.getBoolean(R.bool.use_password_by_sms_flow)) registerActivity(Page.PHONE_SIGN_IN, SignInSimpleActivity::class, Intent.FLAG_ACTIVITY_CLEAR_TOP)
        else registerActivity(Page.PHONE_SIGN_IN, SignInDefaultActivity::class, Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /**
     * Maps deep-link path patterns onto page keys registered in initPages, some with fixed
     * parameters.
     */
    private fun initDeeplink() {
        // Builds the parameters of a page loaded by its id
        val map = { pageId: String -> bundleOf("id" to pageId) }
        // The instance is not stored, so any effect it has comes from its constructor; it is given
        // only the SUBSCRIPTIONS key.
        PageAuthRequirementWall(setOf(Page.SUBSCRIPTIONS))
        // Two-argument addPage binds a pattern whose {id} style placeholders come from the path;
        // three-argument addPage binds a fixed bundle built by map. For example, "onair",
        // "channels" and "tv" all open LOAD_AND_SHOW_PAGE with id "tv". "channels/{id}" is a
        // separate pattern for CHANNEL_DETAILS. PRODUCT_DETAILS and EVENT_DETAILS each have two
        // patterns, and RESUME_MAIN is the default page.
        Deeplink.getInstance()
            .setDefaultPage(Page.RESUME_MAIN)
            .addPage(Page.LOAD_AND_SHOW_PAGE, "pages/{id}")
            .addPage(Page.ABOUT, "about")
            .addPage(Page.EVENT_DETAILS, "program_events/{id}")
            .addPage(Page.SUBSCRIPTIONS, "products")
            .addPage(Page.PRODUCT_DETAILS, "products/{id}")
            .addPage(Page.PRODUCT_DETAILS, "featured_products/{id}")
            .addPage(Page.MATCH_DETAILS, "matches/{id}")
            .addPage(Page.LOAD_AND_SHOW_BLOCK, "blocks/{id}")
            .addPage(Page.LOAD_AND_SHOW_PAGE, map("main"), "main")
            .addPage(Page.MOVIE_DETAILS, "movies/{id}")
            .addPage(Page.CHANNEL_DETAILS, "channels/{id}")
            .addPage(Page.SERIAL_DETAILS, "series/{id}")
            .addPage(Page.LOAD_AND_SHOW_PAGE, map("tv"), "onair")
            .addPage(Page.LOAD_AND_SHOW_PAGE, map("tv"), "channels")
            .addPage(Page.LOAD_AND_SHOW_PAGE, map("tv"), "tv")
            .addPage(Page.LOAD_AND_SHOW_PAGE, map("series"), "series")
            .addPage(Page.LOAD_AND_SHOW_PAGE, map("movies"), "movies")
            .addPage(Page.LOAD_AND_SHOW_PAGE, map("epg"), "epg")
            .addPage(Page.EVENT_DETAILS, "channels/{channel_id}/program_event/{id}")
            .addPage(Page.COLLECTION, "collections/{id}")
    }

    /**
     * Sets up casting to the set-top box through StbMediaRouteProvider's castToSTB, using the
     * context passed to onReceive.
     */
    private fun initSharing(context: Context) {
        StbMediaRouteProvider.castToSTB.init(context)
    }

    /**
     * Registers both halves of a fragment page under the same key: fragment first, then host
     * activity, both as Java classes.
     */
    private fun registerFragment(page: String, activityClass: KClass<out Activity>, fragmentClass: KClass<out Fragment>) {
        SupportFragmentPageRegistry.getInstance().registerFragment(page, fragmentClass.java)
        registerActivity(page, activityClass)
    }

    /**
     * Same as the overload above, but passes a PageIdProvider to the fragment registry along with
     * the fragment class.
     */
    private fun registerFragment(
        page: String,
        activityClass: KClass<out Activity>,
        fragmentClass: KClass<out Fragment>,
        pageIdProvider: FragmentPageRegistryBase.PageIdProvider
    ) {
        SupportFragmentPageRegistry.getInstance().registerFragment(page, fragmentClass.java, pageIdProvider)
        registerActivity(page, activityClass)
    }

    /**
     * Converts the KClass to a Java Class for PageManager and registers it without launch flags.
     */
    private fun registerActivity(page: String, activityClass: KClass<out Activity>) {
        PageManager.getInstance().registerActivity(page, activityClass.java)
    }

    /**
     * Same registration with Intent flags, as used for GEO_RESTRICT, SIGN_IN and PHONE_SIGN_IN.
     */
    private fun registerActivity(page: String, activityClass: KClass<out Activity>, flags: Int) {
        PageManager.getInstance().registerActivity(page, activityClass.java, flags)
    }

}
