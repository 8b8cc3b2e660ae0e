package com.eldetia.common.entity.user

/**
 * The school nearest to the user.
 */
data class NearbySchool(
    val nearSchool: NearSchool = NearSchool()
)

data class NearSchool(
    val schoolAddr: String? = null
)
