/*
 * Stand-in for the app's backend: the shape of the seed data (stubs/server/seed.json) it starts
 * from. Property names are the JSON keys. Times in it are relative to the day the stand-in runs.
 */
package com.talnemex.stubs.server

import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets.UTF_8

internal class Seed(
        val country: String,
        val region: Region,
        val msisdn: String?,
        val authorization_codes: List<AuthorizationCode>?,
        val no_vpaid_devices: NoVpaidDevices?,
        val users: List<User>?,
        val genres: List<Named>?,
        val languages: List<Named>?,
        val countries: List<Named>?,
        val programs: List<Program>?,
        val channels: List<Channel>?,
        val movies: List<Movie>?,
        val series: List<Series>?,
        val news: List<News>?,
        val collections: List<Collection>?,
        val banners: List<Banner>?,
        val pages: List<Page>?,
        val competitors: List<Named>?,
        val competitions: List<Competition>?,
        val matches: List<Match>?,
        val highlights: List<Highlight>?,
        val questions: List<Question>?,
        val avatars: List<Named>?,
        val products: List<Product>?,
        val promo_codes: List<PromoCode>?
) {
    class Region(val uid: String, val name: String)
    class Named(val id: String, val name: String)

    /** A code that the stand-in sign-in provider issues for the user with this username. */
    class AuthorizationCode(val code: String, val username: String)
    class NoVpaidDevices(val models: List<String>?, val manufacturers: List<String>?)

    class User(
            val id: String,
            val username: String,
            val password: String,
            val confirmed: Boolean,
            val email: String?,
            val address_country: String?,
            val address_postcode: String?,
            val address_street: String?,
            val address_city: String?,
            val pin: String?,
            val parental_control: Boolean,
            val profiles: List<Profile>,
            val devices: List<Named>?,
            val payment_methods: List<PaymentMethod>?
    )

    class Profile(
            val id: String,
            val name: String,
            val gender: String?,
            val birthdate: String?,
            val allowed_content: String?,
            val kids: Boolean,
            val account_creator: Boolean,
            val switch_code: String?,
            val avatar_id: String?,
            /** Content ids by favorites type, e.g. "channels". */
            val favorites: Map<String, List<String>>?,
            val watch_progress: List<Progress>?
    )

    class Progress(val id: String, val position_sec: Long, val hours_ago: Int)
    class PaymentMethod(val id: String, val type: String, val last4: String?)

    class Program(val id: String, val name: String, val description: String?)

    /** A slot starts at time ("HH:mm", UTC) every day and lasts until the next slot. */
    class Slot(val time: String, val program_id: String)

    class Channel(
            val id: String,
            val slug: String,
            val name: String,
            val description: String?,
            val dvb_position: Int?,
            val genre_ids: List<String>?,
            val language_ids: List<String>?,
            val country_ids: List<String>?,
            val distribution: String?,
            val catchup_days: Int,
            val markers: List<String>?,
            val schedule: List<Slot>,
            /** Events of these programs can't be replayed. */
            val blackout_program_ids: List<String>?
    )

    class Rating(val type: String, val value: Float)
    class Certification(val tag: String, val may_be_inappropriate: Boolean)
    class CastMember(val name: String, val role: String)
    class Trailer(val id: String, val name: String, val duration_sec: Long)

    class Movie(
            val id: String,
            val slug: String,
            val name: String,
            val original_name: String?,
            val description: String,
            val genre_ids: List<String>?,
            val country_ids: List<String>?,
            val language_id: String?,
            val production_year: Int?,
            val release_date: String?,
            val duration_sec: Long,
            val distribution: String?,
            val markers: List<String>?,
            val ratings: List<Rating>?,
            val certification: Certification?,
            val cast: List<CastMember>?,
            val catalog: String?,
            val studios: List<String>?,
            val trailer: Trailer?
    )

    class Season(val number: Int, val episodes: List<String>)

    class Series(
            val id: String,
            val slug: String,
            val name: String,
            val original_name: String?,
            val description: String,
            val genre_ids: List<String>?,
            val country_ids: List<String>?,
            val language_id: String?,
            val production_year: Int?,
            val release_date: String?,
            val episode_duration_sec: Long,
            val distribution: String?,
            val markers: List<String>?,
            val ratings: List<Rating>?,
            val certification: Certification?,
            val cast: List<CastMember>?,
            val catalog: String?,
            val studios: List<String>?,
            val trailer: Trailer?,
            val seasons: List<Season>,
            /** How many ads play before each episode; none when missing. */
            val pre_roll_count: Int?
    )

    class News(val id: String, val name: String, val body: String, val published_days_ago: Int)

    /** item_ids are ids of the collection's type; for program events they name channels. */
    class Collection(val id: String, val name: String, val type: String, val item_ids: List<String>)

    class Banner(val id: String, val page_id: String, val title: String?, val subtitle: String?, val deeplink: String?, val text_position: String?)

    class Block(
            val id: String,
            val type: String,
            val collection_id: String?,
            val embedded_player: Boolean?,
            val competition_id: String?,
            val stage_id: String?
    )

    class Page(val id: String, val slug: String, val name: String, val type: String, val uid: String?, val blocks: List<Block>?)

    class Group(val id: String, val title: String?, val uid: String?, val competitor_ids: List<String>)
    class Stage(val id: String, val type: String, val title: String?, val groups: List<Group>)
    class Competition(val id: String, val name: String, val stages: List<Stage>)

    class Stadium(val title: String, val city: String)

    /** A match on day_offset days from today at time ("HH:mm", UTC); scores once it is played. */
    class Match(
            val id: String,
            val competition_id: String,
            val stage_id: String,
            val group_id: String,
            val competitor_ids: List<String>,
            val scores: List<Int>?,
            val day_offset: Int,
            val time: String,
            val minutes: Int,
            val stadium: Stadium?,
            val description: String?,
            val channel_id: String?,
            val program_id: String?
    )

    class Highlight(val id: String, val match_id: String, val title: String, val duration_sec: Long)

    class Question(val id: String, val platform: String, val section: String, val question: String, val answer: String)

    class Period(val value: Int, val unit: String)

    /** price is the lowest price, in minor units; prices, when given, are by payment method type. */
    class Phase(val type: String, val access_period: Period, val duration: Period, val price: Long, val prices: Map<String, Long>?)

    class Plan(val id: String, val name: String, val in_app_sku: String?, val phases: List<Phase>)

    class Product(
            val id: String,
            val name: String,
            val description: String?,
            val type: String,
            /** "featured" or "featured_compact" when the product is featured. */
            val featured: String?,
            /** Channels, movies and series the product gives access to. */
            val resource_ids: List<String>,
            val add_on_ids: List<String>?,
            val conflict_ids: List<String>?,
            val features: List<String>?,
            /** The note at the bottom of the product's page, in HTML. */
            val footer: String?,
            val plans: List<Plan>
    )

    class PromoCode(
            val code: String,
            val id: String,
            val type: String,
            val duration_value: Int,
            val duration_unit: String,
            val discount_percent: Int?,
            val product_ids: List<String>
    )

    companion object {
        const val PATH = "stubs/server/seed.json"

        fun read(stream: InputStream): Seed = stream.use {
            GSON.fromJson(InputStreamReader(it, UTF_8), Seed::class.java)
        }

        /**
         * The seed on the test class path (Maven copies stubs/server/seed.json there), else the
         * file stubs/server/seed.json under the working directory.
         */
        fun open(): InputStream =
                Seed::class.java.getResourceAsStream("seed.json")
                        ?: File(PATH).takeIf { it.isFile }?.inputStream()
                        ?: throw IllegalStateException("$PATH not found on the class path or under ${File("").absolutePath}")
    }
}
