package com.eldetia.libvideo.view.webview

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * The web page on ReadBoy tablets: the web view is made with the fragment's context and fills
 * the given container; everything else is the classroom web view's.
 */
class ReadboyWebview(fragment: Fragment, container: ViewGroup) :
    IWebview by X5WebView(fragment.requireContext()).also({
        container.addView(
            it,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    })
