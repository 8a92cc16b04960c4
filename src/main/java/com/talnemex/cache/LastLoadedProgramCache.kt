/*
 * Caches the last program loaded by id; the API's ProgramDto is stored unconverted.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.v3.dto.ProgramDto

object LastLoadedProgramCache : LastLoadedItemCache<ProgramDto, String>() {
    override fun load(id: String) = Api().getProgramById(id)
}
