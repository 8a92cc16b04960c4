/*
 * A view the presenter can close; mixed into several screen views.
 */
package com.talnemex.v3.contract

interface CanBeClosed {
    fun close()
}
