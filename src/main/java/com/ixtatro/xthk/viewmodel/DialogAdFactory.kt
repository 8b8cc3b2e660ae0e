/*
 * Supplies a fresh, empty MutableLiveData for a nullable ad on each call.
 */
package com.ixtatro.xthk.viewmodel

import androidx.lifecycle.MutableLiveData

import com.eldetia.common.entity.common.AdBean

private object DialogAdFactory : () -> MutableLiveData<AdBean?> {
    override fun invoke(): MutableLiveData<AdBean?> = MutableLiveData<AdBean?>()
}
