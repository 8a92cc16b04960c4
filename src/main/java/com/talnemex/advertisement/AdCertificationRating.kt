/*
 * Serializable value pairing a certification rating system with its tag.
 */
package com.talnemex.advertisement

import java.io.Serializable

data class AdCertificationRating(val system: String, val tag: String) : Serializable
