/*
 * Binds ClassModel items into rows that each show a class card and a checkbox, and tracks the
 * checked rows as a set of followId values in selectedClassId. Each bind restores the checkbox
 * from that set, then attaches a listener that posts the updated set. Changing showEdit rebinds
 * every row. A pre-draw pass then sets margins that slide the checkbox into or out of view.
 */
package com.eldetia.user.adapter

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.eldetia.common.entity.user.ClassModel
import com.eldetia.common.ext.clicks
import com.eldetia.user.R
import com.eldetia.user.databinding.ItemFollowBinding

class FollowListAdapter(private val btnTxt: String? = null, private val itemClickCallBack: (ClassModel) -> Unit) :
        BaseQuickAdapter<ClassModel, BaseDataBindingHolder<ItemFollowBinding>>(R.layout.item_follow) {

    /**
     * The setter rebinds every row, so the pre-draw margin logic below runs again for the new
     * mode.
     */
    var showEdit: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    val selectedClassId: MutableLiveData<HashSet<String>> by lazy { MutableLiveData<HashSet<String>>() }

    val cancelFollow: MutableLiveData<ClassModel> by lazy { MutableLiveData<ClassModel>() }

    override fun convert(holder: BaseDataBindingHolder<ItemFollowBinding>, item: ClassModel) {
        holder.dataBinding?.apply {

            // Tapping the container flips the checkbox, which fires the listener attached below.
            checkHot.clicks { checkbox.isChecked = !checkbox.isChecked }

            //复用时先移除旧监听，避免设置选中状态时影响上一个条目
            checkbox.setOnCheckedChangeListener(null)
            checkbox.isChecked = selectedClassId.value?.contains(item.followId) ?: false
            checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedClassId.value?.apply {
                        if (!contains(item.followId)) {
                            add(item.followId)
                            // The stored set has already been changed in place, so a fresh copy is
                            // posted to give observers a new instance.
                            selectedClassId.value = hashSetOf(*toTypedArray())
                        }
                    } ?: let {
                        // With no set yet, for example after isSelectedAll(false), a one-element
                        // set is created.
                        selectedClassId.value = hashSetOf(item.followId)
                    }
                } else {
                    // Unchecking while the value is null changes nothing.
                    selectedClassId.value?.apply {
                        if (contains(item.followId)) {
                            remove(item.followId)
                            selectedClassId.value = hashSetOf(*toTypedArray())
                        }
                    }
                }
            }

            classCard.setClassInfo(item)

            btnTxt?.takeIf { it.isNotEmpty() }?.apply {
                classCard.setChooseBtnText(this, item) {
                    itemClickCallBack.invoke(item)
                }
                // The level is set only when the button text does not contain "转入".
                if (this.contains("转入").not()) {
                    classCard.setLevel(item.level)
                }
            }

            root.layoutParams = (root.layoutParams as FrameLayout.LayoutParams).apply {
                // The first row gets a 4dp top margin. Every later row gets -6dp, so it overlaps
                // the row above by 6dp.
                setMargins(0, if (getItemPosition(item) == 0) ConvertUtils.dp2px(4F) else ConvertUtils.dp2px(-6F), 0, 0)
            }

            // This runs before drawing, so checkHot's measured width is available.
            checkHot.doOnPreDraw {
                if (showEdit) {
                    checkHot.layoutParams = (checkHot.layoutParams as LinearLayout.LayoutParams).apply {
                        setMargins(0, 0, 0, 0)
                    }

                    classCard.layoutParams = (classCard.layoutParams as LinearLayout.LayoutParams).apply {
                        // If checkHot is 40px wide and 4dp is 12px, the right margin is -52px.
                        setMargins(ConvertUtils.dp2px(4F), 0, -(it.width + ConvertUtils.dp2px(4F)), 0)
                    }
                } else {
                    checkHot.layoutParams = (checkHot.layoutParams as LinearLayout.LayoutParams).apply {
                        // Outside edit mode, the checkbox is shifted left by its own width.
                        setMargins(-it.width, 0, 0, 0)
                    }

                    classCard.layoutParams = (classCard.layoutParams as LinearLayout.LayoutParams).apply {
                        setMargins(ConvertUtils.dp2px(4F), 0, ConvertUtils.dp2px(4F), 0)
                    }
                }
            }

            executePendingBindings()
        }
    }

    //全选或清空选中
    fun isSelectedAll(selectedAll: Boolean) {
        if (selectedAll) {
            // Duplicate followIds collapse into one entry in the set.
            selectedClassId.value = data.map { it.followId }.toHashSet()
        } else {
            // Clearing posts null rather than an empty set, and binding treats null as unchecked.
            selectedClassId.value = null
        }
        notifyDataSetChanged()
    }

}
