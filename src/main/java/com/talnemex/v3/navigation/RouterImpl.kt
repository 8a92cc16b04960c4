/*
 * Turns navigation requests for content, search, products, competitions, FAQ and account screens
 * into page launches through the PageManager singleton, and also handles a few direct actions: the
 * share chooser, deeplinks, web-view broadcasts and the store rating screen. Most methods go
 * through showPageInternal, which fills a Bundle with keys such as "item", "id" or "query" and
 * then adds this instance's transition options under "transition". withSharedElementTransition
 * returns a new router that carries scene-transition options and leaves the receiver unchanged.
 * Content detail pages switch to their stub variants when useStubsForContent is set.
 */
package com.talnemex.v3.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import com.talnemex.api.Ntp
import com.talnemex.app.Page
import com.talnemex.app.TvApplication
import com.talnemex.baselib.activity.ActivityAbout
import com.talnemex.deeplink.Deeplink
import com.talnemex.kotlin.extensions.utils.bundleOf
import com.talnemex.lib.R
import com.talnemex.pagemanager.PageManager
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EventType
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.ProgramEventItem
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.QuestionItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.items.ShortCollectionItem
import com.talnemex.v3.items.SocialType
import com.talnemex.v3.items.TrailerItem
import java.util.Date
import kotlin.jvm.JvmOverloads

class RouterImpl @JvmOverloads constructor(
        private val activity: Activity,
        private val useStubsForContent: Boolean = false,
        private val transitionOptions: Bundle? = null
) : Router {

    /**
     * Under "item" it stores pageArgsItem when that is non-null, and the page itself otherwise.
     * "hide_back" is always true, and a null showWelcomeFor is stored as a null string.
     */
    override fun showPage(page: PageItem, showWelcomeFor: String?, clean: Boolean) {
        showPageInternal(page.pageAction) {
            it.putSerializable("item", page.pageArgsItem ?: page)
            it.putBoolean("hide_back", true)
            it.putBoolean("clean", clean)
            it.putString("show_welcome_for", showWelcomeFor)
        }
    }

    override fun showChannelDetails(id: String) {
        showPageWithContentId(if (useStubsForContent) Page.CHANNEL_DETAILS_STUB else Page.CHANNEL_DETAILS, id)
    }

    override fun showMovieDetails(id: String) {
        showPageWithContentId(if (useStubsForContent) Page.MOVIE_DETAILS_STUB else Page.MOVIE_DETAILS, id)
    }

    override fun showSeriesDetails(id: String) {
        showPageWithContentId(if (useStubsForContent) Page.SERIAL_DETAILS_STUB else Page.SERIAL_DETAILS, id)
    }

    override fun showEventPlayerOrDetails(item: ProgramEventItem) {
        // The current time comes from the Ntp instance rather than the device clock, so the event
        // classification does not depend on the local clock setting.
        val now = Ntp.getInstance(activity.applicationContext).currentTimeMillis
        val event = item.copyWithValidType(Date(now))

        // Only the copy's re-evaluated type picks the branch. Both branches still navigate with
        // the original item's identity or id.
        when (event.type) {
            EventType.CATCHUP, EventType.CURRENT -> {
                showPlayer(item.identity)
            }
            else -> {
                showEventDetails(item.id)
            }
        }
    }

    override fun showEventDetails(id: String) {
        showPageWithContentId(Page.EVENT_DETAILS, id)
    }

    override fun showCollectionDetails(item: ShortCollectionItem) {
        showPageInternal(Page.COLLECTION) {
            it.putSerializable("item", item)
        }
    }

    override fun showFavoriteChannels() {
        showPageInternal(Page.FAVORITE_CHANNELS)
    }

    override fun showFavoriteMovies() {
        showPageInternal(Page.FAVORITE_MOVIES)
    }

    override fun showWatchHistory() {
        showPageInternal(Page.CONTINUE_WATCHING)
    }

    override fun showSearch(query: String) {
        showPageInternal(Page.SEARCH) {
            it.putString("query", query)
        }
    }

    override fun showSearchResult(item: SearchResultSegmentItem) {
        // The when is exhaustive over the segment types, so each new Type value needs a matching
        // search list page here before this compiles.
        showPageInternal(when (item.type) {
            SearchResultSegmentItem.Type.CHANNELS -> Page.SEARCH_CHANNELS_LIST
            SearchResultSegmentItem.Type.MOVIES -> Page.SEARCH_MOVIES_LIST
            SearchResultSegmentItem.Type.EVENTS -> Page.SEARCH_ONLINE_EVENTS_LIST
            SearchResultSegmentItem.Type.SERIES -> Page.SEARCH_SERIALS_LIST
        }) {
            it.putString("query", item.query)
        }
    }

    override fun showFeaturedProduct(item: FeaturedProductFullItem) {
        showPageInternal(Page.PRODUCT_DETAILS) {
            it.putSerializable("featured_product", item)
        }
    }

    override fun showFeaturedProduct(item: FeaturedProductCompactItem) {
        showPageInternal(Page.PRODUCT_DETAILS) {
            it.putSerializable("featured_product_compact", item)
        }
    }

    override fun showProductContent(item: ContentByProductSegment) {
        // This uses the same exhaustive mapping as the search results, but it passes item.params
        // under "item" instead of a query string.
        val page = when (item.type) {
            ContentByProductSegment.Type.CHANNELS -> Page.CHANNELS_BY_PRODUCT
            ContentByProductSegment.Type.MOVIES -> Page.MOVIES_BY_PRODUCT
            ContentByProductSegment.Type.SERIES -> Page.SERIALS_BY_PRODUCT
        }
        showPageInternal(page) {
            it.putSerializable("item", item.params)
        }
    }

    override fun share(message: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, message)

        // The chooser starts from the last started activity, not from this router's activity, and
        // nothing happens when there is none. The chooser title is still read from this router's
        // activity.
        LastStartedActivityLink.getActivity()?.startActivity(
                Intent.createChooser(shareIntent, activity.getString(R.string.share_via)))
    }

    private fun showPageWithContentId(page: String, id: String) {
        showPageInternal(page) {
            it.putString("id", id)
        }
    }

    override fun showTrailerPlayer(trailer: TrailerItem) {
        showPageInternal(Page.TRAILER) {
            it.putSerializable("item", trailer)
        }
    }

    override fun showPlayer(content: ContentIdentity) {
        showPageInternal(Page.MAIN_PLAYER) {
            it.putSerializable("item", content)
        }
    }

    override fun eulaAcceptance() {
        showPageInternal(Page.EULA_ACCEPTANCE)
    }

    override fun adultCheck() {
        showPageInternal(Page.ARE_YOU_ADULT)
    }

    override fun showProductsByContent(content: PlayableContentInfo) {
        showPageInternal(Page.PRODUCT_BY_CONTENT) {
            it.putSerializable("item", content)
        }
    }

    override fun showStub() {
        showPageInternal(Page.STUB_PAGE)
    }

    /**
     * This overload sends the full calendar info under "item". The String overload below opens the
     * same page with only the competition id under "id".
     */
    override fun showCompetitionEventsCalendar(info: CompetitionCalendarInfo) {
        showPageInternal(Page.COMPETITION_EVENTS) {
            it.putSerializable("item", info)
        }
    }

    override fun showCompetitionEventsCalendar(competitionId: String) {
        showPageInternal(Page.COMPETITION_EVENTS) {
            it.putString("id", competitionId)
        }
    }

    override fun showCompetitionMatchesList(competitionId: String) {
        showPageWithContentId(Page.COMPETITION_MATCHES, competitionId)
    }

    /**
     * groupId may be null, in which case "group_id" holds null.
     */
    override fun showTournamentTable(competitionId: String, groupId: String?) {
        showPageInternal(Page.COMPETITION_TABLES) {
            it.putString("id", competitionId)
            it.putString("group_id", groupId)
        }
    }

    override fun showMatch(id: String) {
        showPageWithContentId(Page.MATCH_DETAILS, id)
    }

    override fun showHighlight(highlight: MatchHighlightItem) {
        // The prebuilt bundle is passed as args, so it still gets the "transition" entry added by
        // showPageInternal.
        showPageInternal(Page.HIGHLIGHT, bundleOf("item" to highlight))
    }

    /**
     * args defaults to a fresh Bundle for each call. applyArgs runs before "transition" is set, so
     * a "transition" key written by the lambda would be overwritten. When transitionOptions is
     * null, the key is stored with a null value.
     */
    private fun showPageInternal(
            page: String,
            args: Bundle = Bundle(),
            applyArgs: (Bundle) -> Unit = {}
    ) {
        val pm = PageManager.getInstance()

        applyArgs(args)
        args.putBundle("transition", transitionOptions)

        pm.showPage(page, args)
    }

    override fun openBanner(item: ShortBannerItem) {
        // A null or empty deeplink returns without any navigation.
        val data = item.deeplink?.takeUnless(String::isEmpty) ?: return
        val uri = Uri.parse(data)
        if (webLinkSchemes.contains(uri.scheme)) {
            launchWebLink(uri)
        } else {
            launchDeeplink(uri)
        }
    }

    override fun signIn() {
        showPageInternal(Page.SIGN_IN)
    }

    override fun subscriptions() {
        showPageInternal(Page.SUBSCRIPTIONS)
    }

    /**
     * The new router keeps the same activity and stub flag. Its options tie sharedView to the
     * transition name "shared_element", and every page it shows through showPageInternal carries
     * them.
     */
    override fun withSharedElementTransition(sharedView: View): Router =
            RouterImpl(activity, useStubsForContent,
                    ActivityOptionsCompat
                            .makeSceneTransitionAnimation(activity, sharedView, "shared_element")
                            .toBundle())

    private fun launchDeeplink(uri: Uri) {
        // The deeplink is launched with the application instance, not this router's activity.
        Deeplink.getInstance().launch(TvApplication.getInstance(), uri)
    }

    private fun launchWebLink(uri: Uri) {
        // Web links bypass PageManager. They are sent as a local broadcast whose action is the
        // Page.WEB_VIEW constant, with the link string in the "url" extra.
        TvLocalBroadcastManager.getInstance().sendBroadcast(Intent(Page.WEB_VIEW).apply {
            putExtra("url", uri.toString())
        })
    }

    override fun showFaqSections(platform: String) {
        showPageInternal(Page.FAQ_SECTIONS) {
            it.putString("platform", platform)
        }
    }

    override fun showFaqSectionQuestions(platform: String, section: String) {
        showPageInternal(Page.QUESTIONS) {
            it.putString("platform", platform)
            it.putString("section", section)
        }
    }

    override fun showFaqAnswer(item: QuestionItem) {
        showPageInternal(Page.ANSWER) {
            it.putSerializable("item", item)
        }
    }

    override fun showFeedback() {
        // Feedback, resume-main, disable-ads and social sign-in call PageManager directly, so
        // those pages never receive the "transition" entry.
        PageManager.getInstance().showPage(Page.FEEDBACK)
    }

    override fun showRating() {
        // Rating does not open a page. It hands the activity to ActivityAbout.showGooglePlay.
        ActivityAbout.showGooglePlay(activity)
    }

    override fun showNews(news: NewsItem) {
        showPageInternal(Page.NEWS, bundleOf("item" to news))
    }

    override fun showSocialSignIn(type: SocialType) {
        // The social type is passed under "type" through bundleOf, with no transition options.
        PageManager.getInstance().showPage(Page.SOCIAL_SIGN_IN, bundleOf("type" to type))
    }

    override fun resumeMain() {
        PageManager.getInstance().showPage(Page.RESUME_MAIN)
    }

    override fun showDisableAdsProducts() {
        PageManager.getInstance().showPage(Page.DISABLE_ADS)
    }

    override fun showPromoProducts(promo: PromoCodeItem) {
        // The promo code item travels under "item" like the other detail pages, and the pending
        // transition options are added afterwards.
        showPageInternal(Page.PROMO_PRODUCTS) {
            it.putSerializable("item", promo)
        }
    }

    companion object {
        // Banner links with these schemes open in the web view instead of as deeplinks
        private val webLinkSchemes = listOf("http", "https")
    }
}
