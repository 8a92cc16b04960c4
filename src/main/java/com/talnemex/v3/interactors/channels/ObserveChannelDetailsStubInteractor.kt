/*
 * Fetches a channel's details and then follows its favorite status.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.items.ChannelDetailsStubItem
import rx.Observable

/**
 * The channel, loaded once, with its favorite mark kept up to date.
 */
class ObserveChannelDetailsStubInteractor(private val channelId: String) : ObservableInteractor<ChannelDetailsStubItem, NoParams> {
    /**
     * The fetched item is emitted first through startWith, then a copy with the new flag for each
     * status the favorites manager emits for that id; a failed fetch ends the stream with its
     * error.
     */
    override fun interact(params: NoParams): Observable<ChannelDetailsStubItem> =
            Api().getChannelDetails(channelId)
                    .map { ChannelDetailsStubItem.fromDto(it) }
                    .flatMapObservable { item ->
                        ChannelsFavoritesManager.observeFavoriteStatusById(item.info.id)
                                .map { item.copy(favorite = it) }
                                .startWith(item)
                    }
}
