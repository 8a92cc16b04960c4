/*
 * Stand-in for the app's backend: products, plans, promo codes, subscriptions, invoices,
 * payments, saved payment methods and in-app purchase checks. Nothing is paid here: the payment
 * gateway leaves every payment pending, a free-access promo code's included, and an in-app
 * purchase is not validated, so no user gets a subscription (only test code hands one over).
 */
package com.talnemex.stubs.server

internal class Subscription(
        val id: String,
        val account: Account,
        val product: Seed.Product,
        val plan: Seed.Plan,
        val phase: Map<String, Any?>,
        var expiresAt: Long,
        var autorenew: Boolean
) {
    /** Set when the user cancels; access lasts until expiresAt. */
    var cancelled = false
}

internal class Invoice(
        val id: String,
        val account: Account,
        val product: Seed.Product,
        val plan: Seed.Plan,
        val methodType: String,
        val promo: Seed.PromoCode?,
        val price: Long
) {
    var status = "unpaid"
}

internal class Payment(val id: String, val invoice: Invoice, val methodType: String, var status: String, val url: String?)

internal class Billing(private val stub: BackendStub, private val seed: Seed) {
    private companion object {
        /** Payment method types paid without a saved card; a saved card's type is "card". */
        val GATEWAY_METHODS = listOf("operator", "new_card", "mellat", "cash", "external", "promo")
    }

    private val products = seed.products.orEmpty()
    private val promoCodes = seed.promo_codes.orEmpty()
    internal val subscriptions = mutableListOf<Subscription>()
    private val paymentMethods = LinkedHashMap<String, MutableList<Seed.PaymentMethod>>()
    private val invoices = HashMap<String, Invoice>()
    private val payments = HashMap<String, Payment>()
    private val inAppPurchases = HashMap<String, Account>()

    /** Where each new payment goes; this stand-in's gateway leaves it pending. */
    internal var gateway: (Payment) -> Unit = {}

    init {
        for (user in seed.users.orEmpty()) {
            val account = stub.accounts.account(user.username) ?: continue
            paymentMethods[account.id] = user.payment_methods.orEmpty().toMutableList()
        }
    }

    fun product(id: String) = products.firstOrNull { it.id == id }

    internal fun plan(id: String): Pair<Seed.Product, Seed.Plan>? =
            products.firstNotNullOfOrNull { p -> p.plans.firstOrNull { it.id == id }?.let { p to it } }

    internal fun evergreen(plan: Seed.Plan) = plan.phases.firstOrNull { it.type == "evergreen" } ?: plan.phases.last()

    /** The account's subscriptions that still give access; none for no account. */
    private fun running(account: Account?) = subscriptions.filter { account != null && it.account === account && stub.now() < it.expiresAt }

    /** Whether an active subscription of the account opens one of these channels, movies or series. */
    fun covers(account: Account?, contentIds: List<String>) = running(account).any { s -> s.product.resource_ids.any { it in contentIds } }

    private fun money(value: Long) = mapOf(
            "value" to value,
            "formatted" to if (value % 100 == 0L) "${value / 100} RUB" else "%d.%02d RUB".format(value / 100, value % 100),
            "currency" to "RUB"
    )

    private fun periodJson(value: Int, unit: String) = mapOf("value" to value, "unit" to unit)

    internal fun phaseJson(p: Seed.Phase, promoIds: List<String> = emptyList()) = mapOf(
            "type" to p.type,
            "billing" to mapOf(
                    "price" to money(p.price),
                    "prices" to p.prices?.map { (method, price) -> mapOf("payment_method_type" to method, "money" to money(price)) }
            ),
            "access_period" to periodJson(p.access_period.value, p.access_period.unit),
            "duration" to periodJson(p.duration.value, p.duration.unit),
            "promos" to promoIds.map { mapOf("id" to it) }
    )

    private fun discounted(price: Long, promo: Seed.PromoCode) =
            if (promo.type == "free_access") 0L else price * (100 - (promo.discount_percent ?: 0)) / 100

    /** The phase a promo gives on a plan: free access, or the evergreen price with its discount. */
    internal fun promoPhase(plan: Seed.Plan, promo: Seed.PromoCode): Seed.Phase {
        val base = evergreen(plan)
        val period = Seed.Period(promo.duration_value, promo.duration_unit)
        // Free access is taken with the promo code itself, the payment method "promo".
        val prices = if (promo.type == "free_access") mapOf("promo" to 0L) else base.prices?.mapValues { discounted(it.value, promo) }
        return Seed.Phase("promo", period, period, discounted(base.price, promo), prices)
    }

    private fun promoFor(product: Seed.Product, promo: Seed.PromoCode?) = promo?.takeIf { product.id in it.product_ids }

    /** A user starts with the plan's first phase (a trial, say) until they have had the product once. */
    private fun eligiblePhase(account: Account?, product: Seed.Product, plan: Seed.Plan): Seed.Phase =
            if (account != null && subscriptions.any { it.account === account && it.product === product }) evergreen(plan) else plan.phases.first()

    private fun planJson(account: Account?, product: Seed.Product, plan: Seed.Plan, promo: Seed.PromoCode?): Map<String, Any?> {
        val offer = promoFor(product, promo)
        val phases = listOfNotNull(offer?.let { phaseJson(promoPhase(plan, it), listOf(it.id)) }) + plan.phases.map { phaseJson(it) }
        return mapOf(
                "id" to plan.id,
                "name" to plan.name,
                "in_app_sku" to plan.in_app_sku,
                "phases" to phases,
                "eligible_phase" to phaseJson(eligiblePhase(account, product, plan))
        )
    }

    private fun productJson(account: Account?, p: Seed.Product, promo: Seed.PromoCode? = null) = mapOf(
            "id" to p.id,
            "name" to p.name,
            "description" to p.description,
            "type" to p.type,
            "images" to listOf("banner", "icon").map { type ->
                mapOf("type" to type, "url_template" to "${stub.url}/images/${p.id}/$type/{width}x{height}.png",
                        "original_width" to if (type == "banner") 1920 else 96, "original_height" to if (type == "banner") 640 else 96)
            },
            "features" to p.features.orEmpty().map { name ->
                mapOf("name" to name, "images" to listOf(mapOf("type" to "icon",
                        "url_template" to "${stub.url}/images/feature-${name.lowercase().replace(Regex("\\W+"), "-")}/icon/{width}x{height}.png",
                        "original_width" to 96, "original_height" to 96)))
            },
            "plans" to p.plans.map { planJson(account, p, it, promo) },
            "footer" to p.footer
    )

    private fun featuredJson(account: Account?, p: Seed.Product, promo: Seed.PromoCode?) =
            productJson(account, p, promo) + ("type" to (p.featured ?: "featured"))

    private fun subscriptionJson(s: Subscription): Map<String, Any?> {
        val running = stub.now() < s.expiresAt
        return mapOf(
                "id" to s.id,
                "phase" to s.phase,
                "autorenew" to mapOf("autorenewable" to s.autorenew, "next_renew_date" to if (s.autorenew) isoTime(s.expiresAt) else null),
                "expires_at" to isoTime(s.expiresAt),
                "cancellable" to (running && !s.cancelled),
                "plan" to mapOf("id" to s.plan.id, "product" to mapOf("id" to s.product.id, "name" to s.product.name)),
                "status" to when {
                    !running -> "expired"
                    s.cancelled -> "cancelled"
                    else -> "active"
                },
                "access_granted" to running
        )
    }

    private fun invoiceJson(i: Invoice) = mapOf(
            "id" to i.id,
            "status" to i.status,
            "plan_id" to i.plan.id,
            "payment_method_type" to i.methodType,
            "price" to money(i.price)
    )

    private fun paymentJson(p: Payment) = mapOf(
            "id" to p.id,
            "status" to p.status,
            "invoice_id" to p.invoice.id,
            "payment_method_type" to p.methodType,
            "payment_url" to p.url
    )

    private fun promoByCode(code: String) = promoCodes.firstOrNull { it.code.equals(code, ignoreCase = true) || it.id == code }

    private fun promoParam(call: Call) = call.param("promo_id")?.let { id -> promoCodes.firstOrNull { it.id == id } ?: notFound("Promo") }

    private fun invoice(call: Call): Invoice {
        val invoice = invoices[call.path("id")]?.takeIf { it.account === call.account } ?: notFound("Invoice")
        if (invoice.status != "unpaid") invalid("invoice_paid", "The invoice is paid already")
        return invoice
    }

    /** A payment of the invoice left to the [gateway]. */
    private fun newPayment(invoice: Invoice, methodType: String): Payment {
        val id = stub.accounts.newId("payment")
        val url = if (methodType in setOf("new_card", "mellat", "cash")) "${stub.url}/payments/$id" else null
        return Payment(id, invoice, methodType, "pending", url).also { payments[id] = it; gateway(it) }
    }

    private fun pay(call: Call, methodType: String) = all(listOf(paymentJson(newPayment(invoice(call), methodType))))

    fun register(r: Routes) {
        r.get("/v1/promo_codes/{id}") { call ->
            val promo = promoByCode(call.path("id")) ?: notFound("Promo code")
            one(mapOf(
                    "available" to (call.session?.account?.usedPromoIds?.contains(promo.id) != true),
                    "promo" to mapOf("id" to promo.id, "type" to promo.type, "duration_value" to promo.duration_value, "duration_unit" to promo.duration_unit,
                            "discount" to promo.discount_percent)
            ))
        }
        r.get("/v1/products") { call ->
            val addOnId = call.param("add_on_id")
            val id = call.param("id")
            val resourceIds = call.params("resource_ids")
            page(products.filter {
                (addOnId == null || addOnId in it.add_on_ids.orEmpty()) && (id == null || it.id == id) &&
                        (resourceIds.isEmpty() || it.resource_ids.any { r -> r in resourceIds })
            }.map { productJson(call.session?.account, it) }, call)
        }
        r.get("/v1/subscription_plans") { call ->
            val promo = promoParam(call)
            page(products.filter { promo == null || it.id in promo.product_ids }.map { productJson(call.session?.account, it, promo) }, call)
        }
        r.get("/v1/featured_products") { call ->
            val types = call.params("types")
            page(products.filter { it.featured != null && (types.isEmpty() || it.featured in types) }
                    .map { featuredJson(call.session?.account, it, null) }, call)
        }
        r.get("/v1/featured_products/{id}") { call ->
            one(featuredJson(call.session?.account, product(call.path("id")) ?: notFound("Product"), promoParam(call)))
        }
        r.get("/v1/plans/{id}/conflicts") { call ->
            val (product, _) = plan(call.path("id")) ?: notFound("Plan")
            // The conflicting products the user holds, whose subscriptions the plan would end.
            val held = running(call.session?.account).map { it.product.id }
            all(product.conflict_ids.orEmpty().filter { it in held }.mapNotNull { product(it) }.map { mapOf("id" to it.id, "name" to it.name) })
        }
        r.get("/v1/plans/{id}/external_payment_form") { call ->
            val (_, plan) = plan(call.path("id")) ?: notFound("Plan")
            one(mapOf("url" to "${stub.url}/payments/external", "method" to "GET",
                    "params" to mapOf("plan_id" to plan.id, "account_id" to call.session?.account?.id).filterValues { it != null }))
        }

        r.get("/v1/user/subscriptions") { call ->
            val account = call.session?.account
            page(subscriptions.filter { account != null && it.account === account }.map { subscriptionJson(it) }, call)
        }
        r.delete("/v1/user/subscriptions/{id}") { call ->
            val s = subscriptions.firstOrNull { it.id == call.path("id") && it.account === call.account } ?: notFound("Subscription")
            if (s.cancelled || stub.now() >= s.expiresAt) invalid("not_cancellable", "The subscription is cancelled or over already")
            s.cancelled = true
            s.autorenew = false
            one(subscriptionJson(s))
        }
        // The ways the gateway takes payments, then the account's saved cards.
        r.get("/v1/user/payment_methods") { call -> page(GATEWAY_METHODS.map { mapOf("id" to it, "type" to it) } +
                paymentMethods[call.account.id].orEmpty().map { mapOf("id" to it.id, "type" to it.type, "last4" to it.last4) }, call) }
        r.delete("/v1/user/payment_methods/{id}") { call ->
            if (paymentMethods[call.account.id]?.removeIf { it.id == call.path("id") } != true) notFound("Payment method")
            done()
        }
        r.post("/v1/user/invoices") { call ->
            val (product, plan) = plan(call.required("plan_id")) ?: invalid("invalid_plan", "No such plan")
            val methodType = call.required("payment_method_type")
            val promo = call.param("promo_code")?.let { code ->
                val p = promoByCode(code)?.takeIf { product.id in it.product_ids } ?: invalid("invalid_promo_code", "The promo code does not fit this plan")
                if (p.id in call.account.usedPromoIds) invalid("promo_code_used", "The promo code was used already")
                p
            }
            val phase = promo?.let { promoPhase(plan, it) } ?: eligiblePhase(call.account, product, plan)
            val invoice = Invoice(stub.accounts.newId("invoice"), call.account, product, plan, methodType, promo, phase.prices?.get(methodType) ?: phase.price)
            invoices[invoice.id] = invoice
            one(invoiceJson(invoice))
        }
        for (method in listOf("operator", "mellat", "new_card", "cash")) {
            r.post("/v1/user/invoices/{id}/payments/$method") { call -> pay(call, method) }
        }
        r.post("/v1/user/invoices/{id}/payments/card") { call ->
            val methodId = call.required("payment_method_id")
            if (paymentMethods[call.account.id].orEmpty().none { it.id == methodId }) invalid("invalid_payment_method", "No such card")
            pay(call, "card")
        }
        r.post("/v1/user/invoices/{id}/payments/promo") { call ->
            val invoice = invoice(call)
            invoice.promo ?: invalid("missing_promo_code", "The invoice has no promo code")
            if (invoice.price != 0L) invalid("payment_required", "This promo code lowers the price; pay the rest")
            one(paymentJson(newPayment(invoice, "promo")))
        }
        r.get("/v1/user/payments/{id}") { call ->
            val payment = payments[call.path("id")]?.takeIf { it.invoice.account === call.account } ?: notFound("Payment")
            all(listOf(paymentJson(payment)))
        }
        r.post("/v1/user/in_app_purchases") { call ->
            call.required("data")
            call.required("signature")
            val id = stub.accounts.newId("in-app-purchase")
            inAppPurchases[id] = call.account
            one(mapOf("id" to id, "status" to "not_validated"))
        }
        r.get("/v1/user/in_app_purchases/{id}") { call ->
            if (inAppPurchases[call.path("id")] !== call.account) notFound("In-app purchase")
            one(mapOf("id" to call.path("id"), "status" to "not_validated"))
        }
    }
}
