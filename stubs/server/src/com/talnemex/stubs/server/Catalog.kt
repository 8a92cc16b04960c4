/*
 * Stand-in for the app's backend: the content catalog (channels and their schedules, movies,
 * series, news, pages, collections, banners, competitions), search, filters and the small
 * configuration endpoints. Program events are generated from each channel's daily schedule
 * around the current day.
 */
package com.talnemex.stubs.server

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** A program event; match is set for the airing of a match. */
internal class Event(
        val id: String,
        val channel: Seed.Channel,
        val programId: String,
        val name: String,
        val start: Long,
        val end: Long,
        val match: Seed.Match?
)

internal class Episode(val id: String, val series: Seed.Series, val seasonNumber: Int, val number: Int, val name: String)

internal class Catalog(private val stub: BackendStub, private val seed: Seed) {
    private val programs = seed.programs.orEmpty().associateBy { it.id }
    val channels = seed.channels.orEmpty()
    val movies = seed.movies.orEmpty()
    val series = seed.series.orEmpty()
    val episodes: List<Episode> = series.flatMap { s ->
        s.seasons.flatMap { season ->
            season.episodes.mapIndexed { i, name -> Episode("${s.id}-s${season.number}e${i + 1}", s, season.number, i + 1, name) }
        }
    }
    private val news = seed.news.orEmpty()
    private val collections = seed.collections.orEmpty()
    private val pages = seed.pages.orEmpty()
    private val competitors = seed.competitors.orEmpty().associateBy { it.id }
    private val competitions = seed.competitions.orEmpty()
    val matches = seed.matches.orEmpty()
    val highlights = seed.highlights.orEmpty()
    private val avatars = seed.avatars.orEmpty()

    fun channel(id: String) = channels.firstOrNull { it.id == id }
    fun movie(id: String) = movies.firstOrNull { it.id == id }
    fun series(id: String) = series.firstOrNull { it.id == id }
    fun episode(id: String) = episodes.firstOrNull { it.id == id }
    fun trailer(id: String) = (movies.mapNotNull { it.trailer } + series.mapNotNull { it.trailer }).firstOrNull { it.id == id }
    fun highlight(id: String) = highlights.firstOrNull { it.id == id }
    private fun match(id: String) = matches.firstOrNull { it.id == id }

    fun hasAvatar(id: String) = avatars.any { it.id == id }

    /** "movie" or "episode", the type of a watchable item by its id. */
    fun vodType(id: String) = if (episode(id) != null) "episode" else "movie"

    fun episodesOf(seriesId: String): List<String>? = series(seriesId)?.let { s -> episodes.filter { it.series === s }.map { it.id } }

    /** The length of a movie, episode, trailer, highlight or program event, in seconds. */
    fun durationSec(id: String): Long? =
            movie(id)?.duration_sec
                    ?: episode(id)?.series?.episode_duration_sec
                    ?: trailer(id)?.duration_sec
                    ?: highlight(id)?.duration_sec
                    ?: event(id)?.let { (it.end - it.start) / 1000 }

    /** Whether a favorites type names this item; types the stand-in does not know are accepted. */
    fun exists(type: String, id: String) = when (type) {
        "channels" -> channel(id) != null
        "movies" -> movie(id) != null
        "series" -> series(id) != null
        "episodes" -> episode(id) != null
        else -> true
    }

    // Images: each is served by this stand-in in any size the template asks for.

    private fun image(id: String, type: String): Map<String, Any> {
        val (width, height) = IMAGE_SIZES.getValue(type)
        return mapOf(
                "type" to type,
                "url_template" to "${stub.url}/images/$id/$type/{width}x{height}.png",
                "original_width" to width,
                "original_height" to height
        )
    }

    private fun images(id: String, vararg types: String) = types.map { image(id, it) }

    private fun named(list: List<Seed.Named>?, ids: List<String>?) =
            ids.orEmpty().mapNotNull { id -> list.orEmpty().firstOrNull { it.id == id } }.map { mapOf("id" to it.id, "name" to it.name) }

    private fun withImages(name: String) = mapOf("name" to name, "images" to images("studio-" + name.lowercase().replace(Regex("\\W+"), "-"), "logo"))

    fun avatarJson(id: String) = mapOf("id" to id, "image" to image(id, "avatar"))

    // Schedules

    fun today(): LocalDate = Instant.ofEpochMilli(stub.now()).atZone(ZoneOffset.UTC).toLocalDate()

    private fun dayStart(day: LocalDate) = day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()

    private fun minutesOf(time: String) = time.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    private fun matchStart(m: Seed.Match) = dayStart(today().plusDays(m.day_offset.toLong())) + minutesOf(m.time) * MINUTE

    private fun matchEvent(m: Seed.Match): Event? {
        val channel = m.channel_id?.let { channel(it) } ?: return null
        val start = matchStart(m)
        return Event("ev-match-${m.id}", channel, m.program_id ?: "", matchTitle(m), start, start + m.minutes * MINUTE, m)
    }

    private fun scheduled(channel: Seed.Channel, programId: String, start: Long, end: Long) =
            Event("ev-${channel.id}-${STAMP.format(Instant.ofEpochMilli(start))}", channel, programId,
                    programs[programId]?.name ?: programId, start, end, null)

    /**
     * A channel's events of one UTC day: the daily schedule, where the airing of a match cuts
     * short, or replaces, the slots it overlaps.
     */
    fun eventsOfDay(channel: Seed.Channel, day: LocalDate): List<Event> {
        val base = dayStart(day)
        val slots = channel.schedule.sortedBy { minutesOf(it.time) }
        var events = slots.mapIndexed { i, slot ->
            val end = base + (slots.getOrNull(i + 1)?.let { minutesOf(it.time) } ?: MINUTES_A_DAY) * MINUTE
            scheduled(channel, slot.program_id, base + minutesOf(slot.time) * MINUTE, end)
        }
        val airings = matches.mapNotNull { matchEvent(it) }.filter { it.channel === channel && it.start >= base && it.start < base + DAY }
        for (a in airings) {
            events = events.flatMap { e ->
                if (e.end <= a.start || e.start >= a.end) listOf(e)
                else listOfNotNull(
                        e.takeIf { it.start < a.start }?.let { scheduled(channel, it.programId, it.start, a.start) },
                        e.takeIf { it.end > a.end }?.let { scheduled(channel, it.programId, a.end, it.end) }
                )
            }
        }
        return (events + airings).sortedBy { it.start }
    }

    /** The days events are listed for: a week back and a week ahead. */
    private fun days() = (-DAYS_AROUND..DAYS_AROUND).map { today().plusDays(it.toLong()) }

    private fun allEvents(channel: Seed.Channel) = days().flatMap { eventsOfDay(channel, it) }

    private fun allEvents() = channels.flatMap { allEvents(it) }

    fun event(id: String): Event? {
        if (id.startsWith("ev-match-")) return match(id.removePrefix("ev-match-"))?.let { matchEvent(it) }
        if (!id.startsWith("ev-")) return null
        val channel = channel(id.removePrefix("ev-").substringBeforeLast("-")) ?: return null
        val day = runCatching { LocalDate.parse(id.substringAfterLast("-").take(8), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull() ?: return null
        return eventsOfDay(channel, day).firstOrNull { it.id == id }
    }

    fun currentEvent(channel: Seed.Channel): Event? = eventsOfDay(channel, today()).firstOrNull { stub.now() in it.start until it.end }

    private fun blackedOut(e: Event) = e.programId in e.channel.blackout_program_ids.orEmpty()

    /** A past event can be replayed within the channel's catch-up days, unless blacked out. */
    fun catchupAvailable(e: Event): Boolean =
            e.channel.catchup_days > 0 && e.end <= stub.now() && e.start >= stub.now() - e.channel.catchup_days * DAY && !blackedOut(e)

    // JSON of the content

    private fun catchupJson(c: Seed.Channel) = mapOf("available" to (c.catchup_days > 0), "period" to mapOf("value" to c.catchup_days, "unit" to "days"))

    private val streamInfo = mapOf("platforms" to listOf("android", "ios", "web"), "drms" to emptyList<String>())

    fun channelShort(c: Seed.Channel) = mapOf(
            "id" to c.id,
            "slug" to c.slug,
            "name" to c.name,
            "images" to images(c.id, "logo"),
            "live_preview" to image(c.id, "live_preview"),
            "dvb_position" to c.dvb_position,
            "catchup_availability" to catchupJson(c),
            "markers" to c.markers.orEmpty()
    )

    private fun channelDetails(c: Seed.Channel) = channelShort(c) + mapOf(
            "description" to c.description,
            "stream_info" to streamInfo,
            "distribution" to c.distribution,
            "genres" to named(seed.genres, c.genre_ids)
    )

    fun eventJson(e: Event) = mapOf(
            "id" to e.id,
            "name" to e.name,
            "subtitle" to null,
            "description" to (e.match?.description ?: programs[e.programId]?.description),
            "images" to images(e.programId.ifEmpty { e.id }, "preview"),
            "certification_ratings" to emptyList<Any>(),
            "channel_id" to e.channel.id,
            "program_id" to e.programId,
            "start_at" to isoTime(e.start),
            "end_at" to isoTime(e.end),
            "competition_id" to e.match?.competition_id,
            "channel" to mapOf("id" to e.channel.id, "name" to e.channel.name, "images" to images(e.channel.id, "logo"),
                    "catchup_availability" to catchupJson(e.channel))
    )

    private fun vodShort(id: String, slug: String, name: String, genreIds: List<String>?, catalog: String?, studios: List<String>?, markers: List<String>?) = mapOf(
            "id" to id,
            "slug" to slug,
            "name" to name,
            "genres" to named(seed.genres, genreIds),
            "images" to images(id, "poster", "banner", "preview"),
            "catalog" to catalog?.let { withImages(it) },
            "studios" to studios.orEmpty().map { withImages(it) },
            "markers" to markers.orEmpty()
    )

    fun movieShort(m: Seed.Movie) = vodShort(m.id, m.slug, m.name, m.genre_ids, m.catalog, m.studios, m.markers)

    fun seriesShort(s: Seed.Series) = vodShort(s.id, s.slug, s.name, s.genre_ids, s.catalog, s.studios, s.markers)

    private fun trailerJson(t: Seed.Trailer) = mapOf("id" to t.id, "name" to t.name, "images" to images(t.id, "preview"))

    private fun vodDetails(name: String, originalName: String?, description: String, countryIds: List<String>?, languageId: String?,
                           year: Int?, releaseDate: String?, ratings: List<Seed.Rating>?, certification: Seed.Certification?,
                           cast: List<Seed.CastMember>?, trailer: Seed.Trailer?) = mapOf(
            "description" to description,
            "original_name" to (originalName ?: name),
            "cast_members" to cast.orEmpty().map { mapOf("name" to it.name, "role" to it.role) },
            "certification_ratings" to listOfNotNull(certification).map { mapOf("tag" to it.tag, "may_be_inappropriate" to it.may_be_inappropriate) },
            "countries" to named(seed.countries, countryIds),
            "language" to named(seed.languages, listOfNotNull(languageId)).firstOrNull(),
            "trailer" to trailer?.let { trailerJson(it) },
            "production_year" to year,
            "ratings" to ratings.orEmpty().map { mapOf("type" to it.type, "value" to it.value) },
            "release_date" to releaseDate
    )

    private fun movieDetails(m: Seed.Movie) = movieShort(m) +
            vodDetails(m.name, m.original_name, m.description, m.country_ids, m.language_id, m.production_year, m.release_date,
                    m.ratings, m.certification, m.cast, m.trailer) +
            mapOf("duration_sec" to m.duration_sec, "stream_info" to streamInfo, "distribution" to m.distribution)

    private fun episodeJson(e: Episode) = mapOf(
            "id" to e.id,
            "name" to e.name,
            "number" to e.number,
            "images" to images(e.id, "preview"),
            "markers" to emptyList<String>(),
            "duration_sec" to e.series.episode_duration_sec,
            "stream_info" to streamInfo,
            "distribution" to e.series.distribution
    )

    private fun seasonId(s: Seed.Series, number: Int) = "${s.id}-s$number"

    private fun seriesDetails(s: Seed.Series) = seriesShort(s) +
            vodDetails(s.name, s.original_name, s.description, s.country_ids, s.language_id, s.production_year, s.release_date,
                    s.ratings, s.certification, s.cast, s.trailer) +
            mapOf("seasons" to s.seasons.map { season ->
                mapOf("id" to seasonId(s, season.number), "number" to season.number,
                        "episodes" to episodes.filter { it.series === s && it.seasonNumber == season.number }.map { episodeJson(it) })
            })

    /** An episode with its season and series; the series in full or in short. */
    private fun episodeWithSeries(e: Episode, fullSeries: Boolean) = episodeJson(e) + mapOf(
            "season" to mapOf("id" to seasonId(e.series, e.seasonNumber), "number" to e.seasonNumber),
            "series" to if (fullSeries) seriesDetails(e.series) else mapOf(
                    "id" to e.series.id,
                    "name" to e.series.name,
                    "catalog" to e.series.catalog?.let { withImages(it) },
                    "studios" to e.series.studios.orEmpty().map { withImages(it) }
            )
    )

    private fun recommendation(id: String, name: String, description: String, durationSec: Long?, year: Int?, ratings: List<Seed.Rating>?) = mapOf(
            "id" to id,
            "name" to name,
            "description" to description,
            "images" to images(id, "poster", "preview"),
            "duration_sec" to durationSec,
            "production_year" to year,
            "ratings" to ratings.orEmpty().map { mapOf("type" to it.type, "value" to it.value) }
    )

    private fun channelRecommendation(c: Seed.Channel) = mapOf(
            "id" to c.id,
            "name" to c.name,
            "synopsis" to (currentEvent(c)?.name ?: c.description.orEmpty()),
            "live_preview" to image(c.id, "live_preview")
    )

    private fun newsJson(n: Seed.News) = mapOf(
            "id" to n.id,
            "name" to n.name,
            "body" to n.body,
            "published_at" to isoTime(dayStart(today().minusDays(n.published_days_ago.toLong())) + 9 * 60 * MINUTE),
            "images" to images(n.id, "banner", "preview")
    )

    private fun collectionJson(c: Seed.Collection) = mapOf("id" to c.id, "name" to c.name, "type" to c.type)

    private fun blockJson(b: Seed.Block) = mapOf(
            "id" to b.id,
            "type" to b.type,
            "collection" to b.collection_id?.let { id -> collections.firstOrNull { it.id == id } }?.let { collectionJson(it) },
            "metadata" to mapOf("embedded_player" to b.embedded_player),
            "competition_id" to b.competition_id,
            "stage_id" to b.stage_id
    )

    private fun pageJson(p: Seed.Page) = mapOf(
            "id" to p.id,
            "slug" to p.slug,
            "name" to p.name,
            "images" to images(p.id, "icon"),
            "type" to p.type,
            "uid" to p.uid,
            "blocks" to p.blocks.orEmpty().map { blockJson(it) }
    )

    private fun bannerJson(b: Seed.Banner) = mapOf(
            "id" to b.id,
            "title" to b.title,
            "subtitle" to b.subtitle,
            "deeplink" to b.deeplink,
            "images" to images(b.id, "banner"),
            "text_position" to b.text_position
    )

    // Competitions

    private fun competitorJson(id: String) = mapOf("id" to id, "title" to (competitors[id]?.name ?: id), "images" to images(id, "logo"))

    private fun matchTitle(m: Seed.Match) = m.competitor_ids.joinToString(" - ") { competitors[it]?.name ?: it }

    private fun stageOf(m: Seed.Match) = competitions.firstOrNull { it.id == m.competition_id }?.stages?.firstOrNull { it.id == m.stage_id }

    /** The scores count once the match has started. */
    private fun scores(m: Seed.Match): List<Int>? = m.scores?.takeIf { matchStart(m) <= stub.now() }

    private fun highlightJson(h: Seed.Highlight) = mapOf(
            "id" to h.id,
            "object" to "highlight",
            "match_id" to h.match_id,
            "title" to h.title,
            "images" to images(h.id, "preview"),
            "duration_sec" to h.duration_sec
    )

    fun matchJson(m: Seed.Match): Map<String, Any?> {
        val stage = stageOf(m)
        val group = stage?.groups?.firstOrNull { it.id == m.group_id }
        return mapOf(
                "id" to m.id,
                "object" to "match",
                "starts_at" to isoTime(matchStart(m)),
                "competitors" to m.competitor_ids.map { competitorJson(it) },
                "results" to scores(m)?.let { s -> m.competitor_ids.zip(s).map { (id, score) -> mapOf("competitor_id" to id, "score" to score) } }.orEmpty(),
                "stage" to mapOf("id" to m.stage_id, "title" to stage?.title, "uid" to null),
                "stage_unit" to mapOf("id" to m.group_id, "title" to group?.title, "uid" to group?.uid),
                "stadium" to m.stadium?.let { mapOf("title" to it.title, "city" to it.city) },
                "title" to matchTitle(m),
                "description" to m.description,
                "images" to images(m.id, "banner"),
                "program_event" to matchEvent(m)?.let { eventJson(it) },
                "highlights" to highlights.filter { it.match_id == m.id }.map { highlightJson(it) }
        )
    }

    /** Standings of a group, counted from its matches that have scores: 3 points a win, 1 a draw. */
    private fun standings(group: Seed.Group): List<Map<String, Any>> {
        val played = matches.filter { it.group_id == group.id }.mapNotNull { m -> scores(m)?.let { m to it } }
        val rows = group.competitor_ids.map { id ->
            var won = 0
            var drawn = 0
            var lost = 0
            for ((m, s) in played) {
                val i = m.competitor_ids.indexOf(id)
                if (i < 0 || s.size < 2) continue
                val own = s[i]
                val other = s[1 - i]
                when {
                    own > other -> won++
                    own == other -> drawn++
                    else -> lost++
                }
            }
            mapOf("id" to "${group.id}-$id", "competitor_id" to id, "played" to won + drawn + lost, "won" to won, "drawn" to drawn, "lost" to lost,
                    "points" to won * 3 + drawn)
        }
        return rows.sortedByDescending { it["points"] as Int }.mapIndexed { i, row -> row + ("rank" to i + 1) }
    }

    private fun competitionJson(c: Seed.Competition) = mapOf(
            "id" to c.id,
            "name" to c.name,
            "images" to images(c.id, "logo"),
            "stages" to c.stages.map { stage ->
                mapOf("id" to stage.id, "object" to stage.type, "title" to stage.title, "groups" to stage.groups.map { g ->
                    mapOf("id" to g.id, "title" to (g.title ?: g.id), "uid" to g.uid,
                            "competitors" to g.competitor_ids.map { competitorJson(it) }, "standings" to standings(g))
                })
            }
    )

    // Lists and filters

    /** Keeps the items the comma-separated ids name, in the order of ids. */
    private fun <T> byIds(items: List<T>, ids: List<String>, id: (T) -> String) =
            if (ids.isEmpty()) items else ids.mapNotNull { wanted -> items.firstOrNull { id(it) == wanted } }

    private fun anyOf(wanted: List<String>, have: List<String>?) = wanted.isEmpty() || have.orEmpty().any { it in wanted }

    /** Items of the product that the purchasable parameter names, when given. */
    private fun purchasable(call: Call, id: String) =
            call.param("purchasable")?.let { productId -> stub.billing.product(productId)?.resource_ids.orEmpty().contains(id) } ?: true

    private fun contains(name: String, query: String) = query.isNotBlank() && name.contains(query.trim(), ignoreCase = true)

    private fun filterMovies(call: Call) = byIds(movies, call.params("ids")) { it.id }.filter {
        anyOf(call.params("genres"), it.genre_ids) && anyOf(call.params("languages"), listOfNotNull(it.language_id)) &&
                anyOf(call.params("countries"), it.country_ids) && purchasable(call, it.id)
    }

    private fun filterSeries(call: Call) = series.filter {
        anyOf(call.params("genres"), it.genre_ids) && anyOf(call.params("languages"), listOfNotNull(it.language_id)) &&
                anyOf(call.params("countries"), it.country_ids) && purchasable(call, it.id)
    }

    private fun filterChannels(call: Call): List<Seed.Channel> {
        val except = call.params("except_ids")
        return byIds(channels, call.params("ids")) { it.id }.filter {
            it.id !in except && anyOf(call.params("genres"), it.genre_ids) && anyOf(call.params("languages"), it.language_ids) &&
                    anyOf(call.params("countries"), it.country_ids) && purchasable(call, it.id)
        }
    }

    /** The genres, languages or countries used by channels, movies or series. */
    private fun filterOptions(filterType: String, contentType: String?): List<Map<String, String>> {
        val list = when (filterType) {
            "genres" -> seed.genres
            "languages" -> seed.languages
            "countries" -> seed.countries
            else -> notFound("Filter $filterType")
        }.orEmpty()
        val channelIds = channels.flatMap {
            when (filterType) {
                "genres" -> it.genre_ids.orEmpty()
                "languages" -> it.language_ids.orEmpty()
                else -> it.country_ids.orEmpty()
            }
        }
        fun vodIds(genres: List<String>?, language: String?, countries: List<String>?) = when (filterType) {
            "genres" -> genres.orEmpty()
            "languages" -> listOfNotNull(language)
            else -> countries.orEmpty()
        }
        val movieIds = movies.flatMap { vodIds(it.genre_ids, it.language_id, it.country_ids) }
        val seriesIds = series.flatMap { vodIds(it.genre_ids, it.language_id, it.country_ids) }
        val used = when {
            contentType == null -> channelIds + movieIds + seriesIds
            contentType.startsWith("channel") -> channelIds
            contentType.startsWith("movie") -> movieIds
            contentType.startsWith("series") -> seriesIds
            else -> invalid("invalid_content_type", "content_type is channels, movies or series")
        }.toSet()
        return list.filter { it.id in used }.map { mapOf("id" to it.id, "name" to it.name) }
    }

    private fun collection(call: Call) = collections.firstOrNull { it.id == call.path("id") } ?: notFound("Collection")

    private fun pageOf(call: Call) = pages.firstOrNull { it.id == call.path("id") } ?: notFound("Page")

    /** The best match of a query: an equal name before one that starts with it before one that contains it. */
    private fun topMatch(query: String): List<Map<String, Any?>> {
        val q = query.trim()
        if (q.isEmpty()) return emptyList()
        val candidates = movies.map { Triple(it.id, it.name, "movie") } + series.map { Triple(it.id, it.name, "series") } +
                channels.map { Triple(it.id, it.name, "channel") }
        val best = candidates.firstOrNull { it.second.equals(q, ignoreCase = true) }
                ?: candidates.firstOrNull { it.second.startsWith(q, ignoreCase = true) }
                ?: candidates.firstOrNull { contains(it.second, q) }
        return listOfNotNull(best).map { (id, name, type) ->
            mapOf("id" to id, "name" to name, "object" to type, "images" to images(id, if (type == "channel") "logo" else "poster"))
        }
    }

    private fun config(): Map<String, Any?> {
        val base = stub.url
        return mapOf(
                "ads_disable_product_id" to seed.products.orEmpty().firstOrNull { it.type == "add_on" }?.id,
                "ads_path" to null,
                "feedback_url_template" to "$base/feedback{?hash,version,platform}",
                "player_filters_url" to "$base/pages/player_filters",
                "eula_path" to "$base/pages/eula",
                "privacy_path" to "$base/pages/privacy",
                "fixline_path" to "$base/pages/fixline",
                "why_reg_url" to "$base/pages/why_register",
                "main_site_url" to "$base/",
                "talnemex_russia_market_link" to "$base/pages/market",
                "talnemex_market_link" to "$base/pages/market",
                "web_auth_link" to "$base/oauth/authorize",
                "ntp_server" to BackendStub.HOST,
                "cast_allowed_drms" to listOf("widevine", "spbtvcas"),
                "allowed_drms" to listOf("widevine", "spbtvcas"),
                "ad_view_preparing_timeout_ms" to "10000",
                "ad_vast_resolving_timeout_ms" to "5000",
                "ad_content_local_cdn" to null,
                "show_registration_email" to true,
                "subscription_hide_price_value" to false,
                "ad_player_url" to "$base/ads/player",
                "network_test_url_2m" to "$base/files/2m",
                "tracking_urls" to emptyList<Any>(),
                "oauth_providers" to listOf("developer"),
                "sms" to mapOf("registration" to true, "reset_password" to true)
        )
    }

    fun register(r: Routes) {
        r.get("/v1/config") { one(config()) }
        r.get("/v1/region") { one(mapOf("uid" to seed.region.uid, "name" to seed.region.name)) }
        r.get("/v1/stb_config") { one(mapOf("mqtt" to mapOf("enabled" to false, "url" to null, "topic" to null))) }
        r.get("/v1/no_vpaid_devices") {
            one(mapOf("models" to seed.no_vpaid_devices?.models.orEmpty(), "manufacturers" to seed.no_vpaid_devices?.manufacturers.orEmpty()))
        }
        r.get("/v1/geo/availability") { one(mapOf("available" to true, "country" to seed.country)) }
        r.post("/v1/devices/find_my_remote") { call ->
            val paired = call.session?.let { s -> stub.accounts.devices.values.count { it.account === s.account && it !== call.device } } ?: 0
            if (paired == 0) invalid("no_paired_devices", "No other device is linked to this account")
            one(mapOf("devices" to paired))
        }
        r.get("/v1/avatars") { all(avatars.map { avatarJson(it.id) }) }
        r.get("/v1/filters/{type}") { call -> all(filterOptions(call.path("type"), call.param("content_type"))) }
        r.get("/v1/faq/questions") { call ->
            val platform = call.required("platform")
            val section = call.param("section")
            all(seed.questions.orEmpty().filter { it.platform == platform && (section == null || it.section == section) }
                    .map { mapOf("id" to it.id, "question" to it.question, "answer" to it.answer, "section" to it.section) })
        }

        r.get("/v1/pages") { all(pages.map { mapOf("id" to it.id, "name" to it.name) }) }
        r.get("/v2/pages") { all(pages.map { pageJson(it) }) }
        r.get("/v1/pages/{id}/banners") { call ->
            val p = pageOf(call)
            page(seed.banners.orEmpty().filter { it.page_id == p.id }.map { bannerJson(it) }, call)
        }
        r.get("/v1/pages/{id}/collections") { call ->
            val ids = pageOf(call).blocks.orEmpty().mapNotNull { it.collection_id }
            page(ids.mapNotNull { id -> collections.firstOrNull { it.id == id } }.map { collectionJson(it) }, call)
        }
        r.get("/v1/collections/{id}") { call -> one(collectionJson(collection(call))) }
        r.get("/v1/collections/{id}/movies") { call -> page(collection(call).item_ids.mapNotNull { movie(it) }.map { movieShort(it) }, call) }
        r.get("/v1/collections/{id}/series") { call -> page(collection(call).item_ids.mapNotNull { series(it) }.map { seriesShort(it) }, call) }
        r.get("/v1/collections/{id}/channels") { call -> page(collection(call).item_ids.mapNotNull { channel(it) }.map { channelShort(it) }, call) }
        r.get("/v1/collections/{id}/news") { call ->
            page(collection(call).item_ids.mapNotNull { id -> news.firstOrNull { it.id == id } }.map { newsJson(it) }, call)
        }
        r.get("/v1/collections/{id}/program_events") { call ->
            page(collection(call).item_ids.mapNotNull { channel(it) }.mapNotNull { currentEvent(it) }.map { eventJson(it) }, call)
        }
        r.get("/v1/collections/{id}/matches_and_highlights") { call ->
            page(collection(call).item_ids.mapNotNull { id -> match(id)?.let { matchJson(it) } ?: highlight(id)?.let { highlightJson(it) } }, call)
        }

        r.get("/v1/channels") { call -> page(filterChannels(call).map { channelShort(it) }, call) }
        r.get("/v1/channels/{id}") { call -> one(channelDetails(channel(call.path("id")) ?: notFound("Channel"))) }
        r.get("/v1/channels/{id}/blackouts") { call ->
            val c = channel(call.path("id")) ?: notFound("Channel")
            page(allEvents(c).filter { blackedOut(it) }.map {
                mapOf("catchup_available" to false, "start_at" to isoTime(it.start), "end_at" to isoTime(it.end))
            }, call)
        }
        r.get("/v1/channels/{id}/program_events") { call ->
            val c = channel(call.path("id")) ?: notFound("Channel")
            all(eventsOfDay(c, parseDay(call.required("date"), "date")).map { eventJson(it) })
        }
        r.get("/v1/recommendations/channels") { call -> page(channels.map { channelRecommendation(it) }, call) }
        r.get("/v1/program_events/{id}") { call -> one(eventJson(event(call.path("id")) ?: notFound("Program event"))) }
        r.get("/v1/programs/{id}") { call ->
            val p = programs[call.path("id")] ?: notFound("Program")
            one(mapOf("id" to p.id, "name" to p.name, "description" to p.description, "images" to images(p.id, "poster", "preview")))
        }
        r.get("/v1/programs/{id}/program_events") { call ->
            val programId = call.path("id")
            if (programId !in programs) notFound("Program")
            val channelId = call.param("channel_id")
            all(channels.filter { channelId == null || it.id == channelId }.flatMap { allEvents(it) }
                    .filter { it.programId == programId }.map { eventJson(it) })
        }

        r.get("/v1/movies") { call -> page(filterMovies(call).map { movieShort(it) }, call) }
        r.get("/v1/movies/{id}") { call -> one(movieDetails(movie(call.path("id")) ?: notFound("Movie"))) }
        r.get("/v1/series") { call -> page(filterSeries(call).map { seriesShort(it) }, call) }
        r.get("/v1/series/{id}") { call -> one(seriesDetails(series(call.path("id")) ?: notFound("Series"))) }
        r.get("/v1/episodes") { call -> page(byIds(episodes, call.params("ids")) { it.id }.map { episodeWithSeries(it, false) }, call) }
        r.get("/v1/episodes/{id}") { call -> one(episodeWithSeries(episode(call.path("id")) ?: notFound("Episode"), true)) }
        r.get("/v1/news/{id}") { call -> one(newsJson(news.firstOrNull { it.id == call.path("id") } ?: notFound("News"))) }

        r.get("/v1/search/movies") { call -> page(movies.filter { contains(it.name, call.required("query")) }.map { movieShort(it) }, call) }
        r.get("/v1/search/series") { call -> page(series.filter { contains(it.name, call.required("query")) }.map { seriesShort(it) }, call) }
        r.get("/v1/search/channels") { call -> page(channels.filter { contains(it.name, call.required("query")) }.map { channelShort(it) }, call) }
        r.get("/v1/search/program_events") { call ->
            val query = call.required("query")
            val startsBefore = call.param("start_at_lt")?.let { parseTime(it, "start_at_lt") }
            val endsAfter = call.param("end_at_gt")?.let { parseTime(it, "end_at_gt") }
            page(allEvents().filter {
                contains(it.name, query) && (startsBefore == null || it.start < startsBefore) && (endsAfter == null || it.end > endsAfter)
            }.sortedBy { it.start }.map { eventJson(it) }, call)
        }
        r.get("/v1/search/suggestions") { call ->
            val query = call.required("query")
            val names = movies.map { it.name } + series.map { it.name } + channels.map { it.name } + programs.values.map { it.name }
            all(names.filter { contains(it, query) }.distinct().take(SUGGESTIONS).map { mapOf("name" to it) })
        }
        r.get("/v1/search/top_match") { call -> all(topMatch(call.required("query"))) }
        r.get("/v1/global_search/movies") { call ->
            page(movies.filter { contains(it.name, call.required("query")) }
                    .map { recommendation(it.id, it.name, it.description, it.duration_sec, it.production_year, it.ratings) }, call)
        }
        r.get("/v1/global_search/series") { call ->
            page(series.filter { contains(it.name, call.required("query")) }
                    .map { recommendation(it.id, it.name, it.description, null, it.production_year, it.ratings) }, call)
        }
        r.get("/v1/global_search/channels") { call ->
            page(channels.filter { contains(it.name, call.required("query")) }.map { channelRecommendation(it) }, call)
        }

        r.get("/v1/competitions/{id}") { call ->
            one(competitionJson(competitions.firstOrNull { it.id == call.path("id") } ?: notFound("Competition")))
        }
        r.get("/v1/matches") { call ->
            val competitionId = call.param("competition_id")
            page(byIds(matches, call.params("ids")) { it.id }
                    .filter { competitionId == null || it.competition_id == competitionId }
                    .sortedBy { matchStart(it) }
                    .map { matchJson(it) }, call)
        }
        r.get("/v1/matches/{id}") { call -> one(matchJson(match(call.path("id")) ?: notFound("Match"))) }
    }

    companion object {
        const val MINUTE = 60_000L
        const val DAY = 24 * 60 * MINUTE
        private const val MINUTES_A_DAY = 24 * 60
        private const val DAYS_AROUND = 7
        private const val SUGGESTIONS = 10
        private val STAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm").withZone(ZoneOffset.UTC)

        /** Original sizes of the images by type. */
        private val IMAGE_SIZES = mapOf(
                "poster" to (400 to 600),
                "banner" to (1920 to 640),
                "preview" to (640 to 360),
                "live_preview" to (640 to 360),
                "logo" to (256 to 256),
                "icon" to (96 to 96),
                "avatar" to (256 to 256)
        )
    }
}
