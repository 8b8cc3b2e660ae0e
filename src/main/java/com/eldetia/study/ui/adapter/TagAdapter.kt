/*
 * Shows a list of TagData items as cards, each with a position counter, an optional selection
 * checkbox, a playback style, a mark-type label and a cover image. A few shared fields apply to
 * every row and are read on each bind: isShowBox, boxList, status, total and with. Selected item
 * ids collect in boxList, and changeCallBlack fires after each toggle. setAllBox shows the
 * checkboxes and cannelBox hides them and clears the selection, and both rebind every row.
 */
package com.eldetia.study.ui.adapter

import android.text.TextUtils
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.loadTopRoundImage12
import com.eldetia.common.entity.study.TagData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.logE
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.utils.resizeImgWithW
import com.eldetia.study.R
import com.eldetia.study.databinding.ItemMyTagBinding
import com.eldetia.study.extension.getTeachingStage
import com.eldetia.study.extension.setColor
import com.eldetia.study.extension.setVisibility

class TagAdapter(itemData: ObservableList<TagData>, layoutId: Int, brId: Int, val isTeacher:Boolean) :
    BaseRecyclerViewAdapter<TagData, ItemMyTagBinding>(
        itemData, layoutId, brId
    ) {
    /**
     * Changed only by setAllBox and cannelBox, and each change rebinds all rows.
     */
    private var isShowBox: Boolean = false
    /**
     * Denominator of the counter text: the third row with total 10 shows "3/10", and with the
     * default 0 it shows "3/0".
     */
    var total = 0
    /**
     * Holds item ids rather than positions, so a selection stays attached to its item when rows
     * are recycled or rebound.
     */
    val boxList = ArrayList<Int>()
    private var changeCallBlack: () -> Unit = {}
    private var clickCallBlack : (index :Int) -> Unit = {}
    /**
     * Screen width minus two dp_7 margins, computed once when the adapter is created and applied
     * to every row's root width.
     */
    var with = ScreenUtils.getDisplayWidth() - getDimensFromRes(R.dimen.dp_7) * 2
    /**
     * Only "4" makes rows playable and orange, and any other value, including the empty default,
     * gives gray styling and a toast on click.
     */
    var status :String =  ""

    override fun bindViewHolder(
        viewHolder: BaseDataBingViewHolder<ItemMyTagBinding>,
        position: Int,
        item: TagData
    ) {
        super.bindViewHolder(viewHolder, position, item)
        viewHolder.binding.proText.text = "${position + 1}/$total"

        setVisibility(viewHolder.binding.box, isShowBox)

        // A recycled view keeps the previous row's selection, so it is reset from boxList on every
        // bind.
        viewHolder.binding.box.isSelected = boxList.contains(item.id)

        viewHolder.binding.box.setOnClickListener {
            viewHolder.binding.box.isSelected = !viewHolder.binding.box.isSelected
            if (viewHolder.binding.box.isSelected) {
                // The guard keeps each id in boxList at most once.
                if (!boxList.contains(item.id)) {
                    boxList.add(item.id)
                }
            } else {
                boxList.remove(item.id)
            }
            logE("添加的tag数组", boxList.toString())
            // Called after boxList has already been updated for this toggle.
            changeCallBlack()
        }

        viewHolder.binding.textType.text = getTeachingStage(item.teachingStage)
        viewHolder.binding.time.setColor(if (status == "4") R.color.color_ff8600 else R.color.color_c2c7d1)
        viewHolder.binding.image1.setImageResource(if (status == "4") R.mipmap.icon_yellow_play else R.drawable.icon_gray_play)
        viewHolder.binding.viewH.bindRadiusDrawable(
            R.dimen.dp_14,
            if (status == "4") R.color.color_fff2e4 else R.color.color_ebedf2
        )
        viewHolder.binding.time.text = item.video_duration_format
        setVisibility(viewHolder.binding.tagLayout, !TextUtils.isEmpty(item.content))
        viewHolder.binding.tagText.text = item.content

        viewHolder.binding.rootLayout.clicksWithThrottle {
                if(status == "4"){
                    // The holder's current position is read at click time, because the row may
                    // have moved since it was bound, and a click on a holder with no position is
                    // dropped.
                    val currentPosition = viewHolder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        clickCallBlack(currentPosition)
                    }
                } else {
                    toast { "视频暂不可播放" }
                }
        }

        viewHolder.binding.tvType.isVisible = !isTeacher
        if (!isTeacher) {
            // markType 1 is annotate and 2 is question, and any other value, such as 0, falls
            // through to keynote.
            viewHolder.binding.tvType.text = when (item.markType) {
                1 -> getStringFromRes(R.string.class_mark_annotate)
                2 -> getStringFromRes(R.string.class_mark_question)
                else -> getStringFromRes(R.string.class_mark_keynote)
            }
            viewHolder.binding.tvType.initClassMarkTypeBgDrawable(item.markType)
        }

        // The cast requires the cover image's parent to be a ConstraintLayout, and imageScale is
        // used as its ratio string.
        val params = viewHolder.binding.coverImage.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = item.imageScale
        viewHolder.binding.coverImage.layoutParams = params
        // The load is posted so it runs after the pending layout with the new ratio.
        viewHolder.binding.coverImage.post {
            viewHolder.binding.coverImage.loadTopRoundImage12(
                resizeImgWithW(
                    item.videoImgUrl
                )
            )
        }

        // The root's parent must be a LinearLayout for this cast to succeed.
        val params2 = viewHolder.binding.rootLayout.layoutParams as LinearLayout.LayoutParams
        params2.width = with
        viewHolder.binding.rootLayout.layoutParams = params2

    }


    /**
     * Replaces any earlier callback, and calling it with no argument installs a no-op.
     */
    fun setChangeCallBlack(changeCallBlack: () -> Unit = {}) {
        this.changeCallBlack = changeCallBlack;

    }

    fun setClickCallBlack(changeCallBlack: (index :Int) -> Unit = {}) {
        this.clickCallBlack = changeCallBlack;

    }


    fun setAllBox() {
        isShowBox = true
        notifyDataSetChanged()
    }

    /**
     * Clearing boxList before rebinding leaves every checkbox unselected if the boxes are shown
     * again.
     */
    fun cannelBox() {
        boxList.clear()
        isShowBox = false
        notifyDataSetChanged()
    }


}
