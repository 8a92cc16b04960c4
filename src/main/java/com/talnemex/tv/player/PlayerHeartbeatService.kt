package com.talnemex.tv.player

import android.os.Bundle
import com.talnemex.utils.LogTv
import com.talnemex.utils.RxHeartbeat
import java.util.concurrent.TimeUnit

/**
 * Reports a playback to a server: once when watching starts, then every interval while it goes
 * on, and once when it ends. Subclasses send the reports; the interval comes from the args
 * ("interval", ms) that [initArgs] reads from the player's [PlayerInfoProvider.playerStatArgs].
 */
open class PlayerHeartbeatService(playerInfoProvider: PlayerInfoProvider?) {

    /** What the heartbeats tell about the playback. */
    interface PlayerInfoProvider {
        val playerStatArgs: Bundle
        /** The playback position, ms. */
        val timestamp: Int
        /** The length of the content, ms (0 for live). */
        val duration: Int
    }

    @JvmField
    protected val mPlayerInfoProvider: PlayerInfoProvider? = playerInfoProvider

    private var heartbeat: RxHeartbeat? = null
    private var startedAtMs = 0L

    val isWatching: Boolean get() = heartbeat != null

    /** Starts reporting; does nothing when the args give no interval. */
    fun start() {
        if (heartbeat != null) return
        val args = mPlayerInfoProvider?.playerStatArgs ?: Bundle()
        if (!initArgs(args)) return
        val intervalMs = args.getLong(KEY_INTERVAL)
        startedAtMs = System.currentTimeMillis()
        heartbeat = RxHeartbeat(intervalMs.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(), intervalMs, 0, TimeUnit.MILLISECONDS) { onHeartBeat() }
        runInBackground { onStartWatchingStream() }
        heartbeat?.start()
    }

    fun stop() {
        val current = heartbeat ?: return
        heartbeat = null
        current.stop()
        runInBackground { onEndWatchingStream() }
    }

    /**
     * Reads the settings of this playback; true when it can be reported (it has a positive
     * interval).
     */
    protected open fun initArgs(args: Bundle): Boolean = args.getLong(KEY_INTERVAL, 0) > 0

    /** Milliseconds watched since start. */
    protected open fun getTimeStamp(): Long = if (startedAtMs > 0) System.currentTimeMillis() - startedAtMs else 0

    protected open fun onStartWatchingStream() {
        LogTv.d(this, "start watching")
    }

    protected open fun onHeartBeat() {
        LogTv.d(this, "heartbeat at", getTimeStamp())
    }

    protected open fun onEndWatchingStream() {
        LogTv.d(this, "end watching")
    }

    private fun runInBackground(block: () -> Unit) {
        rx.schedulers.Schedulers.io().createWorker().let { worker ->
            worker.schedule {
                try {
                    block()
                } catch (e: Exception) {
                    LogTv.e(this, e)
                } finally {
                    worker.unsubscribe()
                }
            }
        }
    }

    companion object {
        const val KEY_INTERVAL = "interval"
    }
}
