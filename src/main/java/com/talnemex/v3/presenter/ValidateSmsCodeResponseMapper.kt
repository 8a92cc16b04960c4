/*
 * Unwraps a one-item API response to the CodeValidity it holds, as an Rx map function.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.CodeValidity
import rx.functions.Func1

internal object ValidateSmsCodeResponseMapper : Func1<OneItemResponse<CodeValidity>, CodeValidity> {
    override fun call(response: OneItemResponse<CodeValidity>) = response.data
}
