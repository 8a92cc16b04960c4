package com.talnemex.v3.entities.utils

/**
 * Who the API token belongs to: this device only (ANONYMOUS) or a signed-in user (USER).
 */
enum class TokenType {
    ANONYMOUS,
    USER
}
