package com.eldetia.common.entity.common

/**
 * A choice of a filter: its id and label, and what it belongs to (extend, e.g. a campus's area).
 */
data class IdLabel(val id: String, val label: String, val extend: String = "")
