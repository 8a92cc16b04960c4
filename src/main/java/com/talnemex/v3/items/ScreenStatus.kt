/*
 * The three states a ScreenState can be in, each with optional content.
 */
package com.talnemex.v3.items

enum class ScreenStatus {
    LOADING,
    OFFLINE,
    CONTENT
}
