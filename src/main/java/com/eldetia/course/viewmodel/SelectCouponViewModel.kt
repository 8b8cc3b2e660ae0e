/*
 * Tracks which order coupons are chosen and, after each change, recomputes whether every available
 * coupon may still be clicked. Selections live in selectedCoupons keyed by coupon_id. clickItem
 * edits that map, then walks canUseCoupons, writing isSelected and enableClick onto each coupon
 * before republishing the list, hint and count. initSelectedCoupons seeds the map from coupons
 * already flagged selected.
 */
package com.eldetia.course.viewmodel

import arrow.core.extensions.list.functorFilter.filter
import arrow.core.extensions.list.monad.flatten

import com.eldetia.common.base.viewmodel.BaseViewModel
import com.eldetia.common.entity.course.OrderCoupon
import com.eldetia.common.ext.logi
import com.eldetia.common.livedata.MutableLiveData
import com.eldetia.course.repository.SelectCouponRepository

class SelectCouponViewModel : BaseViewModel() {
    private val repo by lazy {
        SelectCouponRepository()
    }

    /**
     * 已选中的优惠券
     */
    val selectedCoupons = HashMap<String, List<OrderCoupon>>()

    /**
     * 可用的优惠券
     */
    val canUseCoupons = MutableLiveData<ArrayList<OrderCoupon>>()

    /**
     * 冲突的优惠券sn
     */
    val conflictList = ArrayList<String>()

    val selectHint = MutableLiveData<String>()

    val selectCount = MutableLiveData<String>()

    /**
     * @param data 点击的优惠券
     * @param isSelected 是否选中
     */
    fun clickItem(data: OrderCoupon? = null, isSelected: Boolean) {
        // Without a published available list, returns before touching the selection; passing data
        // as null keeps the selection and only recomputes the flags.
        val canUseCouponList = canUseCoupons.value ?: return
        data?.let {
            // Edits a copy of this coupon_id's list and stores it back; deselecting removes every
            // entry sharing the clicked coupon_sn.
            val list = selectedCoupons[data.coupon_id].orEmpty()
            val listNew = ArrayList<OrderCoupon>()
            listNew.addAll(list)
            if (!isSelected) {
                listNew.removeAll { it.coupon_sn == data.coupon_sn }
            } else {
                listNew.add(data)
            }
            selectedCoupons[data.coupon_id] = listNew
        }
        isSelectRec = selectedCoupons.values.any { it.any { value -> value.isRec } }
        for (coupon in canUseCouponList) {
            // Only selections under other coupon_ids feed the mixing rules: non-mixable ones
            // (is_mixed "0") set containAllCoupon, and those without apply_shop also set allShop.
            val otherCoupons = selectedCoupons.filter { it.key != coupon.coupon_id }.values
            var containAllCoupon = false
            var allShop = false //已选中是否存在全场
            for (otherCoupon in otherCoupons) {
                for (other in otherCoupon.filter { it.is_mixed == "0" }) {
                    val apply = other.apply_shop
                    if (apply.isNullOrEmpty()) {
                        allShop = true
                    }
                    containAllCoupon = true
                }
            }
            coupon.isSelected = (selectedCoupons[coupon.coupon_id]?.any {
                it.coupon_sn == coupon.coupon_sn
            }) ?: false
            val selectedSize = selectedCoupons[coupon.coupon_id]?.size ?: 0
            //选中的优惠券同个优惠券已选中数为0或本张优惠券可重叠使用时且已选中数未超个限制，否则不可选中
            var selectSelf = selectedSize == 0 || (coupon.isOverlay() && selectedSize < coupon.getEnableSelectSelfNum())
            //是否可重叠使用
            //可混合使用、或不可混合使用但已选中的优惠券中不包含不可混合使用的优惠券
            var overlay = coupon.is_mixed == "1" || (coupon.is_mixed == "0" && !containAllCoupon)

            /**
             * 不可混合使用时，检查其他已选中的不可混合优惠券是否适用于相同门店
             */
            if (!overlay) {
                // Example: this coupon is_mixed "0" with shop S1, and another selected non-mixable
                // coupon covers S2; with no shared shop, allShop stays false, so overlay becomes
                // true. Had it covered S1, or no shops, overlay stays false.
                if (!allShop) {
                    val applyShop = coupon.apply_shop
                    if (!applyShop.isNullOrEmpty()) {
                        applyShop.forEach { shopSn ->
                            val list = selectedCoupons.filter { it.key != coupon.coupon_id }
                                .map { it.value }
                                .flatten()
                                .filter { value -> value.is_mixed == "0" }
                                .map { value -> value.apply_shop?.map { shop -> shop.shopSn }.orEmpty() }
                                .flatten()
                            logi { "coupon.apply_shop:$shopSn === $list" }
                            // The forEach element is a shop object, matched by its shopSn against
                            // sns from other non-mixable selections.
                            if (list.contains(shopSn.shopSn)) {
                                allShop = true
                            }
                        }
                    }
                    if (!coupon.apply_shop.isNullOrEmpty() && !allShop) {
                        overlay = true
                    }
                }
            }
            logi { "clickItem:$selectSelf === $overlay === ${conflictList.contains(coupon.coupon_sn)} === ${coupon.isSelected} === ${coupon.student_coupon_id}" }
            // Selected coupons stay clickable so they can be deselected; conflictList membership
            // disables the rest.
            coupon.enableClick = (selectSelf && overlay && !conflictList.contains(coupon.coupon_sn)) || coupon.isSelected
        }
        // Reassigns the same mutated list instance to notify observers.
        canUseCoupons.value = canUseCouponList
        selectHint.value =
            if (isSelectRec) "已选中推荐优惠券，共选中"
            else "已选中"
        selectCount.value = "${canUseCouponList.count { it.isSelected }}"
    }

    /**
     * Recomputed on each clickItem from whether any selected coupon has isRec.
     */
    var isSelectRec = false
    fun initSelectedCoupons(list: List<OrderCoupon>) {
        // Groups coupons flagged isSelected by coupon_id; putAll replaces, not merges, an existing
        // list for the same id.
        selectedCoupons.putAll(list.filter { it.isSelected }.groupBy {
            it.coupon_id
        })
    }
}
