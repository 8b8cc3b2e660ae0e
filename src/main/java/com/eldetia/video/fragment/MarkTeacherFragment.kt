/*
 * Shows the teacher's markers as a read-only list. Rows have no click handling. initView requests
 * the teacher markers and attaches a lazily built adapter that reads rows from the view model's
 * current markers value. Every markers emission redraws the whole list, whatever position it
 * reports. getInstance stores a listener, and onDestroyView clears it.
 */
package com.eldetia.video.fragment

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.ext.clearItemAnimation
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.entity.ImportantMarker
import com.eldetia.video.R
import com.eldetia.video.databinding.FragmentMarkTeacherBinding
import com.eldetia.video.databinding.ItemBigClassMarkerBinding
import com.eldetia.video.viewmodel.MarkerChildViewModel

class MarkTeacherFragment : BaseFragment<MarkerChildViewModel, FragmentMarkTeacherBinding>() {

    var listener: ((i:Long)-> Unit)? = null

    // 获取ViewModel
    override val viewModel: MarkerChildViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    // 布局资源id
    override fun layoutId(): Int {
        return R.layout.fragment_mark_teacher
    }

    var isFourAndThree = false
    override fun initView(savedInstanceState: Bundle?) {
        mBinding.viewModel = viewModel

        isFourAndThree = arguments?.getBoolean("KEY_FOUR_AND_THREE") ?: false

        viewModel.getTeacherMarker()

        mBinding.rv.clearItemAnimation()

        mBinding.rv.adapter = adapter

    }

    val adapter by lazy { BaseAdapter<ImportantMarker, ItemBigClassMarkerBinding>(R.layout.item_big_class_marker,
        {
            // A null LiveData value gives an empty list.
            viewModel.markers.value?.a
        },
        {
            it.id
        },
        { marker, binding, _ ->
            binding.data = marker
            // Applies the binding at once instead of on the next frame, so the row has its data
            // when it is laid out.
            binding.executePendingBindings()
        }
    )
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.markers.observe(this){
            // Any change, including a single edit or removal, takes this full refresh path.
            mBinding.rv.removeAllViews()
            adapter.forceUpdate()
        }
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    companion object {
        fun getInstance(listener: (i:Long)-> Unit): MarkTeacherFragment {
            val fragment =
                MarkTeacherFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
