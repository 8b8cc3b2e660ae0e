/*
 * Binds each AdBean in the banner to one image slot. It loads the ad's image URL into the item's
 * ImageView and sends throttled taps on that view to clickAd with the same ad.
 */
package com.eldetia.study.ui.fragment

import android.widget.ImageView
import com.eldetia.common.binding.loadImage
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.ext.clickAd
import com.eldetia.common.ext.clicksWithThrottle
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class StudyFragmentBannerAdapter(list: List<AdBean>?) :
    BannerImageAdapter<AdBean?>(list) {
    override fun onBindView(
        holder: BannerImageHolder?,
        data: AdBean?,
        position: Int,
        size: Int
    ) {
        (holder?.itemView as ImageView).loadImage(
            data?.imgUrl
        )
        holder.itemView.clicksWithThrottle {
            clickAd(data)
        }
    }
}
