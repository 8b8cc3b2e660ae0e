/*
 * A RecyclerView adapter that shows a list of image files followed by one footer cell for adding
 * more. The files live in datas, and the footer always sits at the position equal to datas.size.
 * Tapping an item's delete icon removes that file and calls delete. Tapping the image passes its
 * position to preview, and tapping the footer calls add. updateImg appends only files not already
 * present, up to maxNum, while onDeletedFiles swaps in a whole new list.
 */
package com.eldetia.video.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.utils.ImageUtil
import com.eldetia.video.R
import java.io.File

/**
 * 添加图片公用adapter
 * @param maxNum 最大数量
 * @param add 添加
 * @param delete 删除
 *
 */
class CommonAddImgAdapter(val maxNum: Int, val add: () -> Unit, val delete:() -> Unit
                          , val preview:((Int) -> Unit)? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type codes from getItemViewType; onCreateViewHolder builds a footer only for
         * FOOTER_TYPE and a content holder for any other value.
         */
        val FOOTER_TYPE = -99
        val CONTENT_TYPE = -100
    }

    /**
     * Files in display order, so the row at position i shows datas[i].
     */
    val datas = ArrayList<File>()

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.iv)
        val delete: ImageView = view.findViewById(R.id.delete)
    }

    class FooterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val add: View = view.findViewById(R.id.add)
    }

    override fun getItemCount(): Int {
        // The extra one is the footer, so an empty datas still shows a single add cell.
        return datas.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            holder.delete.setOnClickListener {
                // 位置超出数据范围时忽略
                if (position >= datas.size) return@setOnClickListener
                datas.removeAt(position)
                notifyItemRemoved(position)
                notifyDataSetChanged()
                delete()
            }
            holder.img.setOnClickListener {
                preview?.invoke(position)
            }
            // Loads a picture only when the index is in range and the file exists on disk.
            if (position < datas.size && datas[position].exists()) {
                ImageUtil.loadImgFromSd(datas[position], holder.img)
            }
        } else if (holder is FooterHolder) {
            // The footer hides once the count reaches maxNum, e.g. maxNum 9 with 9 files gives
            // GONE.
            holder.add.visibility = if (datas.size < maxNum) View.VISIBLE else View.GONE
            holder.add.setOnClickListener {
                // 添加事件
                add()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == FOOTER_TYPE){
            val footerView = LayoutInflater.from(parent.context).inflate(R.layout.footer_common_add_img, parent, false)
             FooterHolder(footerView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_common_add_img, parent, false)
             MyViewHolder(itemView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == datas.size) {
          FOOTER_TYPE
        } else {
          CONTENT_TYPE
        }
    }
    // 添加元素
    fun updateImg(files: List<File>) {
        // 如果已经存在则无需添加
        val list = ArrayList<File>()
        // contains uses File equality, so a file whose path is already in datas is skipped.
        files.forEach {
            if (!this.datas.contains(it)) {
                list.add(it)
            }
        }
        list.forEachIndexed { _, f ->
            if (this.datas.isEmpty()) {
                this.datas.add(0, f)
                notifyItemInserted(0)
            } else {
                // return leaves updateImg entirely, dropping the files left in list: with maxNum
                // 3, two stored files and three new ones, only the first new file is added.
                if (this.datas.size >= maxNum) {
                    return
                }
                this.datas.add(f)
                notifyItemInserted(this.datas.size - 1)
            }
            // Rebinds the footer at its new position so its visibility is worked out again against
            // maxNum.
            notifyItemChanged(this.datas.size)
        }
    }

    // 用传入的文件列表替换当前数据
    fun onDeletedFiles(files: List<File>) {
        // Clears first, so the result is exactly the given files and earlier entries do not
        // remain.
        this.datas.clear()
        this.datas.addAll(files)
        notifyDataSetChanged()
    }
}
