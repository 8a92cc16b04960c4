/*
 * Stand-in for the app's backend: a small in-memory HTTP server on 127.0.0.1 that serves the REST
 * API the app calls, seeded from stubs/server/seed.json. Codes that the real backend would send
 * by SMS are written to log (and printed).
 *
 * Run on its own: main(args) with the port as the first argument (default 8080).
 */
package com.talnemex.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.InputStream
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class BackendStub(seed: InputStream) {

    /** Reads the seed from a file. */
    constructor(seedFile: File) : this(seedFile.inputStream())

    /** Reads the seed from the class path, or from stubs/server/seed.json under the working directory. */
    constructor() : this(Seed.open())

    private val seed = Seed.read(seed)

    /** How long an access token lives; tests shorten it to see the refresh. */
    @Volatile
    var accessTokenLifetimeMs: Long = 60 * 60 * 1000L

    private val smsLog = CopyOnWriteArrayList<String>()

    /** What went out by SMS, oldest first, e.g. "sms to 79001234567: code 1234". */
    val log: List<String> get() = smsLog.toList()

    private var server: HttpServer? = null

    /** "http://127.0.0.1:PORT" once started. */
    val url: String get() = "http://$HOST:${server?.address?.port ?: throw IllegalStateException("The backend stand-in is not started")}"

    internal val catalog = Catalog(this, this.seed)
    internal val accounts = Accounts(this, this.seed)
    internal val billing = Billing(this, this.seed)
    private val media = Media(this)

    /** Tried in order; the catch-all content routes of Media come last. */
    private val routes = Routes().also {
        accounts.register(it)
        billing.register(it)
        catalog.register(it)
        media.register(it)
    }

    /**
     * Listens on 127.0.0.1 at the port, or at a free one for 0. Requests are served one at a time,
     * so the state needs no locks.
     */
    fun start(port: Int = 0): BackendStub {
        check(server == null) { "The backend stand-in is started already" }
        server = HttpServer.create(InetSocketAddress(HOST, port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    internal fun now() = System.currentTimeMillis()

    internal fun sms(to: String, text: String) {
        val line = "sms to $to: $text"
        smsLog += line
        println(line)
    }

    internal fun authorizationCodes() = seed.authorization_codes.orEmpty().map { it.code }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            dispatch(exchange)
        } catch (e: ApiException) {
            errorReply(e)
        } catch (e: Exception) {
            e.printStackTrace()
            errorReply(ApiException(500, "internal_error", e.toString()))
        }
        exchange.responseHeaders.set("Content-Type", reply.contentType)
        exchange.responseHeaders.set("Cache-Control", "no-store")
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path
        var pathKnown = false
        for (route in routes.list) {
            val params = route.match(path) ?: continue
            pathKnown = true
            if (route.method != exchange.requestMethod) continue
            val call = Call(exchange, params)
            authenticate(call)
            return route.handler(call)
        }
        if (pathKnown) throw ApiException(405, "method_not_allowed", "${exchange.requestMethod} is not allowed on $path")
        notFound("Endpoint ${exchange.requestMethod} $path")
    }

    /**
     * API calls other than sign-up, sign-in and device registration need a registered
     * Device-Token; /v1/user/... also needs an Access-Token (except the list of subscriptions,
     * empty for a device nobody signed in on), and any Access-Token sent must be valid and
     * unexpired.
     */
    private fun authenticate(call: Call) {
        val path = call.path
        val api = path.startsWith("/v1/") || path.startsWith("/v2/")
        val open = path == "/v1/users" || path.startsWith("/v1/users/") || path == "/v1/devices.json" ||
                path.startsWith("/v1/heartbeats/") || path.startsWith("/v1/analytics/")
        if (!api || open) return
        val deviceToken = call.header("Device-Token")?.takeIf { it.isNotEmpty() }
                ?: throw ApiException(401, "device_authentication_required", "Register the device first")
        call.device = accounts.devices[deviceToken] ?: throw ApiException(401, "invalid_device_token", "Unknown device token")
        val accessToken = call.header("Access-Token")?.takeIf { it.isNotEmpty() }
        if (accessToken != null) {
            call.session = accounts.session(accessToken)
        } else if (path.startsWith("/v1/user/") && !(path == "/v1/user/subscriptions" && call.method == "GET")) {
            throw ApiException(401, "user_authentication_required", "Sign in first")
        }
    }

    companion object {
        const val HOST = "127.0.0.1"
    }
}

/** Runs the backend stand-in on the port given as the first argument (default 8080). */
fun main(args: Array<String>) {
    val stub = BackendStub().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in listening on ${stub.url}")
}
