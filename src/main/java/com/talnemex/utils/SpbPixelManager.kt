/*
 * Requests each tracking URL from the config, no more often than every three minutes, as counted
 * by a stored next-send timestamp. bind must run first: it sets the HTTP client and registers for
 * foreground and background callbacks. On foreground, if the stored time has passed, it fetches
 * the config, pushes that time three minutes ahead and starts a task that sends one URL every ten
 * seconds. Going to the background cancels whichever subscription is active.
 */
package com.talnemex.utils

import android.app.Activity

import com.talnemex.app.TvApplication
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.tools.preferences.LongPreference
import com.talnemex.utils.lifecycle.ForegroundBackgroundSwitchHandler

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request

import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

object SpbPixelManager : ForegroundBackgroundSwitchHandler.Callback {

  private val pixelIntervalMs = TimeUnit.MINUTES.toMillis(3)
  private const val pixelSendIntervalSec = 10L
  private const val pixelTaskInitialDelaySec = 1L
  private lateinit var httpClient: OkHttpClient
  private var pixelTaskSubscription: Subscription? = null
  /**
   * Defaults to 0, so the first foreground check passes when no value has been stored yet.
   */
  private var nextPixelSendTimestamp: LongPreference = LongPreference("pixel_next_timestamp", 0L)

  @JvmStatic
  fun bind(app: TvApplication) {
    httpClient = app.defaultOkHttpClient
    ForegroundBackgroundSwitchHandler.getInstance().addWithCallbackCall(this)
  }

  override fun onBackground() {
    pixelTaskSubscription?.unsubscribe()
    pixelTaskSubscription = null
  }

  override fun onForeground(activity: Activity?) {
    // Cancels any earlier config fetch or pixel task so two never run together.
    pixelTaskSubscription?.unsubscribe()
    if (nextPixelSendTimestamp.value < System.currentTimeMillis()) {
      // The config subscription is held here until it is replaced by the pixel task; the next-send
      // time advances even when the config has no URLs.
      pixelTaskSubscription = ConfigManager.getInstance().configAsync
          .subscribeBy(onNext = {
            nextPixelSendTimestamp.set(System.currentTimeMillis() + pixelIntervalMs)
            val pixels = it.trackingUrls
            if (!pixels.isNullOrEmpty()) {
              pixelTaskSubscription = runPixelTask(pixels)
            }
          })
    }
  }

  internal fun runPixelTask(servers: List<String>): Subscription {
    LogTv.d(this, "Run pixel task $servers")
    // The first tick comes after 1 s, then one every 10 s. With 3 URLs the sends happen at 1, 11
    // and 21 s; at 31 s index 3 throws, which ends the interval and is logged by onError.
    return Observable.interval(pixelTaskInitialDelaySec,
        pixelSendIntervalSec, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.computation())
        .observeOn(Schedulers.io())
        .onBackpressureLatest()
        .subscribeBy(onError = { LogTv.e(this, it) },
            onNext = { index ->
              if (index < servers.size) {
                send(servers[index.toInt()])
              } else {
                // ends the interval once every server has been pinged
                throw RuntimeException("Pixel complete")
              }
            })
  }

  /**
   * A blocking call made on the io scheduler; any error is logged and swallowed so the interval
   * goes on to the next URL, and the response is closed unread.
   */
  internal fun send(server: String) {
    LogTv.d(this, "Send pixel $server")
    try {
      val request = Request.Builder().url(server).get().build()
      httpClient.newCall(request).execute().close()
    } catch (e: Throwable) {
      LogTv.e(this, e)
    }
  }
}
