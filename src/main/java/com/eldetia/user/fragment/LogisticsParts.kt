/*
 * Building blocks of the parcel list: a plain view-model factory, a pager adapter over a fixed
 * list of tab fragments, and the row key and row binding functions. A bound row shows its
 * OrderLogistics through data binding, and a tap opens LogisticsDetailActivity with the row's item
 * and the string "order".
 */
package com.eldetia.user.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.entity.user.OrderLogistics
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.user.activity.LogisticsDetailActivity
import com.eldetia.user.databinding.ItemLogisticsBinding

internal fun logisticsViewModelFactory() = ViewModelProvider.NewInstanceFactory()

/** The parcel list's pages, one a tab. */
class OrderLogisticsPagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = fragments.size
    override fun getItem(position: Int) = fragments[position]
}

/** A parcel row's id: its order. */
internal class LogisticsAdapterClick : (OrderLogistics) -> Any? {
    override fun invoke(item: OrderLogistics) = item.orderId
}

/** A parcel row; a tap opens its track. */
internal class LogisticsAdapterBind : (OrderLogistics, ItemLogisticsBinding, Int) -> Unit {
    override fun invoke(item: OrderLogistics, binding: ItemLogisticsBinding, position: Int) {
        binding.data = item
        binding.root.clicksWithThrottle { LogisticsDetailActivity.start(binding.root.context, item, "order") }
    }
}
