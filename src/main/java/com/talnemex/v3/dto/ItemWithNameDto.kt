/*
 * Gson-mapped id and name pair that exposes its id through WithId.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName
import com.talnemex.difflist.WithId

/**
 * Gson fills id from either an "id" or an "iso2" JSON key.
 */
data class ItemWithNameDto(
        @SerializedName(value = "id", alternate = ["iso2"])
        override val id: String,
        val name: String): WithId
