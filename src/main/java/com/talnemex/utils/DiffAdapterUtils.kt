package com.talnemex.utils

import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.items.CompetitionEventsCalendarItem
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.LoadingItem
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.items.TournamentTableItem
import com.talnemex.v3.items.TournamentTablesSegmentItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.BannerViewHolder
import com.talnemex.v3.viewholders.BannersListViewHolder
import com.talnemex.v3.viewholders.CalendarViewHolder
import com.talnemex.v3.viewholders.ChannelLogoHorizontalViewHolder
import com.talnemex.v3.viewholders.ChannelViewHolder
import com.talnemex.v3.viewholders.CollectionViewHolder
import com.talnemex.v3.viewholders.CollectionWithBannerViewHolder
import com.talnemex.v3.viewholders.FeaturedProductCompactViewHolder
import com.talnemex.v3.viewholders.FeaturedProductFullViewHolder
import com.talnemex.v3.viewholders.HeaderViewHolder
import com.talnemex.v3.viewholders.MatchHorizontalViewHolder
import com.talnemex.v3.viewholders.MatchVerticalViewHolder
import com.talnemex.v3.viewholders.MoviePosterHorizontalViewHolder
import com.talnemex.v3.viewholders.MoviePosterViewHolder
import com.talnemex.v3.viewholders.MoviePreviewHorizontalViewHolder
import com.talnemex.v3.viewholders.MoviePreviewViewHolder
import com.talnemex.v3.viewholders.NewsHeaderViewHolder
import com.talnemex.v3.viewholders.NewsItemViewHolder
import com.talnemex.v3.viewholders.OnAirChannelHorizontalViewHolder
import com.talnemex.v3.viewholders.OnAirChannelViewHolder
import com.talnemex.v3.viewholders.ProgramEventInfoHorizontalViewHolder
import com.talnemex.v3.viewholders.ProgramEventInfoViewHolder
import com.talnemex.v3.viewholders.SeriesPosterHorizontalViewHolder
import com.talnemex.v3.viewholders.SeriesPosterViewHolder
import com.talnemex.v3.viewholders.ShortSeriesPreviewHorizontalViewHolder
import com.talnemex.v3.viewholders.ShortSeriesPreviewViewHolder
import com.talnemex.v3.viewholders.TournamentTableViewHolder
import com.talnemex.v3.viewholders.VoidViewHolder
import com.talnemex.v3.viewholders.WatchedEpisodeHorizontalViewHolder
import com.talnemex.v3.viewholders.WatchedEpisodeViewHolder
import com.talnemex.v3.viewholders.WatchedMovieHorizontalViewHolder
import com.talnemex.v3.viewholders.WatchedMovieViewHolder

/**
 * Builds the list adapters for segments, vertical grids and horizontal rows. Each register call
 * binds an item class to a layout and a view holder factory, and every click is sent to the Router
 * passed in.
 */
object DiffAdapterUtils {

    /**
     * In each factory lambda the outer it is the inflated view and the inner it is the clicked
     * item, so the two must not be swapped when editing a callback.
     */
    fun createSegmentsAdapter(router: Router): DiffAdapter = DiffAdapter().apply {
        register(BannersList::class, R.layout.item_banners_list, true, {
            BannersListViewHolder(it) { router.openBanner(it) }
        }, null)
        // Several segment classes below reuse item_collection and CollectionViewHolder and differ
        // only in the router call made on click.
        register(CollectionWithItems::class, R.layout.item_collection, true, {
            CollectionViewHolder(it) { router.openCollection(it) }
        }, null)
        register(CollectionWithItemsAndBanner::class, R.layout.item_collection_with_banner, true, {
            CollectionWithBannerViewHolder(it, { router.openCollection(it) }, { router.openBanner(it) })
        }, null)
        register(ShortSegmentItem::class, R.layout.item_collection, true, {
            CollectionViewHolder(it) { router.openSegment(it) }
        }, null)
        register(SearchResultSegmentItem::class, R.layout.item_collection, true, {
            CollectionViewHolder(it) { router.openSegment(it) }
        }, null)
        register(ContentByProductSegment::class, R.layout.item_collection, true, {
            CollectionViewHolder(it) { router.openItem(it) }
        }, null)
        // Tapping this segment opens matches and tables by its competitionId rather than opening
        // the segment itself.
        register(TournamentTablesSegmentItem::class, R.layout.item_collection, true, {
            CollectionViewHolder(it) { router.showMatchesAndTables(it.competitionId) }
        }, null)
        register(CompetitionEventsCalendarItem::class, R.layout.item_matches_calendar, true, {
            CalendarViewHolder(it) { router.openMatchesByDate(it) }
        }, null)
        // This adapter passes true as the second NewsHeaderViewHolder argument, while the vertical
        // grid adapter passes false for the same header class.
        register(NewsHeader::class, R.layout.item_news_header, true, {
            NewsHeaderViewHolder(it, true) { router.openNewsAndTables() }
        }, null)
        register(NewsItem::class, R.layout.item_news, true, {
            NewsItemViewHolder(it) { router.openNewsItem(it) }
        }, null)
    }

    /**
     * Many item classes here are registered again in createHorizontalAdapter with horizontal
     * layouts and holders, so the adapter chosen for a list decides how the same item is drawn.
     */
    fun createVerticalGridAdapter(router: Router): DiffAdapter = DiffAdapter().apply {
        register(ShortChannelItem::class, R.layout.item_channel_icon, false, {
            ChannelViewHolder(it) { router.showChannelDetails(it.id) }
        }, null)
        register(OnAirChannelItem::class, R.layout.item_on_air_channel, false, {
            OnAirChannelViewHolder(it) { router.showChannelDetails(it.id) }
        }, null)
        register(ShortMoviePreviewItem::class, R.layout.item_movie, false, {
            MoviePreviewViewHolder(it) { router.openItem(it) }
        }, null)
        register(ShortMoviePosterItem::class, R.layout.item_movie_poster, false, {
            MoviePosterViewHolder(it) { router.openItem(it) }
        }, null)
        register(ShortSeriesPreviewItem::class, R.layout.item_series, false, {
            ShortSeriesPreviewViewHolder(it) { router.openItem(it) }
        }, null)
        register(ShortSeriesPosterItem::class, R.layout.item_series_poster, false, {
            SeriesPosterViewHolder(it) { router.openItem(it) }
        }, null)
        register(ProgramEventInfoItem::class, R.layout.item_short_event, false, {
            ProgramEventInfoViewHolder(it) { router.openItem(it) }
        }, null)
        // These segment, news and header registrations pass true as the third argument, while the
        // content cards in this adapter pass false.
        register(SearchResultSegmentItem::class, R.layout.item_collection, true, {
            CollectionViewHolder(it) { router.openSegment(it) }
        }, null)
        register(ContentByProductSegment::class, R.layout.item_collection, true, {
            CollectionViewHolder(it) { router.openItem(it) }
        }, null)
        register(NewsHeader::class, R.layout.item_news_header, true, {
            NewsHeaderViewHolder(it, false) { router.openNewsAndTables() }
        }, null)
        register(NewsItem::class, R.layout.item_news, true, {
            NewsItemViewHolder(it) { router.openNewsItem(it) }
        }, null)
        register(WatchedItem.Movie::class, R.layout.item_watched_movie, false, {
            WatchedMovieViewHolder(it) { router.openItem(it) }
        }, null)
        register(WatchedItem.Episode::class, R.layout.item_watched_episode, false, {
            WatchedEpisodeViewHolder(it) { router.openItem(it) }
        }, null)
        register(FeaturedProductFullItem::class, R.layout.item_featured_product, false, {
            FeaturedProductFullViewHolder(it) { router.openItem(it) }
        }, null)
        register(FeaturedProductCompactItem::class, R.layout.item_featured_product_compact, false, {
            FeaturedProductCompactViewHolder(it) { router.openItem(it) }
        }, null)
        // Loading, header and continue-watching rows are given no click callback, so tapping them
        // never reaches the router.
        register(LoadingItem::class, R.layout.item_loading, true, { VoidViewHolder(it) }, null)
        register(HeaderItem::class, R.layout.item_header, true, { HeaderViewHolder(it) }, null)
        register(ContinueWatchingHeader::class, R.layout.item_continue_watching_header, true, { VoidViewHolder(it) }, null)
        // Highlights and match info share one layout and holder, and both open the event by
        // itemId.
        register(MatchHighlightItem::class, R.layout.item_highlight, false, {
            MatchVerticalViewHolder(it) { router.openEvent(it.itemId) }
        }, null)
        register(MatchInfoItem::class, R.layout.item_highlight, false, {
            MatchVerticalViewHolder(it) { router.openEvent(it.itemId) }
        }, null)
    }

    /**
     * Each call returns a new DiffAdapter holding its own lambdas that capture this router. No
     * registration here passes true as the third argument.
     */
    fun createHorizontalAdapter(router: Router): DiffAdapter = DiffAdapter().apply {
        register(ShortChannelItem::class, R.layout.item_channel_icon_horizontal, false, {
            ChannelLogoHorizontalViewHolder(it) { router.showChannelDetails(it.id) }
        }, null)
        register(OnAirChannelItem::class, R.layout.item_on_air_channel_horizontal, false, {
            OnAirChannelHorizontalViewHolder(it) { router.showChannelDetails(it.id) }
        }, null)
        register(ShortMoviePreviewItem::class, R.layout.item_movie_horizontal, false, {
            MoviePreviewHorizontalViewHolder(it) { router.openItem(it) }
        }, null)
        register(ShortMoviePosterItem::class, R.layout.item_movie_poster_horizontal, false, {
            MoviePosterHorizontalViewHolder(it) { router.openItem(it) }
        }, null)
        register(ShortSeriesPreviewItem::class, R.layout.item_series_horizontal, false, {
            ShortSeriesPreviewHorizontalViewHolder(it) { router.openItem(it) }
        }, null)
        register(ShortSeriesPosterItem::class, R.layout.item_series_poster_horizontal, false, {
            SeriesPosterHorizontalViewHolder(it) { router.openItem(it) }
        }, null)
        register(WatchedItem.Movie::class, R.layout.item_watched_movie_horizontal, false, {
            WatchedMovieHorizontalViewHolder(it) { router.openItem(it) }
        }, null)
        register(WatchedItem.Episode::class, R.layout.item_watched_episode_horizontal, false, {
            WatchedEpisodeHorizontalViewHolder(it) { router.openItem(it) }
        }, null)
        register(ProgramEventInfoItem::class, R.layout.item_short_event_horizontal, false, {
            ProgramEventInfoHorizontalViewHolder(it) { router.openItem(it) }
        }, null)
        register(ShortBannerItem::class, R.layout.item_banner, false, {
            BannerViewHolder(it) { router.openBanner(it) }
        }, null)
        // The table is opened with both its competitionId and its own id.
        register(TournamentTableItem::class, R.layout.item_competition_table, false, {
            TournamentTableViewHolder(it, { router.showTournamentTable(it.competitionId, it.id) })
        }, null)
        // This mirrors the vertical grid registrations but uses the horizontal highlight layout
        // and holder.
        register(MatchHighlightItem::class, R.layout.item_highlight_horizontal, false, {
            MatchHorizontalViewHolder(it) { router.openEvent(it.itemId) }
        }, null)
        register(MatchInfoItem::class, R.layout.item_highlight_horizontal, false, {
            MatchHorizontalViewHolder(it) { router.openEvent(it.itemId) }
        }, null)
    }
}
