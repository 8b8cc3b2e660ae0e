/*
 * Shows a teacher's introduction and certificate text, handed in as a fragment argument; the view
 * model carries no logic of its own.
 */
package com.eldetia.course.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.entity.course.TeacherInfo
import com.eldetia.course.R
import com.eldetia.course.databinding.FragmentTeacherBinding

/**
 * 老师主页的“介绍”页：老师的介绍与资格证
 */
class TeacherInfoFragment : BaseFragment<EmptyViewModel, FragmentTeacherBinding>() {

    companion object {
        /**
         * Stores the teacher under KEY_DATA, the key initView reads back with getSerializable, so
         * TeacherInfo has to be Serializable.
         */
        fun newInstance(teacherInfo: TeacherInfo): TeacherInfoFragment = TeacherInfoFragment().apply {
            arguments = bundleOf("KEY_DATA" to teacherInfo)
        }
    }

    override val viewModel: EmptyViewModel by createViewModelLazy(
        EmptyViewModel::class, TeacherInfoFragmentViewModelStore { this })

    override fun layoutId() = R.layout.fragment_teacher

    override fun initView(savedInstanceState: Bundle?) {
        // With no argument, or one that isn't a TeacherInfo, both texts are set to null and show
        // empty.
        val info = arguments?.getSerializable("KEY_DATA") as? TeacherInfo
        mBinding.tvIntro.text = info?.intro
        mBinding.tvCertificate.text = info?.certificate
    }
}
