package com.eldetia.user.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the header or footer container of BaseHeaderFooterAdapter; it binds nothing.
 */
class HeaderFooterHolder(view: View) : RecyclerView.ViewHolder(view)
