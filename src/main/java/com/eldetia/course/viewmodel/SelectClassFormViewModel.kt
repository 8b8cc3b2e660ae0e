/*
 * Shares the class-form picker's state between its views. It makes no requests, so callers set
 * every value.
 */
package com.eldetia.course.viewmodel

import androidx.lifecycle.MutableLiveData
import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.ClassForm

/** 选择班型：已选班型的 id（首次选择时为空）与当前所选 */
class SelectClassFormViewModel : BaseViewModel() {
    var selectedId: String? = null
    val isFirstSelect = MutableLiveData<Boolean>()
    val selectForm = MutableLiveData<ClassForm>()
}
