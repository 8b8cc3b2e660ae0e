package com.eldetia.course.dialogfragment

import com.eldetia.common.entity.course.ClassForm
import com.eldetia.common.ext.clicks
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemCourseDetailSelectCourseFormBinding

/** The form list's rows: the fragment's forms. */
internal class SelectClassFormItemAction(private val fragment: SelectClassFormFragment) : () -> List<ClassForm> {
    override fun invoke(): List<ClassForm> = fragment.forms
}

internal val selectClassFormItemMapper: (ClassForm) -> Any? = { it.id }

/**
 * A row shows the form, marked when it is the chosen one (the one picked, else the one given by
 * "KEY_ID"). A tap picks it; on a first selection, which has no confirm button, the pick is the answer.
 */
internal class SelectClassFormItemBinder(private val fragment: SelectClassFormFragment) :
    (ClassForm, ItemCourseDetailSelectCourseFormBinding, Int) -> Unit {
    override fun invoke(form: ClassForm, binding: ItemCourseDetailSelectCourseFormBinding, position: Int) {
        val vm = fragment.viewModel
        binding.tvName.text = form.name
        binding.tvName.isSelected = form.id == (vm.selectForm.value?.id ?: vm.selectedId)
        binding.root.clicks {
            vm.selectForm.value = form
            fragment.refreshAdapter()
            if (vm.isFirstSelect.value == true) {
                fragment.listener?.invoke(form)
                fragment.dismiss()
            }
        }
    }
}

internal class SelectClassFormSkipToastAction(private val fragment: SelectClassFormFragment) : () -> String {
    override fun invoke(): String = fragment.getString(R.string.data_select_class_form_skip)
}
