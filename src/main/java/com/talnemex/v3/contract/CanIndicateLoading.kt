/*
 * A view whose loading indicator the presenter shows and hides.
 */
package com.talnemex.v3.contract

interface CanIndicateLoading {
    fun showLoading()
    fun hideLoading()
}
