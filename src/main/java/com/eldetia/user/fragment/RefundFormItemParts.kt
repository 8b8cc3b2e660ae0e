/*
 * Gives the refund-form list its parts: the fragment as view-model store owner, a plain factory,
 * refundId as row identity, and a row binder. The binder sets the binding's data and shows a
 * revoke button only for refundStatus 2; that button's tap goes to the fragment's revoke dialog. A
 * tap on the whole row opens the refund detail route with the refund id.
 */
package com.eldetia.user.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DiffUtil
import com.eldetia.common.entity.user.RefundListData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.navigation
import com.eldetia.user.databinding.ItemRefundFormBinding
import androidx.core.os.bundleOf

/** The refund tab's view models live in the fragment's own store. */
class RefundFormItemOwner(private val fragment: Fragment) : () -> ViewModelStoreOwner {
    /**
     * Returning the fragment, not its activity, scopes the view models to this fragment, so they
     * are cleared when it is.
     */
    override fun invoke() = fragment
}

internal object RefundFormItemViewModelFactory : () -> ViewModelProvider.Factory {
    /**
     * NewInstanceFactory can only build view models that have a no-argument constructor.
     */
    override fun invoke() = ViewModelProvider.NewInstanceFactory()
}

internal val RefundItemIdSelector: (RefundListData) -> Any? = { it.refundId }

internal class RefundItemDiffCallback : DiffUtil.ItemCallback<RefundListData>() {
    /**
     * Rows are matched by refundId; contents by ==, so any change that equals() sees rebinds the
     * row.
     */
    override fun areItemsTheSame(oldItem: RefundListData, newItem: RefundListData) = oldItem.refundId == newItem.refundId
    override fun areContentsTheSame(oldItem: RefundListData, newItem: RefundListData) = oldItem == newItem
}

/** A refund row opens its detail; one in review (status 2) may be revoked. */
internal class RefundItemBinder(private val fragment: RefundFormItemFragment) : (RefundListData, ItemRefundFormBinding, Int) -> Unit {
    override fun invoke(data: RefundListData, binding: ItemRefundFormBinding, position: Int) {
        binding.data = data
        // Both branches set visibility, so a recycled row never keeps the previous row's button
        // state.
        binding.btnRevoke.visibility = if (data.refundStatus == 2) View.VISIBLE else View.GONE
        binding.btnRevoke.clicksWithThrottle { fragment.showRevokeRefundDialog(data.refundId) }
        // The detail page gets the refund id under KEY_REFUND_ID.
        binding.root.clicksWithThrottle { navigation("/module_user/refund_detail", bundleOf("KEY_REFUND_ID" to data.refundId)) }
    }
}
