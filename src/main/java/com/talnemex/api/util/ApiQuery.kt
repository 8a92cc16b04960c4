package com.talnemex.api.util

/**
 * Query parameters of a request: plain values, and `expand[...]` entries that ask the server
 * to embed related objects (`expand("user").with("avatar.image")`).
 */
class ApiQuery {
    private val params = LinkedHashMap<String, String?>()

    fun put(key: String, value: String?): ApiQuery = apply { params[key] = value }

    fun expand(name: String): Expansion {
        params["expand[$name]"] = params["expand[$name]"] ?: ""
        return Expansion(name)
    }

    /**
     * The given default query with these parameters on top; null values are left out.
     */
    fun fill(defQuery: Map<String, String>): Map<String, String> {
        val result = LinkedHashMap(defQuery)
        params.forEach { (key, value) -> if (value != null) result[key] = value }
        return result
    }

    inner class Expansion(private val name: String) {
        fun with(nested: String): Expansion {
            val key = "expand[$name]"
            params[key] = params[key].orEmpty().split(',').filter { it.isNotEmpty() }.plus(nested).distinct().joinToString(",")
            return this
        }
    }
}
