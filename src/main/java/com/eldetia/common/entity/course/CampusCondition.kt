package com.eldetia.common.entity.course

import com.eldetia.common.entity.common.IdLabel

/**
 * An area of the city and its campuses, as the nearby-campus menu lists them.
 */
data class CampusCondition(val id: String, val label: String, val campuses: List<IdLabel>)
