/*
 * Stand-in for the app's backend: access checks and stream URLs, the HLS playlists those URLs
 * point at (on this server), playback heartbeats that record watch progress, the analytics sink,
 * images drawn on request, and the plain pages the config links to.
 */
package com.talnemex.stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** One playback started by a stream request; heartbeats name it by id. */
internal class Playback(val id: String, val profile: Profile?, val type: String, val contentId: String)

internal class Media(private val stub: BackendStub) {
    private val playbacks = HashMap<String, Playback>()
    private val catalog get() = stub.catalog

    /**
     * Whether the caller may play this item: free items, trailers and highlights are open to all,
     * others need a subscription that covers the channel, movie or series; a catch-up also needs
     * the event to be replayable.
     */
    private fun allowed(call: Call, type: String, id: String): Boolean {
        val account = call.session?.account
        fun open(distribution: String?, contentId: String) = distribution == "free" || stub.billing.covers(account, listOf(contentId))
        return when (type) {
            "channels" -> catalog.channel(id)?.let { open(it.distribution, it.id) } ?: notFound("Channel")
            "movies" -> catalog.movie(id)?.let { open(it.distribution, it.id) } ?: notFound("Movie")
            "episodes" -> catalog.episode(id)?.let { open(it.series.distribution, it.series.id) } ?: notFound("Episode")
            "program_events" -> catalog.event(id)?.let { open(it.channel.distribution, it.channel.id) && catalog.catchupAvailable(it) }
                    ?: notFound("Program event")
            "extra_videos" -> catalog.trailer(id)?.let { true } ?: notFound("Trailer")
            "competitions/highlights" -> catalog.highlight(id)?.let { true } ?: notFound("Highlight")
            else -> notFound("Content type $type")
        }
    }

    /** The pre-roll ads of an episode, as its series gives them; null when it plays none. */
    private fun ads(type: String, id: String) = catalog.episode(id)?.series?.pre_roll_count?.takeIf { type == "episodes" }?.let {
        mapOf("url_template" to "${stub.url}/ads/vast{?content_id,rating_system,rating}", "enabled" to true, "pre_roll_count" to it)
    }

    private fun isLive(id: String) = catalog.channel(id) != null

    private fun playlist(id: String): String {
        val lines = mutableListOf("#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:$SEGMENT_SEC")
        if (isLive(id)) {
            val first = stub.now() / (SEGMENT_SEC * 1000)
            lines += "#EXT-X-MEDIA-SEQUENCE:$first"
            for (n in first until first + LIVE_WINDOW) lines += listOf("#EXTINF:$SEGMENT_SEC.0,", "$id/$n.ts")
        } else {
            val duration = catalog.durationSec(id) ?: notFound("Stream")
            lines += "#EXT-X-MEDIA-SEQUENCE:0"
            lines += "#EXT-X-PLAYLIST-TYPE:VOD"
            var left = duration
            var n = 0
            while (left > 0) {
                lines += listOf("#EXTINF:${minOf(left, SEGMENT_SEC.toLong())}.0,", "$id/${n++}.ts")
                left -= SEGMENT_SEC
            }
            lines += "#EXT-X-ENDLIST"
        }
        return lines.joinToString("\n", postfix = "\n")
    }

    /** A segment of MPEG-TS null packets: a valid transport stream that carries no picture. */
    private fun segment(): ByteArray {
        val packet = ByteArray(TS_PACKET) { 0xFF.toByte() }.apply {
            this[0] = 0x47
            this[1] = 0x1F
            this[2] = 0xFF.toByte()
            this[3] = 0x10
        }
        return ByteArray(TS_PACKET * TS_PACKETS_PER_SEGMENT) { packet[it % TS_PACKET] }
    }

    private fun png(key: String, width: Int, height: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.getHSBColor((key.hashCode() and 0xFFFF) / 65535f, 0.45f, 0.75f)
        g.fillRect(0, 0, width, height)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun html(title: String, text: String) =
            text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1><p>$text</p></body></html>",
                    "text/html; charset=utf-8")

    fun register(r: Routes) {
        r.get("/v1/heartbeats/{id}") { call ->
            val playback = playbacks[call.path("id")] ?: notFound("Playback")
            val position = call.param("timestamp")?.toLongOrNull()
            if (playback.profile != null && position != null && playback.type in setOf("movies", "episodes")) {
                stub.accounts.recordProgress(playback.profile, playback.contentId, position / 1000)
            }
            done()
        }
        r.post("/v1/analytics/{id}") { call ->
            if (call.path("id") !in playbacks) notFound("Playback")
            done()
        }
        r.get("/v1/{type*}/{id}/access") { call -> one(mapOf("allowed" to allowed(call, call.path("type"), call.path("id")))) }
        r.get("/v1/{type*}/{id}/stream") { call ->
            val type = call.path("type")
            val id = call.path("id")
            if (!allowed(call, type, id)) throw ApiException(403, "access_denied", "A subscription is needed to watch this")
            val session = call.session
            if (session != null && call.device?.account !== session.account) {
                throw ApiException(403, "device_not_linked", "Link this device to the account first")
            }
            val playback = Playback(stub.accounts.token(), session?.profile, type, id)
            playbacks[playback.id] = playback
            one(mapOf(
                    "url" to "${stub.url}/streams/$id.m3u8",
                    "protocol" to "hls",
                    "drm" to null,
                    "heartbeat" to mapOf("url" to "${stub.url}/v1/heartbeats/${playback.id}{?action,v,timestamp,duration}", "interval" to HEARTBEAT_SEC),
                    "session_id" to playback.id,
                    "ads" to ads(type, id),
                    "analytics" to mapOf(
                            "url" to "${stub.url}/v1/analytics/${playback.id}",
                            "interval" to ANALYTICS_SEC,
                            "additional_parameters" to mapOf(
                                    "application_id" to "couch",
                                    "user_type" to if (session != null) "registered" else "anonymous",
                                    "user_id" to session?.account?.id
                            )
                    )
            ))
        }
        r.get("/streams/{name}") { call ->
            val name = call.path("name")
            if (!name.endsWith(".m3u8")) notFound("Stream")
            text(playlist(name.removeSuffix(".m3u8")), "application/vnd.apple.mpegurl")
        }
        r.get("/streams/{id}/{segment}") { call ->
            if (!call.path("segment").matches(Regex("\\d+\\.ts"))) notFound("Segment")
            Reply(200, "video/mp2t", segment())
        }
        r.get("/images/{id}/{type}/{size}") { call ->
            val size = Regex("(\\d+)x(\\d+)\\.png").matchEntire(call.path("size")) ?: notFound("Image")
            val width = size.groupValues[1].toInt().coerceIn(1, MAX_IMAGE_SIDE)
            val height = size.groupValues[2].toInt().coerceIn(1, MAX_IMAGE_SIDE)
            Reply(200, "image/png", png(call.path("id") + "/" + call.path("type"), width, height))
        }
        // The ad player page: it plays count placeholder ads of AD_SEC seconds each, telling the app
        // through its "adHost" bridge, and does not read the VAST address it is given.
        r.get("/ads/player") {
            text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Ad</title></head><body><h1 id=\"ad\"></h1><script>" +
                    "var params = JSON.parse(adHost.getParams()), n = 0;" +
                    "function next() { if (n > 0) adHost.postEvent('adItemFinished', null);" +
                    " if (n++ == params.count) { adHost.postEvent('adFinished', null); return; }" +
                    " document.getElementById('ad').textContent = 'Ad ' + n + ' of ' + params.count;" +
                    " adHost.postEvent('adItemStarted', null); setTimeout(next, $AD_SEC * 1000); }" +
                    "window.adClient = {pause: function () {}, resume: function () {}, minimize: function () {}, maximize: function () {}};" +
                    "next();</script></body></html>", "text/html; charset=utf-8")
        }
        r.get("/files/2m") { Reply(200, "application/octet-stream", ByteArray(2 * 1024 * 1024)) }
        r.get("/") { html("Couch", "This is the stand-in for the Couch backend.") }
        // The feedback form: sending it opens the ticket-sent page of its hash, which the app watches for
        r.get("/feedback") { call ->
            val hash = call.param("hash").orEmpty().filter { it.isLetterOrDigit() || it == '-' }
            text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Feedback</title></head><body>" +
                    "<form action=\"/bug/sent/ticket/$hash\" method=\"get\"><textarea name=\"text\"></textarea>" +
                    "<button type=\"submit\">Send</button></form></body></html>", "text/html; charset=utf-8")
        }
        r.get("/bug/sent/ticket/{hash}") { html("Thank you", "Your message was sent.") }
        r.get("/pages/{name}") { call -> html(call.path("name").replace('_', ' '), "A page of the Couch backend stand-in.") }
        r.get("/oauth/authorize") {
            // Unlike an OAuth 2.0 authorization endpoint, which signs the user in and redirects to
            // the client's redirect URI with a code, this stub ignores every query parameter. It
            // only shows a page whose title carries the first seeded code, or fails through
            // notFound when the seed has none.
            val code = stub.authorizationCodes().firstOrNull() ?: notFound("Authorization code")
            html("Success code=$code", "Sign-in stand-in: your code is $code.")
        }
        // The card form tells the app's page through its "Android" bridge that it has loaded.
        r.get("/payments/{rest*}") {
            text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment pending</title></head><body><h1>Payment pending</h1>" +
                    "<p>The payment gateway stand-in never completes a payment.</p><script>if (window.Android) " +
                    "Android.postMessage(JSON.stringify({event: \"loaded\"}));</script></body></html>", "text/html; charset=utf-8")
        }
        r.post("/payments/{rest*}") { html("Payment pending", "The payment gateway stand-in never completes a payment.") }
    }

    companion object {
        private const val SEGMENT_SEC = 10
        private const val LIVE_WINDOW = 3
        private const val TS_PACKET = 188
        private const val TS_PACKETS_PER_SEGMENT = 7
        private const val HEARTBEAT_SEC = 30
        private const val ANALYTICS_SEC = 60
        private const val MAX_IMAGE_SIDE = 2048
        private const val AD_SEC = 5
    }
}
