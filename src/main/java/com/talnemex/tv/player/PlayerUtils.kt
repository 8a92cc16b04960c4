package com.talnemex.tv.player

/**
 * What the app's player can play, and the player facts that reports carry.
 */
object PlayerUtils {
    /** Player type codes as analytics report them. */
    const val PLAYER_TYPE_NATIVE = 0
    const val PLAYER_TYPE_OMX = 1
    const val PLAYER_TYPE_VM = 2
    const val PLAYER_TYPE_WIDEVINE = 3

    @Volatile
    private var reportNeeded = false

    /**
     * The stream protocol to ask the server for. The platform player plays HLS; DASH only comes
     * with Widevine, and only where the player supports it.
     */
    @JvmStatic
    fun getProtocol(drm: String?): String =
            if (drm == "widevine" && isPlayertDashWidevineSupported()) "dash" else "hls"

    /**
     * android.media.MediaPlayer plays neither DASH nor Widevine-protected streams.
     */
    @JvmStatic
    fun isPlayertDashWidevineSupported(): Boolean = false

    /** The app plays with the platform's own player. */
    @JvmStatic
    fun getPlayerType(): Int = PLAYER_TYPE_NATIVE

    /** Whether the url points at a recording on this device rather than a network stream. */
    @JvmStatic
    fun isStorageSource(url: String?): Boolean =
            url != null && (url.startsWith("file:") || url.startsWith("content:") || url.startsWith("/"))

    /**
     * Marks that the next feedback should carry a player report (the feedback screen sets it).
     */
    @JvmStatic
    fun needReport(needed: Boolean) {
        reportNeeded = needed
    }

    @JvmStatic
    fun isReportNeeded(): Boolean = reportNeeded
}
