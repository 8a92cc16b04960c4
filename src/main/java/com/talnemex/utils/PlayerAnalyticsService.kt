/*
 * Sends periodic JSON reports about one playback session to a server URL. The companion factory
 * builds the service from a stream's analytics data and registers it as a listener on the player.
 * One mutable PlayerEvent is filled at construction, then updated in place by the connection
 * callback, a one-shot location lookup, profile changes, the player-state stream and info
 * callbacks. A heartbeat calls sendData, which serializes that event and posts it with a blocking
 * call. The heartbeat starts on prepare or on a non-idle state, and stops on idle or when a send
 * fails.
 */
package com.talnemex.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Build
import android.telephony.TelephonyManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.talnemex.api.TokenAuthenticator
import com.talnemex.api.util.Device
import com.talnemex.app.ApplicationSession
import com.talnemex.app.TvApplication
import com.talnemex.cache.ProfileCache
import com.talnemex.data.StreamData
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.tv.player.PlayerUtils
import com.talnemex.tv.player.TalneMexMediaPlayer
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.utils.DeviceType
import com.tbruyelle.rxpermissions.RxPermissions
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Apart from url and heartbeatIntervalSec, the constructor parameters only seed the PlayerEvent
 * that every heartbeat posts.
 */
class PlayerAnalyticsService(
        private val url: String,
        appId: String,
        heartbeatIntervalSec: Long,
        userType: UserType,
        userId: String?,
        deviceType: DeviceType,
        watchSessionId: String?,
        contentId: String,
        playerType: String,
        contentType: ContentType?
) : MediaPlayerStateListener() {

    private val httpClient: OkHttpClient by lazy { OkHttpClient() }
    private val gson: Gson by lazy { Gson() }
    private val mediaType: MediaType by lazy { MediaType.parse("application/json; charset=utf-8")!! }
    private val locationManager: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(TvApplication.getInstance())
    }
    /**
     * Example: operator "25001" gives mcc 250 and mnc 1, so the leading zero of the MNC is lost.
     * An empty or non-numeric operator gives 0 for both. radioType is the numeric phoneType
     * written as text.
     */
    private val telephony: PlayerAnalyticsService.Telephony by lazy {
        val manager = TvApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Network operator is MCC (3 digits) followed by MNC
        val operator = manager.networkOperator.orEmpty()
        Telephony(
                mcc = operator.take(3).toIntOrNull() ?: 0,
                mnc = operator.drop(3).toIntOrNull() ?: 0,
                radioType = manager.phoneType.toString()
        )
    }

    /**
     * Each tick runs sendData. The heartbeat is started from onPrepared, started or stopped by the
     * state subscription, and stopped by sendData's failure path.
     */
    private var heartbeat = RxHeartbeat(1, heartbeatIntervalSec, 3, TimeUnit.SECONDS, { sendData() })
    /**
     * This is the single report shared by every listener below. It is assigned in init before any
     * listener writes to it.
     */
    private var playerEvent: PlayerEvent
    /**
     * Stays null until the first non-idle state, and is reset by IDLE. BUFFERING uses it to tell
     * initial buffering from a later freeze.
     */
    private var analyticsPlayerState: PlayerState? = null

    /**
     * STATUS_NONE clears network_type. Any status other than wifi or none is reported as ethernet
     * when an ethernet connection exists, and as mobile otherwise.
     */
    private val connectionListener = object : ConnectionManager.ConnectionStatusChangedCallback {
        override fun onConnectionStatusChanged(status: Int) {
            playerEvent.networkType = when (status) {
                ConnectionManager.STATUS_WIFI -> NetworkType.WIFI
                ConnectionManager.STATUS_NONE -> null
                else -> if (ConnectionManager.getInstance().hasEthernetConnection()) {
                    NetworkType.ETHERNET
                } else {
                    NetworkType.MOBILE
                }
            }?.value
        }
    }

    private val positionListener = object : OnSuccessListener<Location> {
        override fun onSuccess(location: Location?) {
            // A null location clears any earlier position.
            playerEvent.position = location?.run { Position(latitude, longitude, provider) }
        }
    }

    init {
        playerEvent = PlayerEvent(
                appId = appId,
                appVersion = Device.getClientVersion(TvApplication.getInstance()),
                userType = userType.value,
                userId = userId,
                deviceId = DeviceIdUtils.getDeviceId(),
                deviceOs = "android",
                deviceType = deviceType.value,
                contentId = contentId,
                contentType = contentType?.value,
                appSessionId = ApplicationSession.getSessionId(),
                playerType = playerType,
                watchSessionId = watchSessionId,
                telephony = telephony
        )

        // Applies the current status once, so reports carry the network type from the start. This
        // call must stay after the playerEvent assignment above.
        connectionListener.onConnectionStatusChanged(ConnectionManager.getInstance().status)
        ConnectionManager.getInstance().addCallback(connectionListener)

        // The position is looked up once, here. No later location updates reach the report.
        subscribeOnPosition()
        // distinctUntilChanged keeps repeated identical states from calling the heartbeat again.
        getPlayerState()
                .distinctUntilChanged()
                .subscribeBy { state ->
                    analyticsPlayerState = when (state) {
                        // Resetting to null means the first buffering after a return to idle
                        // counts as initial again.
                        MediaPlayerStateListener.PlayerState.IDLE -> null
                        MediaPlayerStateListener.PlayerState.INITIALIZATION -> PlayerAnalyticsService.PlayerState.INITIALIZATION
                        MediaPlayerStateListener.PlayerState.PLAYING -> PlayerAnalyticsService.PlayerState.PLAYING
                        MediaPlayerStateListener.PlayerState.PAUSED -> PlayerAnalyticsService.PlayerState.PAUSED
                        // Example: IDLE, then BUFFERING, gives INITIAL_BUFFERING. PLAYING, then
                        // BUFFERING, gives FREEZED. States not matched here keep the previous
                        // mapped value.
                        MediaPlayerStateListener.PlayerState.BUFFERING -> if (analyticsPlayerState == null) {
                            PlayerAnalyticsService.PlayerState.INITIAL_BUFFERING
                        } else {
                            PlayerAnalyticsService.PlayerState.FREEZED
                        }
                        else -> analyticsPlayerState
                    }

                    // IDLE stops the reports. Every other distinct state goes through
                    // startOrInvoke.
                    if (state == MediaPlayerStateListener.PlayerState.IDLE) heartbeat.stop() else heartbeat.startOrInvoke()
                    playerEvent.playerState = analyticsPlayerState?.value
                }

        // The current profile's id replaces the userId passed to the constructor, and again on
        // each profile emission.
        ProfileCache.currentProfile.subscribeBy {
            playerEvent.userId = it.id
        }
    }

    /**
     * Only the connection callback is removed. The heartbeat, the state subscription and the
     * profile subscription are left as they are.
     */
    fun unbind() {
        ConnectionManager.getInstance().removeCallback(connectionListener)
    }

    override fun onPrepared() {
        super.onPrepared()
        heartbeat.start()
    }

    /**
     * Only these two codes are stored. The stored values persist in every later report until the
     * next matching info event.
     */
    override fun onInfo(what: Int, extra: Int) {
        super.onInfo(what, extra)
        // -1107: buffered duration
        when(what) {
            -1107 -> playerEvent.bufferedDurationMs = extra
            TalneMexMediaPlayer.INFO_SELECTED_BANDWIDTH -> playerEvent.bandwidth = extra
        }
    }

    override fun onRelease() {
        super.onRelease()
        unbind()
    }

    /**
     * The response is ignored apart from closing it. execute blocks the calling thread until the
     * request completes or fails.
     */
    private fun sendData() {
        LogTv.d(this, playerEvent)
        try {
            val body = RequestBody.create(mediaType, gson.toJson(playerEvent))
            val request = Request.Builder().url(url).post(body).build()
            httpClient.newCall(request).execute().close()
        } catch (e: Throwable) {
            // Any exception stops the heartbeat, so reports cease until onPrepared or a state
            // change starts it again.
            LogTv.e(this, e)
            heartbeat.stop()
        }
    }

    @SuppressLint("MissingPermission")
    private fun subscribeOnPosition() {
        // Below API 23 no location is requested and position stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without a started activity nothing is requested.
            val activity = LastStartedActivityLink.getActivity() ?: return
            val rxPermissions = RxPermissions(activity)
            // Both permissions must already be granted. No permission prompt is shown here.
            if (rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The listener is tied to the activity, so Play services drops it when that
                // activity stops.
                locationManager.lastLocation
                        .addOnSuccessListener(activity, positionListener)
            }
        }
    }

    /**
     * Gson names the fields from SerializedName. bandwidth, position and telephony keep their
     * property names, and null fields are omitted by Gson's default settings.
     */
    data class PlayerEvent(
            @SerializedName("application_id")
            val appId: String,

            @SerializedName("application_version")
            val appVersion: String,

            @SerializedName("user_type")
            val userType: String,

            @SerializedName("user_id")
            var userId: String? = null,

            @SerializedName("device_id")
            val deviceId: String,

            @SerializedName("device_os")
            val deviceOs: String,

            @SerializedName("device_type")
            val deviceType: String,

            @SerializedName("resource_uid")
            var contentId: String,

            @SerializedName("resource_type")
            val contentType: String?,

            @SerializedName("application_session_id")
            val appSessionId: String,

            @SerializedName("device_player_type")
            var playerType: String? = null,

            @SerializedName("watch_session_id")
            var watchSessionId: String? = null,

            @SerializedName("buffered_duration")
            var bufferedDurationMs: Int? = null,

            var bandwidth: Int? = null,

            @SerializedName("player_state")
            var playerState: String? = null,

            @SerializedName("network_type")
            var networkType: String? = null,

            var position: Position? = null,

            val telephony: Telephony?
    )

    /**
     * locationSource carries the Location provider name.
     */
    data class Position(
            val latitude: Double,
            val longitude: Double,

            @SerializedName("location_source")
            val locationSource: String
    )

    data class Telephony(
            val mcc: Int,
            val mnc: Int,

            @SerializedName("radio_type")
            val radioType: String
    )

    /**
     * value is the string sent as user_type. createAndBind matches incoming user_type text against
     * it.
     */
    enum class UserType(val value: String) {
        REGISTERED("registered"),
        TRIAL("trial"),
        PAID("paid"),
        ANONYMOUS("anonymous"),
    }

    /**
     * createAndBind picks the constant from PlayerUtils. Any unmatched player type becomes NATIVE.
     */
    enum class PlayerType(val value: String) {
        WIDEVINE("talnemex_drm_wv"),
        VM("talnemex_vm"),
        OMX("talnemex_omx"),
        NATIVE("native"),
    }

    /**
     * value is sent as resource_type. HIGHLIGHT's value contains a slash.
     */
    enum class ContentType(val value: String) {
        CHANNEL("channel"),
        MOVIE("movie"),
        EPISODE("episode"),
        EXTRA_VIDEO("extra_video"),
        PROGRAM_EVENT("program_event"),
        HIGHLIGHT("competitions/highlights"),
    }

    enum class NetworkType(val value: String) {
        MOBILE("mobile"),
        WIFI("wifi"),
        ETHERNET("ethernet"),
    }

    /**
     * Built only from the mapping in init. value is sent as player_state.
     */
    enum class PlayerState(val value: String) {
        INITIALIZATION("initialization"),
        PLAYING("playing"),
        PAUSED("paused"),
        INITIAL_BUFFERING("initial_buffering"),
        FREEZED("freezed"),
    }

    companion object {
        @JvmStatic
        fun createAndBind(player: TalneMexMediaPlayer, stream: StreamData, content: PlayableContent) {
            val analyticsData = (stream.analytics ?: return)

            val deviceType = RosingDeviceTypeCalculator.getDeviceType()
            val storefront = TvApplication.getInstance().getString(com.talnemex.lib.R.string.config_storefront)

            val playerType = when (PlayerUtils.getPlayerType()) {
                PlayerUtils.PLAYER_TYPE_OMX -> PlayerAnalyticsService.PlayerType.OMX
                PlayerUtils.PLAYER_TYPE_VM -> PlayerAnalyticsService.PlayerType.VM
                PlayerUtils.PLAYER_TYPE_WIDEVINE -> PlayerAnalyticsService.PlayerType.WIDEVINE
                else -> PlayerAnalyticsService.PlayerType.NATIVE
            }

            // appId falls back to the config_storefront string. user_type "trial" gives TRIAL. An
            // unknown value such as "premium", or an absent one, gives REGISTERED when the user is
            // authorized and ANONYMOUS otherwise.
            val service = PlayerAnalyticsService(
                    url = analyticsData.url,
                    appId = analyticsData.additional_parameters?.application_id ?: storefront,
                    heartbeatIntervalSec = analyticsData.getInterval(TimeUnit.SECONDS),
                    userType = analyticsData.additional_parameters?.user_type?.let { UserType.values().firstOrNull { t -> t.value == it } }
                            ?: if (TokenAuthenticator.getInstance().isUserAuthorized) UserType.REGISTERED else UserType.ANONYMOUS,
                    userId = analyticsData.additional_parameters?.user_id,
                    deviceType = deviceType,
                    contentId = content.id,
                    watchSessionId = stream.session_id,
                    playerType = playerType.value,
                    contentType = when (content.type) {
                        PlayableContent.Type.CHANNEL -> PlayerAnalyticsService.ContentType.CHANNEL
                        PlayableContent.Type.MOVIE -> PlayerAnalyticsService.ContentType.MOVIE
                        PlayableContent.Type.EPISODE -> PlayerAnalyticsService.ContentType.EPISODE
                        PlayableContent.Type.TRAILER -> PlayerAnalyticsService.ContentType.EXTRA_VIDEO
                        PlayableContent.Type.CATCHUP -> PlayerAnalyticsService.ContentType.PROGRAM_EVENT
                        PlayableContent.Type.HIGHLIGHT -> PlayerAnalyticsService.ContentType.HIGHLIGHT
                    }
            )

            // Registration is what delivers onPrepared, onInfo and onRelease, and onRelease is
            // what unbinds the connection callback.
            player.addMediaPlayerEventsListener(service)
        }
    }
}
