package com.talnemex.v3.dto

/**
 * A completion the server offers for a search query.
 */
data class SearchSuggestionDto(val name: String)
