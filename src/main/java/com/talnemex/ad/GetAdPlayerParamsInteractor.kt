/*
 * Builds the ad player params from three sources: the VAST URL, the no-VPAID device list and the
 * app config. Single.zip runs them together and merges their results once all three succeed.
 */
package com.talnemex.ad

import com.talnemex.advertisement.AdCertificationRating
import com.talnemex.advertisement.AdSettings
import com.talnemex.advertisement.AdVastUrlProvider
import com.talnemex.advertisement.DefaultAdVastUrlProvider
import com.talnemex.advertisement.TemplateAdVastUrlProvider
import com.talnemex.kotlin.extensions.rx.Rx
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.ConfigManager
import rx.Single
import rx.functions.Func3

class GetAdPlayerParamsInteractor : SingleInteractor<AdPlayerParams, GetAdPlayerParamsInteractor.Params> {

    /**
     * onErrorReturn turns a failure in any source into a null result instead of an error, so
     * subscribers must handle null params.
     */
    override fun interact(params: Params): Single<AdPlayerParams> =
        Single.zip(
            buildAdUrl(params),
            NoVpaidDevicesListCache.get(),
            ConfigManager.getInstance().configAsync.toSingle(),
            Func3 { url, noVpaidList, config ->
                AdPlayerParams(
                    url = url,
                    count = params.preRollCount,
                    showDisableAds = config.adsDisableProductId.isNotEmpty(),
                    maxPrepareTime = AdSettings.getInstance().vastResolvingTimeoutMs,
                    proxyUrl = AdSettings.getInstance().localCdn,
                    disableVPAID = noVpaidList.isNoVpaidDevice,
                )
            })
            .onErrorReturn { null }

    private fun buildAdUrl(params: Params): Single<String> =
        Rx.single<String> {
            val adSettings = AdSettings.getInstance()
            // The template provider is used only when the server preference still has its default
            // value and a template is given. For example, an overridden server falls back to the
            // default provider even when a template is present.
            val vastUrlProvider: AdVastUrlProvider = if (adSettings.serverPreference.let { it.default == it.value } && params.template.isNotEmpty()) {
                TemplateAdVastUrlProvider(
                    params.contentId,
                    params.certificationRating,
                    params.template
                )
            } else {
                DefaultAdVastUrlProvider(
                    params.contentId,
                    params.certificationRating
                )
            }
            vastUrlProvider.vastUrl.toString()
        }

    class Params(
        val contentId: String,
        val certificationRating: AdCertificationRating?,
        val template: String,
        val preRollCount: Int
    )
}
