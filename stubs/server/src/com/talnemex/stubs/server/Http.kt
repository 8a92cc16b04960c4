/*
 * Stand-in for the app's backend: requests, replies, the JSON envelopes and the routing table.
 */
package com.talnemex.stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

internal val GSON: Gson = GsonBuilder().disableHtmlEscaping().create()

/**
 * An error answer: {"errors":[{"code":..,"title":..}],"meta":{"status":..}}.
 */
internal class ApiException(val status: Int, val code: String, val title: String) : Exception(title)

internal fun notFound(what: String): Nothing = throw ApiException(404, "not_found", "$what not found")

internal fun invalid(code: String, title: String): Nothing = throw ApiException(422, code, title)

internal class Reply(val status: Int, val contentType: String, val body: ByteArray)

internal fun json(value: Any?, status: Int = 200) =
        Reply(status, "application/json; charset=utf-8", GSON.toJson(value).toByteArray(UTF_8))

internal fun one(data: Any?) = json(mapOf("data" to data, "meta" to mapOf("status" to 200)))

/** A body-less success, for calls whose answer carries nothing. */
internal fun done() = json(mapOf("meta" to mapOf("status" to 200)))

internal fun errorReply(e: ApiException) =
        json(mapOf("errors" to listOf(mapOf("code" to e.code, "title" to e.title)), "meta" to mapOf("status" to e.status)), e.status)

/**
 * The list envelope over the page of items that offset and limit of the request select. A missing
 * or non-positive limit gives DEFAULT_LIMIT, and no page is longer than MAX_LIMIT.
 */
internal fun page(items: List<Any?>, call: Call): Reply {
    val offset = call.int("offset")?.coerceAtLeast(0) ?: 0
    val limit = call.int("limit")?.takeIf { it > 0 }?.coerceAtMost(MAX_LIMIT) ?: DEFAULT_LIMIT
    val slice = items.drop(offset).take(limit)
    return list(slice, offset, limit, items.size)
}

/** The list envelope over all the items, for lists the app does not page. */
internal fun all(items: List<Any?>) = list(items, 0, items.size, items.size)

private fun list(items: List<Any?>, offset: Int, limit: Int, total: Int) = json(mapOf(
        "data" to items,
        "meta" to mapOf("pagination" to mapOf("offset" to offset, "limit" to limit, "count" to items.size, "total_count" to total))
))

internal fun text(body: String, contentType: String) = Reply(200, contentType, body.toByteArray(UTF_8))

private const val DEFAULT_LIMIT = 20
private const val MAX_LIMIT = 100

private val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX").withZone(ZoneOffset.UTC)

/** A moment as the app reads it, e.g. "2026-12-17T10:00:00Z". */
internal fun isoTime(millis: Long): String = DATE_TIME.format(Instant.ofEpochMilli(millis))

/** A day as the app reads it, e.g. "2026-12-17". */
internal fun isoDay(day: LocalDate): String = day.toString()

/**
 * Reads a moment sent by the app: ISO-8601 with an offset ("2026-12-17T10:00:00Z", "+03:00" or
 * "+0300") or epoch milliseconds. A space stands for a "+" that was sent unencoded.
 */
internal fun parseTime(value: String, name: String): Long {
    value.toLongOrNull()?.let { return it }
    val fixed = value.replace(' ', '+').replace(Regex("([+-]\\d{2})(\\d{2})$"), "$1:$2")
    return try {
        OffsetDateTime.parse(fixed).toInstant().toEpochMilli()
    } catch (e: Exception) {
        invalid("invalid_$name", "$name must be an ISO-8601 date and time")
    }
}

internal fun parseDay(value: String, name: String): LocalDate = try {
    LocalDate.parse(value.take(10))
} catch (e: Exception) {
    invalid("invalid_$name", "$name must be a day like 2026-12-17")
}

/**
 * One request: inputs are read from the query string and from a form or JSON body alike.
 */
internal class Call(val exchange: HttpExchange, val pathParams: Map<String, String>) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.path
    private val query = parseForm(exchange.requestURI.rawQuery)
    val body: ByteArray = exchange.requestBody.readBytes()
    private val form: Map<String, List<String>> =
            if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded"))
                parseForm(String(body, UTF_8))
            else emptyMap()

    /** Who is calling; set by BackendStub once the headers are checked. */
    var device: Device? = null
    var session: Session? = null

    val account: Account get() = session?.account ?: throw ApiException(401, "user_authentication_required", "Sign in first")
    val profile: Profile get() = session?.profile ?: throw ApiException(401, "user_authentication_required", "Sign in first")

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun path(name: String): String = pathParams.getValue(name)

    fun param(name: String): String? = query[name]?.firstOrNull() ?: form[name]?.firstOrNull()

    /** Every value of a repeated parameter, comma-separated lists split. */
    fun params(name: String): List<String> =
            (query[name].orEmpty() + form[name].orEmpty()).flatMap { it.split(",") }.map { it.trim() }.filter { it.isNotEmpty() }

    fun required(name: String): String =
            param(name)?.takeIf { it.isNotEmpty() } ?: invalid("missing_$name", "$name is required")

    fun int(name: String): Int? = param(name)?.let { it.toIntOrNull() ?: invalid("invalid_$name", "$name must be a number") }

    fun bool(name: String): Boolean? = param(name)?.let {
        when (it.lowercase()) {
            "true", "1" -> true
            "false", "0" -> false
            else -> invalid("invalid_$name", "$name must be true or false")
        }
    }

    /** A JSON body read as an object; an empty or non-object body gives an empty one. */
    fun jsonBody(): JsonObject = try {
        GSON.fromJson(String(body, UTF_8), JsonObject::class.java) ?: JsonObject()
    } catch (e: Exception) {
        JsonObject()
    }

    companion object {
        fun parseForm(raw: String?): Map<String, List<String>> {
            if (raw.isNullOrEmpty()) return emptyMap()
            val result = LinkedHashMap<String, MutableList<String>>()
            for (pair in raw.split("&")) {
                if (pair.isEmpty()) continue
                val eq = pair.indexOf('=')
                val key = URLDecoder.decode(if (eq < 0) pair else pair.substring(0, eq), UTF_8)
                val value = if (eq < 0) "" else URLDecoder.decode(pair.substring(eq + 1), UTF_8)
                result.getOrPut(key) { mutableListOf() }.add(value)
            }
            return result
        }
    }
}

/**
 * Paths are written like "/v1/channels/{id}"; "{name*}" may span several segments.
 */
internal class Route(val method: String, pattern: String, val handler: (Call) -> Reply) {
    private val names = mutableListOf<String>()
    private val regex: Regex

    init {
        val placeholder = Regex("\\{(\\w+)(\\*?)\\}")
        val source = StringBuilder()
        var last = 0
        for (m in placeholder.findAll(pattern)) {
            source.append(Regex.escape(pattern.substring(last, m.range.first)))
            names += m.groupValues[1]
            source.append(if (m.groupValues[2] == "*") "(.+)" else "([^/]+)")
            last = m.range.last + 1
        }
        source.append(Regex.escape(pattern.substring(last)))
        regex = Regex(source.toString())
    }

    fun match(path: String): Map<String, String>? =
            regex.matchEntire(path)?.let { m -> names.zip(m.groupValues.drop(1)).toMap() }
}

internal class Routes {
    val list = mutableListOf<Route>()

    fun get(pattern: String, handler: (Call) -> Reply) = add("GET", pattern, handler)
    fun post(pattern: String, handler: (Call) -> Reply) = add("POST", pattern, handler)
    fun put(pattern: String, handler: (Call) -> Reply) = add("PUT", pattern, handler)
    fun delete(pattern: String, handler: (Call) -> Reply) = add("DELETE", pattern, handler)

    private fun add(method: String, pattern: String, handler: (Call) -> Reply) {
        list += Route(method, pattern, handler)
    }
}
