package com.talnemex.mvp.persistence

/**
 * A loader that holds a PresentersPersistence. The loader manager keeps it across configuration
 * changes, and with it the presenters.
 */
interface PersistenceLoader {
    val persistence: PresentersPersistence
}
