/*
 * Inflates the help layout from two arguments set by newInstance: the text and a drawable
 * resource.
 */
package com.eldetia.study.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.eldetia.study.R
import com.eldetia.study.extension.setVisibility

/**
 * A help page: a text, with a picture above it unless its drawable is 0.
 */
class ShowFragment : Fragment() {

    companion object {
        fun newInstance(text: String, imageRes: Int) = ShowFragment().apply {
            arguments = Bundle().apply {
                putString("text", text)
                putInt("image", imageRes)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_show, container, false)
        // A missing image argument reads as 0, which hides the image; only a nonzero id is loaded
        // into it.
        val imageRes = arguments?.getInt("image") ?: 0
        val image = view.findViewById<ImageView>(R.id.image)
        image.setVisibility(imageRes != 0)
        if (imageRes != 0) image.setImageResource(imageRes)
        // A missing text argument sets null text.
        view.findViewById<TextView>(R.id.text).text = arguments?.getString("text")
        return view
    }
}
