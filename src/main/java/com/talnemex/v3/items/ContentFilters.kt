package com.talnemex.v3.items

import java.io.Serializable

/**
 * The chosen genres, languages and countries; an empty list means no filter on that field.
 */
data class ContentFilters(
        val genresIds: List<String> = emptyList(),
        val languagesIds: List<String> = emptyList(),
        val countriesIds: List<String> = emptyList()
) : Serializable
