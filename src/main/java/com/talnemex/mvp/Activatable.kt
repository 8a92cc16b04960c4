package com.talnemex.mvp

/**
 * Something switched on while its owner is active and off otherwise.
 */
interface Activatable {
    fun activate()
    fun deactivate()
}
