/*
 * Binds one banner carousel row of the course home list. Each bind installs an image adapter over
 * the item's banner list and registers the banner with the given lifecycle owner. It also sets a
 * rectangle indicator and adds a page listener. Show and click tracking events are posted on the
 * "EVENT_UPDATE_AI_EVENT" LiveEventBus channel. A click first reports the ad through ScXthkUtil,
 * then hands the ad to clickAd, then posts the click event.
 */
package com.eldetia.course.adapter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.body.AiBuriedPointRequestBody
import com.eldetia.common.entity.body.EventTracking
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.course.CourseTypeData
import com.eldetia.common.ext.clickAd
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.utils.ImageUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.course.R
import com.eldetia.course.databinding.ItemHomeBannerBinding
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnPageChangeListener
import android.widget.ImageView
import org.json.JSONObject

class BannerViewHolder(private val binding: ItemHomeBannerBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: CourseTypeData, lifecycle: LifecycleOwner, context: Context) {
        //初始化视图
        binding.banner.apply {
            // The adapter reads item.bannerList as it is at bind time, so each bind builds a fresh
            // adapter over that row's list.
            adapter = object : BannerImageAdapter<AdBean>(item.bannerList) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: AdBean?,
                    position: Int,
                    size: Int
                ) {
                    // At bind time only page 0 posts a show event. Later pages post theirs from
                    // onPageSelected, so the first banner is counted even before any page change.
                    if (position == 0) {
                        LiveEventBus.get("EVENT_UPDATE_AI_EVENT")
                            .post(
                                AiBuriedPointRequestBody(
                                    "app_home_banner_show", EventTracking(
                                        "app_home_banner_show",
                                        data?.id ?: "",
                                    )
                                )
                            )
                    }
                    //加载图片
                    ImageUtil.loadImg(
                        data?.imgUrl,
                        holder?.itemView as ImageView,
                        R.drawable.icon_placeholder_banner
                    )
                    //item点击
                    holder.imageView.clicksWithThrottle {
                        // Maps open_type to a tracking label. For example, 1 gives "URL", 2 gives
                        // the course-jump label, and any other value or a null ad gives the
                        // no-jump label.
                        val jumpType = when (data?.open_type) {
                            1 -> "URL"
                            2 -> "跳转课程"
                            else -> "不跳转"
                        }
                        // ad_location is 1-based, so the banner at position 0 is reported as 1.
                        ScXthkUtil.clickAd(
                            "首页banner",
                            jumpType,
                            data?.name ?: "",
                            data?.id ?: "",
                            JSONObject().put("ad_location", position + 1)
                        )
                        // The ad itself is handled between the analytics click report and the AI
                        // click event.
                        clickAd(data)
                        LiveEventBus.get("EVENT_UPDATE_AI_EVENT")
                            .post(
                                AiBuriedPointRequestBody(
                                    "app_home_banner_click", EventTracking(
                                        "app_home_banner_click",
                                        data?.id ?: "",
                                    )
                                )
                            )
                    }
                }
            }
            addBannerLifecycleObserver(lifecycle)
            indicator = RectangleIndicator(context)
            // Only page selection does anything here; the scroll callbacks are left empty.
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The ad id is looked up by position in the row's own banner list; a null list
                    // or null entry sends an empty id.
                    LiveEventBus.get("EVENT_UPDATE_AI_EVENT")
                        .post(
                            AiBuriedPointRequestBody(
                                "app_home_banner_show", EventTracking(
                                    "app_home_banner_show",
                                    item.bannerList?.get(position)?.id ?: "",
                                )
                            )
                        )
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

}
