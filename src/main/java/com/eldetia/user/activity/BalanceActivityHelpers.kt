package com.eldetia.user.activity

import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.entity.user.BalanceItemData
import com.eldetia.user.databinding.ItemBalanceBinding
import com.eldetia.user.viewmodel.BalanceViewModel

/** BalanceActivity's view model has no arguments. */
internal fun balanceViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T = BalanceViewModel() as T
}

/** The list's rows: the changes loaded so far. */
internal fun BalanceActivity.balanceAdapterHeader(): List<BalanceItemData>? = viewModel.balanceListData.value

/** A row is known by its change's id. */
internal fun balanceItemBinder(item: BalanceItemData): Any = item.id

internal fun balanceItemUpdate(item: BalanceItemData, binding: ItemBalanceBinding) {
    binding.tvTitle.text = item.title
    binding.tvAmount.text = item.amount
    binding.tvTime.text = item.created_at
}
