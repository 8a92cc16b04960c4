/*
 * An episode as listed in SeasonDto.episodes; streamInfo is read from "stream_info", and images,
 * markers, streamInfo and distribution may be null.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class EpisodeDto(
        val id: String,
        val name: String,
        val number: Int,
        val images: List<ImageDto>?,
        val markers: List<String>?,
        @SerializedName("stream_info")
        val streamInfo: StreamInfoDto?,
        val distribution: String?
)
