package com.talnemex.v3.dto

/**
 * An item of a matches-and-highlights collection. The JSON "object" key tells the two apart
 * ("match" or "highlight"); the adapter that reads it is registered in ApiUtils.GSON.
 */
sealed class MatchOrHighlightDto {
    data class Match(val item: MatchDto) : MatchOrHighlightDto()

    data class Highlight(val item: MatchHighlightDto) : MatchOrHighlightDto()
}
