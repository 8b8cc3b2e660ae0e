/*
 * Drives the course lists through a ListAdapter of CourseTypeData. Each item's itemViewType picks
 * a holder, and binding first sets the grid span and then hands the item to that holder. Banner
 * and king-kong holders get the lifecycle owner, while system and quality course holders get the
 * adapter itself. navigateTo builds the course detail route and adds campusId when one is set, so
 * courses opened from a campus list carry it. The player and its container are kept here, so
 * refreshPlayer can stop the video before a reload.
 */
package com.eldetia.course.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.view.PriceTextView
import com.eldetia.common.view.player.coursedetail.CourseDetailPlayer
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemHomeBannerBinding
import com.eldetia.course.databinding.ItemKingKongBinding
import com.eldetia.course.databinding.ItemNearbyCampusBinding
import com.eldetia.course.databinding.ItemQualityCourseBinding
import com.eldetia.course.databinding.ItemSystemCourseBinding

/**
 * The course lists (course home, search results, all courses of a type): one row per
 * CourseTypeData, laid out by its itemViewType. In a two-column grid only the literacy course
 * cards take one column; every other row spans the width.
 */
class CourseAdapter(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val activity: Activity? = null
) : ListAdapter<CourseTypeData, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Items match only as the same object; contents compare with CourseTypeData's equals.
     */
    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<CourseTypeData>() {
            override fun areItemsTheSame(oldItem: CourseTypeData, newItem: CourseTypeData) = oldItem === newItem
            override fun areContentsTheSame(oldItem: CourseTypeData, newItem: CourseTypeData) = oldItem == newItem
        }

        /**
         * Types in this set share the quality-course card layout. The set is checked only after
         * the specific types in onCreateViewHolder.
         */
        private val CARD_TYPES = setOf(
            CourseItemType.ITEM_TYPE_LITERACY_COURSE,
            CourseItemType.ITEM_TYPE_HOTCOURSE,
            CourseItemType.ITEM_TYPE_HOT_COURSE_HEAD,
            CourseItemType.ITEM_TYPE_QUALITY_COURSE_LEFT,
            CourseItemType.ITEM_TYPE_QUALITY_COURSE_HEAD,
            CourseItemType.ITEM_TYPE_MORE_SUBJECT,
            CourseItemType.ITEM_TYPE_HOT_SUBJECT,
            CourseItemType.ITEM_TYPE_EXCHANGE_MORE_SUBJECT,
            CourseItemType.ITEM_TYPE_FREE_COURSE_TABLE_HEAD
        )
    }

    /**
     * Set by setMoreClickListener; while it is null, taps on a more row do nothing.
     */
    private var moreClickListener: ((Int, CourseTypeData) -> Unit)? = null

    /** The course video playing in a row, with the row's view it sits in (none while no row plays). */
    var player: CourseDetailPlayer? = null
    /**
     * The row view that holds the player, so refreshPlayer can empty it.
     */
    var playerContainer: ViewGroup? = null

    /** The campus a list is narrowed to ("" for all). */
    var campusId = ""

    /** Before a list reloads: the playing video stops and leaves its row. */
    fun refreshPlayer() {
        // The player is destroyed before its reference is dropped, so the video stops. The
        // container is cleared even when no player exists.
        player?.onDestroy()
        player = null
        playerContainer?.removeAllViews()
    }

    /** Asked by a campus's course list; no row here toasts. */
    var showToast = false

    /**
     * Taps on a "more" row reach [listener] with the row's position and item.
     */
    fun setMoreClickListener(listener: (Int, CourseTypeData) -> Unit) {
        // Replaces any earlier listener; only one is kept.
        moreClickListener = listener
    }

    /**
     * Opens the course detail page; [block] gets the row's type and the route to add extras to.
     */
    fun navigateTo(itemViewType: Int, block: (Int, Postcard) -> Unit) {
        val postcard = ARouter.getInstance().build("/module_course/course_detail")
        // block runs before campus_id is added, so a campus_id that block puts in is overwritten
        // whenever campusId is set.
        block(itemViewType, postcard)
        if (campusId.isNotEmpty()) postcard.withString("campus_id", campusId)
        // Navigates from the activity when one was given, else from the context.
        postcard.navigation(activity ?: context)
    }

    override fun getItemViewType(position: Int): Int = getItem(position).itemViewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            CourseItemType.ITEM_TYPE_BANNER -> BannerViewHolder(ItemHomeBannerBinding.inflate(inflater, parent, false))
            CourseItemType.ITEM_TYPE_KING_KONG -> KingKongViewHolder(ItemKingKongBinding.inflate(inflater, parent, false))
            CourseItemType.ITEM_TYPE_SYSTEM_COURSE -> SystemCourseViewHolder(ItemSystemCourseBinding.inflate(inflater, parent, false))
            CourseItemType.ITEM_TYPE_NEAR_CAMPUS -> NearbyCampusViewHolder(ItemNearbyCampusBinding.inflate(inflater, parent, false))
            CourseItemType.ITEM_TYPE_PUBLIC_COURSE -> CardViewHolder(inflater.inflate(R.layout.item_public_course, parent, false))
            CourseItemType.ITEM_TYPE_SPECIAL_COURSE -> CardViewHolder(inflater.inflate(R.layout.item_special_course, parent, false))
            CourseItemType.ITEM_TYPE_PROMOTE_COURSE -> CardViewHolder(inflater.inflate(R.layout.item_promote_course, parent, false))
            CourseItemType.ITEM_TYPE_MORE -> MoreViewHolder(inflater.inflate(R.layout.item_more_course, parent, false))
            in CARD_TYPES -> QualityCourseViewHolder(ItemQualityCourseBinding.inflate(inflater, parent, false))
            else -> TitleViewHolder(inflater.inflate(R.layout.item_course_group_title, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only rows laid out by a StaggeredGridLayoutManager have these params. There, every row
        // except a literacy card spans the full width, so two literacy cards sit side by side.
        // Other layout managers skip the cast.
        val item = getItem(position)
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan =
            item.itemViewType != CourseItemType.ITEM_TYPE_LITERACY_COURSE
        when (holder) {
            is BannerViewHolder -> holder.bind(item, lifecycleOwner, context)
            is KingKongViewHolder -> holder.bind(item, lifecycleOwner, context)
            is SystemCourseViewHolder -> holder.bind(item, context, this)
            is QualityCourseViewHolder -> holder.bind(item, context, this)
            is NearbyCampusViewHolder -> holder.bind(item, context, activity)
            is CardViewHolder -> holder.bind(item)
            is MoreViewHolder -> holder.bind(item)
            is TitleViewHolder -> holder.bind(item)
        }
    }

    /**
     * A public, special or promoted course: cover, title and price; a tap opens the course.
     */
    inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * All three ids must exist in each of the public, special and promote layouts, since
         * findViewById results are taken as non-null.
         */
        private val ivCover: ImageView = view.findViewById(R.id.ivCover)
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val tvPrice: PriceTextView = view.findViewById(R.id.tvPrice)

        fun bind(item: CourseTypeData) {
            // Each field comes from public first, then special, then promote. A row of one kind
            // reads only its own course, for example a special row with course_id "s1" opens "s1".
            val courseId = item.publicCourse?.course_id ?: item.specialCourse?.course_id ?: item.promoteCourse?.course_id
            ImageUtil.loadRoundImg(ivCover, item.publicCourse?.img ?: item.specialCourse?.img ?: item.promoteCourse?.img)
            tvTitle.text = item.publicCourse?.title ?: item.specialCourse?.title ?: item.promoteCourse?.title
            tvPrice.setPrice(item.publicCourse?.price ?: item.specialCourse?.price ?: item.promoteCourse?.price)
            itemView.clicksWithThrottle {
                // Only KEY_COURSE_ID is added, and the row type argument is ignored.
                navigateTo(item.itemViewType) { _, path -> path.withString("KEY_COURSE_ID", courseId) }
            }
        }
    }

    /**
     * A more row has no content of its own; a tap reports to moreClickListener.
     */
    inner class MoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: CourseTypeData) {
            itemView.clicksWithThrottle {
                // The position is read at tap time, so it is the row's current place. It is
                // NO_POSITION (-1) while the row is being removed.
                moreClickListener?.invoke(bindingAdapterPosition, item)
            }
        }
    }

    /**
     * The item_course_group_title layout's root must be a TextView; otherwise the cast in bind
     * throws.
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: CourseTypeData) {
            (itemView as TextView).text = item.title
        }
    }
}
