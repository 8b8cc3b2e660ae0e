package com.eldetia.common.entity.common

/**
 * A choice of a filter: its id and label, and what it belongs to (extend, e.g. a campus's area; date, a lesson time's day;
 * avatar, a teacher's photo).
 */
data class IdLabel(val id: String, val label: String, val extend: String = "", val date: String? = null, val avatar: String? = null)
