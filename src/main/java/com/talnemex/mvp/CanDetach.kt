/*
 * The counterpart of CanAttach: something that can be detached again.
 */
package com.talnemex.mvp

interface CanDetach {
    fun detach()
}
