package com.eldetia.study.ui.adapter

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * A row holder that binds its view once and keeps the binding.
 */
class BaseDataBingViewHolder<Vb : ViewDataBinding>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val binding: Vb = DataBindingUtil.bind(itemView)!!
}
