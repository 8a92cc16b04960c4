/*
 * Support-library counterpart of LoaderCallbacks. onCreateLoader makes a loader that holds one
 * PresentersPersistence and delivers that same object each time it starts loading. The persistence
 * is reset both by the loader's own onReset and by onLoaderReset, so its presenters are dropped
 * along with the loader.
 */
package com.talnemex.mvp.persistence

import android.content.Context
import android.os.Bundle
import android.support.v4.app.LoaderManager
import android.support.v4.content.Loader

/**
 * Callbacks for the support LoaderManager that create a loader holding a PresentersPersistence.
 */
class LoaderCallbacksCompat(private val context: Context) : LoaderManager.LoaderCallbacks<PresentersPersistence> {

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<PresentersPersistence> = SupportPersistenceLoader(context)

    override fun onLoadFinished(loader: Loader<PresentersPersistence>, data: PresentersPersistence?) {
    }

    override fun onLoaderReset(loader: Loader<PresentersPersistence>) {
        (loader as? PersistenceLoader)?.persistence?.reset()
    }

    private class SupportPersistenceLoader(context: Context) : Loader<PresentersPersistence>(context), PersistenceLoader {
        override val persistence = PresentersPersistence()

        override fun onStartLoading() {
            // The instance is not rebuilt here, so every restart hands back the same presenters.
            deliverResult(persistence)
        }

        override fun onReset() {
            persistence.reset()
        }
    }
}
