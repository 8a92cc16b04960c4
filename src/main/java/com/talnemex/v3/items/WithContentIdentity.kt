/*
 * Marks a type that exposes a ContentIdentity through its identity property.
 */
package com.talnemex.v3.items

interface WithContentIdentity {
    val identity: ContentIdentity
}
