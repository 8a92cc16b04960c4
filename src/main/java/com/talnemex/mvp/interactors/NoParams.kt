package com.talnemex.mvp.interactors

/**
 * The params of an interactor that needs none.
 */
class NoParams {
    override fun equals(other: Any?) = other is NoParams
    override fun hashCode() = 0
    override fun toString() = "NoParams"
}
