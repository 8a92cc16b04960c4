/*
 * Carries two lists of device model and manufacturer names; either list may be null.
 */
package com.talnemex.v3.dto

data class NoVpaidDevicesListDto(val models: List<String>?, val manufacturers: List<String>?)
