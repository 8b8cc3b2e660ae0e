/*
 * Maps one user role record from JSON with Gson, holding its type, name and selected value.
 */
package com.eldetia.common.entity.user

import com.google.gson.annotations.SerializedName

data class UserRoleInAI(
    @SerializedName("role_type") val roleType: Int,
    @SerializedName("role_name") val roleName: String,
    @SerializedName("selected") val selected: Int
)
