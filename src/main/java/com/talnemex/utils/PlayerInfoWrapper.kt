/*
 * Supplies heartbeat arguments, playback position and duration to PlayerHeartbeatService from a
 * player and stream that may be null. A missing player reports 0 for both numbers, and a missing
 * stream gives an empty Bundle.
 */
package com.talnemex.utils

import android.os.Bundle

import com.talnemex.data.StreamData
import com.talnemex.tv.player.PlayerHeartbeatService
import com.talnemex.tv.player.TalneMexMediaPlayer

class PlayerInfoWrapper(private val player: TalneMexMediaPlayer?, private val stream: StreamData?) : PlayerHeartbeatService.PlayerInfoProvider {

  override val playerStatArgs: Bundle
    get() {
      val res = Bundle()
      stream?.also {
        res.putParcelable(RosingHeartbeatService.KEY_HEARTBEAT, it.heartbeat)
      }
      return res
    }
  /**
   * An empty string when there is no stream or no DRM info.
   */
  val licenseServerIfExist: String
    get() = stream?.drm?.license_server.orEmpty()

  override val timestamp: Int
    get() = player?.currentPosition ?: 0

  override val duration: Int
    get() = player?.duration ?: 0
}
