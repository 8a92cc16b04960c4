/*
 * Loads the three kinds of filter options for one content type at the same time and combines them
 * into one FilterOptions. Each load asks the API with a filter type key and contentType.key, and
 * maps every option to an item with its id and name. Single.zip waits for all three loads, so a
 * result comes only when every load succeeds, and the whole call fails if any one load fails.
 */
package com.talnemex.v3.interactors.filters

import com.talnemex.api.Api
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.ContentType
import com.talnemex.v3.items.FilterOptionItem
import com.talnemex.v3.items.FilterOptions
import rx.Single
import rx.functions.Func3

/**
 * The genres, languages and countries that content of the given type can be filtered by.
 */
class GetFilterOptionsInteractor(private val contentType: ContentType) : SingleInteractor<FilterOptions, NoParams> {
    override fun interact(params: NoParams): Single<FilterOptions> =
        Single.zip(
            load(FILTER_GENRES),
            load(FILTER_LANGUAGES),
            load(FILTER_COUNTRIES),
            Func3 { genres: List<FilterOptionItem>, languages: List<FilterOptionItem>, countries: List<FilterOptionItem> ->
                FilterOptions(genres, languages, countries)
            }
        )

    private fun load(filterType: String): Single<List<FilterOptionItem>> =
        Api().getFilterOptions(filterType, contentType.key).map { options ->
            options.map { FilterOptionItem(it.id, it.name) }
        }

    companion object {
        /**
         * These strings are sent to the API as the filter type.
         */
        private const val FILTER_GENRES = "genres"
        private const val FILTER_LANGUAGES = "languages"
        private const val FILTER_COUNTRIES = "countries"
    }
}
