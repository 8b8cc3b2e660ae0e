/* Stand-in for FlutterBoost's page fragment (see FlutterBoost.kt): a plain view naming the page. */
package com.idlefish.flutterboost.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * A fragment whose view is one text line naming its url argument.
 */
open class FlutterBoostFragment : Fragment() {
    open class CachedEngineFragmentBuilder(private val fragmentClass: Class<out FlutterBoostFragment>) {
        private val args = Bundle()

        fun url(url: String) = apply { args.putString("url", url) }

        fun build(): FlutterBoostFragment = fragmentClass.newInstance().apply { arguments = args }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = "Flutter ${arguments?.getString("url")}" }
}
