package com.talnemex.mvp.persistence

import android.content.Context
import android.content.Loader
import android.os.Bundle

/**
 * Callbacks for the framework LoaderManager that create a loader holding a PresentersPersistence.
 */
class LoaderCallbacks(private val context: Context) : android.app.LoaderManager.LoaderCallbacks<PresentersPersistence> {

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<PresentersPersistence> = FrameworkPersistenceLoader(context)

    override fun onLoadFinished(loader: Loader<PresentersPersistence>, data: PresentersPersistence?) {
    }

    /**
     * The loader is dropped with its owner for good, so are its presenters.
     */
    override fun onLoaderReset(loader: Loader<PresentersPersistence>) {
        (loader as? PersistenceLoader)?.persistence?.reset()
    }

    private class FrameworkPersistenceLoader(context: Context) : Loader<PresentersPersistence>(context), PersistenceLoader {
        override val persistence = PresentersPersistence()

        override fun onStartLoading() {
            deliverResult(persistence)
        }

        override fun onReset() {
            persistence.reset()
        }
    }
}
