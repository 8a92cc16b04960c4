/*
 * Pairs a state value with a flag marking whether it is offline.
 */
package com.talnemex.v3.interactors.offline

data class MayOfflineState<out T>(
        val isOffline: Boolean,
        val state: T
)
