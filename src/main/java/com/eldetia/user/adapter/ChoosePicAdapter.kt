/*
 * Lists the chosen pictures and drives their uploads. addData appends the new pictures and hands
 * each to the upload task, whose change callback redraws that picture's row. convert shows the
 * image, a progress or failure label, and a delete button that removes the row and then tells the
 * delete listener. The upload task must be set before addData, because pictures are handed to a
 * task only while they are being added.
 */
package com.eldetia.user.adapter

import android.widget.ImageView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldetia.common.entity.user.ImgWithUploadState
import com.eldetia.common.entity.user.UploadState
import com.eldetia.common.utils.ImageUtil
import com.eldetia.user.R

/**
 * Uploads a picture: onChange is called on the main thread as its state and progress change.
 */
interface UploadTask {
    fun upload(img: ImgWithUploadState, onChange: (ImgWithUploadState) -> Unit)
}

/**
 * The chosen pictures, each uploaded through the upload task as it is added, with its progress
 * shown and a delete button.
 */
class ChoosePicAdapter(list: MutableList<ImgWithUploadState>) :
    BaseQuickAdapter<ImgWithUploadState, BaseViewHolder>(R.layout.item_choose_pic, list) {

    private var onDeleteItem: (() -> Unit)? = null

    private var uploadTask: UploadTask? = null

    fun setOnDeleteItemListener(listener: () -> Unit) {
        onDeleteItem = listener
    }

    fun setUploadTask(task: UploadTask) {
        uploadTask = task
    }

    override fun addData(newData: Collection<ImgWithUploadState>) {
        super.addData(newData)
        newData.forEach { img ->
            uploadTask?.upload(img) {
                // The row is looked up by equality when the callback fires, since rows may have
                // moved or been deleted in the meantime. A deleted picture gives -1, and nothing
                // is redrawn. The header count is added because adapter positions include header
                // views.
                val index = data.indexOf(it)
                if (index >= 0) notifyItemChanged(index + headerLayoutCount)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: ImgWithUploadState) {
        ImageUtil.loadImg(item.path, holder.getView<ImageView>(R.id.ivPic))
        holder.getView<android.widget.TextView>(R.id.tvProgress).apply {
            // The label shows only while uploading or after a failure; every other state hides it.
            isVisible = item.state == UploadState.UPLOADING || item.state == UploadState.FAIL
            text = if (item.state == UploadState.FAIL) "上传失败" else "${item.progress}%"
        }
        holder.getView<ImageView>(R.id.ivDelete).setOnClickListener {
            // The index is looked up at tap time rather than kept from binding, because earlier
            // deletions shift positions.
            val index = data.indexOf(item)
            if (index >= 0) {
                removeAt(index)
                onDeleteItem?.invoke()
            }
        }
    }
}
