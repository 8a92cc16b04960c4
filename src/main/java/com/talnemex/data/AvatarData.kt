package com.talnemex.data

import com.talnemex.v3.dto.ImageDto

/**
 * A profile picture to choose from; image is filled when the request expands "image".
 */
data class AvatarData(
        val id: String,
        val image: ImageDto?
)
