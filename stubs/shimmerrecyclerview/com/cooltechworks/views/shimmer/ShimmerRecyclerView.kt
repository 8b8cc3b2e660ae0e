// Stand-in for ShimmerRecyclerView (com.cooltechworks.views.shimmer), which no registry here
// serves: a RecyclerView that, while showShimmerAdapter holds, shows a few plain grey placeholder
// rows in place of its adapter, without the shimmer animation; hideShimmerAdapter puts the adapter back.
package com.cooltechworks.views.shimmer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ShimmerRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var actualAdapter: Adapter<*>? = null
    private var shimmering = false

    private val shimmerAdapter = object : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ViewHolder(View(parent.context).apply {
            setBackgroundColor(Color.parseColor("#EBEDF2"))
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, (resources.displayMetrics.density * 80).toInt())
        }) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {}

        override fun getItemCount() = 3
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        actualAdapter = adapter
        if (!shimmering) super.setAdapter(adapter)
    }

    fun showShimmerAdapter() {
        shimmering = true
        super.setAdapter(shimmerAdapter)
    }

    fun hideShimmerAdapter() {
        shimmering = false
        super.setAdapter(actualAdapter)
    }

    fun getActualAdapter(): Adapter<*>? = actualAdapter
}
