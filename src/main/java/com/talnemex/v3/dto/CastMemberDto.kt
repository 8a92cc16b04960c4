/*
 * Companion helpers pick the names of one role from a cast list that may be null; a null list
 * gives an empty one, and names keep the list's order.
 */
package com.talnemex.v3.dto

/**
 * role is "actor", "director" or "writer".
 */
data class CastMemberDto(
        val name: String,
        val role: String
) {
    companion object {
        fun actors(members: List<CastMemberDto>?): List<String> = namesByRole(members, "actor")

        fun directors(members: List<CastMemberDto>?): List<String> = namesByRole(members, "director")

        fun writers(members: List<CastMemberDto>?): List<String> = namesByRole(members, "writer")

        /**
         * Roles are matched exactly, so "Actor" is not counted as an actor.
         */
        private fun namesByRole(members: List<CastMemberDto>?, role: String) =
                members?.filter { it.role == role }?.map { it.name } ?: emptyList()
    }
}
