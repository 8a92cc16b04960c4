/*
 * Builds Cast MediaInfo objects from a playable item and its stream, and reads identifying fields
 * back out of a MediaInfo's custom JSON. buildMediaInfo picks the stream and metadata types from
 * the item type. It adds the title, the subtitle and three images through fillImages and
 * makeImage, and attaches the JSON from createCustomData. When that JSON cannot be built, no
 * MediaInfo is returned at all. The extract methods read "id", "parent_id" and "object" from the
 * custom data and return null when the data or the key is missing.
 */
package com.talnemex.utils

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.talnemex.app.TvApplication
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.baselib.parcelables.IImageBase
import com.talnemex.data.StreamData
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PlayableContent

import org.json.JSONException
import org.json.JSONObject

object MediaInfoUtils {
  /**
   * Keyed by stream protocol; a protocol not in this map falls back to DEFAULT_CONTENT_TYPE when
   * the content type is picked below.
   */
  private val PROTOCOL_CONTENT_TYPE_MAP = HashMap<String, String>().apply {
    put("mss", "application/vnd.ms-sstr+xml")
    put("dash", "application/dash+xml")
  }
  private const val DEFAULT_CONTENT_TYPE = "application/x-mpegURL"

  fun buildMediaInfo(item: PlayableContent, stream: StreamData): MediaInfo? {

    // Only channels are sent as live streams; every other item type is buffered.
    val streamType = when (item.type) {
      PlayableContent.Type.CHANNEL -> MediaInfo.STREAM_TYPE_LIVE
      else -> MediaInfo.STREAM_TYPE_BUFFERED
    }
    val metadata = MediaMetadata(when (item.type) {
      PlayableContent.Type.MOVIE -> MediaMetadata.MEDIA_TYPE_MOVIE
      PlayableContent.Type.EPISODE -> MediaMetadata.MEDIA_TYPE_TV_SHOW
      else -> MediaMetadata.MEDIA_TYPE_GENERIC
    }).apply {
      item.title?.let { putString(MediaMetadata.KEY_TITLE, it) }
      item.subtitle?.let { putString(MediaMetadata.KEY_SUBTITLE, it) }
      // The logo falls back to the preview, so an item without a logo sends its preview in the
      // logo slot as well.
      fillImages(
        this,
        item.preview,
        item.logo ?: item.preview
      )
    }

    val customData = createCustomData(item, stream)
    // The result is null only when createCustomData caught a JSONException.
    return if (customData != null) {
      // For example "dash" gives "application/dash+xml", while "hls" or a null protocol gives the
      // default HLS type.
      val contentType = PROTOCOL_CONTENT_TYPE_MAP[stream.protocol] ?: DEFAULT_CONTENT_TYPE
      MediaInfo.Builder(stream.url)
          .setContentType(contentType)
          .setStreamType(streamType)
          .setMetadata(metadata)
          .setCustomData(customData)
          .build()
    } else {
      null
    }
  }

  private fun createCustomData(item: PlayableContent, stream: StreamData): JSONObject? {
    // This when has no else, so a new Type value needs its own branch here.
    val type = when (item.type) {
      PlayableContent.Type.MOVIE -> "movie"
      PlayableContent.Type.CHANNEL -> "channel"
      PlayableContent.Type.EPISODE -> "episode"
      PlayableContent.Type.CATCHUP -> "event"
      PlayableContent.Type.TRAILER -> "trailer"
      PlayableContent.Type.HIGHLIGHT -> "highlight"
    }
    return try {
      JSONObject().apply {
        put("object", type)
        put("id", item.id)
        // The DRM fields may be null; org.json removes a key that is put with a null value, so
        // streams without DRM carry no licenseUrl or protectionSystem.
        put("licenseUrl", stream.drm?.license_server)
        put("protectionSystem", stream.drm?.type)
        put("is_live", item.isLive)
        stream.heartbeat?.also { heartbeat ->
          put("heartbeat", JSONObject().apply {
            put("url", heartbeat.url)
            put("interval", heartbeat.interval)
          })
        }
      }
    } catch (e: JSONException) {
      LogTv.e("MediaInfoUtils", e)
      null
    }
  }

  /**
   * getString throws when the key is absent, which is logged and turned into null; a null info or
   * missing customData also yields null.
   */
  fun extractDataId(info: MediaInfo?): String? =
    info?.customData?.let { customData ->
      try {
        customData.getString("id")
      } catch (e: JSONException) {
        LogTv.d("MediaInfoUtils", e)
        null
      }
    }

  fun extractParentId(info: MediaInfo?): String? =
    info?.customData?.let { customData ->
      try {
        customData.getString("parent_id")
      } catch (e: JSONException) {
        LogTv.d("MediaInfoUtils", e)
        null
      }
    }

  fun extractDataType(info: MediaInfo?): String? =
    info?.customData?.let { customData ->
      try {
        customData.getString("object")
      } catch (e: JSONException) {
        LogTv.d("MediaInfoUtils", e)
        null
      }
    }

  /**
   * Adds images in a fixed order: a square logo, then a landscape poster, then a portrait poster.
   * On a 1080x1920 display, maxSize is 1920 and minSize is 1080, giving 1920x1080 and then
   * 1080x1920.
   */
  private fun fillImages(metadata: MediaMetadata, poster: IImageBase?, logo: IImageBase?) {
    val displaySize = DisplayUtils.getDisplaySize(TvApplication.getInstance())
    val maxSize = Math.max(displaySize.x, displaySize.y)
    val minSize = Math.min(displaySize.x, displaySize.y)
    val context = ApplicationBase.getInstance()
    val logoSize = context.resources.getDimensionPixelSize(R.dimen.media_info_logo_size)
    metadata.addImage(makeImage(logo, logoSize, logoSize))
    metadata.addImage(makeImage(poster, maxSize, minSize))
    metadata.addImage(makeImage(poster, minSize, maxSize))
  }

  /**
   * A null image or an empty URL still yields a WebImage, with Uri.EMPTY, so the three image slots
   * keep their positions.
   */
  private fun makeImage(image: IImageBase?, width: Int, height: Int): WebImage {
    if (image == null) {
      return WebImage(Uri.EMPTY)
    }
    val url = image.getImageUrl(width, height, ImageView.ScaleType.CENTER_CROP)
    val uri = if (TextUtils.isEmpty(url)) {
      Uri.EMPTY
    } else {
      Util.pathEncode(Uri.parse(url))
    }
    return WebImage(uri, width, height)
  }
}
