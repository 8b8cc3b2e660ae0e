/*
 * Building blocks of the common-question list. A row's key is its question's id. A bound row shows
 * the title, and a tap opens the question detail route with that id under KEY_ID.
 */
package com.eldetia.user.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.entity.user.NormalQuestionData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.navigation
import com.eldetia.user.databinding.ItemNormalQuestionBinding

/**
 * NewInstanceFactory builds the view model through its no-argument constructor.
 */
internal fun normalQuestionViewModelFactory(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

/** A question row's key: its id. */
internal val normalQuestionFunction2 = { item: NormalQuestionData -> item.id }

/** A question row: its title; a tap opens the article. */
internal val normalQuestionFunction3 = { item: NormalQuestionData, binding: ItemNormalQuestionBinding, _: Int ->
    binding.tvTitle.text = item.title
    binding.root.clicksWithThrottle {
        "/module_user/question_detail".navigation(Bundle().apply { putString("KEY_ID", item.id) })
    }
}
