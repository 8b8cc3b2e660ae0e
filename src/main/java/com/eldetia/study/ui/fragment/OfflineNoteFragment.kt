/*
 * Shows one note string as HTML in a WebView, with an optional title above, or an empty message
 * when the note is missing or empty. All input comes from the arguments set by newInstance. The
 * view model comes from its own store provider and a NewInstanceFactory.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseFragment
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.study.R
import com.eldetia.study.databinding.FragmentOfflineNoteBinding
import com.eldetia.study.extension.setVisibility

/**
 * A face-to-face lesson's class notes (type "1") or difficult points ("2"), rich text under the
 * title given (a page of CourseMaterialsDetailsActivity and ReviewActivity); without text it says
 * that there is none yet.
 */
class OfflineNoteFragment : BaseFragment<EmptyViewModel, FragmentOfflineNoteBinding>() {
    companion object {
        fun newInstance(note: String?, type: String, isDownload: Boolean, title: String = "") = OfflineNoteFragment().apply {
            arguments = Bundle().apply {
                putString("note", note)
                putString("type", type)
                putBoolean("isDownload", isDownload)
                putString("title", title)
            }
        }
    }

    override val viewModel: EmptyViewModel by createViewModelLazy(
        EmptyViewModel::class,
        OfflineNoteFragmentViewModelStoreProvider { this },
        factoryProducer = { ViewModelProvider.NewInstanceFactory() }
    )

    override fun layoutId(): Int = R.layout.fragment_offline_note

    override fun initView(savedInstanceState: Bundle?) {
        // A null note becomes empty, so it gets the empty message instead of the WebView.
        val note = arguments?.getString("note").orEmpty()
        val title = arguments?.getString("title").orEmpty()
        mBinding.title.text = title
        // An empty title, including the default one, hides the title view.
        mBinding.title.setVisibility(title.isNotEmpty())
        // Type "2" picks the difficult-points empty text; any other type gets the class-notes
        // text.
        mBinding.emptyText.setText(if (arguments?.getString("type") == "2") R.string.empty_difficult_point else R.string.empty_class_note)
        mBinding.emptyText.setVisibility(note.isEmpty())
        mBinding.webView.setVisibility(note.isNotEmpty())
        // The note is loaded as UTF-8 HTML with no base URL.
        if (note.isNotEmpty()) mBinding.webView.loadDataWithBaseURL(null, note, "text/html", "utf-8", null)
    }
}
