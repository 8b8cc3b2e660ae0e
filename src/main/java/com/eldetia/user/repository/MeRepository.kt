/*
 * Groups the network requests behind this module's user screens, each forwarding to the shared api
 * object and returning its BaseEntity envelope unchanged, so callers unwrap and check the result
 * themselves. The class holds no state. Only getBanner adds anything of its own: it reads a stored
 * preference to pick the page id it sends.
 */
package com.eldetia.user.repository

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.common.entity.base.BaseEntity
import com.eldetia.common.entity.common.AdBean
import com.eldetia.common.entity.common.CommonTools
import com.eldetia.common.entity.course.CountBean
import com.eldetia.common.entity.user.AssetCountData
import com.eldetia.common.entity.user.ExchangeUrlData
import com.eldetia.common.entity.user.NearbySchool
import com.eldetia.common.entity.user.UnviewedCountData
import com.eldetia.common.entity.user.WaitPayCount
import com.eldetia.common.entity.video.InvitationLiveListResponse
import com.eldetia.common.ext.prefs
import com.eldetia.common.network.api
import com.eldetia.common.user.BabyInfo

class MeRepository : BaseRepository(){
    //获取孩子信息
    suspend fun getBabyInfo(id: String): BaseEntity<BabyInfo> =
        api.getBabyInfo(id)

    //获取banner
    suspend fun getBanner(cityId: String): BaseEntity<List<AdBean>> {
        // The page id sent follows prefs.isFirst: "1" while it returns true, "0" otherwise, so
        // the same city can get different banners. adType is always 5 here.
        return api.getBanner(
            cityId, locatePageId = if (prefs.isFirst) "1" else "0", adType = 5
        )
    }

    //获取最近校区
    suspend fun getNearBySchool(): BaseEntity<NearbySchool> = api.getNearBySchool()


    /**
     * Like the other methods here, this is a suspend call, so it must run inside a coroutine.
     */
    suspend fun getAssetCount(): BaseEntity<AssetCountData> = api.getAssetCount()

    suspend fun getExchangeUrl(): BaseEntity<ExchangeUrlData> = api.getExchangeCourseUrl()

    /**
     * Cart count and pending-payment count are separate requests, so a screen that shows both
     * waits on two calls.
     */
    suspend fun getShopCartCount(): BaseEntity<CountBean> = api.getShopCartCount()
    suspend fun getWaitPayCount(): BaseEntity<WaitPayCount> = api.getWaitPayCount()

    /**
     * The api method is named commonTools, without the get prefix used by the others.
     */
    suspend fun getCommonTools(): BaseEntity<CommonTools> = api.commonTools()

    /**
     * 获取各项通知阅读数量
     */
    suspend fun getUnviewedCount(): BaseEntity<UnviewedCountData> = api.getUnviewedCount()

    /**
     * 获取直播中分享列表
     */
    suspend fun getInvitationLiveList(): BaseEntity<InvitationLiveListResponse> = api.getInvitationLiveList()
}
