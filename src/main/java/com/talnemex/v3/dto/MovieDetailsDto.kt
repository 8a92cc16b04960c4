package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * releaseDate is a day ("2026-12-17"), durationSec the length in seconds. distribution "free"
 * means the movie needs no subscription.
 */
data class MovieDetailsDto(
        val id: String,
        val name: String,
        val description: String,
        val slug: String,
        @SerializedName("original_name")
        val originalName: String,
        @SerializedName("cast_members")
        val castMembers: List<CastMemberDto>?,
        @SerializedName("certification_ratings")
        val certificationRatings: List<CertificationRatingDto>?,
        val countries: List<ItemWithNameDto>?,
        val genres: List<ItemWithNameDto>?,
        val language: ItemWithNameDto?,
        val trailer: TrailerDto?,
        val catalog: ItemWithImagesDto?,
        val studios: List<ItemWithImagesDto>,
        val images: List<ImageDto>?,
        val markers: List<String>?,
        @SerializedName("production_year")
        val productionYear: Int?,
        val ratings: List<RatingDto>?,
        @SerializedName("release_date")
        val releaseDate: String?,
        @SerializedName("duration_sec")
        val durationSec: Long?,
        @SerializedName("stream_info")
        val streamInfo: StreamInfoDto?,
        val distribution: String?
)
