/*
 * Stand-in for the app's backend: devices, users, profiles and tokens, with the sign-up, sign-in
 * and /v1/user/... endpoints that work on them. All state lives in memory.
 */
package com.talnemex.stubs.server

import java.security.SecureRandom
import java.time.LocalDate

internal class Device(val id: String, val token: String, var model: String?) {
    /** The account the device is linked to, if any. */
    var account: Account? = null
    /** The id the app made for this install (DeviceIdUtils), and the push token it registered. */
    var deviceId: String? = null
    var pushToken: String? = null
}

internal class Account(val id: String, val username: String, var password: String, var confirmed: Boolean) {
    var email: String? = null
    var country: String? = null
    var postcode: String? = null
    var street: String? = null
    var city: String? = null
    var pin: String? = null
    var parentalControl = false
    var confirmationCode: String? = null
    var resetCode: String? = null
    val profiles = mutableListOf<Profile>()
    /** Promos this account has redeemed. */
    val usedPromoIds = mutableSetOf<String>()
}

internal class Profile(val id: String, val account: Account, var name: String, val accountCreator: Boolean) {
    var gender: String? = null
    var birthdate: LocalDate? = null
    var allowedContent: String? = null
    var kids = false
    var switchCode: String? = null
    var avatarId: String? = null
    val favorites = LinkedHashMap<String, MutableList<String>>()
    val progress = LinkedHashMap<String, Progress>()
}

/** How far a profile has watched a movie or an episode (type "movie" or "episode"). */
internal class Progress(val id: String, val type: String, var positionSec: Long, var updatedAt: Long)

/** An access token and the refresh token issued with it, both for one profile. */
internal class Session(val accessToken: String, val refreshToken: String, val account: Account, val profile: Profile, val expiresAt: Long)

internal class Accounts(private val stub: BackendStub, private val seed: Seed) {
    private val random = SecureRandom()
    private var nextId = 1
    val devices = LinkedHashMap<String, Device>()
    private val accounts = mutableListOf<Account>()
    private val sessions = HashMap<String, Session>()
    private val sessionsByRefresh = HashMap<String, Session>()
    private val msisdnTokens = HashMap<String, String>()

    init {
        for (user in seed.users.orEmpty()) {
            val account = Account(user.id, user.username, user.password, user.confirmed).apply {
                email = user.email
                country = user.address_country
                postcode = user.address_postcode
                street = user.address_street
                city = user.address_city
                pin = user.pin
                parentalControl = user.parental_control
            }
            for (p in user.profiles) {
                account.profiles += Profile(p.id, account, p.name, p.account_creator).apply {
                    gender = p.gender
                    birthdate = p.birthdate?.let { LocalDate.parse(it) }
                    allowedContent = p.allowed_content
                    kids = p.kids
                    switchCode = p.switch_code
                    avatarId = p.avatar_id
                    p.favorites.orEmpty().forEach { (type, ids) -> favorites[type] = ids.toMutableList() }
                    for (w in p.watch_progress.orEmpty()) {
                        progress[w.id] = Progress(w.id, stub.catalog.vodType(w.id), w.position_sec, stub.now() - w.hours_ago * HOUR)
                    }
                }
            }
            for (d in user.devices.orEmpty()) {
                Device(d.id, token(), d.name).also { it.account = account; devices[it.token] = it }
            }
            accounts += account
        }
    }

    fun token(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun newId(prefix: String) = "$prefix-${nextId++}"

    private fun code(): String = "%04d".format(random.nextInt(10000))

    fun account(username: String): Account? = accounts.firstOrNull { it.username == username }

    /** The session of an access token, or the 401 that OkHttp's authenticator reacts to. */
    fun session(accessToken: String): Session {
        val session = sessions[accessToken] ?: throw ApiException(401, "invalid_access_token", "Unknown access token")
        if (stub.now() >= session.expiresAt) throw ApiException(401, "invalid_access_token", "The access token has expired")
        if (session.profile !in session.account.profiles) throw ApiException(401, "invalid_access_token", "The profile was deleted")
        return session
    }

    private fun issue(account: Account, profile: Profile): Reply {
        val session = Session(token(), token(), account, profile, stub.now() + stub.accessTokenLifetimeMs)
        sessions[session.accessToken] = session
        sessionsByRefresh[session.refreshToken] = session
        return json(mapOf(
                "access_token" to session.accessToken,
                "refresh_token" to session.refreshToken,
                "expires_in" to stub.accessTokenLifetimeMs / 1000,
                "token_type" to "bearer"
        ))
    }

    private fun signIn(account: Account?, password: String?): Reply {
        if (account == null || (password != null && account.password != password)) {
            throw ApiException(401, "invalid_credentials", "Wrong username or password")
        }
        if (!account.confirmed) throw ApiException(403, "not_confirmed", "The phone number is not confirmed yet")
        return issue(account, account.profiles.first { it.accountCreator })
    }

    private fun existing(call: Call): Account = account(call.required("username")) ?: invalid("invalid_username", "No such user")

    private fun checkPassword(password: String) {
        if (password.length < MIN_PASSWORD) invalid("invalid_password", "The password must have at least $MIN_PASSWORD characters")
    }

    /** Checks the current PIN, or the password when no PIN is given. */
    private fun checkSecret(call: Call) {
        val pin = call.param("current_pin")
        val password = call.param("password")
        when {
            pin != null -> if (pin != call.account.pin) invalid("invalid_current_pin", "Wrong PIN")
            password != null -> if (password != call.account.password) invalid("invalid_password", "Wrong password")
            else -> invalid("missing_current_pin", "current_pin or password is required")
        }
    }

    private fun checkPinFormat(pin: String) {
        if (!pin.matches(Regex("\\d{4}"))) invalid("invalid_pin", "The PIN must be four digits")
    }

    fun profileJson(profile: Profile) = mapOf(
            "id" to profile.id,
            "name" to profile.name,
            "gender" to profile.gender,
            "birthdate" to profile.birthdate?.let { isoDay(it) },
            "allowed_content" to profile.allowedContent,
            "kids" to profile.kids,
            "account_creator" to profile.accountCreator,
            "metadata" to mapOf("profile_switch_code" to profile.switchCode),
            "avatar" to profile.avatarId?.let { stub.catalog.avatarJson(it) },
            "user" to mapOf("id" to profile.account.id, "username" to profile.account.username)
    )

    private fun accountJson(a: Account) = mapOf(
            "email" to a.email,
            "address_country" to a.country,
            "address_postcode" to a.postcode,
            "address_street" to a.street,
            "address_city" to a.city
    )

    private fun securityJson(a: Account) = mapOf("pin_enabled" to (a.pin != null), "parental_control_enabled" to a.parentalControl)

    private fun userDeviceJson(d: Device) = mapOf("id" to d.id, "device" to mapOf("id" to d.id, "model" to d.model))

    /** Applies the profile fields the request carries; absent ones stay as they are. */
    private fun applyProfile(call: Call, profile: Profile) {
        call.param("name")?.let { if (it.isBlank()) invalid("invalid_name", "The name can't be empty") else profile.name = it }
        call.param("gender")?.let {
            if (it !in setOf("male", "female")) invalid("invalid_gender", "gender is male or female")
            profile.gender = it
        }
        call.param("birthdate")?.let { profile.birthdate = parseDay(it, "birthdate") }
        call.param("allowed_content")?.let { profile.allowedContent = it }
        call.bool("kids")?.let {
            if (profile.accountCreator && it) invalid("invalid_kids", "The account creator's profile can't be a kids profile")
            profile.kids = it
        }
        call.param("metadata[profile_switch_code]")?.let { code ->
            val value = code.ifEmpty { null }
            if (value != null && profile.account.profiles.any { it !== profile && it.switchCode == value }) {
                invalid("profile_switch_code_taken", "Another profile uses this switch code")
            }
            profile.switchCode = value
        }
        call.param("avatar_id")?.let {
            if (!stub.catalog.hasAvatar(it)) invalid("invalid_avatar", "No such avatar")
            profile.avatarId = it
        }
    }

    private fun ownProfile(call: Call): Profile =
            call.account.profiles.firstOrNull { it.id == call.path("id") } ?: notFound("Profile")

    fun percents(p: Progress): Int? = stub.catalog.durationSec(p.id)?.takeIf { it > 0 }?.let { ((p.positionSec * 100) / it).toInt().coerceIn(0, 100) }

    private fun progressJson(p: Progress) = mapOf(
            "id" to p.id,
            "object" to p.type,
            "percents" to percents(p),
            "position_sec" to p.positionSec,
            "updated_at" to isoTime(p.updatedAt)
    )

    fun recordProgress(profile: Profile, id: String, positionSec: Long) {
        val p = profile.progress.getOrPut(id) { Progress(id, stub.catalog.vodType(id), 0, 0) }
        p.positionSec = positionSec
        p.updatedAt = stub.now()
    }

    fun register(r: Routes) {
        r.get("/v1/users/username_availability") { call ->
            one(mapOf("available" to (account(call.required("username")) == null)))
        }
        r.post("/v1/users") { call ->
            val username = call.required("username")
            val password = call.required("password")
            if (!username.matches(Regex("\\d{10,15}"))) invalid("invalid_username", "The username is a phone number, digits only")
            if (account(username) != null) invalid("username_taken", "This phone number is already registered")
            checkPassword(password)
            val account = Account(newId("user"), username, password, false)
            account.email = call.param("email")?.ifEmpty { null }
            account.profiles += Profile(newId("profile"), account, call.param("name")?.ifBlank { null } ?: username, true)
            account.confirmationCode = code().also { stub.sms(username, "code $it") }
            accounts += account
            one(mapOf("id" to account.id, "username" to account.username, "confirmed" to false))
        }
        r.post("/v1/users/confirmations/codes") { call ->
            val account = existing(call)
            if (account.confirmed) invalid("already_confirmed", "The phone number is already confirmed")
            account.confirmationCode = code().also { stub.sms(account.username, "code $it") }
            done()
        }
        r.post("/v1/users/confirmations") { call ->
            val account = existing(call)
            if (account.confirmed) invalid("already_confirmed", "The phone number is already confirmed")
            if (account.confirmationCode == null || call.required("code") != account.confirmationCode) {
                invalid("invalid_confirmation_code", "Wrong confirmation code")
            }
            account.confirmed = true
            account.confirmationCode = null
            done()
        }
        r.post("/v1/users/passwords/codes") { call ->
            val account = existing(call)
            account.resetCode = code().also { stub.sms(account.username, "code $it") }
            done()
        }
        r.get("/v1/users/passwords/codes/validity") { call ->
            val account = account(call.required("username"))
            one(mapOf("valid" to (account?.resetCode != null && account.resetCode == call.required("code"))))
        }
        r.put("/v1/users/passwords") { call ->
            val account = existing(call)
            if (account.resetCode == null || call.required("code") != account.resetCode) {
                invalid("invalid_reset_password_code", "Wrong password reset code")
            }
            val password = call.required("password")
            checkPassword(password)
            account.password = password
            account.resetCode = null
            done()
        }
        r.post("/v1/users/passwords") { call ->
            val account = existing(call)
            // Digits, as the app reads the password from the SMS as a code (SmsUtil.findCode)
            account.password = "%0${MIN_PASSWORD}d".format(random.nextInt(1_000_000))
            stub.sms(account.username, "password ${account.password}")
            done()
        }
        r.post("/v1/devices.json") { call ->
            val body = call.jsonBody()
            val model = body.get("model")?.takeIf { it.isJsonPrimitive }?.asString
            val deviceId = body.get("device_id")?.takeIf { it.isJsonPrimitive }?.asString
            // The same install registering again (with a new push token) keeps its record and token
            val device = devices.values.firstOrNull { deviceId != null && it.deviceId == deviceId }
                    ?: Device(newId("device"), token(), model).also { it.deviceId = deviceId; devices[it.token] = it }
            device.model = model
            device.pushToken = body.get("push_token")?.takeIf { it.isJsonPrimitive }?.asString
            one(mapOf("id" to device.id, "device_token" to device.token))
        }
        r.post("/oauth/token") { call ->
            if (call.param("client_id").isNullOrEmpty()) throw ApiException(401, "invalid_client", "client_id is required")
            when (val grant = call.required("grant_type")) {
                "password" -> signIn(account(call.required("username")), call.required("password"))
                "authorization_code" -> {
                    val code = seed.authorization_codes.orEmpty().firstOrNull { it.code == call.required("code") }
                            ?: throw ApiException(401, "invalid_grant", "Unknown authorization code")
                    signIn(account(code.username), null)
                }
                "refresh_token" -> {
                    val old = sessionsByRefresh.remove(call.required("refresh_token"))
                            ?: throw ApiException(401, "invalid_grant", "Unknown refresh token")
                    sessions.remove(old.accessToken)
                    if (old.profile !in old.account.profiles) throw ApiException(401, "invalid_grant", "The profile was deleted")
                    issue(old.account, old.profile)
                }
                "assertion" -> when (call.required("assertion_type")) {
                    "msisdn" -> {
                        val msisdn = call.required("user_id")
                        if (msisdnTokens[call.required("assertion")] != msisdn) {
                            throw ApiException(401, "invalid_grant", "The assertion does not vouch for this number")
                        }
                        signIn(account(msisdn), null)
                    }
                    "same_account" -> {
                        val current = session(call.required("assertion"))
                        val profile = current.account.profiles.firstOrNull { it.id == call.required("user_id") }
                                ?: invalid("invalid_profile", "No such profile in this account")
                        issue(current.account, profile)
                    }
                    else -> invalid("unsupported_assertion_type", "Unsupported assertion type")
                }
                else -> invalid("unsupported_grant_type", "Unsupported grant type $grant")
            }
        }
        r.get("/v1/msisdn") { call ->
            val msisdn = seed.msisdn ?: notFound("Phone number")
            val token = token()
            msisdnTokens[token] = msisdn
            one(mapOf("msisdn" to msisdn, "token" to token))
        }

        r.get("/v1/user/profiles/current") { call -> one(profileJson(call.profile)) }
        r.get("/v1/user/profiles") { call -> all(call.account.profiles.map { profileJson(it) }) }
        r.post("/v1/user/profiles") { call ->
            val profile = Profile(newId("profile"), call.account, "", false)
            call.required("name")
            applyProfile(call, profile)
            call.account.profiles += profile
            one(profileJson(profile))
        }
        r.put("/v1/user/profiles/{id}") { call ->
            val profile = ownProfile(call)
            applyProfile(call, profile)
            one(profileJson(profile))
        }
        r.delete("/v1/user/profiles/{id}") { call ->
            val profile = ownProfile(call)
            if (profile.accountCreator) invalid("account_creator_profile", "The account creator's profile can't be deleted")
            if (profile === call.profile) invalid("current_profile", "The current profile can't be deleted")
            call.account.profiles -= profile
            done()
        }

        r.get("/v1/user/devices") { call -> all(devices.values.filter { it.account === call.account }.map { userDeviceJson(it) }) }
        r.post("/v1/user/devices") { call ->
            val device = call.device!!
            device.account = call.account
            call.param("model")?.let { device.model = it }
            one(userDeviceJson(device))
        }
        r.delete("/v1/user/devices/{id}") { call ->
            val device = devices.values.firstOrNull { it.id == call.path("id") && it.account === call.account } ?: notFound("Device")
            device.account = null
            done()
        }

        r.get("/v1/user/security_settings") { call -> one(securityJson(call.account)) }
        r.put("/v1/user/security_settings") { call ->
            val enabled = call.bool("parental_control_enabled") ?: call.bool("enabled")
                    ?: invalid("missing_parental_control_enabled", "parental_control_enabled is required")
            call.account.parentalControl = enabled
            one(securityJson(call.account))
        }
        r.post("/v1/user/pin") { call ->
            if (call.account.pin != null) invalid("pin_already_set", "A PIN is set; change it instead")
            val pin = call.required("pin")
            checkPinFormat(pin)
            call.account.pin = pin
            done()
        }
        r.get("/v1/user/pin/validity") { call -> one(mapOf("valid" to (call.account.pin != null && call.required("pin") == call.account.pin))) }
        r.put("/v1/user/pin") { call ->
            checkSecret(call)
            val pin = call.required("pin")
            checkPinFormat(pin)
            call.account.pin = pin
            done()
        }
        r.delete("/v1/user/pin") { call ->
            checkSecret(call)
            call.account.pin = null
            done()
        }

        r.get("/v1/user/account") { call -> one(accountJson(call.account)) }
        r.put("/v1/user/account") { call ->
            val account = call.account
            call.param("email")?.let { if (!it.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) invalid("invalid_email", "Wrong e-mail address") else account.email = it }
            call.param("address_country")?.let { account.country = it }
            call.param("address_postcode")?.let { account.postcode = it }
            call.param("address_street")?.let { account.street = it }
            call.param("address_city")?.let { account.city = it }
            one(accountJson(account))
        }
        r.put("/v1/user/password") { call ->
            val current = call.param("current_password") ?: call.param("old_password") ?: invalid("missing_current_password", "current_password is required")
            if (current != call.account.password) invalid("invalid_password", "Wrong password")
            val password = call.param("new_password") ?: call.required("password")
            checkPassword(password)
            call.account.password = password
            done()
        }

        r.get("/v1/user/favorites/{type}") { call ->
            page(call.profile.favorites[call.path("type")].orEmpty().reversed().map { mapOf("id" to it, "resource" to mapOf("id" to it)) }, call)
        }
        r.post("/v1/user/favorites/{type}/{id}") { call ->
            val type = call.path("type")
            val id = call.path("id")
            if (!stub.catalog.exists(type, id)) notFound("Content")
            val list = call.profile.favorites.getOrPut(type) { mutableListOf() }
            if (id !in list) list += id
            one(mapOf("id" to id, "resource" to mapOf("id" to id)))
        }
        r.delete("/v1/user/favorites/{type}/{id}") { call ->
            call.profile.favorites[call.path("type")]?.remove(call.path("id"))
            done()
        }

        r.get("/v1/user/watch_progress") { call ->
            val ids = call.params("ids")
            page(call.profile.progress.values
                    .filter { ids.isEmpty() || it.id in ids }
                    .sortedByDescending { it.updatedAt }
                    .map { progressJson(it) }, call)
        }
        r.get("/v1/user/continue_watching") { call ->
            page(call.profile.progress.values
                    .filter { (percents(it) ?: 0) in 1 until WATCHED_PERCENTS }
                    .sortedByDescending { it.updatedAt }
                    .map { mapOf("id" to it.id, "object" to it.type) }, call)
        }
        r.get("/v1/user/series/{id}/next_episode") { call ->
            val episodes = stub.catalog.episodesOf(call.path("id")) ?: notFound("Series")
            val last = episodes.mapNotNull { call.profile.progress[it] }.maxByOrNull { it.updatedAt }
            val next = when {
                last == null -> episodes.firstOrNull()
                (percents(last) ?: 0) >= WATCHED_PERCENTS -> episodes.getOrNull(episodes.indexOf(last.id) + 1)
                else -> last.id
            } ?: notFound("Next episode")
            one(mapOf("id" to next))
        }
    }

    companion object {
        const val HOUR = 3_600_000L
        private const val MIN_PASSWORD = 6
        /** From this share on, an item counts as watched. */
        const val WATCHED_PERCENTS = 95
    }
}
