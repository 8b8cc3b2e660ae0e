/*
 * A tap on a city row of CityAdapter: hands the row's city to the adapter's listener; a row
 * without a city does nothing.
 */
package com.eldetia.course.adapter

import com.eldetia.common.entity.common.CityPreResponse
import com.eldetia.common.entity.common.CitySelectBean

internal class CityBindClick(
    private val city: CitySelectBean?,
    private val holder: CityAdapter.CityViewHolder
) : () -> Unit {
    override fun invoke() {
        city ?: return
        holder.listener(CityPreResponse(city.id, city.name, null, city.areaCode, city.provinceId))
    }
}
