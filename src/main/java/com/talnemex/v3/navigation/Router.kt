/*
 * Declares the navigation contract that presenters reach through their view's router, for example
 * to open rating or feedback screens from a vote offer. Each method opens one destination, keyed
 * by an id, an item or a platform string. Several destinations have overloads that take either an
 * id or a richer item. withSharedElementTransition returns a Router, so a transition can be set up
 * and a destination opened in one chained call.
 */
package com.talnemex.v3.navigation

import android.view.View
import com.talnemex.v3.items.CompetitionCalendarInfo
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContentIdentity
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

interface Router {
    fun signIn()

    fun showSearch(query: String)

    fun showChannelDetails(id: String)

    fun showEventDetails(id: String)

    fun showEventPlayerOrDetails(item: ProgramEventItem)

    fun showMatch(id: String)

    fun showTrailerPlayer(trailer: TrailerItem)

    fun showMovieDetails(id: String)

    fun showSeriesDetails(id: String)

    fun showCollectionDetails(item: ShortCollectionItem)

    fun showProductContent(item: ContentByProductSegment)

    fun showFaqSections(platform: String)

    fun showFeaturedProduct(item: FeaturedProductCompactItem)

    /**
     * This overloads the compact-item version above, and the static type of the argument decides
     * which one is called.
     */
    fun showFeaturedProduct(item: FeaturedProductFullItem)

    /**
     * Callers may pass only the page, since showWelcomeFor defaults to null and clean to false.
     * The defaults are declared on the interface, so overriding implementations inherit them and
     * cannot restate them.
     */
    fun showPage(page: PageItem, showWelcomeFor: String? = null, clean: Boolean = false)

    fun showPlayer(content: ContentIdentity)

    fun adultCheck()

    fun showProductsByContent(content: PlayableContentInfo)

    fun showSearchResult(item: SearchResultSegmentItem)

    fun resumeMain()

    fun showTournamentTable(competitionId: String, groupId: String? = null)

    fun showCompetitionMatchesList(competitionId: String)

    fun showCompetitionEventsCalendar(competitionId: String)

    fun showCompetitionEventsCalendar(info: CompetitionCalendarInfo)

    fun showStub()

    fun showFaqSectionQuestions(platform: String, section: String)

    fun showFaqAnswer(item: QuestionItem)

    fun showNews(news: NewsItem)

    fun eulaAcceptance()

    fun openBanner(item: ShortBannerItem)

    fun showDisableAdsProducts()

    fun showPromoProducts(promo: PromoCodeItem)

    fun showRating()

    fun showFeedback()

    fun showSocialSignIn(type: SocialType)

    fun showFavoriteMovies()

    fun showFavoriteChannels()

    fun showWatchHistory()

    fun subscriptions()

    fun share(message: String)

    fun showHighlight(highlight: MatchHighlightItem)

    /**
     * This returns a Router rather than Unit, so a caller can name the view for a shared-element
     * transition and then call any navigation method on the result.
     */
    fun withSharedElementTransition(sharedView: View): Router
}
