package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * tag is the age label, e.g. "18+"; mayBeInappropriate is read from "may_be_inappropriate".
 */
data class CertificationRatingDto(
        val tag: String?,
        @SerializedName("may_be_inappropriate")
        val mayBeInappropriate: Boolean?
)
