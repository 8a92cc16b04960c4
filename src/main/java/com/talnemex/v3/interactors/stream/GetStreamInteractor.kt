/*
 * Requests stream data for playable content from the API. If the request fails with a
 * device_not_linked error, it links the device and retries once; any other error is passed on.
 */
package com.talnemex.v3.interactors.stream

import com.talnemex.api.Api
import com.talnemex.api.ApiUser
import com.talnemex.api.HttpError
import com.talnemex.data.StreamData
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.PlayableContent
import rx.Single

class GetStreamInteractor : SingleInteractor<StreamData, GetStreamInteractor.Params> {
    // An unlinked device is linked first, then the stream is requested again
    override fun interact(params: Params): Single<StreamData> =
            getStreamInternal(params).onErrorResumeNext { e ->
                if (HttpError.hasError(e, "device_not_linked"))
                    // The retry call sits outside the error handler, so a second failure, even
                    // device_not_linked, reaches the subscriber as is.
                    ApiUser().linkDevice().toSingle().flatMap { getStreamInternal(params) }
                else
                    Single.error(e)
            }

    private fun getStreamInternal(params: Params) = with(params.content) {
        // The content's type, id and allowed DRMs, plus the Chromecast flag, make up the request.
        Api().getStream(type.apiType, id, allowedDrms, params.isChromecast)
    }

    /**
     * isChromecast defaults to false when it is not given.
     */
    data class Params(
            val content: PlayableContent,
            val isChromecast: Boolean = false)
}
