/*
 * Binds ClassModel items into a data-bound class card. The card's button is chosen from btnTxt and
 * the class's remaining places. Rows get margin adjustments so that the first and last rows sit
 * differently from the others.
 */
package com.eldetia.user.adapter

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.eldetia.common.entity.user.ClassModel
import com.eldetia.user.R
import com.eldetia.user.databinding.ItemClassBinding

/**
 * When btnTxt is null or empty, no button is set on the card. itemClickCallBack receives the
 * item's position, looked up when the button is clicked rather than at bind time.
 */
class ClassAdapter(
    private val btnTxt: String? = null,
    private val itemClickCallBack: (Int, ClassModel) -> Unit,
    private val courseClick: (ClassModel) -> Unit = {}
) :
    BaseQuickAdapter<ClassModel, BaseDataBindingHolder<ItemClassBinding>>(R.layout.item_class) {

    override fun convert(holder: BaseDataBindingHolder<ItemClassBinding>, item: ClassModel) {
        holder.dataBinding?.apply {
            (this as ItemClassBinding).classCard.setClassInfo(item, courseDetailClick = {
                courseClick.invoke(it)
            })
            if (!btnTxt.isNullOrEmpty()) {
                // With a label containing 转入, a class whose remainingNumber parses to 0 or less
                // gets a follow toggle instead of the choose button. A missing or non-numeric
                // value counts as 1, so the choose button is shown.
                if (btnTxt.contains("转入")) {
                    if ((item.remainingNumber?.toIntOrNull()?:1) <= 0) {
                        classCard.setFollowStatus(item.followStatus == 1, item) {
                            itemClickCallBack(getItemPosition(item), item)
                        }
                    } else {
                        classCard.setChooseBtnText(btnTxt, item) {
                            itemClickCallBack(getItemPosition(item), item)
                        }
                    }
                } else {
                    // For any other label the choose button is set with null instead of the item.
                    classCard.setChooseBtnText(btnTxt, null) {
                        itemClickCallBack(getItemPosition(item), item)
                    }
                }
            }

            // Margins are set on every bind, since a recycled root keeps its previous params. All
            // rows get -4dp on both sides, only the first row gets -12dp on top, and only the last
            // row gets dp_12 at the bottom.
            val params = root.layoutParams
            (params as RecyclerView.LayoutParams).setMargins(
                ConvertUtils.dp2px(-4f),
                if (getItemPosition(item) == 0) ConvertUtils.dp2px(-12f) else 0,
                ConvertUtils.dp2px(-4f),
                if (getItemPosition(item) == itemCount - 1) context.resources.getDimensionPixelSize(
                    R.dimen.dp_12
                ) else 0
            )
            root.layoutParams = params
            // Applies the pending binding at once, so the row shows this item's values before it
            // is laid out.
            executePendingBindings()
        }
    }

}
