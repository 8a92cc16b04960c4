/*
 * Models a value as offline, loading or loaded content, with factories that fix the type
 * parameter.
 */
package com.talnemex.v3.items

sealed class MayOfflineOrLoading<T> {
    /**
     * Offline and Loading are plain classes, so separate instances are never equal; test them with
     * is.
     */
    class Offline<T> : MayOfflineOrLoading<T>()
    class Loading<T> : MayOfflineOrLoading<T>()
    data class Content<T>(val content: T) : MayOfflineOrLoading<T>()
    companion object {
        fun <T> offline(): MayOfflineOrLoading<T> = Offline()
        fun <T> loading(): MayOfflineOrLoading<T> = Loading()
        fun <T> content(item: T): MayOfflineOrLoading<T> = Content(item)
    }
}
