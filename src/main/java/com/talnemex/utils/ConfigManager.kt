package com.talnemex.utils

import com.talnemex.api.Api
import com.talnemex.app.TvApplication
import com.talnemex.v3.items.ConfigItem
import rx.Observable

/**
 * The server's app config. Until it has been loaded, config gives the defaults from resources.
 * A failed load gives those defaults too and is tried again on the next configAsync.
 */
class ConfigManager private constructor() {

    @Volatile
    private var loaded: ConfigItem? = null
    private var loading: Observable<ConfigItem>? = null

    /**
     * The loaded config, or the defaults while none is loaded.
     */
    val config: ConfigItem
        get() = loaded ?: ConfigItem.EMPTY

    /**
     * Emits the config once and completes: at once when loaded, else after loading it. Loads
     * running at the same time share one request.
     */
    val configAsync: Observable<ConfigItem>
        get() = loaded?.let { Observable.just(it) } ?: synchronized(this) {
            loading ?: Api().getConfig()
                    .map { ConfigItem.fromDto(it, TvApplication.getInstance().resources) }
                    .toObservable()
                    .doOnNext { loaded = it }
                    .doOnError { LogTv.e(this, it) }
                    .onErrorReturn { ConfigItem.EMPTY }
                    .doOnTerminate { synchronized(this) { loading = null } }
                    .cache()
                    .also { loading = it }
        }

    companion object {
        private val sharedInstance by lazy { ConfigManager() }

        @JvmStatic
        fun getInstance(): ConfigManager = sharedInstance
    }
}
