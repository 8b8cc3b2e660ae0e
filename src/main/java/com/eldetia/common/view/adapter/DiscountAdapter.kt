package com.eldetia.common.view.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Tuple2
import arrow.core.Tuple3
import com.eldetia.common.R
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes

/**
 * One row of the discount details: type 0 heads a group ([group]: its name and total), type 1 is
 * one discount in it ([item]: icon, label, amount), type 2 one coupon in it ([coupon]: label, amount),
 * type 3 separates two groups. [isLast] marks the last row.
 */
data class DiscountDetails(
    val type: Int,
    var group: Tuple2<String, String>? = null,
    val item: Tuple3<Int, Any?, Any?>? = null,
    val coupon: Tuple2<String, Any?>? = null,
    val isFirst: Boolean = false,
    var isLast: Boolean = false
)

/** Lists [DiscountDetails] rows, a group's name and total above its discounts. */
class DiscountAdapter : RecyclerView.Adapter<DiscountAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var mData: List<DiscountDetails> = emptyList()

    fun setMData(data: ArrayList<DiscountDetails>) {
        mData = data
    }

    override fun getItemCount() = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        compoundDrawablePadding = getDimensFromRes(R.dimen.dp_8)
    })

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = mData[position]
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        when (row.type) {
            0 -> {
                holder.text.text = "${row.group?.a ?: ""}  ${row.group?.b ?: ""}"
                holder.text.setTextColor(getColorFromRes(R.color.color_2b2f36))
            }
            1 -> {
                row.item?.a?.takeIf { it != 0 }?.let { holder.text.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0) }
                holder.text.text = "${row.item?.b ?: ""}  ${row.item?.c ?: ""}"
                holder.text.setTextColor(getColorFromRes(R.color.color_6a707c))
            }
            2 -> {
                holder.text.text = "${row.coupon?.a ?: ""}  ${row.coupon?.b ?: ""}"
                holder.text.setTextColor(getColorFromRes(R.color.color_6a707c))
            }
            else -> holder.text.text = ""
        }
    }
}
