/*
 * Groups the genre, language and country choices offered for filtering.
 */
package com.talnemex.v3.items

data class FilterOptions(
        val genres: List<FilterOptionItem>,
        val languages: List<FilterOptionItem>,
        val countries: List<FilterOptionItem>)
