package com.talnemex.v3.items

import com.talnemex.data.AvatarData
import java.io.Serializable

/**
 * A profile picture. image is null when the server gave none.
 */
data class AvatarItem(
        val id: String,
        val image: Image? = null
) : Serializable {
    companion object {
        @JvmStatic
        fun fromData(data: AvatarData) = AvatarItem(data.id, data.image?.let { Image.all(listOf(it)) })
    }
}
