/*
 * Gson model of a news item with its body text, publish time and optional images.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * publishedAt holds the raw "published_at" string, and images may be null.
 */
class NewsDto(val id: String,
              val name: String,
              val body: String,
              @SerializedName("published_at")
              val publishedAt: String,
              val images: List<ImageDto>?)
