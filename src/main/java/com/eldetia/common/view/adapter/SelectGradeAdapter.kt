/*
 * Shows a list of group headers and selectable grade chips in a RecyclerView. Each entry is a
 * pair: a non-null first value makes it a header row, otherwise its second value is drawn as a
 * grade. Selected grades get a stroked, tinted chip and other grades a plain filled one. Taps
 * reach the constructor listener with the row position and grade, and `data` must be assigned
 * before the list asks for its size.
 */
package com.eldetia.common.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import arrow.core.Tuple2

import com.eldetia.common.R
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.databinding.ItemGradeBinding
import com.eldetia.common.databinding.ItemGradeGroupBinding
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.clicksWithThrottle

/**
 * The listener only reports the tap; the adapter never changes `isSelected` itself, so the caller
 * has to update the grades and notify the adapter to restyle rows.
 */
class SelectGradeAdapter(val listener: (Int, Grade) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // A tuple with a title is a group header, otherwise it carries a grade
    lateinit var data:List<Tuple2<String?,Grade?>>
    companion object{
        const val TYPE_TITLE = 0
        const val TYPE_GRADE = 1
    }

    /**
     * Any view type other than TYPE_TITLE gets a grade holder, so a new row type would fall into
     * the grade layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if(viewType == TYPE_TITLE){
            TitleViewHolder(
                ItemGradeGroupBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }else {
            GradeViewHolder(
                ItemGradeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),listener,this
            )
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is TitleViewHolder -> {holder.bind(data[position].a ?: "")}
            is GradeViewHolder -> {holder.bind(data[position].b,position)}
        }
    }

    /**
     * Reading the lateinit `data` before it is set throws, so the list must be assigned before the
     * RecyclerView lays out.
     */
    override fun getItemCount(): Int =data.size

    /**
     * The type depends only on the title, so an entry with both values null still counts as a
     * grade row.
     */
    override fun getItemViewType(position: Int): Int = if (null == data[position].a) TYPE_GRADE else TYPE_TITLE

    inner class GradeViewHolder(private val binding:ItemGradeBinding,private val listener:(Int,Grade)->Unit,val adapter: SelectGradeAdapter):RecyclerView.ViewHolder(binding.root){


        fun bind(item:Grade?,pos:Int){
            binding.apply {
              // A null grade skips all binding for the row.
              item?.let {
                  tvGrade.text = item.label
                  //选中
                  if(item.isSelected){
                      tvGrade.setTextColor(getColorFromRes(R.color.color_ff8600))
                      tvGrade.bindRoundStrokeDrawable(R.dimen.dp_16, R.color.color_fff9f2,R.color.color_ff8600, getDimensFromRes(R.dimen.dp_0_5))
                  }else {
                      tvGrade.setTextColor(getColorFromRes(R.color.color_2b2f36))
                      tvGrade.bindRadiusDrawable(R.dimen.dp_16, R.color.color_f8f9fb)
                  }
                  // The lambda captures the position at bind time, and each rebind registers the
                  // click handler again.
                  tvGrade.clicksWithThrottle { listener(pos,item) }
              }
            }

        }


    }

    inner class TitleViewHolder(private val binding:ItemGradeGroupBinding):RecyclerView.ViewHolder(binding.root){
        fun bind(title:String){
            binding.tvTitle.text = title
        }

    }
}
