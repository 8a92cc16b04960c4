/*
 * Builds three DiffAdapter setups, for segment lists, vertical grids and horizontal rows, each
 * time as a fresh adapter that maps item classes to a layout, a boolean flag and a view holder
 * factory. Every factory that takes a Router captures the one passed to the builder, so holders it
 * creates navigate through that router. One item class can appear in several builders with
 * different layouts and factories, so the builder that made a list's adapter decides how its items
 * are drawn and bound. The builders share no state, and each registers all its types inside apply
 * before returning the adapter.
 */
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
import com.talnemex.v3.viewholders.TournamentTableViewHolder

/**
 * The object holds no fields, so the three builders can be called in any order and any number of
 * times.
 */
object DiffAdapterUtils {

    /**
     * Each registration pairs an item class and a layout with the view holder factory of that
     * item (the factories in this package), which sends clicks to the Router passed in.
     */
    fun createSegmentsAdapter(router: Router): DiffAdapter = DiffAdapter().apply {
        // BannersList is registered only in this builder. Single ShortBannerItem entries are
        // handled only by the horizontal adapter, through its own banner lambda.
        register(BannersList::class, R.layout.item_banners_list, true, SegmentBannersListFactory(router), null)
        // Several segment classes below reuse item_collection and SegmentViewHolder and differ
        // only in the router call made on "more".
        register(CollectionWithItems::class, R.layout.item_collection, true, SegmentCollectionFactory(router), null)
        // Unlike its neighbours, this collection uses item_collection_with_banner, so its factory
        // binds a different view from the plain item_collection holders.
        register(CollectionWithItemsAndBanner::class, R.layout.item_collection_with_banner, true, SegmentWithBannerViewHolderFactory(router), null)
        register(ShortSegmentItem::class, R.layout.item_collection, true, ShortSegmentViewHolderFactory(router), null)
        // SearchResultSegmentItem is also registered in the vertical grid, where
        // SearchResultSegmentViewHolderCreator builds it instead of this factory, so a change to
        // one does not carry over to the other.
        register(SearchResultSegmentItem::class, R.layout.item_collection, true, SearchResultSegmentViewHolderFactory(router), null)
        // The vertical grid builds ContentByProductSegment with
        // ProductContentSegmentViewHolderCreator rather than this factory, though both use
        // item_collection.
        register(ContentByProductSegment::class, R.layout.item_collection, true, ContentByProductSegmentViewHolderFactory(router), null)
        // "More" on this segment opens the tournament tables by its competitionId.
        register(TournamentTablesSegmentItem::class, R.layout.item_collection, true, TournamentTablesSegmentViewHolderFactory(router), null)
        // The competition calendar is the only class here bound to item_matches_calendar, and like
        // every registration in this builder it passes true as the third argument.
        register(CompetitionEventsCalendarItem::class, R.layout.item_matches_calendar, true, CompetitionCalendarViewHolderFactory(router), null)
        // The segments' news header shows "more" when the collection has more news; the vertical
        // grid's header does not.
        register(NewsHeader::class, R.layout.item_news_header, true, SegmentNewsHeaderViewHolderFactory(router), null)
        // News items here use SegmentNewsFactory, while the vertical grid binds the same item_news
        // layout with NewsViewHolderFactory.
        register(NewsItem::class, R.layout.item_news, true, SegmentNewsFactory(router), null)
    }

    /**
     * Many item classes here are registered again in createHorizontalAdapter with horizontal
     * layouts and factories, so the adapter chosen for a list decides how the same item is drawn.
     */
    fun createVerticalGridAdapter(router: Router): DiffAdapter = DiffAdapter().apply {
        // ChannelLogoViewHolderFactory is the only factory class used by both this builder and the
        // horizontal one, which pairs it with item_channel_icon_horizontal, so its holder must
        // bind either layout.
        register(ShortChannelItem::class, R.layout.item_channel_icon, false, ChannelLogoViewHolderFactory(router), null)
        register(OnAirChannelItem::class, R.layout.item_on_air_channel, false, OnAirChannelViewHolderCreator(router), null)
        register(ShortMoviePreviewItem::class, R.layout.item_movie, false, MovieShortPreviewViewHolderCreator(router), null)
        register(ShortMoviePosterItem::class, R.layout.item_movie_poster, false, MovieShortPosterViewHolderCreator(router), null)
        register(ShortSeriesPreviewItem::class, R.layout.item_series, false, VodSeriesPreviewViewHolderCreator(router), null)
        register(ShortSeriesPosterItem::class, R.layout.item_series_poster, false, VodSeriesPosterViewHolderCreator(router), null)
        // ProgramEventInfoItem uses item_short_event here and item_short_event_horizontal in the
        // horizontal adapter, with a different factory in each.
        register(ProgramEventInfoItem::class, R.layout.item_short_event, false, ProgramEventInfoViewHolderCreator(router), null)
        // These two segments and both news classes pass true, as they do in the segments adapter,
        // while the single-item cards above pass false.
        register(SearchResultSegmentItem::class, R.layout.item_collection, true, SearchResultSegmentViewHolderCreator(router), null)
        register(ContentByProductSegment::class, R.layout.item_collection, true, ProductContentSegmentViewHolderCreator(router), null)
        register(NewsHeader::class, R.layout.item_news_header, true, GridNewsHeaderViewHolderFactory(router), null)
        register(NewsItem::class, R.layout.item_news, true, NewsViewHolderFactory(router), null)
        // WatchedItem.Movie and WatchedItem.Episode are registered one subclass at a time, each
        // with its own layout and factory, and the horizontal adapter does the same.
        register(WatchedItem.Movie::class, R.layout.item_watched_movie, false, WatchedMovieViewHolderFactory(router), null)
        register(WatchedItem.Episode::class, R.layout.item_watched_episode, false, WatchedEpisodeViewHolderFactory(router), null)
        register(FeaturedProductFullItem::class, R.layout.item_featured_product, false, FeaturedProductViewHolderCreator(router), null)
        register(FeaturedProductCompactItem::class, R.layout.item_featured_product_compact, false, FeaturedProductCompactViewHolderCreator(router), null)
        // LoadingStubViewHolderCreator, TextHeaderViewHolderFactory and
        // ContinueWatchingHeaderViewHolderFactory are passed as objects and are not given this
        // router.
        register(LoadingItem::class, R.layout.item_loading, true, LoadingStubViewHolderCreator, null)
        register(HeaderItem::class, R.layout.item_header, true, TextHeaderViewHolderFactory, null)
        register(ContinueWatchingHeader::class, R.layout.item_continue_watching_header, true, ContinueWatchingHeaderViewHolderFactory, null)
        // Highlights and matches share one layout: a highlight opens its video, a match its
        // details.
        register(MatchHighlightItem::class, R.layout.item_highlight, false, HighlightItemViewHolderCreator(router), null)
        register(MatchInfoItem::class, R.layout.item_highlight, false, MatchInCollectionViewHolderCreator(router), null)
    }

    /**
     * Each call returns a new DiffAdapter holding its own factories that capture this router. No
     * registration here passes true as the third argument.
     */
    fun createHorizontalAdapter(router: Router): DiffAdapter = DiffAdapter().apply {
        // Every class here that the vertical grid also registers gets a _horizontal layout.
        // ShortBannerItem and TournamentTableItem below are the only classes found in this builder
        // alone.
        register(ShortChannelItem::class, R.layout.item_channel_icon_horizontal, false, ChannelLogoViewHolderFactory(router), null)
        register(OnAirChannelItem::class, R.layout.item_on_air_channel_horizontal, false, HorizontalOnAirChannelFactory(router), null)
        register(ShortMoviePreviewItem::class, R.layout.item_movie_horizontal, false, HorizontalShortMovieFactory(router), null)
        register(ShortMoviePosterItem::class, R.layout.item_movie_poster_horizontal, false, HorizontalShortMoviePosterFactory(router), null)
        register(ShortSeriesPreviewItem::class, R.layout.item_series_horizontal, false, HorizontalShortSeriesFactory(router), null)
        register(ShortSeriesPosterItem::class, R.layout.item_series_poster_horizontal, false, HorizontalShortSeriesPosterFactory(router), null)
        register(WatchedItem.Movie::class, R.layout.item_watched_movie_horizontal, false, HorizontalWatchedMovieFactory(router), null)
        register(WatchedItem.Episode::class, R.layout.item_watched_episode_horizontal, false, HorizontalWatchedEpisodeFactory(router), null)
        register(ProgramEventInfoItem::class, R.layout.item_short_event_horizontal, false, HorizontalProgramEventFactory(router), null)
        // The factory is a lambda whose it is the argument the adapter passes in. The click
        // callback's own it shadows that and is whatever BannerViewHolder hands back, which goes
        // straight to router.openBanner.
        register(ShortBannerItem::class, R.layout.item_banner, false, {
            BannerViewHolder(it) { router.openBanner(it) }
        }, null)
        // As with banners, the inner it belongs to the callback, and showTournamentTable receives
        // its competitionId and then its id. The factory's it only reaches the
        // TournamentTableViewHolder constructor.
        register(TournamentTableItem::class, R.layout.item_competition_table, false, {
            TournamentTableViewHolder(it, { router.showTournamentTable(it.competitionId, it.id) })
        }, null)
        // This mirrors the vertical grid registrations but uses the horizontal highlight layout.
        register(MatchHighlightItem::class, R.layout.item_highlight_horizontal, false, HorizontalHighlightFactory(router), null)
        // MatchInfoItem shares item_highlight_horizontal with highlights, so the two differ only
        // in the factory that builds and binds the holder.
        register(MatchInfoItem::class, R.layout.item_highlight_horizontal, false, HorizontalMatchInCollectionFactory(router), null)
    }
}
