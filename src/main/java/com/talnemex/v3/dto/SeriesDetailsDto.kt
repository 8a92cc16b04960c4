package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The same fields as MovieDetailsDto without duration, stream info and distribution, which belong
 * to each episode here, plus the seasons.
 */
data class SeriesDetailsDto(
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
        val seasons: List<SeasonDto>
)
