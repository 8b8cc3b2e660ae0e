/*
 * Shows the questions of one help category in a list. The category id comes from the KEY_ID
 * argument in initView, and lazyLoadData then asks the view model for the articles. The adapter
 * reads the view model's questions LiveData directly, and the observer forces a redraw whenever
 * that list changes.
 */
package com.eldetia.user.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.entity.user.NormalQuestionData
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentNormalQuestionItemBinding
import com.eldetia.user.databinding.ItemNormalQuestionBinding
import com.eldetia.user.viewmodel.NormalQuestionItemViewModel

class NormalQuestionItemFragment : BaseFragment<NormalQuestionItemViewModel, FragmentNormalQuestionItemBinding>() {
    override val viewModel: NormalQuestionItemViewModel by viewModels {
        normalQuestionViewModelFactory()
    }
    override fun layoutId(): Int = R.layout.fragment_normal_question_item
    /**
     * The supplier lambda reads the latest questions value at bind time, giving an empty list
     * while nothing has loaded.
     */
    private val adapter = BaseAdapter<NormalQuestionData,ItemNormalQuestionBinding>(R.layout.item_normal_question,{
        viewModel.questions.value ?: emptyList()
    },normalQuestionFunction2, normalQuestionFunction3)

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel
        mBinding.rv.adapter = adapter
        // A missing KEY_ID leaves categoryId as an empty string, and getHelpArticle runs with that
        // value.
        viewModel.categoryId = arguments?.getString("KEY_ID") ?: ""
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.questions.observe(this){
            // forceUpdate is called on every emission, including an empty list.
            adapter.forceUpdate()
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        viewModel.getHelpArticle()
    }

}
