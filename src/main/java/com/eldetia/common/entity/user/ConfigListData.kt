package com.eldetia.common.entity.user

/** A choice the backend configures, such as a refund reason. */
data class ConfigListData(val id: String = "", val name: String? = null)
