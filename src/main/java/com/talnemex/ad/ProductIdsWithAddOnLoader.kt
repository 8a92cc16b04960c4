/*
 * Loads the configuration asynchronously as a Single and maps it to a set of product ids through
 * ConfigProductIdsMapper.
 */
package com.talnemex.ad

import com.talnemex.utils.ConfigManager
import rx.Single

internal object ProductIdsWithAddOnLoader : () -> Single<Set<String>> {
    override fun invoke(): Single<Set<String>> {
        return ConfigManager.getInstance().configAsync
                .toSingle()
                .flatMap(ConfigProductIdsMapper)
    }
}
