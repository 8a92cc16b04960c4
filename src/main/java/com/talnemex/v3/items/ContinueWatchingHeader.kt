package com.talnemex.v3.items

/**
 * The heading above the list of movies and episodes to continue watching.
 */
object ContinueWatchingHeader
