/*
 * Keeps presenter instances in a key-indexed map held by a loader, so an activity or fragment
 * asking again with the same key gets the same presenter object back. Each companion entry point
 * first gets the host's PersistenceLoader through its loader manager under one fixed id. It then
 * reads that loader's persistence map, or fills it by calling the factory. Because a loader
 * manager's initLoader returns the loader already registered for an id, repeated calls from one
 * host reach the same map. Hosts with different loader managers get separate maps.
 */
package com.talnemex.mvp.persistence

import android.app.Activity
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.talnemex.mvp.AppInstance

class PresentersPersistence {
    /**
     * Values are stored untyped, and the generic cast on read assumes each key is only ever used
     * with one presenter type.
     */
    private val presentersMap = HashMap<String, Any>()

    fun <Presenter : Any> getOrCreatePresenter(
            key: String,
            create: () -> Presenter
    ): Presenter {
        // The factory runs only when the key is absent; later calls with the same key return the
        // stored instance and never invoke their own factory.
        return (presentersMap[key] ?: create().also { presentersMap[key] = it }) as Presenter
    }

    fun reset() {
        // Drops every stored presenter, so the next lookup for any key builds a fresh one.
        presentersMap.clear()
    }

    companion object {
        /**
         * Shared by all four loader paths; it only has to be unique within a single loader
         * manager.
         */
        private const val loaderId = 42

        fun <Presenter : Any> getOrCreatePresenter(
                activity: Activity,
                key: String,
                createPresenter: () -> Presenter
        ): Presenter {
            return createLoader(activity).getOrCreatePresenter(key, createPresenter)
        }

        fun <Presenter : Any> getOrCreatePresenter(
                fragment: Fragment,
                key: String,
                createPresenter: () -> Presenter
        ): Presenter {
            return createLoader(fragment).getOrCreatePresenter(key, createPresenter)
        }

        fun <Presenter : Any> getOrCreatePresenter(
                fragment: android.app.Fragment,
                key: String,
                createPresenter: () -> Presenter
        ): Presenter {
            return createLoader(fragment).getOrCreatePresenter(key, createPresenter)
        }

        private fun <Presenter : Any> PersistenceLoader.getOrCreatePresenter(
                key: String,
                create: () -> Presenter
        ): Presenter {
            return persistence.getOrCreatePresenter(key, create)
        }

        private fun createLoader(activity: Activity): PersistenceLoader {
            // A FragmentActivity is routed to the support loader manager, so the id is looked up
            // there rather than in the platform one.
            return if (activity is FragmentActivity)
                createLoaderSupport(activity)
            else
                activity.loaderManager.initLoader(
                        loaderId,
                        null,
                        LoaderCallbacks(activity.applicationContext)
                ) as PersistenceLoader
        }

        private fun createLoader(fragment: Fragment): PersistenceLoader {
            // The support fragment's callbacks get their context from AppInstance.get() rather
            // than from the fragment's activity.
            @Suppress("DEPRECATION")
            return fragment.loaderManager.initLoader(
                    loaderId,
                    null,
                    LoaderCallbacksCompat(AppInstance.get())
            ) as PersistenceLoader
        }

        private fun createLoaderSupport(activity: FragmentActivity): PersistenceLoader {
            return activity.supportLoaderManager.initLoader(
                    loaderId,
                    null,
                    LoaderCallbacksCompat(activity.applicationContext)
            ) as PersistenceLoader
        }

        private fun createLoader(fragment: android.app.Fragment): PersistenceLoader {
            return fragment.loaderManager.initLoader(
                    loaderId, 
                    null,
                    LoaderCallbacks(fragment.activity.applicationContext)
            ) as PersistenceLoader
        }
    }
}
